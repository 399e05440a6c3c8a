/*
 * Lets the user pick a map point and returns it to the caller. Location fixes centre the map, and
 * the first one preselects the user's position with its address string. Each map tap replaces the
 * selection. choose() moves the single marker and gets a place name either from its argument or
 * from a background Geocoder thread. showPlace() accepts a name only for the point that is still
 * selected. OK needs both a point and a name.
 */
package com.fenvero.gzrf.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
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
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.fenvero.gzrf.R;
import com.fenvero.gzrf.util.LocationHelper;

import java.util.List;
import java.util.Locale;

/**
 * 地图选点：先选中用户当前位置，点击地图改选其他地点（反地理编码得到地名），
 * 确定后以 String 返回 location_place、latitude、longitude；返回键不带结果。
 */
public class MapChooseActivity extends AppCompatActivity {

    private static final String TAG = "MapChooseActivity";

    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView mPlaceText;
    /**
     * The one selection marker; choose removes it before adding the next.
     */
    private Overlay mMarker;
    private LocationHelper.OnceLocationListener mLocationListener;
    /**
     * Compared by reference in showPlace to discard names for points that are no longer selected.
     */
    private LatLng mChosen;
    /**
     * Null while a lookup is pending, which keeps OK from returning a point without its name.
     */
    private String mPlace;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_choose);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.maps_title_choose);
        findViewById(R.id.tv_login_reg).setVisibility(View.GONE);

        mPlaceText = (TextView) findViewById(R.id.tv_choose_place);
        mMapView = (TextureMapView) findViewById(R.id.tmv_map);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Taps supply no name, so every tapped point goes through reverse geocoding.
                choose(latLng, null);
            }
        });

        findViewById(R.id.btn_choose_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Right after a tap mPlace is still null, so pressing OK before the lookup returns
                // shows maps_choose_none.
                if (mChosen == null || mPlace == null) {
                    Toast.makeText(MapChooseActivity.this, R.string.maps_choose_none, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("location_place", mPlace);
                // Coordinates travel as strings, so the receiver must use getStringExtra; a
                // latitude of 26.5 arrives as "26.5".
                data.putExtra("latitude", String.valueOf(mChosen.latitude));
                data.putExtra("longitude", String.valueOf(mChosen.longitude));
                // The back path finishes without setResult, so the caller then sees
                // RESULT_CANCELED.
                setResult(RESULT_OK, data);
                finish();
            }
        });

        mLocationListener = new LocationHelper.OnceLocationListener() {
            @Override
            public void onLocationSuccess(BDLocation location) {
                LatLng me = new LatLng(location.getLatitude(), location.getLongitude());
                mBaiduMap.setMyLocationData(new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .latitude(me.latitude).longitude(me.longitude).build());
                // Each delivered fix re-centres the map, even after the user has picked another
                // point.
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(me));
                // The user's position is preselected only while nothing has been chosen, so a tap
                // made first is not overwritten.
                if (mChosen == null) {
                    // If getAddrStr is empty, choose falls back to geocoding.
                    choose(me, location.getAddrStr());
                }
            }

            @Override
            public void onLocationFail(BDLocation location, String errorInfo) {
                Log.d(TAG, errorInfo);
            }
        };
        LocationHelper.getInstance().addLocationListener(mLocationListener);
    }

    /**
     * 选中一点；没有地名时在后台反地理编码，查不到则用坐标作地名
     */
    private void choose(final LatLng latLng, String place) {
        mChosen = latLng;
        // Cleared at once so the previous point's name can never be returned with the new
        // coordinates.
        mPlace = null;
        if (mMarker != null) {
            mMarker.remove();
        }
        mMarker = mBaiduMap.addOverlay(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_choose)));
        // isEmpty covers both the null passed on taps and an empty address string.
        if (!TextUtils.isEmpty(place)) {
            showPlace(latLng, place);
            return;
        }
        // The hint stays until showPlace accepts a name for this point.
        mPlaceText.setText(R.string.maps_choose_hint);
        // Geocoder lookups block, so each one runs on its own thread. Several taps can overlap and
        // finish in any order; showPlace's check sorts that out.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = null;
                try {
                    List<Address> addresses = new Geocoder(MapChooseActivity.this, Locale.CHINA)
                            .getFromLocation(latLng.latitude, latLng.longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        name = addresses.get(0).getAddressLine(0);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "reverse geocode: " + e);
                }
                // Longitude comes first, six decimals, and Locale.US keeps the dot separator:
                // 120.1234567, 30.25 becomes "120.123457, 30.250000".
                final String found = TextUtils.isEmpty(name)
                        ? String.format(Locale.US, "%.6f, %.6f", latLng.longitude, latLng.latitude) : name;
                // TextView and field updates happen on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPlace(latLng, found);
                    }
                });
            }
        }).start();
    }

    /**
     * The reference comparison means even a lookup for an identical coordinate is dropped once a
     * newer tap has replaced the LatLng object.
     */
    private void showPlace(LatLng latLng, String place) {
        // 只接受仍为当前选中点的地名
        if (latLng != mChosen) {
            return;
        }
        mPlace = place;
        mPlaceText.setText(place);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before the map view is destroyed, so no later fix touches this
        // map.
        LocationHelper.getInstance().removeLocationListener(mLocationListener);
        mMapView.onDestroy();
    }
}
