/*
 * Stand-in for the Baidu map's marker image factory (com.baidu.mapapi.map.BitmapDescriptorFactory):
 * decodes an asset or a resource of the context given to SDKInitializer; null when it is missing.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromAssetWithDpi(String assetName) {
        Context context = SDKInitializer.getContext();
        try (InputStream in = context.getAssets().open(assetName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDescriptor(bitmap, assetName);
        } catch (IOException e) {
            return null;
        }
    }

    public static BitmapDescriptor fromResource(int resId) {
        Context context = SDKInitializer.getContext();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        return bitmap == null ? null : new BitmapDescriptor(bitmap, "res:" + resId);
    }
}
