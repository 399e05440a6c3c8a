/*
 * Stand-in for the Baidu map controller (com.baidu.mapapi.map.BaiduMap). Nothing is drawn; it
 * keeps the map type, traffic and my-location flags, the location data, the map status and the
 * overlays added, and holds the click listeners. A map renderer would deliver taps; here code (or a
 * test) delivers them with clickMarker, clickPolyline and clickMap.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;
    private boolean mTrafficEnabled;
    private MyLocationData mLocationData;
    private MapStatus mMapStatus = new MapStatus(null, 12);
    private final List<Overlay> mOverlays = new ArrayList<>();
    private OnMarkerClickListener mMarkerClickListener;
    private OnPolylineClickListener mPolylineClickListener;
    private OnMapClickListener mMapClickListener;

    BaiduMap() {
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return mTrafficEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
    }

    public MyLocationData getLocationData() {
        return mLocationData;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mMapStatus = update.apply(mMapStatus);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.mMap = this;
        mOverlays.add(overlay);
        return overlay;
    }

    /** The overlays now on the map, in the order added. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(mOverlays);
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
    }

    public void clear() {
        mOverlays.clear();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        mPolylineClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    /** Delivers a tap on a marker of this map, as the renderer would. */
    public boolean clickMarker(Marker marker) {
        return mMarkerClickListener != null && mOverlays.contains(marker)
                && mMarkerClickListener.onMarkerClick(marker);
    }

    /** Delivers a tap on a polyline of this map, as the renderer would. */
    public boolean clickPolyline(Polyline polyline) {
        return mPolylineClickListener != null && mOverlays.contains(polyline)
                && mPolylineClickListener.onPolylineClick(polyline);
    }

    /** Delivers a tap on the map at a point, as the renderer would. */
    public void clickMap(LatLng latLng) {
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(latLng);
        }
    }
}
