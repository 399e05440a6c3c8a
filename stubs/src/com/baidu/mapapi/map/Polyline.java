/*
 * Stand-in for a line on the Baidu map (com.baidu.mapapi.map.Polyline): its points.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {

    List<LatLng> mPoints;

    public List<LatLng> getPoints() {
        return mPoints;
    }
}
