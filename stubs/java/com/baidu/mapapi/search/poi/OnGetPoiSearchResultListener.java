package com.baidu.mapapi.search.poi;

/** Stand-in for the Baidu map SDK (not available here): hears point-of-interest results. */
public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
