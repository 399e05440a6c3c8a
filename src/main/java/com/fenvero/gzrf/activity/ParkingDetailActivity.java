/*
 * Shows one parking lot's details, passed in as a ParkingInfo extra, and can start navigation to
 * it from the user's position. onCreate reads the "parkingdetail" and "myPosition" extras before
 * initViews. initViews fills name, address and space count from the ParkingInfo, opens a
 * charge-rule popup when that row is tapped, and calls startNav when the go button is tapped.
 * startNav builds start and end route nodes and hands them to NaviUtil.
 */
package com.fenvero.gzrf.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.fenvero.gzrf.R;
import com.fenvero.gzrf.map.ParkingInfo;
import com.fenvero.gzrf.util.NaviUtil;

public class ParkingDetailActivity extends AppCompatActivity {

    private TextView mTextTitle;
    private TextView mTextReg;
    private LinearLayout mBackLayout;
    private ParkingInfo mParkingInfo;
    private TextView mParkingName;
    private TextView mParkingAddress;
    private TextView mSpaceNumber;
    private TextView mParkingChargRule;
    private Button mGoBtn;
    /**
     * The user's position from the "myPosition" extra; when it is null, startNav does nothing.
     */
    private LatLng mMyPosition;

    /**
     * The most recently created charge-rule dialog, kept in a field so the close icon's listener
     * can cancel it.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_detail);
        // initViews reads this object's POI info directly, so callers must supply the
        // "parkingdetail" extra.
        mParkingInfo = getIntent().getParcelableExtra("parkingdetail");
        mMyPosition = getIntent().getParcelableExtra("myPosition");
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
        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText("停车场详情");

        mTextReg = (TextView) findViewById(R.id.tv_login_reg);
        mTextReg.setVisibility(View.GONE);

        mParkingName = (TextView) findViewById(R.id.tv_name_parking_detail);

        mParkingAddress = (TextView) findViewById(R.id.tv_address_parking_detail);

        mSpaceNumber = (TextView) findViewById(R.id.tv_spacenumber_parking_detail);

        mParkingChargRule = (TextView) findViewById(R.id.tv_charge_parking_detail);
        mParkingChargRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupForChargeRule();
            }
        });

        mParkingName.setText(mParkingInfo.getmPoiInfo().name);
        mParkingAddress.setText(mParkingInfo.getmPoiInfo().address);
        String totalNumber = "" + mParkingInfo.getSpacenumber();
        // A space count of -1 means the count is unknown; for example, 25 displays "25" while -1
        // displays the Chinese word for "unknown".
        if (mParkingInfo.getSpacenumber() == -1) {
            totalNumber = "未知";
        }
        mSpaceNumber.setText(totalNumber);

        mGoBtn = (Button) findViewById(R.id.btn_go_parking_detail);
        mGoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNav();

            }
        });


    }

    private void startNav() {
        if (mMyPosition != null) {

            // BNRoutePlanNode takes longitude before latitude. Both nodes are tagged BD09LL, so
            // both positions are passed on as coordinates in that system.
            BNRoutePlanNode sNode =
                    new BNRoutePlanNode(mMyPosition.longitude, mMyPosition.latitude,
                            "我的位置", null, BNRoutePlanNode.CoordinateType.BD09LL);
            LatLng desLocation = mParkingInfo.getmPoiInfo().location;
            BNRoutePlanNode eNode =
                    new BNRoutePlanNode(desLocation.longitude, desLocation.latitude,
                            "目的地", null, BNRoutePlanNode.CoordinateType.BD09LL);
            NaviUtil.startNavi(this, sNode, eNode);
        }
    }

    /**
     * Inflates the charge-rule layout with no parent and shows it in an AlertDialog styled
     * MarginPopupDialog. Each tap builds a new dialog and replaces the field, and the close icon
     * cancels that dialog.
     */
    public void popupForChargeRule() {
        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = factory.inflate(R.layout.popup_for_parking_charge, null);
        ImageView closeIv = (ImageView) popupView.findViewById(R.id.parking_alert_close);

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MarginPopupDialog);
        builder.setView(popupView);
        dialog = builder.create();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        };
        closeIv.setOnClickListener(listener);
        dialog.show();

    }

}
