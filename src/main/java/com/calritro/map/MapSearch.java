/*
 * Connects the map SDK's search services (geocoding, POI search, suggestions and route planning)
 * to BerMap. Each getter creates its search object on first use and registers this object as its
 * listener. Each callback turns the SDK result into a status code (0 for success, -1 for failure)
 * plus plain values and passes them to BerMap. Route callbacks run only while the map id set
 * through setMapId still matches BerMap's current map. They report the first route line's distance
 * and a JSON list of its step points, clear overlays, then draw that line on a worker thread that
 * closes the progress dialog opened by showProgress.
 */
package com.calritro.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapSearch implements OnGetGeoCoderResultListener,
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener,
		OnGetRoutePlanResultListener {

	private static String TAG = "MapSearch";

	/**
	 * Receives every search result; its getCurtMapId is compared with mapHandle before any route
	 * result is used.
	 */
	private BerMap mBerMap;
	private Activity mCtx;
	private GeoCoder mGeoCoder;
	
	private DrivingRouteOverlay driveRouteOverlay = null;
	private TransitRouteOverlay transitOverlay;
	private RoutePlanSearch mRouteSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	private PoiSearch mPoiSearch = null;

	/**
	 * Id of the map this search serves; it stays -1 until setMapId is called, so route results are
	 * dropped unless BerMap's current id matches.
	 */
	private int mapHandle = -1;

	public MapSearch(BerMap map, Activity ctx) {
		mBerMap = map;
		mCtx = ctx;
	}

	public void setMapId(int id) {
		mapHandle = id;
	}

	/**
	 * Each lazy getter registers the listener once, when it creates the instance, so repeated
	 * calls reuse one object and its results always arrive at this class.
	 */
	public GeoCoder getGeoCoderInstance() {
		if (mGeoCoder == null) {
			mGeoCoder = GeoCoder.newInstance();
			mGeoCoder.setOnGetGeoCodeResultListener(this);
		}

		return mGeoCoder;
	}

	public PoiSearch getPoiSearchInstance() {
		if (mPoiSearch == null) {
			mPoiSearch = PoiSearch.newInstance();
			mPoiSearch.setOnGetPoiSearchResultListener(this);
		}

		return mPoiSearch;
	}

	/**
	 * Set back to null when the user cancels the progress dialog, so the next call builds a fresh
	 * route search.
	 */
	public RoutePlanSearch getRouteSearchInstance() {
		if (mRouteSearch == null) {
			mRouteSearch = RoutePlanSearch.newInstance();
			mRouteSearch.setOnGetRoutePlanResultListener(this);
		}

		return mRouteSearch;
	}

	public SuggestionSearch getSuggestionSearch() {
		if (mSuggestionSearch == null) {
			mSuggestionSearch = SuggestionSearch.newInstance();
			mSuggestionSearch.setOnGetSuggestionResultListener(this);
		}

		return mSuggestionSearch;
	}

	/**
	 * Compares the bound id with BerMap's current one; for example, mapHandle 2 and current id 3
	 * gives true, and route callbacks then only close the dialog.
	 */
	private boolean isMapDestroyed() {
		return mapHandle != mBerMap.getCurtMapId();
	}

	private ProgressDialog mProgress = null;
	
	/**
	 * Only the back-key handler sets this, so a dismissal from dismissProgress after a result
	 * arrives does not tear down the route search.
	 */
	private boolean isUserCancel = false;
	public void showProgress() {
		isUserCancel = false;
		mProgress = ProgressDialog.show(mCtx, null, "路径规划中");
		mProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Only a user cancel destroys the route search; a normal dismissal keeps it for
				// reuse.
				if (isUserCancel) {
					mRouteSearch.destroy();
					mRouteSearch = null;
					
					Log.i(TAG, "map dispatch back key event showProgress");
			        // Builds a back-key up event stamped with the current time and sends it to the
			        // activity, so the activity sees the back press that the dialog received.
			        final long eventTime = System.currentTimeMillis();
			        final KeyEvent event = new KeyEvent(
			            eventTime, eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0);
			        mCtx.dispatchKeyEvent(event);
				}
			}
		});
		
		mProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Reacts only to ACTION_UP, so one press sets the flag once; the flag is set
				// before dismissProgress so onDismiss sees it.
				if (keyCode == KeyEvent.KEYCODE_BACK && 
						event.getAction() == KeyEvent.ACTION_UP) {
					isUserCancel = true;
					dismissProgress();

				}
				
				// Returning false leaves the key unconsumed by this listener.
				return false;
			}
		});
	}

	/**
	 * The null check means repeated calls do nothing after the first, which matters because route
	 * callbacks can reach this more than once.
	 */
	private void dismissProgress() {
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		Log.i(TAG, "onGetDrivingRouteResult");
		if (mBerMap != null && !isMapDestroyed()) {
			if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(mCtx, "获取路线失败", Toast.LENGTH_SHORT).show();
				dismissProgress();
			}

			// Distance and key points stay 0 and null when there is no route line; they are still
			// reported.
			long distance = 0;
			String keyPints = null;
			if (result != null && result.getRouteLines() != null
					&& result.getRouteLines().size() > 0) {
				distance = result.getRouteLines().get(0).getDistance();
				keyPints = getKeyPoints(result.getRouteLines().get(0));
			}
			// The first argument marks the route mode: 3 for driving here, 4 for transit and 2 for
			// walking below; the second is 0 on success and -1 otherwise.
			mBerMap.routeSearchResult(
					3,
					result.error == SearchResult.ERRORNO.NO_ERROR ? 0 : -1,
					null, 
					distance,
					keyPints);

			// Existing overlays are cleared before the new route is drawn, and also when no route
			// came back.
			mBerMap.clearOverlays(0);

			// nothing to draw when the search returned no route
			if (result.getRouteLines() == null || result.getRouteLines().isEmpty()) {
				dismissProgress();
				return;
			}

			final DrivingRouteLine route = result.getRouteLines().get(0);

			// The overlay is built, added and zoomed on a new thread, which then closes the
			// dialog; driveRouteOverlay holds the last one drawn.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					driveRouteOverlay = new DrivingRouteOverlay(mBerMap
							.getCurrentMapView().getMap());
					driveRouteOverlay.setData(route);
					mBerMap.getCurrentMapView().getMap()
							.setOnMarkerClickListener(driveRouteOverlay);
					driveRouteOverlay.addToMap();
					driveRouteOverlay.zoomToSpan();

					dismissProgress();
				}
			});

			thread.start();
		} else
			dismissProgress();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {

	}

	@Override
	public void onGetPoiResult(PoiResult res) {
		Log.i(TAG, "onGetPoiResult");
		if (mBerMap != null) {
			List<PoiInfo> poi = null;
			// The POI list is taken only on success; on error BerMap gets -1 and a null list.
			if (res.error == SearchResult.ERRORNO.NO_ERROR) {
				poi = res.getAllPoi();
			}
			mBerMap.poiSearchResult(
					res.error == SearchResult.ERRORNO.NO_ERROR ? 0 : -1, 
					poi);
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		Log.i(TAG, "onGetSuggestionResult");
		if (mBerMap != null) {
			// The status here depends only on whether the result is null, not on its error code.
			mBerMap.suggestionSearchResult(
					res == null ? -1
							: 0,
					res == null ? null : res.getAllSuggestions());
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		Log.i(TAG, "onGetTransitRouteResult");
		if (mBerMap != null && !isMapDestroyed()) {
			if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(mCtx, "获取路线失败", Toast.LENGTH_SHORT).show();
				dismissProgress();
			}

			long distance = 0;
			String keyPints = null;
			if (result != null && result.getRouteLines() != null
					&& result.getRouteLines().size() > 0) {
				distance = result.getRouteLines().get(0).getDistance();
				
				if (result.getRouteLines().size() > 0) {
					keyPints = getKeyPoints(result.getRouteLines().get(0));
				}
			}
			mBerMap.routeSearchResult(
					4,
					result.error == SearchResult.ERRORNO.NO_ERROR ? 0 : -1,
					null, 
					distance,
					keyPints);

			mBerMap.clearOverlays(0);

			// nothing to draw when the search returned no route
			if (result.getRouteLines() == null || result.getRouteLines().isEmpty()) {
				dismissProgress();
				return;
			}

			// Only the first transit line is drawn, matching the one whose distance and key points
			// were reported.
			final TransitRouteLine route = result.getRouteLines().get(0);

			Thread thread = new Thread(new Runnable() {
				public void run() {
					transitOverlay = new TransitRouteOverlay(mBerMap
							.getCurrentMapView().getMap());
					transitOverlay.setData(route);
					mBerMap.getCurrentMapView().getMap()
							.setOnMarkerClickListener(transitOverlay);
					transitOverlay.addToMap();
					transitOverlay.zoomToSpan();

					dismissProgress();
				}
			});

			thread.start();

		} else
			dismissProgress();
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		Log.i(TAG, "onGetWalkingRouteResult");
		if (mBerMap == null || isMapDestroyed()) {
			dismissProgress();
		} else {
			if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(mCtx, "获取路线失败", Toast.LENGTH_SHORT).show();
				dismissProgress();
			}

			long distance = 0;
			String keyPints = null;
			if (result != null && result.getRouteLines() != null
					&& result.getRouteLines().size() > 0) {
				distance = result.getRouteLines().get(0).getDistance();
				// Walking key points are built only when the first line has at least one step, so
				// a stepless line reports null rather than an empty array.
				if (result.getRouteLines().get(0).getAllStep().size() > 0) {
					keyPints = getKeyPoints(result.getRouteLines().get(0));
				}
			}

			mBerMap.routeSearchResult(
					2,
					result.error == SearchResult.ERRORNO.NO_ERROR ? 0 : -1,
					null, 
					distance,
					keyPints);

			mBerMap.clearOverlays(0);

			// nothing to draw when the search returned no route
			if (result.getRouteLines() == null || result.getRouteLines().isEmpty()) {
				dismissProgress();
				return;
			}

			// Unlike driving and transit, the walking overlay is created on the calling thread,
			// and only its data, listener, drawing and zoom run on the worker.
			final WalkingRouteOverlay overlay = new WalkingRouteOverlay(
					mBerMap.getCurrentMapView().getMap());
			final WalkingRouteLine line = result.getRouteLines().get(0);

			Thread thread = new Thread(new Runnable() {
				public void run() {
					overlay.setData(line);
					mBerMap.getCurrentMapView().getMap()
							.setOnMarkerClickListener(overlay);
					overlay.addToMap();
					overlay.zoomToSpan();

					dismissProgress();
				}
			});

			thread.start();
		}

	}

	/**
	 * Builds a JSON array with one object per step holding its instructions and entrance latitude
	 * and longitude; two steps give "[{...},{...}]", no steps give "[]", and a null line gives
	 * null.
	 */
	private String getKeyPoints(DrivingRouteLine line) {
		if (line == null) {
			return null;
		}
		JSONArray jArray = new JSONArray();
		try {
			int stepCount = line.getAllStep().size();
			for (int i = 0; i < stepCount; i++) {
				DrivingRouteLine.DrivingStep step = line.getAllStep().get(i);
				
				JSONObject jObj = new JSONObject();
				jObj.put("content", step.getInstructions());
				jObj.put("latitude", step.getEntrance().getLocation().latitude);
				jObj.put("longitude", step.getEntrance().getLocation().longitude);
				jArray.put(jObj);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return jArray.toString();
	}

	/**
	 * Same layout as the driving version, read from transit steps.
	 */
	private String getKeyPoints(TransitRouteLine line) {
		if (line == null) {
			return null;
		}
		JSONArray jArray = new JSONArray();
		try {
			int stepCount = line.getAllStep().size();
			for (int i = 0; i < stepCount; i++) {
				TransitRouteLine.TransitStep step = line.getAllStep().get(i);
				
				JSONObject jObj = new JSONObject();
				jObj.put("content", step.getInstructions());
				jObj.put("latitude", step.getEntrance().getLocation().latitude);
				jObj.put("longitude", step.getEntrance().getLocation().longitude);
				jArray.put(jObj);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return jArray.toString();
	}

	/**
	 * Same layout as the driving version, read from walking steps.
	 */
	private String getKeyPoints(WalkingRouteLine line) {
		if (line == null) {
			return null;
		}
		JSONArray jArray = new JSONArray();
		try {
			int stepCount = line.getAllStep().size();
			for (int i = 0; i < stepCount; i++) {
				WalkingRouteLine.WalkingStep step = line.getAllStep().get(i);
				
				JSONObject jObj = new JSONObject();
				jObj.put("content", step.getInstructions());
				jObj.put("latitude", step.getEntrance().getLocation().latitude);
				jObj.put("longitude", step.getEntrance().getLocation().longitude);
				jArray.put(jObj);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return jArray.toString();
	}
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On failure the coordinates are sent as 0 with status -1.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			mBerMap.geocodeResult(
					-1, 
					0, 
					0);
		} else {
			// Coordinates are scaled by 1e6 and truncated to int; latitude 39.915123 becomes
			// 39915123.
			mBerMap.geocodeResult(
					0, 
					(int)(result.getLocation().latitude * 1e6), 
					(int)(result.getLocation().longitude * 1e6));
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Failure sends status -1 with every field null.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			mBerMap.reverseGeocodeResult(
					-1, 
					null, 
					null,
					null,
					null,
					null,
					null,
					null);
		} else {
			// The second argument is always null; province, city, district, street, street number
			// and the location object come from the result.
			mBerMap.reverseGeocodeResult(
					0, 
					null, 
					result.getAddressDetail().province,
					result.getAddressDetail().city,
					result.getAddressDetail().district,
					result.getAddressDetail().street, 
					result.getAddressDetail().streetNumber, 
					result.getLocation());
		}
	}
	
}
