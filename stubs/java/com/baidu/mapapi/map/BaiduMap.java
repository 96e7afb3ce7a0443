package com.baidu.mapapi.map;

import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the Baidu map SDK (not available here): the map shown by a MapView: its status, type, overlays, location
 * layer and listeners. Tiles are not drawn. */
public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	static final float MAX_ZOOM = 21;
	static final float MIN_ZOOM = 3;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private MapStatus status;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean trafficEnabled;
	private boolean myLocationEnabled;
	private MyLocationData locationData;
	// the program adds route overlays from its own threads
	final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	OnMapClickListener clickListener;
	OnMapLongClickListener longClickListener;
	OnMapStatusChangeListener statusListener;
	OnMapLoadedCallback loadedCallback;
	OnMarkerClickListener markerListener;

	BaiduMap(MapView view, MapStatus status) {
		this.view = view;
		this.status = status;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public Projection getProjection() {
		return new Projection(status, view.getWidth(), view.getHeight());
	}

	/** Moves the map at once, between the status listener's start and finish. */
	public void animateMapStatus(MapStatusUpdate update) {
		MapStatus next = update.apply(status, view.getWidth(), view.getHeight());
		setStatus(new MapStatus(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom))));
	}

	/** The view and the listeners hear of the change on the main thread, as with the SDK. */
	void setStatus(final MapStatus next) {
		final MapStatus before = status;
		status = next;
		Runnable tell = new Runnable() {
			public void run() {
				view.requestLayout();
				view.invalidate();
				if (statusListener != null) {
					statusListener.onMapStatusChangeStart(before);
					statusListener.onMapStatusChange(next);
					statusListener.onMapStatusChangeFinish(next);
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper())
			tell.run();
		else
			view.post(tell);
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public int getMapType() {
		return mapType;
	}

	public void setTrafficEnabled(boolean enabled) {
		// Only stored here. The SDK draws a live traffic layer on the map.
		trafficEnabled = enabled;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create(this);
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		longClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}
}
