package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK (not available here): something added to a map. */
public abstract class Overlay {
	BaiduMap map;

	public void remove() {
		map.overlays.remove(this);
	}
}
