package com.fenvero.gzrf.util;

/**
 * Form checks for the report screens: the phone number format and the file name of a picked
 * photo.
 */
public class FecUtils {

    /**
     * A mainland mobile number: 11 digits starting with 1, for example 13800138000.
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && mobiles.matches("1\\d{10}");
    }

    /**
     * The last path segment, so /sdcard/DCIM/a.jpg gives a.jpg.
     */
    public static String getFileNameFromPath(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
