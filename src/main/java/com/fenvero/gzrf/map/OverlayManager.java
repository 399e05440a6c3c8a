/*
 * Keeps a set of overlays on a Baidu map in step with the options a subclass supplies. Each
 * addToMap first removes the overlays it added before, then adds the new options and records the
 * returned overlays, so repeated calls replace the set instead of piling up. removeFromMap touches
 * only overlays in that list and leaves others on the map alone.
 */
package com.fenvero.gzrf.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理地图上的一组覆盖物：子类给出覆盖物选项，addToMap 加到地图上并记在 mOverlayList，removeFromMap 移除。
 * 点击由子类的 onMarkerClick / onPolylineClick 处理。
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    private BaiduMap mBaiduMap;

    protected List<Overlay> mOverlayList = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /**
     * 要加到地图上的覆盖物选项，可为 null
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    public final void addToMap() {
        addToMap(getOverlayOptions());
    }

    /**
     * 用给出的覆盖物选项（如 PoiOverlay.setMarker 的结果）替换地图上的这组覆盖物
     */
    public final void addToMap(List<OverlayOptions> overlayOptions) {
        removeFromMap();
        if (overlayOptions != null) {
            for (OverlayOptions option : overlayOptions) {
                mOverlayList.add(mBaiduMap.addOverlay(option));
            }
        }
    }

    public final void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        // Clearing after removal keeps a second removeFromMap from calling remove again on
        // overlays already gone.
        mOverlayList.clear();
    }
}
