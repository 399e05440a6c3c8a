/*
 * Shows a map with the traffic layer and the device-location layer turned on, and feeds it
 * positions from the shared LocationHelper singleton. The listener is added in onResume and
 * removed in onPause, so fixes arrive only while the screen is in front, and the map view's
 * lifecycle calls are forwarded in step. Each fix moves the location marker, but only the first
 * one moves the camera. An icon tap switches the traffic layer on or off.
 */
package com.fenvero.gzrf.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.fenvero.gzrf.R;
import com.fenvero.gzrf.util.LocationHelper;

/**
 * 路况信息
 *
 */

public class RoadConditionActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = RoadConditionActivity.class.getCanonicalName();
    private LinearLayout mBackLayout;
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private ImageView mSetIv;
    /**
     * Cleared on the first fix, so later fixes move the marker without pulling the camera back
     * from where the user has panned.
     */
    private boolean mIsFirstLoc = true;//是否首次定位
    private LocationHelper.LocationListener mLocationListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_condition);

        mMapView = (TextureMapView) findViewById(R.id.tmv_map);
        mBackLayout = (LinearLayout) findViewById(R.id.ll_header_back);
        mSetIv = (ImageView) findViewById(R.id.iv_road_condition);
        mBaiduMap = mMapView.getMap();

        mSetIv.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);

        // 普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // 开启交通图
        mBaiduMap.setTrafficEnabled(true);


        // Created here but receives nothing until onResume registers it with LocationHelper.
        mLocationListener = new LocationHelper.LocationListener() {
            @Override
            public void onLocationSuccess(BDLocation location) {
                //构造定位数据
                MyLocationData locationData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                                // 方向固定为100
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();


                // The location layer enabled above draws this data as the device marker, with
                // accuracy taken from the fix's radius.
                mBaiduMap.setMyLocationData(locationData);

                // Only the first successful fix centers the map on the device.
                if (mIsFirstLoc) {
                    mIsFirstLoc = false;
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                }
            }

            @Override
            public void onLocationFail(BDLocation location,String msg) {
                // Failures are only logged; the marker keeps its last position.
                Log.d(TAG,msg);
            }
        };

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is released after the activity's own teardown.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Registering in onResume pairs with removal in onPause, so the listener is never held
        // while the screen is paused.
        LocationHelper.getInstance().addLocationListener(mLocationListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is removed before the map is paused, so no fix is applied to a paused map
        // view.
        LocationHelper.getInstance().removeLocationListener(mLocationListener);
        mMapView.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_header_back:
                finish();
                break;
            case R.id.iv_road_condition:
                // The map starts with traffic on, so the first tap hides the traffic layer and the
                // next one shows it again.
                if (mBaiduMap.isTrafficEnabled()) {
                    mBaiduMap.setTrafficEnabled(false);
                } else {
                    mBaiduMap.setTrafficEnabled(true);
                }
                break;

            default:
                break;
        }
    }
}
