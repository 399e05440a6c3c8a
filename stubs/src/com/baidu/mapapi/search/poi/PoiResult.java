/*
 * Stand-in for the Baidu search SDK's POI search result (com.baidu.mapapi.search.poi.PoiResult):
 * the places found, nearest first.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {

    private List<PoiInfo> mAllPoi;

    public PoiResult(List<PoiInfo> allPoi) {
        mAllPoi = allPoi;
    }

    public List<PoiInfo> getAllPoi() {
        return mAllPoi;
    }
}
