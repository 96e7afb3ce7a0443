package com.baidu.location;

/** Stand-in for the Baidu map SDK (not available here): hears position fixes. */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
