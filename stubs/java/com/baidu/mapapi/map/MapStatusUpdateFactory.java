package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/** Stand-in for the Baidu map SDK (not available here): the changes of the map's status. */
public final class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus status, int width, int height) {
				return new MapStatus(target, zoom);
			}
		};
	}

	public static MapStatusUpdate newLatLng(final LatLng target) {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus status, int width, int height) {
				return new MapStatus(target, status.zoom);
			}
		};
	}

	public static MapStatusUpdate zoomTo(final float zoom) {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus status, int width, int height) {
				return new MapStatus(status.target, zoom);
			}
		};
	}

	public static MapStatusUpdate zoomIn() {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus status, int width, int height) {
				return new MapStatus(status.target, status.zoom + 1);
			}
		};
	}

	public static MapStatusUpdate zoomOut() {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus status, int width, int height) {
				return new MapStatus(status.target, status.zoom - 1);
			}
		};
	}

	/** Centres the box and takes the largest zoom at which it fits the view. */
	public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus status, int width, int height) {
				LatLng center = bounds.getCenter();
				float zoom = BaiduMap.MAX_ZOOM;
				while (zoom > BaiduMap.MIN_ZOOM) {
					Projection projection = new Projection(new MapStatus(center, zoom), width, height);
					android.graphics.Point ne = projection.toScreenLocation(bounds.northeast);
					android.graphics.Point sw = projection.toScreenLocation(bounds.southwest);
					if (ne.x - sw.x <= width && sw.y - ne.y <= height)
						break;
					zoom -= 1;
				}
				return new MapStatus(center, zoom);
			}
		};
	}
}
