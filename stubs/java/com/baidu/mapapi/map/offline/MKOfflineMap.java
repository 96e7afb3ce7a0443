package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

/** Stand-in for the Baidu map SDK (not available here): offline maps. The city lists and the data come from the map
 * service, which is not here: the lists are empty, nothing is downloaded and no download starts. */
public class MKOfflineMap {
	/**
	 * The listener is kept but never called here; in the SDK it hears download progress and new
	 * data.
	 */
	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		return new ArrayList<MKOLSearchRecord>();
	}

	public ArrayList<MKOLSearchRecord> getHotCityList() {
		return new ArrayList<MKOLSearchRecord>();
	}

	public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
		return new ArrayList<MKOLSearchRecord>();
	}

	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return new ArrayList<MKOLUpdateElement>();
	}

	/** null: the city has no offline data. */
	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return null;
	}

	public boolean start(int cityID) {
		return false;
	}

	public boolean pause(int cityID) {
		return false;
	}

	public boolean remove(int cityID) {
		return false;
	}

	public void destroy() {
		listener = null;
	}
}
