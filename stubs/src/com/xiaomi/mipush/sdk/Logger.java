/*
 * Stand-in for the Xiaomi push SDK's Logger (com.xiaomi.mipush.sdk), which is not served.
 * Keeps the app's LoggerInterface; the stand-in MiPushClient writes its steps to it.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

    private static LoggerInterface sLogger;

    public static void setLogger(Context context, LoggerInterface logger) {
        sLogger = logger;
    }

    static void log(String content) {
        if (sLogger != null) {
            sLogger.log(content);
        }
    }
}
