/*
 * Stand-in for a marker on the Baidu map (com.baidu.mapapi.map.Marker): position, icon and the
 * extra Bundle given in its MarkerOptions.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    LatLng mPosition;
    BitmapDescriptor mIcon;

    public LatLng getPosition() {
        return mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
