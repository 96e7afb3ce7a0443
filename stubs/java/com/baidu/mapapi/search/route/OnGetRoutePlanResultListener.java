package com.baidu.mapapi.search.route;

/** Stand-in for the Baidu map SDK (not available here): hears planned routes. */
public interface OnGetRoutePlanResultListener {
	void onGetWalkingRouteResult(WalkingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);
}
