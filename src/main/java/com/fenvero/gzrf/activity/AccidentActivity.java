/*
 * Shows an accident detail screen whose code sets up only the header: back closes the screen, the
 * title is fixed and the registration text is hidden, leaving all other content to the layout.
 */
package com.fenvero.gzrf.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;

public class AccidentActivity extends AppCompatActivity {

    private static final String TAG = "AccidentActivity";
    private LinearLayout mBackLayout;
    private TextView mTitleText;
    private TextView mRegText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Everything below the header comes from activity_accident as declared; no data is bound
        // to it in code.
        setContentView(R.layout.activity_accident);
        initViews();
    }

    private void initViews() {
        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleText = (TextView) findViewById(R.id.tv_header_title);
        mTitleText.setText("事故详情");
        mRegText = (TextView) findViewById(R.id.tv_login_reg);
        mRegText.setVisibility(View.GONE);
    }
}
