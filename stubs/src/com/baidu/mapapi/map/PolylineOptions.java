/*
 * Stand-in for the Baidu map's line description (com.baidu.mapapi.map.PolylineOptions); chainable.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {

    private List<LatLng> mPoints = new ArrayList<>();
    private Bundle mExtraInfo;

    /**
     * The Baidu SDK rejects fewer than two points here; this stub accepts any count, even none.
     */
    public PolylineOptions points(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
        return this;
    }

    public PolylineOptions extraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
        return this;
    }

    @Override
    Overlay createOverlay() {
        Polyline polyline = new Polyline();
        polyline.mPoints = mPoints;
        polyline.mExtraInfo = mExtraInfo;
        return polyline;
    }
}
