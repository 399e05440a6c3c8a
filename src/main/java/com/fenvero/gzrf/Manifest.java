/*
 * Defines permission name strings as constants in a nested permission class for use in code.
 */
package com.fenvero.gzrf;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.fenvero.gzrf.permission.MIPUSH_RECEIVE";
        public static final String gzrf = "getui.permission.GetuiService.com.fec.gzrf";
    }
}
