/*
 * Stand-in for the Baidu map status change (com.baidu.mapapi.map.MapStatusUpdate): a new centre
 * and, when given, a new zoom.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

    private final LatLng mTarget;
    private final Float mZoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        mTarget = target;
        mZoom = zoom;
    }

    MapStatus apply(MapStatus status) {
        return new MapStatus(mTarget != null ? mTarget : status.target,
                mZoom != null ? mZoom : status.zoom);
    }
}
