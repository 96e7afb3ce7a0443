/*
 * In the SDK, onResume and onPause resume and pause the map's drawing along with the activity;
 * here both are empty.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK (not available here): the map's view. It lays out its children (at their point in
 * map mode), tells the map loaded after its first layout, and turns touches into the map's
 * gestures: a tap (on a marker within 24 px, or on the map), a long press and a drag that pans. */
public class MapView extends ViewGroup {
	private static final int MARKER_HIT = 24;

	private final BaiduMap map;
	private boolean loaded;
	private float downX;
	private float downY;
	private long downTime;
	private boolean dragging;

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		map = new BaiduMap(this, options.mapStatus);
		setBackgroundColor(0xFFEAE6DC);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
		map.loadedCallback = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Projection projection = map.getProjection();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof MapViewLayoutParams && ((MapViewLayoutParams) params).position != null) {
				// anchored at the bottom centre on its point
				Point point = projection.toScreenLocation(((MapViewLayoutParams) params).position);
				child.layout(point.x - w / 2, point.y - h, point.x - w / 2 + w, point.y);
			} else {
				child.layout(0, 0, w, h);
			}
		}
		if (!loaded) {
			loaded = true;
			post(new Runnable() {
				public void run() {
					if (map.loadedCallback != null)
						map.loadedCallback.onMapLoaded();
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only one pointer is followed, so there is no pinch zoom here, unlike the SDK's view,
		// where two fingers zoom the map.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			downTime = event.getEventTime();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dragging || Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
				dragging = true;
				Projection projection = map.getProjection();
				Point center = new Point(getWidth() / 2 - (int) (event.getX() - downX),
						getHeight() / 2 - (int) (event.getY() - downY));
				downX = event.getX();
				downY = event.getY();
				map.setStatus(new MapStatus(projection.fromScreenLocation(center), map.getMapStatus().zoom));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging)
				tap(event.getX(), event.getY(), event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout());
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void tap(float x, float y, boolean longPress) {
		Projection projection = map.getProjection();
		LatLng point = projection.fromScreenLocation(new Point((int) x, (int) y));
		if (longPress) {
			if (map.longClickListener != null)
				map.longClickListener.onMapLongClick(point);
			return;
		}
		for (int i = map.overlays.size() - 1; i >= 0; i--) {
			Overlay overlay = map.overlays.get(i);
			if (overlay instanceof Marker) {
				Point at = projection.toScreenLocation(((Marker) overlay).getPosition());
				if (Math.abs(at.x - x) <= MARKER_HIT && Math.abs(at.y - y) <= MARKER_HIT) {
					if (map.markerListener != null && map.markerListener.onMarkerClick((Marker) overlay))
						return;
					break;
				}
			}
		}
		if (map.clickListener != null)
			map.clickListener.onMapClick(point);
	}
}
