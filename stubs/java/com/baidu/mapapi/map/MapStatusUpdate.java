package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK (not available here): a change of the map's status, applied to the status it finds. */
public abstract class MapStatusUpdate {
	abstract MapStatus apply(MapStatus status, int width, int height);
}
