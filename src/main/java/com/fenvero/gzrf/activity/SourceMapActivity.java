/*
 * Searches near the user for places matching the "source_type" extra and shows them both as map
 * markers through PoiOverlay and as rows in a RecyclerView. A one-shot location callback centres
 * the map at zoom 15 and runs a nearby search for at most ten results. showResult fills the
 * overlay and the adapter from that one result, so marker indices and row positions refer to the
 * same place order. Tapping a marker or a row goes through selectPoi, which highlights the marker,
 * pans the map and scrolls the list; rows can also open DetailActivity or start navigation from
 * the user's position.
 */
package com.fenvero.gzrf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.fenvero.gzrf.R;
import com.fenvero.gzrf.adapter.PoiListAdapter;
import com.fenvero.gzrf.map.MyPoiInfo;
import com.fenvero.gzrf.map.PoiOverlay;
import com.fenvero.gzrf.util.LocationHelper;
import com.fenvero.gzrf.util.MapDistance;
import com.fenvero.gzrf.util.NaviUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应急资源地图：在用户位置附近搜索 "source_type" 这一类地点，在地图上标出并列出
 */
public class SourceMapActivity extends AppCompatActivity {

    private static final String TAG = "SourceMapActivity";
    /**
     * Search radius in metres.
     */
    private static final int SEARCH_RADIUS = 5000;
    /**
     * Page size of the nearby search, so one result holds at most ten places.
     */
    private static final int SEARCH_CAPACITY = 10;

    private LinearLayout mBackLayout;
    private TextView mTitleText;
    private TextView mRegText;
    private TextView mNoneText;
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private RecyclerView mRecyclerView;
    private PoiListAdapter mAdapter;
    private PoiOverlay mPoiOverlay;
    private PoiSearch mPoiSearch;
    private String mSourceType;
    /**
     * Null until the first fix; startNav does nothing while it is null.
     */
    private LatLng mMyPosition;
    private LocationHelper.OnceLocationListener mLocationListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_map);
        mSourceType = getIntent().getStringExtra("source_type");

        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleText = (TextView) findViewById(R.id.tv_header_title);
        mTitleText.setText(mSourceType);
        mRegText = (TextView) findViewById(R.id.tv_login_reg);
        mRegText.setVisibility(View.GONE);
        mNoneText = (TextView) findViewById(R.id.tv_source_none);

        mMapView = (TextureMapView) findViewById(R.id.tmv_source_map);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);

        // 先设好监听再把地图的标记点击交给覆盖物：PoiOverlay.onPoiClick 直接调用监听
        mPoiOverlay = new PoiOverlay(mBaiduMap);
        mPoiOverlay.setPoiOverlayClickListener(new PoiOverlay.PoiOverlayClickListener() {
            @Override
            public void onPoiOverlayClick(int index, Marker marker) {
                selectPoi(index);
            }
        });
        // The overlay becomes the map's marker click listener and passes the tapped marker's index
        // on to the listener set just above.
        mBaiduMap.setOnMarkerClickListener(mPoiOverlay);

        mRecyclerView = (RecyclerView) findViewById(R.id.rcv_source_map);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PoiListAdapter(this, new ArrayList<MyPoiInfo>());
        mAdapter.setOnPoiItemCilckListener(new PoiListAdapter.OnPoiItemCilckListener() {
            @Override
            public void onItemClick(int position) {
                selectPoi(position);
            }

            @Override
            public void onDetailClick(PoiInfo poiInfo) {
                Intent intent = new Intent(SourceMapActivity.this, DetailActivity.class);
                intent.putExtra(DetailActivity.EXTRA_POI, poiInfo);
                startActivity(intent);
            }

            @Override
            public void onRouteClick(LatLng latLng) {
            }

            @Override
            public void onNavClick(LatLng latLng) {
                startNav(latLng);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                // Each search result replaces both the overlay data and the list contents.
                showResult(result);
            }
        });

        mLocationListener = new LocationHelper.OnceLocationListener() {
            @Override
            public void onLocationSuccess(BDLocation location) {
                mMyPosition = new LatLng(location.getLatitude(), location.getLongitude());
                mBaiduMap.setMyLocationData(new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build());
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(mMyPosition, 15));
                // Searching starts only after a fix, because the position is the search centre and
                // showResult needs it for distances.
                mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword(mSourceType)
                        .location(mMyPosition).radius(SEARCH_RADIUS).pageCapacity(SEARCH_CAPACITY));
            }

            @Override
            public void onLocationFail(BDLocation location, String errorInfo) {
                Log.d(TAG, errorInfo);
                // No search runs on failure, so the list stays empty and tv_source_none keeps its
                // layout visibility.
                Toast.makeText(SourceMapActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
            }
        };
        LocationHelper.getInstance().addLocationListener(mLocationListener);
    }

    private void showResult(PoiResult result) {
        // The overlay must be given the result before addToMap draws it, and selectPoi later reads
        // places back from this same result.
        mPoiOverlay.setData(result);
        mPoiOverlay.addToMap();
        List<MyPoiInfo> list = new ArrayList<>();
        for (PoiInfo poiInfo : result.getAllPoi()) {
            MyPoiInfo myPoiInfo = new MyPoiInfo();
            myPoiInfo.setmPoiInfo(poiInfo);
            // The cast truncates rather than rounds, so 1234.9 m is listed as 1234; longitude
            // comes before latitude in the helper's arguments.
            myPoiInfo.setDistance((int) MapDistance.getInstance().getDistanceInMeters(mMyPosition.longitude,
                    mMyPosition.latitude, poiInfo.location.longitude, poiInfo.location.latitude));
            list.add(myPoiInfo);
        }
        mAdapter.resetList(list);
        mAdapter.notifyDataSetChanged();
        // The empty-state text shows only when the search returned no places.
        mNoneText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 地图上突出第 index 个地点，并把列表滚到它那一行
     */
    private void selectPoi(int index) {
        // Both callers pass an index taken from the overlay's current result or from a list built
        // from it, so the index is valid for that result.
        mPoiOverlay.addToMap(mPoiOverlay.setMarker(index));
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(
                mPoiOverlay.getPoiResult().getAllPoi().get(index).location));
        mRecyclerView.scrollToPosition(index);
    }

    private void startNav(LatLng desLocation) {
        // Navigation starts only once a fix exists; a tap before that does nothing.
        if (mMyPosition != null) {
            // Both route ends are given as BD09LL coordinates, with longitude before latitude in
            // the constructor.
            BNRoutePlanNode sNode =
                    new BNRoutePlanNode(mMyPosition.longitude, mMyPosition.latitude,
                            "我的位置", null, BNRoutePlanNode.CoordinateType.BD09LL);
            BNRoutePlanNode eNode =
                    new BNRoutePlanNode(desLocation.longitude, desLocation.latitude,
                            "目的地", null, BNRoutePlanNode.CoordinateType.BD09LL);
            NaviUtil.startNavi(this, sNode, eNode);
        }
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
        // The shared LocationHelper would otherwise keep calling this listener after the screen is
        // gone.
        LocationHelper.getInstance().removeLocationListener(mLocationListener);
        mPoiSearch.destroy();
        mMapView.onDestroy();
    }
}
