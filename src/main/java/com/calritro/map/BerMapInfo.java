/*
 * Wraps a Baidu map for a host activity, together with its location client, offline-map manager,
 * point annotations and overlay buttons. setMainEventNotify must run before initMap, and initMap
 * before the other map calls. initMap builds the layout through creatMap, registers the offline
 * listener, starts an offline download on Wi-Fi and starts location updates every five seconds.
 * Annotations are kept in mOverlayItems by id, and buttons are kept per map handle in
 * mMapSubViews. Most changes are posted to the UI thread. onStop saves the map center to shared
 * preferences, and the next initMap reads it back.
 */
package com.calritro.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.calritro.control.ControlIdFactory;
import com.calritro.plug.MainEventNotify;
import com.calleto.CallbackInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class BerMapInfo {
	private BerMap mBerMap = null;
	private MainEventNotify mEventNotify;
	public MapView mMapView = null;
	/**
	 * Taken from BerMap in initMap; addPointAnnotation multiplies annotation bitmap sizes by it.
	 */
	private float mScale = 1.0f;
	/**
	 * Reused for every annotation drawing; resetPaint restores exactly these flags after each
	 * reset.
	 */
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG
			| Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	private Drawable drawable = null;

	/**
	 * Keyed by OverlayItemInfo.mId. Entries are added on the UI thread by addOverlayItem, removed
	 * by removeOverlayItem and cleared by removeAllAnnotation.
	 */
	private Map<Integer, OverlayItemInfo> mOverlayItems = new HashMap<Integer, OverlayItemInfo>();

	/**
	 * Maps a handle from generateHandle to its buttons' CallbackInfo records. In each record, arg0
	 * is the sub-view id, arg1 is 1 when that button was hidden on its own, and tag is the Button.
	 */
	private SparseArray<Vector<CallbackInfo>> mMapSubViews = new SparseArray<Vector<CallbackInfo>>();
	private Activity mCtx;
	private static final String TAG = "BerMapInfo";
	private RelativeLayout mRootView;
	/**
	 * Zoom for the initial map status. The first animateTo uses it once and then sets it to -1;
	 * setZoomLevel stores a new value, and mapZoom resets it to -1.
	 */
	private int initlevel = 7;
	/**
	 * Incremented before each use, so the first sub-view id handed out is 1001; ids only grow,
	 * which keeps them distinct across handles.
	 */
	private int mSubViewID = 1000;
	
	/**
	 * Static, so it holds the last handle generated by any instance of this class.
	 */
	private static int mapHandle = 0;

	/**
	 * Set by animateTo and consumed once by setZoomLevel, which then zooms around this point
	 * instead of the current map target.
	 */
	private LatLng mNewCenter;

	private MyMapView mMyMapView;

	/**
	 * Created on the first annotation and then rebound to each new bitmap rather than recreated.
	 */
	private Canvas mCanvas;
	public BaiduMap mBaiduMap;

	public interface MapCapture {
		public void onMapCapture(Bitmap bmp);
	}

	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Set by setHidden; while it is true, the location listener ignores fixes.
	 */
	boolean mapHidden = false;

	CompoundButton.OnCheckedChangeListener radioButtonListener = null;
	private Button requestLocButton = null;
	boolean isRequest = false;// 是否手动触发请求定位
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * True between onPause and onResume and after onDestroy; location fixes are dropped while it
	 * is set.
	 */
	boolean isLocationClientStop = false;
	public static BerMapInfo instance = null;

	public static Context context;

	private MKOfflineMap mOffline = null;
	/**
	 * Maps an offline city id to its name for cities started through startDownloadOffline, so that
	 * pauseDownloadOffline can find the id from a name.
	 */
	private SparseArray<String> offlineList = new SparseArray<String>();

	/**
	 * 构造函数
	 */
	public BerMapInfo(Activity ctx, BerMap berMap) {
		Log.e(TAG, "onCreate");
		this.mCtx = ctx;
		// Both statics are overwritten by every new instance, so they refer to the most recently
		// constructed one.
		instance = this;
		BerMapInfo.context = mCtx.getApplicationContext();
		mBerMap = berMap;
		Log.e(TAG, "onCreate");
	}

	public void setMainEventNotify(MainEventNotify eventNotify) {
		mEventNotify = eventNotify;
	}
	
	public BaiduMap getMap(){
		return mBaiduMap;
	}
	
	public MyMapView getMapView(){
		return mMyMapView;
	}
	
	public SurfaceView getMapSurface(){
		if (mMyMapView == null) {
			return null;
		}
		return mMyMapView.getSurface();
	}
	
	private boolean isWifiConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) mCtx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()
				&& networkInfo.isConnected()
				&& networkInfo.getState() == NetworkInfo.State.CONNECTED
				&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	public int generateHandle() {
		// Registers an empty list for the new handle. addMapSubView records buttons only for
		// handles registered here, so only those can be found later by id or removed by handle.
		mapHandle = ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_MAP);
		mMapSubViews.put(mapHandle, new Vector<CallbackInfo>());
		return mapHandle;
	}

	public int getCurrentMapId() {
		return mapHandle;
	}

	public void animateTo(final LatLng point) {
		// Dereferences mMyMapView, so initMap must have run; before the map has loaded, the call
		// does nothing.
		if (!mMyMapView.getLoaded()) {
			return;
		}

		mMapView.postDelayed(new Runnable() {
			public void run() {
				if (mBaiduMap != null) {
					mNewCenter = point;
					MapStatusUpdate u;

					// Only the first move after a zoom level is set uses initlevel; later moves
					// keep the current zoom. Example: with the default 7 the map goes to zoom
					// 6.9999; with a current zoom z it goes to z minus 0.0001.
					if (initlevel > 0) {
						u = MapStatusUpdateFactory.newLatLngZoom(point,
								(float) initlevel - 0.0001f);
						initlevel = -1;
					} else {
						u = MapStatusUpdateFactory.newLatLngZoom(point,
								mBaiduMap.getMapStatus().zoom - 0.0001f);
					}
					mBaiduMap.animateMapStatus(u);
				}
			}
		}, 150);
	}

	public void removeMapSubView(final int mapHandle) {
		// On the UI thread, removes every recorded button of the handle from the root view, then
		// drops the handle's list.
		mCtx.runOnUiThread(new Runnable() {
			public void run() {
				Vector<CallbackInfo> subViews = mMapSubViews.get(mapHandle);
				if (subViews != null) {
					for (CallbackInfo btn : subViews) {
						RemoveMapSubView(btn);
					}
					mMapSubViews.remove(mapHandle);
				}
			}
		});
	}

	public void initMap() {
		// Needs mEventNotify from setMainEventNotify; the scale is read here, so later changes to
		// BerMap's scale are not picked up.
		mScale = mBerMap.getScale();
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mCtx);
		PointF curLoc = mEventNotify.getCurrentLocation();
		LatLng center = curLoc != null ? new LatLng(curLoc.x, curLoc.y) : null;
		// A missing location, or one at exactly (0,0), falls back to the center saved by onStop,
		// or to the built-in default coordinates if nothing was saved. The point's x is used as
		// latitude and y as longitude.
		if (curLoc == null || (curLoc.x == 0 && curLoc.y == 0)) {
			center = new LatLng(sp.getFloat("map_center_lat", 30.664783f),
					sp.getFloat("map_center_lng", 104.071240f));
		}
		MapStatus status = new MapStatus.Builder().target(center).zoom(initlevel).build();
		// creatMap sets mMyMapView, mMapView, mBaiduMap and requestLocButton, so it must run
		// before any of them is used below.
		mRootView = creatMap(status);
		requestLocButton.setVisibility(View.GONE);
		View.OnClickListener btnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				requestLocClick();
			}
		};
		requestLocButton.setOnClickListener(btnClickListener);

		// 获取MKOfflineMap实例
		mOffline = new MKOfflineMap();
		// 初始化，设置离线地图事件监听者
		mOffline.init(new MKOfflineMapListener() {
			@Override
			public void onGetOfflineMapState(int type, int state) {
				// Type 0 reports download progress for the city id in state. The update status 1
				// to 4 maps to 0 to 3 and anything else to 4; for example, status 3 is sent to
				// BerMap as 2 with the reported ratio.
				switch (type) {
				case 0: {
					MKOLUpdateElement update = mOffline.getUpdateInfo(state);
					if (update != null) {
						int iState = 4;
						switch (update.status) {
						case 1:
							iState = 0;
							break;
						case 2:
							iState = 1;
							break;
						case 3:
							iState = 2;
							break;
						case 4:
							iState = 3;
							break;
						}
						mBerMap.downloadOfflineCallback(update.ratio, iState);
						Log.d(TAG, "onGetOfflineMapState download offlinemap num:%d"
								+ state);
					}
					break;
				}
				case 4:
					Log.d(TAG,
							String.format("onGetOfflineMapState new offlinemap ver"));
					break;
				case 6:
					Log.d(TAG, String.format("onGetOfflineMapState add offlinemap num:%d", state));
					break;
				}
			}
		});
		// The automatic download of the current city starts only on an active Wi-Fi connection.
		if (isWifiConnected()) {
			downloadOffline(center);
		}
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(mCtx);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 5000 ms.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		isFirstLoc = true;
		// Makes the first good fix recenter the map.
		isRequest = true;
		isLocationClientStop = false;
	}

	public ArrayList<MKOLSearchRecord> getOfflineCities() {
		if (mOffline != null) {
			return mOffline.getOfflineCityList();
		}
		return null;
	}

	public ArrayList<MKOLSearchRecord> getHotOfflineCities() {
		if (mOffline != null) {
			return mOffline.getHotCityList();
		}
		return null;
	}

	public ArrayList<MKOLUpdateElement> getOfflineUpdateInfo(String cityName) {
		// Returns null when there is no offline manager or the city search finds nothing. A null
		// name returns the update info of all cities; otherwise it returns a one-element list for
		// the first search match.
		ArrayList<MKOLUpdateElement> list = null;
		if (mOffline != null) {
			if (cityName == null) {
				list = mOffline.getAllUpdateInfo();
			} else {
				ArrayList<MKOLSearchRecord> cityList = mOffline
						.searchCity(cityName);
				if (cityList == null || cityList.size() == 0) {
				} else {
					MKOLSearchRecord cityNode = cityList.get(0);
					MKOLUpdateElement updateItem = mOffline
							.getUpdateInfo(cityNode.cityID);
					list = new ArrayList<MKOLUpdateElement>();
					list.add(updateItem);
				}
			}
		}
		return list;
	}

	public int startDownloadOffline(String cityName) {
		if (cityName != null && mOffline != null) {
			// Returns 0 when the offline manager accepts the start and 1 otherwise, including a
			// null name, no offline manager or no search match.
			int itemIndex = offlineList.indexOfValue(cityName);
			if (itemIndex > 0) {
				return mOffline.start(offlineList.keyAt(itemIndex)) ? 0 : 1;
			}
			ArrayList<MKOLSearchRecord> cityList = mOffline
					.searchCity(cityName);
			if (cityList == null || cityList.size() == 0) {
				return 1;
			} else {
				// Caches the first match so that a later pause by name can find its city id.
				offlineList.put(cityList.get(0).cityID,
						cityList.get(0).cityName);
				return mOffline.start(cityList.get(0).cityID) ? 0 : 1;
			}
		}
		return 1;
	}

	public int pauseDownloadOffline(String cityName) {
		if (cityName != null) {
			// Only names recorded by startDownloadOffline can be paused; other names return 1.
			if (offlineList.indexOfValue(cityName) >= 0) {
				int keyIndex = offlineList.indexOfValue(cityName);
				return mOffline.pause(offlineList.keyAt(keyIndex)) ? 0 : 1;
			}
		}
		return 1;
	}

	public int deleteOffline(String cityName) {
		if (mOffline != null) {
			mOffline.searchCity(cityName);
			// Removes the first search match; returns 0 on success and 1 if nothing matched or the
			// removal failed.
			ArrayList<MKOLSearchRecord> cityList = mOffline
					.searchCity(cityName);
			if (cityList == null || cityList.size() == 0) {
			} else {
				return mOffline.remove(cityList.get(0).cityID) ? 0 : 1;
			}
		}
		return 1;
	}

	public LocationClient getLocationClient() {
		return mLocClient;
	}

	private void downloadOffline(LatLng pos) {
		// Reverse-geocodes through BerMap, which answers by callback. On an exact city-name match,
		// it saves the id under "map_city_id" and starts that city's download; with no match,
		// nothing happens.
		mBerMap.getCityName(pos, new BerMap.ReverseGeoCallback() {
			@Override
			public void onObtainCityName(String cityName) {
				if (cityName != null) {
					int cityId = -1;
					ArrayList<MKOLSearchRecord> citys = mOffline
							.searchCity(cityName);
					if (citys != null) {
						for (MKOLSearchRecord city : citys) {
							if (city.cityName.equals(cityName)) {
								cityId = city.cityID;
								SharedPreferences sp = PreferenceManager
										.getDefaultSharedPreferences(mCtx);
								SharedPreferences.Editor editor = sp.edit();
								editor.putInt("map_city_id", cityId);
								editor.commit();
								break;
							}
						}
					}
					if (-1 != cityId) {
						boolean res = mOffline.start(cityId);
						Log.d(TAG, "downloadOffline=" + res);
					}
				}
			}
		});
	}

	public void setZoomLevel(final int level) {
		// Storing the level here also makes the next animateTo use it as the zoom for its first
		// move.
		initlevel = level;
		// After 500 ms, zooms around the point of a pending animateTo if there is one and clears
		// it; otherwise it zooms around the current map target.
		mMapView.postDelayed(new Runnable() {
			public void run() {
				if (mBaiduMap != null) {
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
							mBaiduMap.getMapStatus().target, level);

					if (mNewCenter != null) {
						u = MapStatusUpdateFactory.newLatLngZoom(mNewCenter,
								level);
						mNewCenter = null;
					}
					mBaiduMap.animateMapStatus(u);

				}
			}
		}, 500);
	}

	public void mapZoom(final boolean isZoom) {
		mMapView.post(new Runnable() {
			@Override
			public void run() {
				if (mBaiduMap != null) {
					// Clears any pending first-move zoom and center, so later animateTo and
					// setZoomLevel calls work from the map's current state.
					initlevel = -1;
					mNewCenter = null;
					if (isZoom) {
						// Shows a toast at the maximum zoom but still sends the zoom-in.
						if (mBaiduMap.getMapStatus().zoom >= mBaiduMap
								.getMaxZoomLevel()) {
							Toast.makeText(mCtx, "地图已放至最大级别",
									Toast.LENGTH_SHORT).show();
						}
						MapStatusUpdate u = MapStatusUpdateFactory.zoomIn();
						mBaiduMap.animateMapStatus(u);
					} else {
						MapStatusUpdate u = MapStatusUpdateFactory.zoomOut();
						mBaiduMap.animateMapStatus(u);
					}
				}
			}
		});
	}

	public boolean mapCapture() {
		// Only reports whether the map view exists and is visible; no bitmap is produced here.
		return mMapView != null && mMapView.getVisibility() == View.VISIBLE;
	}
	
	public void showMapScale(int mapHandle, boolean isShown){
	}

	public int addPointAnnotation(double alpha, final String path,
			double latitude, double longitude,
			int viewHandle, int pCallBack, int pCallbackParam) {

		// The image is redrawn at mScale size; for example, a 40x40 file with scale 1.5 becomes
		// 60x60. An alpha of 0.5 gives a paint alpha of 127.
		Bitmap bmp = BitmapFactory.decodeFile(path);
		Bitmap newBmp = null;
		if (bmp != null) {
			int overlayW = bmp.getWidth();
			int overlayH = bmp.getHeight();

			overlayW = (int) (overlayW * mScale);
			overlayH = (int) (overlayH * mScale);

			newBmp = Bitmap.createBitmap(overlayW, overlayH,
					Bitmap.Config.ARGB_8888);
			if (mCanvas == null) {
				mCanvas = new Canvas(newBmp);
			} else {
				mCanvas.setBitmap(newBmp);
			}
			resetPaint();
			mPaint.setAlpha((int) (255 * alpha));
			mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			mCanvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(),
					bmp.getHeight()), new Rect(0, 0, overlayW, overlayH), mPaint);
			bmp.recycle();
		}
		// If the file could not be decoded, the packaged "icon_gcoding" drawable is used instead.
		if (newBmp == null) {
			int icon = mCtx.getResources().getIdentifier("icon_gcoding", "drawable", mCtx.getPackageName());
			drawable = mCtx.getResources().getDrawable(icon);
			drawable.setAlpha((int) (255 * alpha));
		} else {
			drawable = new BitmapDrawable(mCtx.getResources(), newBmp);
		}

		LatLng p = new LatLng(latitude, longitude);

		BitmapDescriptor icon = null;
		if (newBmp == null) {
			icon = BitmapDescriptorFactory.fromResource(mCtx.getResources()
					.getIdentifier("icon_gcoding", "drawable", mCtx.getPackageName()));
		} else {
			icon = BitmapDescriptorFactory.fromBitmap(newBmp);
			newBmp.recycle();
		}
		OverlayOptions overlay = new MarkerOptions().position(p).icon(icon);
		// The returned id comes from addOverlayItem, which registers the marker asynchronously.
		int id = addOverlayItem(overlay, pCallBack, pCallbackParam);
		Log.e(TAG, " CALLETO_MAPINFO addAnnotation iAninaHandle= " + id);
		return id;
	}

	private int addOverlayItem(final OverlayOptions item, final int pCallback, final int pCallbackParam) {
		// Registration runs on the UI thread, and the marker is created in a further post to the
		// map view; until then, info.mOverlayItem stays null.
		final OverlayItemInfo info = new OverlayItemInfo();
		mCtx.runOnUiThread(new Runnable() {
			public void run() {
				info.pMapViewCallBack = pCallback;
				info.pMapViewCallBackParam = pCallbackParam;
				info.mOverlayItemType = 0;
				info.overlay = item;
				mOverlayItems.put(info.mId, info);
				if (mBaiduMap != null) {
					// Records whether a map existed when the item was registered.
					info.isAdded = true;
				}
				mMapView.post(new Runnable() {
					public void run() {
						if (mBaiduMap != null) {
							Marker marker = (Marker) mBaiduMap.addOverlay(item);
							// The bundle lets a marker carry its annotation id and callback
							// values, so they can be read from the marker itself.
							Bundle extraInfo = new Bundle();
							extraInfo.putInt("id", info.mId);
							extraInfo.putInt("callback", pCallback);
							extraInfo.putInt("callbackp", pCallbackParam);
							marker.setExtraInfo(extraInfo);
							info.mOverlayItem = marker;
						}else{
							Log.e(TAG, "addOverlayItem mBaiduMap is null");
						}
					}
				});
			}
		});
		// Returns the static OverlayItemInfo.sItemId as read when this method returns, not
		// info.mId.
		return OverlayItemInfo.sItemId;
	}

	public void removeOverlayItem(int nItemId) {
		// The record is always dropped; the marker is taken off the map only if it was already
		// created.
		OverlayItemInfo info = mOverlayItems.get(nItemId);
		mOverlayItems.remove(nItemId);
		if (info != null) {
			if (mBaiduMap != null && info.mOverlayItem != null) {
				info.mOverlayItem.remove();
			}
		}
	}

	public void removeAnnotation(final int annotationHandle) {
		Log.e(TAG, " removeAnnotation annotationHandle= " + annotationHandle);
		// Handles of zero or less are ignored; removal runs on the UI thread.
		if (annotationHandle > 0) {
			mCtx.runOnUiThread(new Runnable() {
				public void run() {
					removeOverlayItem(annotationHandle);
				}
			});
		}
	}

	public void removeAllAnnotation() {
		Log.d(TAG, "removeAllAnnotation");
		if (mOverlayItems != null) {
			// mBaiduMap.clear removes every overlay from the map, not just annotations, and the
			// marker click listener is then reset.
			mOverlayItems.clear();
		}
		if (mBaiduMap != null) {
			mBaiduMap.clear();
			mMyMapView.resetMarkerClickListener();
		}
	}

	public void setAnnotationLocation(int annotationHandle, double latitude,
			double longitude, String imagePath) {
		if (mOverlayItems == null || mOverlayItems.size() == 0) {
			return;
		}
		OverlayItemInfo info = mOverlayItems.get(annotationHandle);
		if (info != null) {
			Marker item = info.mOverlayItem;
			// If fromPath yields null, the old icon is kept.
			BitmapDescriptor icon = BitmapDescriptorFactory.fromPath(imagePath);
			LatLng llNew = new LatLng(latitude, longitude);
			if (item == null) {
				// the marker is not made yet: it will be, from these options
				MarkerOptions options = (MarkerOptions) info.overlay;
				if (icon != null) {
					options.icon(icon);
				}
				options.position(llNew);
				return;
			}
			if (icon != null) {
				item.setIcon(icon);
			}
			item.setPosition(llNew);
		}
	}

	private void resetPaint() {
		if (mPaint != null) {
			// reset also clears any alpha set by an earlier annotation, so each drawing starts
			// from the same paint.
			mPaint.reset();
			mPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
					| Paint.DITHER_FLAG);
		}
	}

	public void setHidden(boolean isHidden) {
		int visibility = View.VISIBLE;
		if (isHidden) {
			visibility = View.GONE;
		}
		if (mMapView != null && mRootView != null) {
			// Acts only when the visibility actually changes; the hidden flag also stops the
			// listener from applying location fixes.
			if (mRootView.getVisibility() != visibility) {
				mapHidden = isHidden;
				mMyMapView.mapChange(!isHidden);
				mMapView.setVisibility(visibility);
				mRootView.setVisibility(visibility);
			}
		}
	}

	public void clearOverlays() {
		if (mBaiduMap != null) {
			// Removes the pop view and then every annotation, but only when a map exists.
			mMyMapView.removePop();
			removeAllAnnotation();
		}
	}
	
	public void removePop(){
		if (mMyMapView != null) {
			mMyMapView.removePop();
		}
	}

	public void setZoom(float zoom) {
		if (mBaiduMap != null) {
			MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoom);
			mBaiduMap.animateMapStatus(u);
		}
	}
	
	private View.OnClickListener mViewClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Each button carries its CallbackInfo as its tag, so a click is handed back to BerMap
			// with that record.
			CallbackInfo callback = (CallbackInfo) v.getTag();
			mBerMap.onMapSubViewClick(callback);
		}
	};


	@SuppressLint("NewApi")
	public int addMapSubView(int handle, final int left, final int top, final int width, final int height, 
			final String imagePath, final String selectImg, final String text, final float alpha,
			final CallbackInfo callback) {
		// The id is stored in callback.arg0 and returned right away, but the button is built later
		// on the UI thread. callback.tag stays null until then, so RemoveMapSubView cannot remove
		// a button that is not yet built.
		mSubViewID++;
		callback.arg0 = mSubViewID;
		// A handle not registered by generateHandle still gets a button, but the record is not
		// kept.
		Vector<CallbackInfo> subViews = mMapSubViews.get(handle);
		if (subViews != null) {
			subViews.add(callback);
		}
		mCtx.runOnUiThread(new Runnable() {
			public void run() {
				mRootView.post(new Runnable() {
					public void run() {
						final Button btn = new Button(mCtx);
						btn.setWidth(width);
						btn.setHeight(height);
						btn.setOnClickListener(mViewClickListener);
						btn.setText(text);
						btn.setTag(callback);
						btn.setPadding(0, 0, 0, 0);
						btn.setBackgroundColor(Color.BLACK);
						StateListDrawable drawable = new StateListDrawable();

						Drawable normalDrawable = Drawable
								.createFromPath(imagePath);
						Drawable selDrawable = Drawable.createFromPath(selectImg);
						// The pressed image is shown in the pressed state and the normal image
						// otherwise, both at the given alpha.
						drawable.setAlpha((int) (alpha * 255));
						drawable.addState(
								new int[] { android.R.attr.state_pressed },
								selDrawable);
						drawable.addState(new int[] {}, normalDrawable);
						// The image background is used only when both files load; otherwise the
						// button keeps its plain black background.
						if (normalDrawable != null && selDrawable != null) {
							btn.setBackgroundDrawable(drawable);
						}

						RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
								width, height);
						// Keeps the button inside the root's right edge. Example: with a root
						// right edge of 720, left 700 and width 60, the left margin becomes 660.
						if ((left + width) > mRootView.getRight()) {
							rlp.leftMargin = mRootView.getRight() - width;
						} else {
							rlp.leftMargin = left;
						}
						rlp.topMargin = top;
						mRootView.addView(btn, rlp);
						callback.tag = btn;
					}
				});
			}
		});

		return mSubViewID;
	}

	public void RemoveMapSubView(final int viewHandle, final int overlayId) {
		mCtx.runOnUiThread(new Runnable() {
			public void run() {
				// Removes only the first record in that handle's list whose arg0 equals overlayId.
				Vector<CallbackInfo> subViews = mMapSubViews.get(viewHandle);
				if (subViews != null) {
					CallbackInfo view = null;
					for (CallbackInfo callback : subViews) {
						if (callback.arg0 == overlayId) {
							view = callback;
							break;
						}
					}
					if(view != null){
						RemoveMapSubView(view);
						subViews.remove(view);
					}
				}
			}
		});
	}
	
	public void RemoveMapSubView(CallbackInfo tag){
		// Removes only the view; any record in mMapSubViews is left for the caller to drop.
		if(tag != null && tag.tag != null){
			View btn = (View) tag.tag;
			mRootView.removeView(btn);
		}
	}
	

	public void setMapSubViewAttribute(final int viewId, 
			final BerMapSubViewAttribute attribute) {
		// fontType 1 sets normal text and 2 sets bold, while other values leave it unchanged. A
		// zero color or size keeps the current one, the text is always replaced, and the
		// background changes only if its file loads.
		mRootView.post(new Runnable() {
			public void run() {
				CallbackInfo back = findSubviewWithId(viewId);
				if (back != null) {
					View view = (View)back.tag;
					if (view != null) {
						Button btn = (Button)view;
						if (attribute.fontType == 1) { // 正常
							btn.getPaint().setFakeBoldText(false);
						} else if (attribute.fontType == 2) { // 加粗
							btn.getPaint().setFakeBoldText(true); // 加粗
						}
						btn.setText(attribute.text);
						if (attribute.fontColor != 0) {
							btn.setTextColor(attribute.fontColor);
						}
						if (0.0f != attribute.fontSize) {
							btn.setTextSize(attribute.fontSize); // 改字大小
						}
						if (attribute.backgroundPath != null) { // 改背景图片
							Drawable drawable = Drawable
									.createFromPath(attribute.backgroundPath);
							if (drawable != null) {
								btn.setBackgroundDrawable(drawable);
							}
						}
					}
				}
			}
		});
	}

	public void setMapSubViewHidden(View v, boolean isHidden) {
		if (v != null) {
			int visibility = View.VISIBLE;
			if (isHidden) {
				visibility = View.GONE;
			}
			if (v.getVisibility() != visibility) {
				v.setVisibility(visibility);
			}
		}
	}

	public void setMapSubViewHiddenWithId(final int subViewId,
			final boolean isHidden) {
		mCtx.runOnUiThread(new Runnable() {
			public void run() {
				CallbackInfo subView = findSubviewWithId(subViewId);
				if (subView != null) {
					// arg1 marks a button hidden on its own, so the handle-wide
					// setMapSubViewHidden leaves it hidden.
					subView.arg1 = isHidden ? 1 : 0;
					setMapSubViewHidden((View) subView.tag, isHidden);
				}
			}
		});
	}

	/**
	 * Searches the records of all handles in turn and returns the first with a matching arg0; this
	 * works because ids are never reused.
	 */
	private CallbackInfo findSubviewWithId(int subviewId) {
		final int size = mMapSubViews.size();
		for (int i = 0; i < size; i++) {
			Vector<CallbackInfo> subViews = mMapSubViews.valueAt(i);
			for (CallbackInfo subView : subViews) {
				if (subView.arg0 == subviewId) {
					return subView;
				}
			}
		}
		return null;
	}
	

	public void setMapSubViewHidden(int mapHandle, boolean isHidden) {
		Vector<CallbackInfo> subViews = mMapSubViews.get(mapHandle);
		if (subViews != null) {
			// Runs on the caller's thread. The pop view follows the handle's visibility, and
			// buttons hidden by id are skipped.
			mMyMapView.setPopViewVisibility(isHidden ? View.GONE
					: View.VISIBLE);
			for (CallbackInfo callback : subViews) {
				if (callback.arg1 != 1) {
					setMapSubViewHidden((View) callback.tag, isHidden);
				}
			}
		}
	}

	private RelativeLayout creatMap(MapStatus status) {
		RelativeLayout layout = new RelativeLayout(mCtx);
		layout.setBackgroundColor(Color.WHITE);
		mMyMapView = new MyMapView(mCtx, status);
		mMapView=mMyMapView.getMapView();
		mBaiduMap=mMyMapView.getMap();
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layout.addView(mMyMapView.getMapView(), rlp);

		requestLocButton = new Button(mCtx);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		p.leftMargin = 25;
		p.bottomMargin = 50;
		// The location button's image is looked up by the resource name "custom_loc" at run time.
		requestLocButton.setBackgroundResource(mCtx.getResources().getIdentifier("custom_loc", "drawable", mCtx.getPackageName()));

		layout.addView(requestLocButton, p);
		return layout;
	}

	public RelativeLayout getRootView() {
		return mRootView;
	}

	/**
	 * 手动触发一次定位请求
	 */
	public void requestLocClick() {
		// Requires initMap, since mLocClient is created there. The flag makes the next good fix
		// recenter the map.
		isRequest = true;
		Log.i(TAG, "requestLocClick");
		mLocClient.requestLocation();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		int faultCount = 0;

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes are dropped when null, while paused or after onDestroy, and while the map is
			// hidden.
			if (location == null || isLocationClientStop || mapHidden){
				return;
			}
			int err = location.getLocType();
			// Location types other than these four are treated as a failed fix and do not update
			// the location layer; one failed fix in ten shows a toast.
			if (err != 61
					&& err != 65
					&& err != 66
					&& err != 161) {
				// The count starts at 0, so the first failure of a run shows the toast, then the
				// 11th, the 21st and so on; a good fix resets the count.
				if (faultCount % 10 == 0)
					Toast.makeText(mCtx, "定位失败", Toast.LENGTH_SHORT).show();
				faultCount++;
				return;
			}
			faultCount = 0;
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
			// The map recenters only after a request; routine five-second fixes just move the
			// location marker.
			if (isRequest) {
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				isRequest = false;
				isFirstLoc = false;
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null) {
				return;
			}
			// Location type 166 is only logged.
			if (poiLocation.getLocType() == 166) {
				Log.i(TAG, "location error 166");
			}
		}
	}

	public void onPause() {
		// Stops location fixes from being applied without stopping the location client.
		isLocationClientStop = true;
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	public void onResume() {
		isLocationClientStop = false;
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	public void onStop() {
		if (mBaiduMap != null) {
			// Saves the center and zoom; initMap reads the two center values back the next time it
			// runs.
			LatLng center = mBaiduMap.getMapStatus().target;
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(mCtx);
			SharedPreferences.Editor editor = sp.edit();
			editor.putFloat("map_center_lat", (float) center.latitude);
			editor.putFloat("map_center_lng", (float) center.longitude);
			editor.putFloat("map_zoom_level", mBaiduMap.getMapStatus().zoom);
			editor.commit();
		}
	}

	public void onDestroy() {
		// Runs on the UI thread. It turns off the location layer and clears overlays before
		// destroying the view, and clearing of the root view is posted.
		mCtx.runOnUiThread(new Runnable() {
			public void run() {
				if (mMapView != null) {
					mBaiduMap.setMyLocationEnabled(false);
					clearOverlays();
					mMapView.onPause();
					mMapView.onDestroy();
					mRootView.post(new Runnable() {
						public void run() {
							mRootView.removeAllViews();
						}
					});
					// Nulling these turns later calls that check mMapView or mBaiduMap into
					// no-ops.
					mMapView = null;
					mBaiduMap = null;
				}
				if (mLocClient != null) {
					mLocClient.stop();
					mLocClient = null;
				}
				// Blocks any fix that is delivered late.
				isLocationClientStop = true;
				if (mOffline != null) {
					mOffline.destroy();
					mOffline = null;
				}

			}
		});
	}

	/**
	 * The last position passed to setCurrentCentre.
	 */
	double latitude;
	double longitude;

	// 关闭定位
	public void MapInfo_CloseGPS() {
		// The client is stopped but kept, so requestLocClick can still be called afterwards.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}
	
	public void setCurrentCentre(double lat, double lon) {
		Log.e("BerMapInfo", "setCurrentCentre lat=" + lat + "--lon=" + lon);
		latitude = lat;
		longitude = lon;
		animateTo(new LatLng(latitude, longitude));
	}

	public void setMapViewRegion(int mapViewHandle, final double latitude,
			final double longitude) {
		if (mBaiduMap != null) {
			Log.i(TAG, "setmapViewRegion,lat=" + latitude + "--lng=" + longitude);
			mCtx.runOnUiThread(new Runnable() {
				public void run() {
					// Bounds built from a single point make the update center the map on that
					// point.
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
					builder.include(new LatLng(latitude, longitude));
					LatLngBounds bounds = builder.build();
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLngBounds(bounds);
					mBaiduMap.animateMapStatus(u);
				}
			});
		}
	}
}
