/*
 * Shows the name, address and phone number of a Baidu map PoiInfo that the caller passes as a
 * parcelable extra under EXTRA_POI. When no POI arrives, only the fixed "详情" title is set and the
 * detail fields are left untouched. The phone row is hidden when the POI has no phone number.
 */
package com.fenvero.gzrf.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.fenvero.gzrf.R;

public class DetailActivity extends AppCompatActivity {

    private LinearLayout mBackLayout;
    private TextView mTitleTv;
    private TextView mLoginTv;

    /**
     * Intent key that callers must use for the parcelable PoiInfo this screen reads in onCreate.
     */
    public static final String EXTRA_POI = "poi_info";

    private PoiInfo mPoiInfo;
    private ImageView mPicIv;
    private TextView mNameTv;
    private TextView mAddrTv;
    private TextView mPhoneTv;
    private ImageView mGoHereIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mTitleTv = (TextView) findViewById(R.id.tv_header_title);
        mLoginTv = (TextView) findViewById(R.id.tv_login_reg);
        mPicIv = (ImageView) findViewById(R.id.iv_detail);
        mNameTv = (TextView) findViewById(R.id.tv_detail_name);
        mAddrTv = (TextView) findViewById(R.id.tv_detail_addr);
        mPhoneTv = (TextView) findViewById(R.id.tv_detail_phone);
        mGoHereIv = (ImageView) findViewById(R.id.iv_go_here);

        // This screen has no use for the shared header's register text.
        mLoginTv.setVisibility(View.GONE);

        mPoiInfo = getIntent().getParcelableExtra(EXTRA_POI);
        mTitleTv.setText("详情");
        if (mPoiInfo != null) {
            mNameTv.setText(mPoiInfo.name);
            mAddrTv.setText(mPoiInfo.address);
            // TextUtils.isEmpty treats null and "" the same, so a POI without a phone loses the
            // whole phone row instead of showing a blank line.
            if (TextUtils.isEmpty(mPoiInfo.phoneNum)) {
                mPhoneTv.setVisibility(View.GONE);
            } else {
                mPhoneTv.setText(mPoiInfo.phoneNum);
            }
        }

        initViewActions();
    }

    private void initViewActions() {
        // One listener serves both views. The switch acts only on the header back id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_header_back:
                        finish();
                        break;
                }
            }
        };

        mBackLayout.setOnClickListener(listener);
        mGoHereIv.setOnClickListener(listener);
    }

}
