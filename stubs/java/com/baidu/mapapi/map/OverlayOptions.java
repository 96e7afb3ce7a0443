package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK (not available here): what an overlay is made of. */
public abstract class OverlayOptions {
	abstract Overlay create(BaiduMap map);
}
