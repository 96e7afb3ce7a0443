package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK (not available here): how a MapView starts. Only the status shapes the stand-in. */
public class BaiduMapOptions {
	MapStatus mapStatus = new MapStatus.Builder().build();
	boolean compassEnabled = true;
	boolean zoomControlsEnabled = true;
	boolean rotateGesturesEnabled = true;
	boolean overlookingGesturesEnabled = true;

	public BaiduMapOptions mapStatus(MapStatus status) {
		mapStatus = status;
		return this;
	}

	public BaiduMapOptions compassEnabled(boolean enabled) {
		compassEnabled = enabled;
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		return this;
	}

	public BaiduMapOptions rotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
		return this;
	}

	public BaiduMapOptions overlookingGesturesEnabled(boolean enabled) {
		overlookingGesturesEnabled = enabled;
		return this;
	}
}
