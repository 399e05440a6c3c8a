/*
 * Draws a Baidu TextureMapView with one marker per accident from AccidentDao, each marker carrying
 * its eid. Tapping a marker, launching with start_type = type_accident, or calling the static
 * showAccidentPosition hook all end in showAccident. That method pans to the accident and fills
 * the info text. A LocationHelper listener draws the user's position, remembers it for the
 * accident list, and re-centres on it only until an accident has been shown. The map view's
 * onResume, onPause and onDestroy must be forwarded from the activity's.
 */
package com.fenvero.gzrf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.fenvero.gzrf.R;
import com.fenvero.gzrf.db.bean.Accident;
import com.fenvero.gzrf.db.dao.AccidentDao;
import com.fenvero.gzrf.util.LocationHelper;
import com.fenvero.gzrf.util.MapDistance;

/**
 * 应急救援地图：以用户位置为中心，标出本地保存的事故；
 * 事故通知（start_type 为 type_accident）打开时定位到该事故。
 */
public class MapActivity extends AppCompatActivity {

    private static final String TAG = "MapActivity";
    /**
     * Both keys are read from the launching Intent; a match also needs an "eid" extra naming the
     * accident to focus.
     */
    public static final String START_TYPE = "start_type";
    public static final String TYPE_ACCIDENT = "type_accident";

    /**
     * 本页存活时可由事故列表调用，定位到某个事故
     */
    public static ShowAccidentPosition showAccidentPosition;

    /**
     * The single method receives an eid; this activity's implementation forwards it to the private
     * showAccident.
     */
    public interface ShowAccidentPosition {
        void showAccident(String eid);
    }

    /**
     * Kept per instance so onDestroy can check by identity whether the static hook still points at
     * this activity.
     */
    private ShowAccidentPosition mShowAccidentPosition;
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView mInfoText;
    private AccidentDao mAccidentDao;
    private LocationHelper.OnceLocationListener mLocationListener;
    /**
     * Once true, later location fixes still update the position dot but no longer move the camera
     * away from the accident.
     */
    private boolean mAccidentShown = false;
    /**
     * Both stay 0.0 until the first fix, and the list button passes them as they are.
     */
    private double mLng;
    private double mLat;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.maps_title_map);
        findViewById(R.id.tv_login_reg).setVisibility(View.GONE);

        mInfoText = (TextView) findViewById(R.id.tv_accident_info);
        mMapView = (TextureMapView) findViewById(R.id.tmv_map);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false leaves the click to the map's default handling for overlays
                // without extra info.
                if (marker.getExtraInfo() == null) {
                    return false;
                }
                showAccident(marker.getExtraInfo().getString("eid"));
                // Returning true consumes the click.
                return true;
            }
        });

        findViewById(R.id.btn_accident_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MapActivity.this, AccidentListActivity.class);
                intent.putExtra("lng", mLng);
                intent.putExtra("lat", mLat);
                startActivity(intent);
            }
        });

        // The DAO must exist before addAccidentMarkers and the launch-time showAccident, since
        // both read from it.
        mAccidentDao = new AccidentDao(this);
        // Markers are added once, so accidents stored later appear only after the activity is
        // created again.
        addAccidentMarkers();

        mShowAccidentPosition = new ShowAccidentPosition() {
            @Override
            public void showAccident(String eid) {
                MapActivity.this.showAccident(eid);
            }
        };

        // This runs before the location listener is registered, so the flag is already set when
        // fixes start and the camera stays on the accident.
        if (TYPE_ACCIDENT.equals(getIntent().getStringExtra(START_TYPE))) {
            showAccident(getIntent().getStringExtra("eid"));
        }

        mLocationListener = new LocationHelper.OnceLocationListener() {
            @Override
            public void onLocationSuccess(BDLocation location) {
                mLng = location.getLongitude();
                mLat = location.getLatitude();
                // The fix's radius becomes the accuracy circle around the position dot.
                mBaiduMap.setMyLocationData(new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .latitude(mLat).longitude(mLng).build());
                if (!mAccidentShown) {
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(mLat, mLng)));
                }
            }

            @Override
            public void onLocationFail(BDLocation location, String errorInfo) {
                Log.d(TAG, errorInfo);
            }
        };
        // Removed again in onDestroy with the same reference.
        LocationHelper.getInstance().addLocationListener(mLocationListener);
    }

    private void addAccidentMarkers() {
        for (Accident accident : mAccidentDao.getAccidentListByDb()) {
            // Each marker gets its own Bundle, so a marker tap reads back only its own eid.
            Bundle bundle = new Bundle();
            bundle.putString("eid", accident.getEid());
            mBaiduMap.addOverlay(new MarkerOptions()
                    .position(new LatLng(accident.getLat(), accident.getLng()))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_accident))
                    .extraInfo(bundle));
        }
    }

    /**
     * 地图移到该事故并显示其信息；库中没有该事故时不动
     */
    private void showAccident(String eid) {
        // A stored accident is recognised by a non-null eid; otherwise the camera, info text and
        // flag stay unchanged.
        Accident accident = mAccidentDao.getAccidentByEid(eid);
        if (accident.getEid() == null) {
            return;
        }
        mAccidentShown = true;
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(accident.getLat(), accident.getLng())));
        // Null position and date lines are dropped. With position "A" and no date, the text is
        // three lines: "title（type）", "A" and "影响范围: …".
        mInfoText.setText(accident.getTitle() + "（" + Accident.getAccidentType(accident.getType()) + "）\n"
                + (accident.getPosition() == null ? "" : accident.getPosition() + "\n")
                + "影响范围: " + MapDistance.getInstance().formatAffect(accident.getAffect())
                + (accident.getDate() == null ? "" : "\n" + accident.getDate()));
        mInfoText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume claims the static hook, so the most recently resumed instance receives
        // calls. It stays set while paused.
        showAccidentPosition = mShowAccidentPosition;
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
        // A different instance that resumed later keeps its hook; only this instance's own
        // reference is cleared.
        if (showAccidentPosition == mShowAccidentPosition) {
            showAccidentPosition = null;
        }
        // The listener is removed before the map view is destroyed, so it can no longer reach
        // mBaiduMap through this activity afterwards.
        LocationHelper.getInstance().removeLocationListener(mLocationListener);
        mMapView.onDestroy();
    }
}
