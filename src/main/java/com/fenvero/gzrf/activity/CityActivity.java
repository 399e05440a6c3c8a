/*
 * Offers a fixed set of city buttons plus the city from a one-shot location lookup, and returns
 * the tapped button's text to the starting activity. initViews binds every button to this
 * activity's onClick, then setLocation registers a listener with the shared LocationHelper that
 * writes the located city, or a failure message, into tv_city. onClick reads the label of the
 * tapped view and passes it to jumpToMainActivity, which sets result code 1 and finishes.
 */
package com.fenvero.gzrf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.fenvero.gzrf.MainActivity;
import com.fenvero.gzrf.R;
import com.fenvero.gzrf.util.LocationHelper;

public class CityActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Extra key carrying the chosen city name in the result intent.
     */
    public static final String CITY = "city";

    private LinearLayout mBackLayout;
    private TextView mTextTitle;
    private TextView mTextReg;

    private TextView tv_city;
    private TextView mTextSearch;
    private TextView mTextGY;
    private TextView mTextLPS;
    private TextView mTextZY;
    private TextView mTextAS;
    private TextView mTextBJ;
    private TextView mTextTR;
    private TextView mTextQX;
    private TextView mTextQD;
    private TextView mTextQN;

    /**
     * Held in a field and registered with the LocationHelper singleton in setLocation.
     */
    private LocationHelper.OnceLocationListener mOnceLocationListener;

    private static final String TAG = "CityActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_city);

        initViews();
    }

    private void initViews() {
        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText("选择城市");
        mTextReg = (TextView) findViewById(R.id.tv_login_reg);
        mTextReg.setVisibility(View.GONE);
        mTextSearch = (TextView) findViewById(R.id.tv_city_search);
        mTextSearch.setOnClickListener(this);
        mTextGY = (TextView) findViewById(R.id.tv_guiyang);
        mTextGY.setOnClickListener(this);
        mTextLPS = (TextView) findViewById(R.id.tv_liupanshui);
        mTextLPS.setOnClickListener(this);
        mTextZY = (TextView) findViewById(R.id.tv_zunyi);
        mTextZY.setOnClickListener(this);
        mTextAS = (TextView) findViewById(R.id.tv_anshun);
        mTextAS.setOnClickListener(this);
        mTextBJ = (TextView) findViewById(R.id.tv_bijie);
        mTextBJ.setOnClickListener(this);
        mTextTR = (TextView) findViewById(R.id.tv_tongren);
        mTextTR.setOnClickListener(this);
        mTextQX = (TextView) findViewById(R.id.tv_qianxi);
        mTextQX.setOnClickListener(this);
        mTextQD = (TextView) findViewById(R.id.tv_qidong);
        mTextQD.setOnClickListener(this);
        mTextQN = (TextView) findViewById(R.id.tv_qiannan);
        mTextQN.setOnClickListener(this);

        // tv_city gets no click listener, so the located city is only displayed.
        tv_city = (TextView) findViewById(R.id.tv_city);
        setLocation();
    }

    private void setLocation() {
        Log.d(TAG, "setLocation");
        mOnceLocationListener = new LocationHelper.OnceLocationListener() {
            @Override
            public void onLocationSuccess(BDLocation location) {
                // A null location or one without a city name counts as a failure, the same as the
                // fail callback.
                if(null != location && !TextUtils.isEmpty(location.getCity())) {
                    tv_city.setText(location.getCity());
                } else {
                    tv_city.setText("定位失败");
                }
            }

            @Override
            public void onLocationFail(BDLocation location, String msg) {
                Log.d(TAG, "msg");
                tv_city.setText("定位失败");
            }
        };
        LocationHelper.getInstance().addLocationListener(mOnceLocationListener);
    }

    private void jumpToMainActivity(String city){
        // setClass only names a component; setResult and finish deliver this intent to whichever
        // activity started this one and do not launch MainActivity.
        Intent intent=new Intent();
        intent.setClass(CityActivity.this,MainActivity.class);
        intent.putExtra(CITY,city);
        // The result code is 1, not RESULT_OK, so the caller has to compare against 1.
        setResult(1,intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every view registered with this listener is a TextView, so the cast holds; the returned
        // city is the visible label, not a fixed mapping from id to name.
        String city = ((TextView)view).getText().toString();
        switch (id) {
            case R.id.tv_city_search:
                // The search entry only shows a toast; it selects nothing and the activity stays
                // open.
                Toast.makeText(this, "点击了搜索", Toast.LENGTH_SHORT).show();
                break;
            // All city ids behave the same way and return the tapped label.
            case R.id.tv_guiyang:
                jumpToMainActivity(city);
                break;
            case R.id.tv_liupanshui:
                jumpToMainActivity(city);
                break;
            case R.id.tv_zunyi:
                jumpToMainActivity(city);
                break;
            case R.id.tv_anshun:
                jumpToMainActivity(city);
                break;
            case R.id.tv_bijie:
                jumpToMainActivity(city);
                break;
            case R.id.tv_tongren:
                jumpToMainActivity(city);
                break;
            case R.id.tv_qianxi:
                jumpToMainActivity(city);
                break;
            case R.id.tv_qidong:
                jumpToMainActivity(city);
                break;
            case R.id.tv_qiannan:
                jumpToMainActivity(city);
                break;
            default:
                break;
        }
    }

}
