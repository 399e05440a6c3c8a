/*
 * Stand-in for Tencent MTA (mobile analytics) StatConfig: the analytics service is not served,
 * so its settings do nothing.
 */
package com.tencent.stat;

public class StatConfig {

    public static void setDebugEnable(boolean enable) {
    }

    public static void setAutoExceptionCaught(boolean enable) {
    }
}
