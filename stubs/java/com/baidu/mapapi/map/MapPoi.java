package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK (not available here): a point of interest tapped on the map. */
public final class MapPoi {
	public String name;
	public LatLng position;
}
