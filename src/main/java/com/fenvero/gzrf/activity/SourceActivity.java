/*
 * Resource category picker in which nine clickable rows all send their taps to the same onClick.
 * That handler turns the tapped row's id into a category label and opens SourceMapActivity with
 * it. The label is read from string resources at click time, so the next screen receives display
 * text under the extra key source_type rather than a numeric id. The only state kept is the most
 * recently chosen label in mSourceType.
 */
package com.fenvero.gzrf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;

/**
 * 类：SourceActivity.java 描述：资源分类选择界面
 */
public class SourceActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "SourceActivity";

    private TextView mTitleText;
    private LinearLayout mBackLayout;
    private TextView mRegText;
    private RelativeLayout mGovernmentLayout;
    private RelativeLayout mHosLayout;
    private RelativeLayout mPoliceLayout;
    private RelativeLayout mParkingLayout;
    private RelativeLayout mPlayLayout;
    private RelativeLayout mParkLayout;
    private RelativeLayout mSchoolLayout;
    private RelativeLayout mGasLayout;
    private RelativeLayout mFireLayout;

    /**
     * Label of the most recently tapped category; each matching click overwrites it, and it lives
     * only as long as this activity.
     */
    private String mSourceType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_source);
        initViews();
    }

    /**
     * Every row uses the activity itself as its listener, so a new category needs both a row
     * registered here and a matching case in onClick.
     */
    private void initViews() {

        // The layout must contain all nine ids; findViewById returns null for a missing one, and
        // the setOnClickListener call that follows would then throw.
        mGovernmentLayout = (RelativeLayout) findViewById(R.id.rlv_resource_government);
        mGovernmentLayout.setOnClickListener(this);

        mHosLayout = (RelativeLayout) findViewById(R.id.rlv_resource_hospital);
        mHosLayout.setOnClickListener(this);

        mPoliceLayout = (RelativeLayout) findViewById(R.id.rlv_resource_police);
        mPoliceLayout.setOnClickListener(this);

        mParkingLayout = (RelativeLayout) findViewById(R.id.rlv_resource_parking);
        mParkingLayout.setOnClickListener(this);

        mPlayLayout = (RelativeLayout) findViewById(R.id.rlv_resource_playground);
        mPlayLayout.setOnClickListener(this);

        mParkLayout = (RelativeLayout) findViewById(R.id.rlv_resource_park);
        mParkLayout.setOnClickListener(this);

        mSchoolLayout = (RelativeLayout) findViewById(R.id.rlv_resource_school);
        mSchoolLayout.setOnClickListener(this);

        mGasLayout = (RelativeLayout) findViewById(R.id.rlv_resource_gas);
        mGasLayout.setOnClickListener(this);

        mFireLayout = (RelativeLayout) findViewById(R.id.rlv_resource_fire);
        mFireLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The view id alone decides the category, because all nine rows share this single handler.
        int id = v.getId();

        switch (id) {
            case R.id.rlv_resource_government:
                // getString returns the value for the current configuration, so the extra holds
                // whatever text the active resources define for that key.
                mSourceType = getResources().getString(R.string.source_government);
                break;
            case R.id.rlv_resource_hospital:
                mSourceType = getResources().getString(R.string.source_hospital);
                break;
            case R.id.rlv_resource_police:
                mSourceType = getResources().getString(R.string.source_police);
                break;
            case R.id.rlv_resource_parking:
                mSourceType = getResources().getString(R.string.source_parking);
                break;
            case R.id.rlv_resource_playground:
                mSourceType = getResources().getString(R.string.source_play);
                break;
            case R.id.rlv_resource_park:
                mSourceType = getResources().getString(R.string.source_park);
                break;
            case R.id.rlv_resource_school:
                mSourceType = getResources().getString(R.string.source_school);
                break;
            case R.id.rlv_resource_gas:
                mSourceType = getResources().getString(R.string.source_gas);
                break;
            case R.id.rlv_resource_fire:
                mSourceType = getResources().getString(R.string.source_fire);
                break;

            default:
                break;
        }

        // The map screen is started after the switch for every click that reaches this method. The
        // label travels under the key source_type, and this activity stays on the back stack
        // because it does not call finish.
        Intent mIntent = new Intent(this, SourceMapActivity.class);
        mIntent.putExtra("source_type", mSourceType);
        startActivity(mIntent);

    }

}
