/*
 * Holds one route point: latitude and longitude, which read 0.0 until set, and a city and address
 * name, which read null unless filled in.
 */
package com.calritro.map;

/**
 * A point of a route that the engine asks for: a position, or a place named in a city.
 */
public class BerRoutePoint {
	private double latitude;
	private double longitude;
	private String city;
	private String addressName;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddressName() {
		return addressName;
	}
}
