/*
 * Launch screen that waits two seconds and then opens either the guide screen or MainActivity,
 * finishing itself in both cases. init compares the guide version saved in preferences with the
 * current one and posts a delayed message to mHandler. On a mismatch it also stores the current
 * version, so the guide appears only once per version. onCreate enables debug output and automatic
 * exception capture in the statistics library and reports a custom event; onDestroy drops pending
 * messages so that leaving early cancels the jump.
 */
package com.fenvero.gzrf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.fenvero.gzrf.MainActivity;
import com.fenvero.gzrf.R;
import com.fenvero.gzrf.util.PreferenceUtils;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

/**
 * 类：SplashActivity.java 描述：欢迎界面
 */
public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";

    /**
     * Message codes handled by mHandler; TIME is the delay in milliseconds before either jump.
     */
    private static final int WELCOME = 1000;
    private static final int HOMEPAGE = 1001;
    private static final int TIME = 2000;

    /**
     * 已保存的引导版本号
     */
    private int mGuideVersion = 0;

    /**
     * 异步消息通知的处理.
     */
    private Handler mHandler = new Handler() {
        // Each delayed message lands here, and both branches start the next screen and finish this
        // one.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 进入引导界面
                case WELCOME:
                    goWelcome();
                    break;

                case HOMEPAGE:
                    goHomePage();
                    break;

                default:
                    break;

            }
        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // Requested before super.onCreate; this activity never calls setContentView, so it shows
        // only its theme's window background.
        overridePendingTransition(R.anim.scale_in, R.anim.alpha_out);
        super.onCreate(savedInstanceState);

        init();

        StatConfig.setDebugEnable(true);
        StatConfig.setAutoExceptionCaught(true);
        // 上报自定义事件
        StatService.trackCustomEvent(this, "onCreate", "");
    }

    /**
     * 根据引导版本号延时跳转到引导界面或首页
     */
    private void init() {
        // 当前的引导版本号，已保存的值为0表示应用第一次启动
        int currentVersion = 1;

        /**
         * 获取guideversion参数键对应的值，如果不存在则返回默认值0
         */
        mGuideVersion = PreferenceUtils.getIntValue("guideversion", 0);

        // Example: on first launch the stored value is the default 0, which differs from 1, so the
        // guide opens after 2000 ms and 1 is saved. The next launch reads 1 and goes to
        // MainActivity. Raising currentVersion to 2 would show the guide once more to everyone who
        // saved 1.
        if (mGuideVersion == currentVersion) {
            // 如果已保存的版本等于当前版本，则发送消息跳转到首页
            mHandler.sendEmptyMessageDelayed(HOMEPAGE, TIME);

        } else {
            // 否者发消息跳转到引导界面
            mHandler.sendEmptyMessageDelayed(WELCOME, TIME);
            // 同时设置guideversion对应的值为当前版本
            PreferenceUtils.setIntValue("guideversion", currentVersion);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 等待三秒后跳转
     */
    private void startAfterWait() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Passing null removes every pending message and posted Runnable, so a user who backs out
        // within two seconds is not pulled into the next screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 跳转到首页
     */
    private void goHomePage() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * 进去引导界面
     */
    private void goWelcome() {
        Intent i = new Intent(this, GuideActivity.class);
        startActivity(i);
        finish();
    }
}
