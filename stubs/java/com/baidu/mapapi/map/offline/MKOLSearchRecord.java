package com.baidu.mapapi.map.offline;

/** Stand-in for the Baidu map SDK (not available here): a city of the offline map list. */
public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
}
