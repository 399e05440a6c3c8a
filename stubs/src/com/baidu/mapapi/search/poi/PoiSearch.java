/*
 * Stand-in for the Baidu place search service (com.baidu.mapapi.search.poi.PoiSearch), nearby
 * search only. Instead of Baidu's servers it searches the data file pois.json in the folder named
 * by the system property "stub.data" (default "stubs/data"): a list of places
 * {name, address, phoneNum, lat, lng, tags[]}. A place matches when its name contains the keyword
 * or the keyword contains one of its tags, and it lies within the radius of the given point. The
 * matches, nearest first and at most pageCapacity of them, reach the listener on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    private static class Place {
        String name;
        String address;
        String phoneNum;
        double lat;
        double lng;
        String[] tags;
    }

    private OnGetPoiSearchResultListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option.mKeyword == null || option.mLocation == null) {
            return false;
        }
        final PoiResult result = new PoiResult(search(option));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    private static List<PoiInfo> search(PoiNearbySearchOption option) {
        final LatLng centre = option.mLocation;
        List<Place> found = new ArrayList<>();
        for (Place place : readPlaces()) {
            if (matches(place, option.mKeyword)
                    && distance(centre, place) <= option.mRadius) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Float.compare(distance(centre, a), distance(centre, b));
            }
        });
        List<PoiInfo> pois = new ArrayList<>();
        for (int i = 0; i < found.size() && i < option.mPageCapacity; i++) {
            Place place = found.get(i);
            PoiInfo poi = new PoiInfo();
            poi.name = place.name;
            poi.address = place.address;
            poi.phoneNum = place.phoneNum;
            poi.location = new LatLng(place.lat, place.lng);
            pois.add(poi);
        }
        return pois;
    }

    private static boolean matches(Place place, String keyword) {
        if (place.name != null && place.name.contains(keyword)) {
            return true;
        }
        if (place.tags != null) {
            for (String tag : place.tags) {
                if (keyword.contains(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static float distance(LatLng centre, Place place) {
        float[] results = new float[1];
        Location.distanceBetween(centre.latitude, centre.longitude, place.lat, place.lng, results);
        return results[0];
    }

    private static List<Place> readPlaces() {
        File file = new File(System.getProperty("stub.data", "stubs/data"), "pois.json");
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            Place[] places = new Gson().fromJson(reader, Place[].class);
            List<Place> list = new ArrayList<>();
            if (places != null) {
                Collections.addAll(list, places);
            }
            return list;
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
