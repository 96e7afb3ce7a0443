package com.baidu.mapapi.search.poi;

/** Stand-in for the Baidu map SDK (not available here): a keyword to find in a city. */
public class PoiCitySearchOption {
	String keyword;
	String city;

	public PoiCitySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiCitySearchOption city(String city) {
		this.city = city;
		return this;
	}
}
