/*
 * Shows a simple about screen: onCreate inflates the layout, then initViews wires the shared
 * header so tapping back closes the screen, sets the title, hides the header's registration text
 * and fills in the version line.
 */
package com.fenvero.gzrf.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.util.Utils;

public class AboutActivity extends AppCompatActivity {

    private static final String TAG = "AboutActivity";
    private LinearLayout mBackLayout;
    private TextView mTitleText;
    private TextView mRegText;
    private TextView mVersionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_about);
        initViews();
    }

    private void initViews() {
        // The cast requires the view with this id to be a LinearLayout in activity_about.
        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleText = (TextView) findViewById(R.id.tv_header_title);
        mTitleText.setText("关于");
        mRegText = (TextView) findViewById(R.id.tv_login_reg);
        mRegText.setVisibility(View.GONE);
        mVersionName = (TextView) findViewById(R.id.tv_about_version);
        // The value from Utils.getVersion is appended after a fixed app label, two spaces and a v,
        // exactly as returned.
        mVersionName.setText("黔人防云  v" + Utils.getVersion(this));
    }
}
