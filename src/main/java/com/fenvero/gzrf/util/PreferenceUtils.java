/*
 * Wraps the app's default SharedPreferences with typed getters and setters on one static context.
 * getInstance must run before any other method, because they all read the context it stores. Each
 * setter writes with commit, which saves synchronously and blocks the calling thread until the
 * write finishes.
 */
package com.fenvero.gzrf.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 偏好设置：应用的全部设置都在同一个 SharedPreferences 里
 */
public class PreferenceUtils {

    private static Context mContext;

    public static SharedPreferences getInstance(Context context) {
        // Storing the application context lets the static field outlive any Activity that made the
        // call.
        mContext = context.getApplicationContext();
        return getPreferences();
    }

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public static String getStringValue(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void setStringValue(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    public static int getIntValue(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void setIntValue(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void setBooleanValue(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }
}
