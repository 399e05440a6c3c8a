/*
 * First-run guide whose one action, the enter button, starts MainActivity and then finishes
 * itself. Because it finishes, pressing back on the home screen does not lead back to the guide.
 */
package com.fenvero.gzrf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.fenvero.gzrf.MainActivity;
import com.fenvero.gzrf.R;

/**
 * 类：GuideActivity.java 描述：首次启动的引导界面，点“进入”到首页
 */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btn_guide_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
