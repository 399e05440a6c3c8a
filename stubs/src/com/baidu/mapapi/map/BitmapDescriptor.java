/*
 * Stand-in for the Baidu map's marker image (com.baidu.mapapi.map.BitmapDescriptor): the bitmap and
 * where it came from.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    private final Bitmap mBitmap;
    private final String mSource;

    BitmapDescriptor(Bitmap bitmap, String source) {
        mBitmap = bitmap;
        mSource = source;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** The asset name, or "res:" and the resource id. */
    public String getSource() {
        return mSource;
    }
}
