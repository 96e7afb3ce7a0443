package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu map SDK (not available here): the details of a point of interest. */
public class PoiDetailResult extends SearchResult {
}
