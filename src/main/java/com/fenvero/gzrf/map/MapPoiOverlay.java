/*
 * Overlay whose POI taps return true at once, skipping the parent's logging and listener callback.
 */
package com.fenvero.gzrf.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

public class MapPoiOverlay extends PoiOverlay {

    public MapPoiOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public boolean onPoiClick(int index, Marker marker){
        return true;
    }
}
