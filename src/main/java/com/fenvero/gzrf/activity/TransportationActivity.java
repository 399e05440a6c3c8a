/*
 * A menu screen under a fixed header title. Each of its three rows starts another screen: the
 * train and flight rows both open TrainQueryActivity, with different flag values added to the
 * Intent, and the road row opens RoadConditionActivity.
 */
package com.fenvero.gzrf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;

public class TransportationActivity extends AppCompatActivity {

    private static final String TAG = "TransportationActivity";
    private LinearLayout mBackLayout;
    private TextView mTextTitle;
    private TextView mTextReg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tansportation);

        initView();
    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText("交通战备");
        mTextReg = (TextView) findViewById(R.id.tv_login_reg);
        // Hides the right-hand text view of the shared header layout, which this screen does not
        // use.
        mTextReg.setVisibility(View.GONE);

        findViewById(R.id.rlv_train).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransportationActivity.this, TrainQueryActivity.class);
                // The only difference from the flight row's Intent is this added flag value of 17.
                intent.addFlags(TrainQueryActivity.FLAG_TRAIN);
                startActivity(intent);
            }
        });

        findViewById(R.id.rlv_flight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target class as the train row. Only the added flag value, 18 here, tells
                // the two launches apart.
                Intent intent = new Intent(TransportationActivity.this, TrainQueryActivity.class);
                intent.addFlags(TrainQueryActivity.FLAG_FLIGHT);
                startActivity(intent);
            }
        });
        findViewById(R.id.rlv_road).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransportationActivity.this, RoadConditionActivity.class);
                startActivity(intent);
            }
        });

    }
}
