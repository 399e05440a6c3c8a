/*
 * Shows an alarm message as a dialog-style screen that can appear over the lock screen and wake
 * the display. The title is the title and type extras joined, and the body is the content extra.
 * The OK button broadcasts the stop-alarm action before closing.
 */
package com.fenvero.gzrf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvero.gzrf.MainActivity;
import com.fenvero.gzrf.R;

public class AlarmDialogActivity extends Activity{

    private TextView tv_title,tv_content,tv_ok;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_window);
        // These window flags keep the screen on while the window is shown, let it show above the
        // keyguard and dismiss it, and turn the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_ok = (TextView) findViewById(R.id.tv_ok);

        tv_title.setText(getIntent().getStringExtra("title") + getIntent().getStringExtra("type"));
        tv_content.setText(getIntent().getStringExtra("content"));

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendBroadcast(new Intent(MainActivity.STOP_ALARM), MainActivity.ALARM_PERMISSION);
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes the getIntent calls below read the new alarm rather
        // than the one that first created the activity.
        setIntent(intent);
        tv_title.setText(getIntent().getStringExtra("title") + getIntent().getStringExtra("type"));
        tv_content.setText(getIntent().getStringExtra("content"));

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // When a new alarm reaches this open screen while the display is off, acquiring a wake
        // lock with ACQUIRE_CAUSES_WAKEUP turns the display on. The lock is released at once,
        // leaving the window's keep-screen-on flag to hold it.
        if (!pm.isScreenOn()) {
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
            wl.acquire();
            wl.release();
        }
    }
}
