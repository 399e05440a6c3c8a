/*
 * Starts MiPush for the app and routes the SDK's log output to Logcat. initPushService registers
 * with the push service only in the main process, but installs the logger in every process that
 * calls it. MITAG is also the tag the receiver uses for its message logs.
 */
package com.fenvero.gzrf.push;

import android.content.Context;
import android.util.Log;

import com.fenvero.gzrf.util.Utils;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Description:小米推送初始化管理类
 */
public class PushManager {

    /**
     * Shared Logcat tag for SDK logs and for the receiver's callback logs.
     */
    public static final String MITAG = "com.mi.push";
    private static final String MIPush_APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String MIPush_APP_KEY = "YOUR_MIPUSH_APP_KEY";

    /**
     * 在主进程中注册小米推送，并设置推送日志输出。
     * @param context
     */
    public static void initPushService(final Context context) {
        Log.e("MIPush","------start to init MIPush--------");
        // Registration happens only in the main process, so other processes that call this do not
        // register again.
        if (Utils.isMainProcess(context)) {
            MiPushClient.registerPush(context, MIPush_APP_ID, MIPush_APP_KEY);
        }
        // 日志控制
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(MITAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(MITAG, content);
            }
        };
        // Applied after the registration check, so the logger is set even in processes that skip
        // registration.
        Logger.setLogger(context, newLogger);
    }
}
