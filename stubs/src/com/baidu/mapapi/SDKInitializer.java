/*
 * Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer). The SDK is not
 * served; this keeps the application context so the other stand-ins (bitmap descriptors) can read
 * assets and resources.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
