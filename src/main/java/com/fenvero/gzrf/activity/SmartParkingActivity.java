/*
 * Finds parking lots near the user and merges them with lot data from a parking service before
 * marking them on the map. A one-shot location callback centres the map and starts a nearby POI
 * search keyed by the "source_type" extra. The POI result triggers the parking-service query, and
 * both its success and its failure lead to showParkings, which builds the sorted mParkingInfos
 * list and its markers. That list is shared with the marker click handler, the list button and the
 * detail screen, so marker indices must stay aligned with its order.
 */
package com.fenvero.gzrf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.fenvero.gzrf.R;
import com.fenvero.gzrf.http.NewsService;
import com.fenvero.gzrf.http.response.ParkInfoResponse;
import com.fenvero.gzrf.map.ParkingInfo;
import com.fenvero.gzrf.util.LocationHelper;
import com.fenvero.gzrf.util.MapDistance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 智慧停车：用户附近的停车场（周边检索）合并停车服务的车位数，
 * 在地图上标出，并可打开停车场列表、详情和三个停车网页。
 */
public class SmartParkingActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "SmartParkingActivity";
    /**
     * Used both as the POI search radius and as the cut-off for service lots that the search did
     * not return.
     */
    private static final int SEARCH_RADIUS = 5000; //米

    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView mStateText;
    private Button mListBtn;
    private PoiSearch mPoiSearch;
    private LocationHelper.OnceLocationListener mLocationListener;
    private String mSourceType;
    /**
     * Null until the first location fix; newParkingInfo and the detail and list intents all read
     * it.
     */
    private LatLng mMyPosition;
    /**
     * Cleared and refilled by showParkings; each marker's "index" extra is a position in this list
     * after sorting.
     */
    private ArrayList<ParkingInfo> mParkingInfos = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_parking);
        mSourceType = getIntent().getStringExtra("source_type");

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        backLayout.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_header_title)).setText(mSourceType);
        findViewById(R.id.tv_login_reg).setVisibility(View.GONE);

        mStateText = (TextView) findViewById(R.id.tv_parking_state);
        mListBtn = (Button) findViewById(R.id.btn_parking_list);
        mListBtn.setOnClickListener(this);
        findViewById(R.id.btn_parking_web_one).setOnClickListener(this);
        findViewById(R.id.btn_parking_web_two).setOnClickListener(this);
        findViewById(R.id.btn_parking_web_three).setOnClickListener(this);

        mMapView = (TextureMapView) findViewById(R.id.tmv_map);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only markers carrying an index bundle map to a parking entry; others return
                // false so the map handles the click as usual.
                if (marker.getExtraInfo() == null) {
                    return false;
                }
                openDetail(mParkingInfos.get(marker.getExtraInfo().getInt("index")));
                return true;
            }
        });

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                // When the result holds no POI list an empty one is passed, so the service query
                // still runs and service lots within the radius can still be shown.
                queryParkSpaces(result.getAllPoi() == null ? new ArrayList<PoiInfo>() : result.getAllPoi());
            }
        });

        mLocationListener = new LocationHelper.OnceLocationListener() {
            @Override
            public void onLocationSuccess(BDLocation location) {
                mMyPosition = new LatLng(location.getLatitude(), location.getLongitude());
                mBaiduMap.setMyLocationData(new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .latitude(location.getLatitude()).longitude(location.getLongitude()).build());
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mMyPosition));
                // The search keyword is the same "source_type" text shown as the title, centred on
                // the fix.
                mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword(mSourceType)
                        .location(mMyPosition).radius(SEARCH_RADIUS));
            }

            @Override
            public void onLocationFail(BDLocation location, String errorInfo) {
                Log.d(TAG, errorInfo);
                // No search starts on failure, so showParkings never runs and this screen never
                // enables the list button.
                mStateText.setText(R.string.maps_no_position);
            }
        };
        LocationHelper.getInstance().addLocationListener(mLocationListener);
    }

    /**
     * 查询停车服务的车位数，再与检索到的停车场合并；查询失败时车位数为未知
     */
    private void queryParkSpaces(final List<PoiInfo> pois) {
        // The request runs on the io scheduler and delivers on the main thread, because
        // showParkings changes views and the map.
        NewsService.getParkQueryApi().parkQuery()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ParkInfoResponse[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "parkQuery onError: " + e);
                        // A failed query still shows the searched POIs, each with unknown (-1)
                        // counts, as if the service had returned no lots.
                        showParkings(pois, new ParkInfoResponse[0]);
                    }

                    @Override
                    public void onNext(ParkInfoResponse[] parks) {
                        showParkings(pois, parks == null ? new ParkInfoResponse[0] : parks);
                    }
                });
    }

    /**
     * 检索到的停车场按名称取停车服务的车位数（无则 -1）；
     * 停车服务中检索半径内而未被检索到的停车场也加入；按距离排序
     */
    private void showParkings(List<PoiInfo> pois, ParkInfoResponse[] parks) {
        // A working copy of the service lots; each lot matched to a POI is removed, so it cannot
        // match a second POI and is not added again in the second loop.
        List<ParkInfoResponse> restParks = new ArrayList<>();
        Collections.addAll(restParks, parks);
        mParkingInfos.clear();
        for (PoiInfo poi : pois) {
            ParkInfoResponse matched = null;
            for (ParkInfoResponse park : restParks) {
                // Matching is exact name equality, and the first lot with that name wins; with one
                // POI "A" and two lots named "A", the second lot stays in restParks and may appear
                // as its own entry.
                if (park.getName() != null && park.getName().equals(poi.name)) {
                    matched = park;
                    break;
                }
            }
            // With no match, matched is null and nothing is removed.
            restParks.remove(matched);
            mParkingInfos.add(newParkingInfo(poi, matched));
        }
        for (ParkInfoResponse park : restParks) {
            PoiInfo poi = new PoiInfo();
            poi.name = park.getName();
            poi.address = park.getAddress();
            poi.location = new LatLng(park.getLatitude(), park.getLongitude());
            ParkingInfo info = newParkingInfo(poi, park);
            // Unmatched service lots are kept only within SEARCH_RADIUS of the user: a lot 5000 m
            // away stays, one at 5001 m is dropped.
            if (info.getDistance() <= SEARCH_RADIUS) {
                mParkingInfos.add(info);
            }
        }
        // Ascending whole-metre distance, so the nearest lot comes first.
        Collections.sort(mParkingInfos, new Comparator<ParkingInfo>() {
            @Override
            public int compare(ParkingInfo a, ParkingInfo b) {
                return a.getDistance() - b.getDistance();
            }
        });

        // Markers are added after sorting, so each "index" extra matches the entry's final
        // position in mParkingInfos.
        for (int i = 0; i < mParkingInfos.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            mBaiduMap.addOverlay(new MarkerOptions().position(mParkingInfos.get(i).getmPoiInfo().location)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_parking))
                    .extraInfo(bundle));
        }
        mStateText.setText(getString(R.string.maps_parking_found, mParkingInfos.size()));
        // The list button becomes usable only once the list has been built.
        mListBtn.setEnabled(true);
    }

    private ParkingInfo newParkingInfo(PoiInfo poi, ParkInfoResponse park) {
        ParkingInfo info = new ParkingInfo();
        info.setmPoiInfo(poi);
        // Distance is rounded to whole metres (1234.6 m becomes 1235), and the helper takes
        // longitude before latitude for both points.
        info.setDistance((int) Math.round(MapDistance.getInstance().getDistanceInMeters(mMyPosition.longitude,
                mMyPosition.latitude, poi.location.longitude, poi.location.latitude)));
        // -1 marks an unknown count for a POI that no service lot matched by name.
        info.setLeftnumber(park == null ? -1 : park.getLeftnumber());
        info.setSpacenumber(park == null ? -1 : park.getSpacenumber());
        return info;
    }

    private void openDetail(ParkingInfo info) {
        Intent intent = new Intent(this, ParkingDetailActivity.class);
        intent.putExtra("parkingdetail", info);
        intent.putExtra("myPosition", mMyPosition);
        startActivity(intent);
    }

    private void openWeb(int type) {
        Intent intent = new Intent(this, ParkingActivity.class);
        intent.putExtra(ParkingActivity.TYPE, type);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.btn_parking_list:
                Intent intent = new Intent(this, PoiSearchListActivity.class);
                // The whole sorted list goes to the list screen, together with the keyword and the
                // user's position under the same "myPosition" key used by openDetail.
                intent.putParcelableArrayListExtra("MyPoints", mParkingInfos);
                intent.putExtra("source_type", mSourceType);
                intent.putExtra("myPosition", mMyPosition);
                startActivity(intent);
                break;
            case R.id.btn_parking_web_one:
                openWeb(ParkingActivity.TYPE_ONE);
                break;
            case R.id.btn_parking_web_two:
                openWeb(ParkingActivity.TYPE_TWO);
                break;
            case R.id.btn_parking_web_three:
                openWeb(ParkingActivity.TYPE_THREE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view has to follow the activity's resume, pause and destroy calls.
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
        // LocationHelper is a shared instance, so the listener is removed here to stop it calling
        // into this finished screen.
        LocationHelper.getInstance().removeLocationListener(mLocationListener);
        mPoiSearch.destroy();
        mMapView.onDestroy();
    }
}
