package com.baidu.mapapi.search.geocode;

/** Stand-in for the Baidu map SDK (not available here): hears geocoding results. */
public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
