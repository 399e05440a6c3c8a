/*
 * Runs once per process as the application object: it records itself in a static field, then
 * starts push, Baidu map, preferences, crash handling and location in that order, each given this
 * object or its application context.
 */
package com.fenvero.gzrf;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.baidu.mapapi.SDKInitializer;
import com.fenvero.gzrf.crash.CrashHandler;
import com.fenvero.gzrf.push.PushManager;
import com.fenvero.gzrf.util.LocationHelper;
import com.fenvero.gzrf.util.PreferenceUtils;

public class MyApplication extends Application {
    public static final String TAG = "MyApplication";
    public static final String QUERY_KEY = "YOUR_QUERY_KEY";
    public static MyApplication myApplication;
    public static final String PUSH_TOPIC_LOGIN = "login";
    public static final String PUSH_TOPIC_LOGOUT = "logout";
    public static final String PUSH_TOPIC_ADMIN = "admin";
    public static final String PUSH_TOPIC_RENFANG = "renfang";
    public static final String PUSH_TOPIC_TEST = "test";

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the helpers start, so getInstance returns this object from then on;
        // before onCreate runs it returns null.
        myApplication = this;
        //初始化推送
        PushManager.initPushService(this);
        //初始化百度地图
        SDKInitializer.initialize(getApplicationContext());
        PreferenceUtils.getInstance(getApplicationContext());
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(this);
        LocationHelper.getInstance().init(getApplicationContext());
    }

    public static MyApplication getInstance() {
        return myApplication;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes outside the main dex file can be
        // loaded.
        MultiDex.install(this);
    }
}
