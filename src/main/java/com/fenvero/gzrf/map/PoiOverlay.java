/*
 * Turns a POI search result into numbered map markers for the OverlayManager base and sends marker
 * taps on to a listener. setData must be called first. getOverlayOptions and setMarker both
 * rebuild the same markerList and store each POI's result index in the marker's extra Bundle. A
 * tap goes from onMarkerClick, which reads that index, to onPoiClick and then to the
 * PoiOverlayClickListener, so a listener must be set before taps arrive.
 */
package com.fenvero.gzrf.map;

import android.os.Bundle;
import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.fenvero.gzrf.R;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends OverlayManager {

    private PoiResult mPoiResult = null;
    /**
     * Cap on markers from getOverlayOptions, which keeps the asset numbers it requests within 1 to
     * 10.
     */
    private static final int MAX_POI_SIZE = 10;

    public void setData(PoiResult poiResult) {
        this.mPoiResult = poiResult;
    }

    private List<OverlayOptions> markerList = new ArrayList<>();
    private PoiOverlayClickListener mListener;


    public PoiOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }


    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> markers = null;
        if (mPoiResult != null && mPoiResult.getAllPoi() != null) {
            markerList.clear();
            int markerSize = 0;
            // Stops after ten placed markers even if more POIs remain; POIs without a location do
            // not count toward the ten.
            for (int i = 0; i < mPoiResult.getAllPoi().size() && markerSize < MAX_POI_SIZE; i++) {
                if (mPoiResult.getAllPoi().get(i).location == null) {
                    continue;
                }
                markerSize++;
                Bundle bundle = new Bundle();
                // Stores the position in getAllPoi, not the marker number. If POI 0 lacks a
                // location, POI 1 gets index 1 but icon Icon_mark1.
                bundle.putInt("index", i);
                markerList.add(new MarkerOptions()
                        .icon(BitmapDescriptorFactory
                                .fromAssetWithDpi("Icon_mark" + (markerSize) + ".png"))
                        .extraInfo(bundle).position(mPoiResult.getAllPoi().get(i).location));
            }
            markers = markerList;
        }

        // Null when no result or POI list has been set.
        return markers;
    }

    /**
     * Rebuilds every marker and draws the POI at index with the user icon. That marker carries no
     * Bundle, so tapping it makes onMarkerClick return false. Other markers use icon number i + 1
     * (POI 3 gets Icon_mark4), with no ten-marker cap.
     */
    public List<OverlayOptions> setMarker(int index) {
        if (markerList != null) {
            markerList.clear();
            Log.d("SourceMapActivity", "setMarker" + index);
            for (int i = 0; i < mPoiResult.getAllPoi().size(); i++) {
                if (mPoiResult.getAllPoi().get(i).location == null) {
                    continue;
                }
                if (i == index) {
                    markerList.add(new MarkerOptions().position(mPoiResult.getAllPoi().get(i)
                            .location).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_nearby_user)));
                } else {
                    Log.d("SourceMapActivity", "setMarker i: " + i);
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", i);
                    markerList.add(new MarkerOptions()
                            .icon(BitmapDescriptorFactory
                                    .fromAssetWithDpi("Icon_mark" + (i + 1) + ".png"))
                            .extraInfo(bundle).position(mPoiResult.getAllPoi().get(i).location));
                }
            }
        }
        return markerList;
    }

    /**
     * 获取poi搜索结果
     *
     * @return
     */
    public PoiResult getPoiResult() {
        return mPoiResult;
    }

    /**
     * 将周边POI列表的索引index传递src界面，切换为选中的POI；
     *
     * @param index
     * @param marker
     * @return
     */
    public boolean onPoiClick(int index, Marker marker) {
        PoiInfo poi = getPoiResult().getAllPoi().get(index);
        Log.d("PoiOverLay", "Name: " + poi.name);
        Log.d("PoiOverLay", "Addr: " + poi.address);
        mListener.onPoiOverlayClick(index, marker);
        return true;
    }

    public interface PoiOverlayClickListener {
        void onPoiOverlayClick(int index, Marker marker);
    }

    public void setPoiOverlayClickListener(PoiOverlayClickListener l) {
        this.mListener = l;
    }

    /**
     * Only markers in this overlay's own list that carry an extra Bundle count as POI taps; any
     * other marker returns false.
     */
    public final boolean onMarkerClick(Marker marker) {
        if (mOverlayList.contains(marker) && marker.getExtraInfo() != null) {
            return onPoiClick(marker.getExtraInfo().getInt("index"), marker);
        }
        return false;
    }

    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
