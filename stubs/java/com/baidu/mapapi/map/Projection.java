package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK (not available here): screen pixels to and from points, by Web Mercator over the map's centre and zoom (256 px
 * tiles; level z spans 256 * 2^(z-1) px, as the SDK's levels run from 3 to 21). */
public final class Projection {
	private final MapStatus status;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	private double worldSize() {
		return 256 * Math.pow(2, status.zoom - 1);
	}

	private double worldX(double longitude) {
		return (longitude + 180) / 360 * worldSize();
	}

	private double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
	}

	public Point toScreenLocation(LatLng point) {
		double x = worldX(point.longitude) - worldX(status.target.longitude) + width / 2.0;
		double y = worldY(point.latitude) - worldY(status.target.latitude) + height / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		double x = worldX(status.target.longitude) + point.x - width / 2.0;
		double y = worldY(status.target.latitude) + point.y - height / 2.0;
		double longitude = x / worldSize() * 360 - 180;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize()))));
		return new LatLng(latitude, longitude);
	}
}
