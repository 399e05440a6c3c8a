/*
 * Shows nine emergency resource categories and opens a map screen for the one tapped. initViews
 * makes this fragment the click listener of every category row, and onClick maps the tapped row's
 * id to a category name taken from string resources. It then starts SourceMapActivity with that
 * name under the "source_type" extra. mSourceType is a field, so its value persists between
 * clicks.
 */
package com.fenvero.gzrf.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.activity.SourceMapActivity;

/**
 * @description 应急资源
 */
public class RFYJSourceFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = "SourceActivity";
    private LinearLayout mBackLayout;
    private RelativeLayout mGovernmentLayout,mHosLayout,mPoliceLayout,mParkingLayout,mPlayLayout,mParkLayout,mSchoolLayout,mGasLayout,mFireLayout;
    private TextView mRegText, mTitleText;
    private String mSourceType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout params are ignored;
        // initViews wires the rows before the view is returned.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.activity_source, null);
        initViews(v);
        return v;
    }

    /**
     * Places the caller's string under the "args" key; nothing in this class reads it back.
     */
    public static RFYJSourceFragment newInstance(String args){
        Bundle bundle = new Bundle();
        bundle.putString("args",args);
        RFYJSourceFragment rfyjSourceFragment = new RFYJSourceFragment();
        rfyjSourceFragment.setArguments(bundle);
        return rfyjSourceFragment;
    }

    //RelativeLayout全部设置点击事件，根据layout的不同设置SourceType不同，点击时携带SourceType启动SourceMapActivity
    private void initViews(View v) {
        //政府资源
        mGovernmentLayout = (RelativeLayout) v.findViewById(R.id.rlv_resource_government);
        // Every row shares this fragment as its listener, so onClick tells them apart by view id;
        // a row added to the layout needs both a registration here and a case in onClick.
        mGovernmentLayout.setOnClickListener(this);
        //医院资源
        mHosLayout = (RelativeLayout) v.findViewById(R.id.rlv_resource_hospital);
        mHosLayout.setOnClickListener(this);
        //公安机构
        mPoliceLayout = (RelativeLayout) v.findViewById(R.id.rlv_resource_police);
        mPoliceLayout.setOnClickListener(this);
        //停车场
        mParkingLayout = (RelativeLayout) v.findViewById(R.id.rlv_resource_parking);
        mParkingLayout.setOnClickListener(this);
        //超市运动场等
        mPlayLayout = (RelativeLayout) v.findViewById(R.id.rlv_resource_playground);
        mPlayLayout.setOnClickListener(this);
        //开阔场地( 停车场 )
        mParkLayout = (RelativeLayout) v.findViewById(R.id.rlv_resource_park);
        mParkLayout.setOnClickListener(this);
        //安全避难所
        mSchoolLayout = (RelativeLayout) v.findViewById(R.id.rlv_resource_school);
        mSchoolLayout.setOnClickListener(this);
        //加油站
        mGasLayout = (RelativeLayout) v.findViewById(R.id.rlv_resource_gas);
        mGasLayout.setOnClickListener(this);
        //消防机构
        mFireLayout = (RelativeLayout) v.findViewById(R.id.rlv_resource_fire);
        mFireLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Using R.id values as case labels needs them to be compile-time constants, which holds in
        // an application module but not in a library module.
        int id = v.getId();
        switch (id) {
            case R.id.rlv_resource_government:
                // The extra carries the display string from resources rather than the id, so the
                // receiving screen gets whatever text that resource holds in the current
                // configuration.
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
            // An unlisted id leaves mSourceType at its previous value, or null before any click,
            // and the activity below is still started with it.
            default:
                break;
        }
        // The activity is started on every click, after the switch, with the chosen category name
        // under the "source_type" key.
        Intent intent = new Intent(getActivity(),SourceMapActivity.class);
        intent.putExtra("source_type",mSourceType);
        startActivity(intent);
    }
}
