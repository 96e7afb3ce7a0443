package com.baidu.mapapi.map.offline;

/** Stand-in for the Baidu map SDK (not available here): hears offline-map events. */
public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
