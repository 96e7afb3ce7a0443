package com.baidu.mapapi.map.offline;

/** Stand-in for the Baidu map SDK (not available here): the download state of a city's offline map. */
public class MKOLUpdateElement {
	public int cityID;
	public String cityName;
	public int status;
	public int ratio;
}
