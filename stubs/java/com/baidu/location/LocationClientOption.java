package com.baidu.location;

/** Stand-in for the Baidu map SDK (not available here): how fixes are taken: with GPS or not, how often. */
public class LocationClientOption {
	boolean openGps;
	/**
	 * Never read here, so fixes keep Android's own coordinates, unconverted.
	 */
	String coorType = "gcj02";
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
