/*
 * Stand-in for the Baidu search SDK's result callback
 * (com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener), called on the main thread.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);
}
