/*
 * Stand-in for an overlay on the Baidu map (com.baidu.mapapi.map.Overlay): made by
 * BaiduMap.addOverlay; remove() takes it off its map.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    BaiduMap mMap;
    Bundle mExtraInfo;

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    public void remove() {
        if (mMap != null) {
            mMap.removeOverlay(this);
            mMap = null;
        }
    }
}
