package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu map SDK (not available here): a route drawn on a map: a marker at each leg's start and at its
 * end, and the line through them; zoomToSpan shows all of it. */
public class OverlayManager implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap map;
	private RouteLine<? extends RouteStep> route;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	OverlayManager(BaiduMap map) {
		this.map = map;
	}

	void setRoute(RouteLine<? extends RouteStep> route) {
		this.route = route;
	}

	private List<LatLng> points() {
		List<LatLng> points = new ArrayList<LatLng>();
		if (route != null) {
			for (RouteStep step : route.getAllStep())
				points.add(step.getEntrance().getLocation());
			points.add(route.getTerminal().getLocation());
		}
		return points;
	}

	public void addToMap() {
		List<LatLng> points = points();
		Bitmap dot = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
		dot.eraseColor(0xFF1E88E5);
		for (LatLng point : points)
			overlays.add(map.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromBitmap(dot))));
		if (points.size() > 1)
			overlays.add(map.addOverlay(new PolylineOptions().points(points)));
	}

	public void zoomToSpan() {
		List<LatLng> points = points();
		if (points.isEmpty())
			return;
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		for (LatLng point : points)
			bounds.include(point);
		map.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()));
	}

	/** True for a marker of this route. */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return overlays.contains(marker);
	}
}
