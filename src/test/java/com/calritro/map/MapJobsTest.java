/*
 * Exercises the BerMap plug the way the engine's native side does, through its public calls and by
 * reflection on private ones, then checks what reached the engine through EngineLog's recorded
 * calls and what the map SDK's objects hold. setUp builds the activity, creates one map view,
 * parents it to a fresh window and clears the log, so each test sees only its own calls. Touch
 * helpers dispatch MotionEvents straight to the MapView and idle the main looper so listeners have
 * run before the assertions.
 */
package com.calritro.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.calleto.calleto;
import com.calritro.control.BerWindowManager;
import com.calritro.control.ViewOperation;

import engine.EngineLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The map plug as the engine drives it, with the map SDK stand-in under it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapJobsTest {

	private ActivityController<calleto> controller;
	private calleto activity;
	private BerMap map;
	private int handle;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume; the controller is kept so a
		// test can pause and stop it later.
		controller = Robolectric.buildActivity(calleto.class).setup();
		activity = controller.get();
		map = (BerMap) activity.getPlug("map");
		// The map is created before any window exists; it is attached to one by setViewParent
		// below.
		handle = map.CreateMapView(0, 0, 0, 0, 30.0, 104.0, true, 5, 6);
		ShadowLooper.idleMainLooper();
		// EngineLog.kept returns a held instance of the named class; the test calls through it to
		// make the window and parent the map.
		BerWindowManager windows = EngineLog.kept(BerWindowManager.class);
		int win = windows.createBerWindow(0, 0, 0, 320, 400);
		ShadowLooper.idleMainLooper();
		EngineLog.kept(ViewOperation.class).setViewParent(handle, win);
		// 300 ms of looper time so posts delayed by parenting run as well.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		// Cleared last, so the calls made while building the map are counted by no test.
		EngineLog.clear();
	}

	/** The engine's call by name: JNI reaches private methods too. */
	private Object engine(String name, Object... args) throws Exception {
		// Matches by name and argument count only, skipping native declarations, so the first such
		// method from getDeclaredMethods wins; with two overloads of the same count, which one
		// runs depends on that unspecified order.
		for (Method method : BerMap.class.getDeclaredMethods())
			if (method.getName().equals(name) && method.getParameterTypes().length == args.length
					&& !java.lang.reflect.Modifier.isNative(method.getModifiers())) {
				method.setAccessible(true);
				Object result = method.invoke(map, args);
				// Idles so work the method posted to the main thread has run before the result is
				// checked.
				ShadowLooper.idleMainLooper();
				return result;
			}
		throw new NoSuchMethodException(name);
	}

	private List<String> calls(String name) {
		List<String> calls = new ArrayList<String>();
		// The trailing space keeps one name from matching a longer one: calls("routeSearch") does
		// not pick up routeSearchResult entries.
		for (String call : EngineLog.calls())
			if (call.startsWith("BerMap." + name + " "))
				calls.add(call);
		return calls;
	}

	private MapView mapView() {
		return map.getCurrentMapView().getMapView();
	}

	private BaiduMap baiduMap() {
		return map.getCurrentMapView().getMap();
	}

	private void touch(int action, float x, float y, long downTime, long time) {
		// MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState in that order.
		mapView().dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0));
	}

	private void tap(Point at, long pressFor) {
		long now = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, at.x, at.y, now, now);
		// The up event's time is the down time plus pressFor, so a pressFor past the long-press
		// timeout makes this a long press.
		touch(MotionEvent.ACTION_UP, at.x, at.y, now, now + pressFor);
		ShadowLooper.idleMainLooper();
	}

	private static String png(Context context, String name) throws Exception {
		// Asks ControlJobsTest.png for a 16 by 16 red image under the given name; the string it
		// returns is what the plug gets as the image argument.
		return com.calritro.control.ControlJobsTest.png(name, 16, 16, Color.RED);
	}

	@Test
	public void pluginStartsAndKeepsTheMapCentreWhenStopped() {
		assertNotNull(EngineLog.kept(BerMap.class));
		baiduMap().animateMapStatus(com.baidu.mapapi.map.MapStatusUpdateFactory.newLatLng(new LatLng(31.5, 120.25)));
		// Stopping the activity is what has the map's centre saved to default shared preferences;
		// the 1e-4 tolerance allows for float storage and animation rounding.
		controller.pause().stop();
		assertEquals(31.5f, PreferenceManager.getDefaultSharedPreferences(activity).getFloat("map_center_lat", 0), 1e-4f);
	}

	@Test
	public void mapIsAControlThatTheEngineFindsAfterParenting() {
		assertEquals(15, handle % 100);
		View root = ViewOperation.findViewById(handle);
		assertNotNull(root);
		// Once parented, ViewOperation and BerWindowManager must resolve the handle to the very
		// same view.
		assertSame(root, BerWindowManager.findViewById(handle));
		assertTrue(mapView().isShown());
	}

	@Test
	public void frameVisibilityAndClose() throws Exception {
		View root = ViewOperation.findViewById(handle);
		map.setMapViewFrame(handle, 10, 20, 30, 40);
		ShadowLooper.idleMainLooper();
		// The frame's y, 20, shows up as the root's top padding.
		assertEquals(20, root.getPaddingTop());
		map.setMapViewHidden(handle, true, true);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertFalse(mapView().isShown());
		map.CloseMapView(handle);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertNull(ViewOperation.getControl(handle));
		// After close the handle resolves to no control, while the old root view is left set to
		// INVISIBLE.
		assertEquals(View.INVISIBLE, root.getVisibility());
		// A second close of the same handle must not throw.
		map.CloseMapView(handle);
	}

	@Test
	public void screenCaptureAsksWhetherTheMapShows() throws Exception {
		assertTrue(activity.capturenScreen());
		map.setMapViewHidden(handle, true, true);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertFalse(activity.capturenScreen());

		// the engine creates a map and shows it before the main thread has built it
		Thread engine = new Thread(new Runnable() {
			public void run() {
				// Both calls return before the looper runs; capturenScreen must still be true
				// after idling, so the show has to take effect on the map built later.
				map.setMapViewHidden(map.CreateMapView(0, 0, 0, 0, 30.0, 104.0, true, 5, 6), false, false);
			}
		});
		engine.start();
		engine.join();
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertTrue(activity.capturenScreen());
	}

	@Test
	public void cameraMovesZoomsAndSwitchesType() throws Exception {
		map.setCurrentLocation(handle, 39.9, 116.4);
		// Camera moves may be animated, so 500 ms of looper time passes before the map status is
		// read.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(39.9, baiduMap().getMapStatus().target.latitude, 1e-9);
		map.mapZoomLevel(handle, 15);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(15f, baiduMap().getMapStatus().zoom, 0.01f);
		engine("switchMapType", handle, 3);
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, baiduMap().getMapType());
	}

	@Test
	public void pixelsAndPointsRoundTripAndDistancesAreReal() throws Exception {
		// pixel2location returns the point as ints, which location2pixel takes back; the 1-pixel
		// tolerance allows for rounding in that integer form.
		int[] point = (int[]) engine("pixel2location", 100, 150);
		int[] pixel = (int[]) engine("location2pixel", point[0], point[1]);
		assertEquals(100, pixel[0], 1);
		assertEquals(150, pixel[1], 1);
		// Beijing to Shanghai, about 1068 km along the great circle
		double metres = map.BetweenMapPoints(39.9042, 116.4074, 31.2304, 121.4737);
		assertEquals(1068e3, metres, 5e3);
	}

	@Test
	public void markerTapReachesTheEngine() throws Exception {
		// 7 and 8 are the engine's callback values for this marker; a tap on it must log
		// SetMapCallBack with 0, the marker id and those two values.
		int pin = map.addPointAnnotation(handle, 30.0, 104.0, true, 1.0, png(activity, "pin.png"), "t", "s", 7, 8);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(pin != 0);
		// The screen point comes from the map's own projection, so the tap lands on the marker
		// wherever the camera is.
		Point at = baiduMap().getProjection().toScreenLocation(new LatLng(30.0, 104.0));
		tap(at, 0);
		assertEquals("[BerMap.SetMapCallBack [0, " + pin + ", 7, 8]]", calls("SetMapCallBack").toString());
		map.removePointAnnotation(handle, pin);
		EngineLog.clear();
		// Same point after removal: nothing may reach the engine, so the removed marker no longer
		// answers taps.
		tap(at, 0);
		assertTrue(calls("SetMapCallBack").isEmpty());

		int moved = map.addPointAnnotation(handle, 30.0, 104.0, true, 1.0, png(activity, "pin.png"), "t", "s", 9, 10);
		// Moving the marker by 0.02 degrees, then zooming to 19 on its new spot, checks that taps
		// follow the new position rather than the old one.
		map.SetPointAnnotationLocation(handle, moved, 30.02, 104.02, null);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		baiduMap().animateMapStatus(com.baidu.mapapi.map.MapStatusUpdateFactory.newLatLngZoom(new LatLng(30.02, 104.02), 19));
		tap(baiduMap().getProjection().toScreenLocation(new LatLng(30.02, 104.02)), 0);
		assertEquals("[BerMap.SetMapCallBack [0, " + moved + ", 9, 10]]", calls("SetMapCallBack").toString());
	}

	@Test
	public void popUpShowsAndReportsItsTap() throws Exception {
		Vector<BerMapAnnotationExtension> parts = new Vector<BerMapAnnotationExtension>();
		BerMapAnnotationExtension text = new BerMapAnnotationExtension();
		text.width = 60;
		text.height = 20;
		text.textOrImagePath = "hello";
		parts.add(text);
		engine("addAnnotation", handle, 30.0, 104.0, 0, 0, false, 120, 60, null, parts, 11, 12);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// The popup is expected to be the MapView's last child; its first child is the text part
		// added above.
		ViewGroup pop = (ViewGroup) mapView().getChildAt(mapView().getChildCount() - 1);
		pop.getChildAt(0).performClick();
		assertEquals(1, calls("mapPopClicked").size());
		// The popup's click reports the map handle first, unlike SetMapCallBack, which starts with
		// 0 and the marker id.
		assertEquals("BerMap.mapPopClicked [" + handle + ", 0, 11, 12]", calls("mapPopClicked").get(0));
	}

	@Test
	public void blankTapLongPressAndPanReachTheEngine() throws Exception {
		// Long press and change get their own value pairs, 21/22 and 23/24; the blank tap reports
		// 5 and 6, the pair given to CreateMapView in setUp.
		engine("setMapLongClickEvent", handle, 21, 22);
		engine("setMapOnChangeEvent", handle, 23, 24);
		tap(new Point(50, 50), 0);
		assertEquals("[BerMap.mapBlankClicked [1, 5, 6]]", calls("mapBlankClicked").toString());
		// Held 100 ms past the platform's long-press timeout so the touch counts as a long press.
		tap(new Point(60, 60), ViewConfiguration.getLongPressTimeout() + 100);
		assertEquals(1, calls("onMapLongClick").size());
		assertTrue(calls("onMapLongClick").get(0).endsWith(", 21, 22]"));
		long now = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 100, 100, now, now);
		// A drag of 50 by 60 pixels within 60 ms is a pan, which must log at least one
		// onMapChange.
		touch(MotionEvent.ACTION_MOVE, 150, 160, now, now + 50);
		touch(MotionEvent.ACTION_UP, 150, 160, now, now + 60);
		ShadowLooper.idleMainLooper();
		assertFalse(calls("onMapChange").isEmpty());
	}

	@Test
	public void subViewButtonReportsItsClick() throws Exception {
		int id = map.AddMapSubView(handle, 10, 10, 60, 30, png(activity, "n.png"), png(activity, "s.png"), "Go", 1f, 31, 32);
		ShadowLooper.idleMainLooper();
		// findButton walks the whole tree under the map's root view and takes the first Button
		// labelled Go.
		Button button = findButton(ViewOperation.findViewById(handle), "Go");
		button.performClick();
		assertEquals("[BerMap.onMapSubViewClick [" + id + ", 31, 32]]", calls("onMapSubViewClick").toString());
		map.RemoveMapSubView(handle, id);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void addressSearchesAnswerNotFoundWithoutTheService() throws Exception {
		// Each search gets its own callback pair so its answer can be told apart in the log.
		engine("geocode", handle, "Chengdu", "Tianfu Square", 41, 42);
		engine("reverseGeocode", handle, 30.0, 104.0, 43, 44);
		engine("poiSearch", handle, "Chengdu", "tea", 99, 45, 46);
		engine("suggestionSearch", handle, "tea", "Chengdu", 47, 48);
		ShadowLooper.idleMainLooper();
		// With no reachable search service each search answers -1 first; geocode also reports zero
		// coordinates before its callback values.
		assertEquals("[BerMap.geocodeResult [-1, 0, 0, 41, 42]]", calls("geocodeResult").toString());
		assertTrue(calls("reverseGeocodeResult").get(0).startsWith("BerMap.reverseGeocodeResult [-1,"));
		assertTrue(calls("poiSearchResult").get(0).startsWith("BerMap.poiSearchResult [-1,"));
		// Suggestions are checked only for a single answer, not for its status.
		assertEquals(1, calls("suggestionSearchResult").size());
	}

	@Test
	public void walkingRouteBetweenTwoPointsIsDrawnWithItsLength() throws Exception {
		Vector<BerRoutePoint> points = new Vector<BerRoutePoint>();
		// Two points 0.01 degrees of latitude apart, about 1112 m, which is why the logged length
		// starts with 111.
		for (double[] at : new double[][] { { 30.0, 104.0 }, { 30.01, 104.0 } }) {
			BerRoutePoint point = new BerRoutePoint();
			point.setLatitude(at[0]);
			point.setLongitude(at[1]);
			points.add(point);
		}
		engine("routeSearch", handle, null, 0, points, 51, 52);
		// The route arrives some time after the call, so the test polls up to 50 times, 20 ms
		// apart, idling the looper each time until a Polyline overlay appears.
		for (int i = 0; i < 50 && !hasLine(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		String result = calls("routeSearchResult").get(0);
		assertTrue(result, result.startsWith("BerMap.routeSearchResult [0, null, 111"));
		// The callback values are followed by a JSON array of steps, each with a content field.
		assertTrue(result, result.contains(", 51, 52, [{\"content\""));
		assertTrue(hasLine());

		// from the current position, before the map has any: the given start stands
		points.get(0).setLatitude(0);
		points.get(0).setLongitude(0);
		EngineLog.clear();
		engine("routeSearch", handle, null, 0, points, 53, 54);
		// Polls on the log this time, because the first route's line is still drawn and hasLine
		// would end the loop at once.
		for (int i = 0; i < 50 && calls("routeSearchResult").isEmpty(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(calls("routeSearchResult").get(0).contains(", 53, 54, "));

		// a result that arrives after the map was replaced is dropped
		EngineLog.clear();
		Method route = BerMap.class.getDeclaredMethod("routeSearch", int.class, String.class, int.class, Vector.class, int.class, int.class);
		route.setAccessible(true);
		// Invoked without idling, so the search is still pending when a new map view replaces the
		// current one.
		route.invoke(map, handle, null, 0, points, 55, 56);
		map.CreateMapView(0, 0, 0, 0, 30.0, 104.0, true, 5, 6);
		ShadowLooper.idleMainLooper();
		assertTrue(calls("routeSearchResult").isEmpty());
	}

	@Test
	public void offlineDataIsNotAvailableWithoutTheService() throws Exception {
		assertTrue(((List<?>) engine("getOfflineCities")).isEmpty());
		assertEquals(1, engine("startDownloadOffline", "Chengdu", 61, 62));
	}

	@Test
	public void locationFixesMoveTheLocationLayerAndFailedOnesDoNot() throws Exception {
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.5);
		fix.setLongitude(104.5);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// simulateLocation hands the fix to the listeners registered with the LocationManager; the
		// map's location layer is expected to follow it.
		shadowOf(manager).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
		assertEquals(30.5, baiduMap().getLocationData().latitude, 1e-9);

		java.lang.reflect.Field info = BerMap.class.getDeclaredField("mMapInfo");
		info.setAccessible(true);
		// The listener is built on the plug's own BerMapInfo so its results go to the same map.
		BerMapInfo.MyLocationListenner listener = ((BerMapInfo) info.get(map)).new MyLocationListenner();
		// An empty BDLocation is a failed fix: even after two of them, the layer keeps 30.5 and
		// the latest toast shows the failure text.
		listener.onReceiveLocation(new BDLocation());
		listener.onReceiveLocation(new BDLocation());
		assertEquals(30.5, baiduMap().getLocationData().latitude, 1e-9);
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sdkNetworkErrorIsShown() {
		activity.sendBroadcast(new Intent("network error"));
		ShadowLooper.idleMainLooper();
		assertEquals("网络出错", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reads the map's private overlays list by reflection; any Polyline in it means a route was
	 * drawn, and a failed lookup fails the test rather than counting as no line.
	 */
	private boolean hasLine() {
		try {
			java.lang.reflect.Field field = BaiduMap.class.getDeclaredField("overlays");
			field.setAccessible(true);
			for (Object overlay : (List<?>) field.get(baiduMap()))
				if (overlay instanceof Polyline)
					return true;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return false;
	}

	/**
	 * Depth-first: returns the first Button in the tree whose text equals the given text, or null
	 * if none does.
	 */
	private static Button findButton(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString()))
			return (Button) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = findButton(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
