/*
 * Bridges native code and one Android map view. The calls arriving from outside create, move, hide
 * and close the view, add annotations and sub views, and start geocoding, route, POI, suggestion
 * and offline-download requests. Each asynchronous request first stores a CallbackInfo in
 * mCallbackInfos under an ID_ key and starts the work through MapSearch or mMapInfo, usually
 * inside runOnUiThread. The matching result method reads that entry and hands the result plus the
 * stored pCallback and pCallbackParams to a native method, and most of them then delete the entry.
 * init must run first, because it creates mMapInfo, mapSearch and mHandler. createMapView then
 * builds the view once and caches mMapView, mBaiduMap and mLocClient, which later calls use
 * without further checks.
 */
package com.calritro.map;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.calritro.control.ViewOperation;
import com.calritro.plug.CaptureScreenListener;
import com.calritro.plug.CommPlug;
import com.calritro.plug.MainEventNotify;
import com.calleto.BerTools;
import com.calleto.CallbackInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BerMap implements CommPlug{

	/**
	 * Log tag shared by most of the logging here; a few calls log under a separate literal tag
	 * instead.
	 */
	private static String TAG = "BerMap";
    /**
     * Runs once when the class is first loaded, so the native methods declared below are bound
     * before any instance exists.
     */
    static
    {
        System.loadLibrary("bermap");
    }
    /**
     * One-shot receiver for getCityName: reverseGeocodeResult calls it with the city and then
     * clears it.
     */
    public interface ReverseGeoCallback
    {
    	void onObtainCityName(String cName);
    }
    /**
     * Message codes for mHandler. They only need to differ from each other.
     */
    private static final int CLOSE_MSG = 93838;
    private static final int SET_ZOOM_LEVEL = 93837;
    private static final int VISIBLE_MSG = 93839;
    /**
     * ID_ values are the keys of mCallbackInfos; the three route IDs are also the type that
     * routeSearchResult must be given.
     */
    public static final int ID_REVERSEGEOCODE = 0;
	public static final int ID_GEOCODE = 1;
	public static final int ID_ROUTE_SEARCH_WALK = 2;
	public static final int ID_ROUTE_SEARCH_DRIVE = 3;
	public static final int ID_ROUTE_SEARCH_BUS = 4;
	public static final int ID_MAP_LONG_CLICK = 5;
	public static final int ID_MAP_POI_SEARCH = 6;
	public static final int ID_MAP_SUGGESTION_SEARCH = 7;
	public static final int ID_MAP_ONCHANGE = 8;
	public static final int ID_MAP_POP_CALLBACK = 9;
	public static final int ID_REISTER_API_KEY_CALLBACK = 11;
	public static final int ID_OFFLINE_DOWNLOAD_CALLBCK = 12;
	private MyMapView mMapView = null;
    /**
     * Null until the first createMapView builds it; CloseMapView sets it back to null so the next
     * create rebuilds the view through initMap.
     */
    private RelativeLayout viewMap;// 地图的图层


    private MapSearch mapSearch;
    /**
     * 定位相关
     */
    private LocationClient mLocClient;
    /**
     * Cached from mMapInfo in createMapView; the location and projection helpers read it and skip
     * their work while it is null.
     */
    private BaiduMap mBaiduMap;
	private SDKReceiver mReceiver;

	private Activity mCtx;
	/**
	 * Blank-click callback pair, overwritten by every CreateMapView, so the most recent caller
	 * receives all blank clicks.
	 */
	private int mMapBlankClickedCallback;
	private int mMapBlankClickedCallbackParams;
	private BerMapInfo mMapInfo;
	private MainEventNotify mEventNotify; //由 init 参数传入


	private Handler mHandler;
	/**
	 * Handle of the last map hidden with setMapViewHidden, or -1 when none is pending.
	 */
	private int hiddenMapId = -1;
	/**
	 * Holds one pending callback per ID, so a new request of the same kind replaces the older one
	 * and only the newest caller is answered.
	 */
	private SparseArray<CallbackInfo> mCallbackInfos = new SparseArray<CallbackInfo>();
	private ReverseGeoCallback mReverseGeoCallback;
	private long mLastVisible = 0;
	/**
	 * Native entry points from the library loaded in the static block; the Java overloads of the
	 * same name forward to them.
	 */
	public native void SetMapCallBack(int viewHandle, int iAninaHandle, int pCallback, int pCallbackParam);
	public native void SetMapCallBack2(int iAninaHandle, int pCallback, int pCallbackParam);
	public native void mapPopElementClicked(int mapHandle,int elementHandle, int pCallback, int pCallbackParam);
	private native void mapBlankClicked(int type, int pCallback, int pCallbackParam);
	private native void mapPopClicked(int handle, int type, int pCallback, int pCallbackParam);
	private native void poiSearchResult(int errCode, String errMsg, String result, int pCallback, int pCallbackParams);
	public native void routeSearchResult(int errCode, String errMsg, long distance, int pCallback, int pCallbackParams, String steps);
	private native void geocodeResult(int errCode, int latitude, int longitude, int pCallback, int pCallbackParam);
	private native void reverseGeocodeResult(int errCode, String errMsg, String province, String city, String district ,String street, String stree_number, double latitude, double longitude, int pCallback, int pCallbackParams);
	private native void onMapLongClick(double mapLat, double mapLng, int pCallback, int pCallbackParams);
	private native void suggestionSearchResult(int errCode, String errMsg, String result, int pCallback, int pCallbackParams);
	private native void onMapChange(Point lt, Point lb, Point rt, Point rb, int pCallback, int pCallbackParams);
	private native void nativeInit(int bermapver);
	private native void onMapSubViewClick(int handle, int pCallbak, int pCallbakParam );
	private native void downloadOfflineCallback(int progress, int state, int callback, int callbackParams );
	public native void SetGpsData(double latitude, double longitude, double direction, double accuracy, double altitude, int speed, int state, int accuracy_tag);
    
    /**
     * Does no setup; every field that matters is filled in by init.
     */
    public BerMap()
    {
    }
    
	@Override
	public void init(Activity act, FrameLayout rootFrame, int appID,
			MainEventNotify notify) {
    	// Tells the native side its version before any view or callback exists.
    	nativeInit(2);
		mCtx = act;
    	// The receiver listens for exactly the two action strings that SDKReceiver compares
    	// against.
    	IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mReceiver = new SDKReceiver();
        mCtx.registerReceiver(mReceiver, iFilter);
        // The map SDK is initialised with the application context, not the activity.
        SDKInitializer.initialize(mCtx.getApplicationContext());
        mEventNotify = notify;
        // Screen captures requested through the event notifier are answered by the map's own
        // capture.
        mEventNotify.setCaptureScreenListener(new CaptureScreenListener(){

			@Override
			public boolean capturenScreen() {
				return BerMap.this.mMapInfo.mapCapture();
			}});
       
        mMapInfo = new BerMapInfo(mCtx, this);
        mMapInfo.setMainEventNotify(mEventNotify);
        mapSearch = new MapSearch(this, mCtx);
        // Bound to the main looper so that queued visibility and zoom changes touch views on the
        // UI thread.
        mHandler = new Handler(mCtx.getMainLooper()){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Sent 250 ms after setMapViewHidden; the whole map is hidden or shown only if its
				// view has finished loading, and otherwise the request is dropped and logged.
				if(msg.what == VISIBLE_MSG) 
				{
					Bundle  data = msg.getData();
                    if (data != null)
                    {
                    	if(mMapInfo != null  && mMapInfo.getMapView() != null && mMapInfo.getMapView().getLoaded())
                    	{
   							// Only rHidden takes effect; bHidden and handle are not read here.
   							mMapInfo.setHidden(data.getBoolean("rHidden"));
                    	}
                    	else
                    	{
                    		Log.e(TAG, "setvisible  :  map not load");
                    	}
                	}
					
				}
				else if(msg.what == CLOSE_MSG) {
					// 关闭消息无需处理
				}
				else if(msg.what == SET_ZOOM_LEVEL) {
					// arg2 carries the zoom level; arg1, the map handle, is not read.
					if(mMapInfo != null)
					{
						mMapInfo.setZoomLevel(msg.arg2);
					}
				}
			}
        	
        };
    } 

	/**
	 * Returns null as the version string.
	 */
	public String getVersion()
    {
    	
    	return null;
    }
    
	public void unInit()
    {
    	
    }
    
    public void onStart()
    {
    	
    }
    /**
     * Each lifecycle hook forwards to mMapInfo only once init has created it.
     */
    public void onResume()
    {
    	if(mMapInfo != null)
    	{
    		mMapInfo.onResume();
    	}
    }
    public void onPause()
    {
    	if(mMapInfo != null)
    	{
    		mMapInfo.onPause();
    	}
    }
    public void onStop()
    {
    	if(mMapInfo != null)
    	{
    		mMapInfo.onStop();
    	}
    }
    /**
     * Unregistering needs the receiver that init registered, so onDestroy must follow init.
     */
    public void onDestroy()
    {
    	if(mMapInfo != null)
    	{
    		mMapInfo.onDestroy();
    	}
    	mCtx.unregisterReceiver(mReceiver);
    }
    public void onKeyDown(int keyCode, KeyEvent event)
    {
    	
    }
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	
    }

    
   /**
    * The handle is made and returned at once, while the view itself is built later on the UI
    * thread. A caller can therefore hold a handle before its view exists. The blank-click callback
    * pair is stored for all maps.
    */
   synchronized public int CreateMapView(int left, int top, int right, int bottom, double latitude ,double longitude, final boolean showUserPos, int pCallBack, int pCallbackParam) {
	   Log.e(TAG, "CreateMapView left" + left);
		Log.e(TAG, "CreateMapView top" + top);
		Log.e(TAG, "CreateMapView right" + right);
		Log.e(TAG, "CreateMapView bottom" + bottom);
		mMapBlankClickedCallback = pCallBack;
		mMapBlankClickedCallbackParams = pCallbackParam;
		final int mapId = mMapInfo.generateHandle();//根据id 来判断控件是否在当前屏幕上
	   
	   mCtx.runOnUiThread(new Runnable() {

		@Override
		public void run() {
			  // Runs createMapView on the UI thread with the handle that was already returned.
			  createMapView(left, top, right, bottom, mapId);
		}
	});
	
       return mapId;
		
   }

    /**
     * One view is reused for every handle. The first call builds it, and later calls only re-id
     * it, register it with ViewOperation under the new handle, adjust its margins and set its
     * visibility. Existing overlays and the pop are cleared each time.
     */
    public void createMapView(int left, int top, int right, int bottom, int mapHandle)
    {
	   mMapInfo.clearOverlays();
	   mMapInfo.removePop();
	   if(viewMap == null)
	   {
		   mMapInfo.initMap();
		   mLocClient =  mMapInfo.getLocationClient();
	       viewMap = mMapInfo.getRootView();
	       mMapView = mMapInfo.getMapView();
	       mMapView.setBerMap(this);
	       mBaiduMap = mMapInfo.getMap();
	       // Fills the parent and is aligned to its bottom; the margins set below are what shrink
	       // it to the requested frame.
	       RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	       rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	       viewMap.setLayoutParams(rlp);
	   }
       viewMap.setId(mapHandle);
       ViewOperation.addControl(mapHandle, viewMap);
       RelativeLayout.LayoutParams  flp = (RelativeLayout.LayoutParams) viewMap.getLayoutParams();
     
       // Margins are reapplied only when one differs, which avoids a layout pass when the frame is
       // unchanged.
       if(flp.leftMargin != left || flp.topMargin != top || flp.rightMargin != right || flp.bottomMargin != bottom)
       {
    	   flp.setMargins(left, top, right, bottom);
    	   viewMap.setLayoutParams(flp);
       }
	   // hiddenMapId holds the last handle that setMapViewHidden hid and nothing showed since. A
	   // match here creates the view hidden and resets the marker to -1.
	   if(hiddenMapId == mapHandle)
	   {
		   // This call stores mapHandle in hiddenMapId again, so the reset to -1 must come after
		   // it.
		   setMapViewHidden(mapHandle,true,true);
		   hiddenMapId = -1;
	   }
	   else
	   {
		   // Shows the sub view now and queues a VISIBLE_MSG with rHidden false, which makes the
		   // loaded map visible 250 ms later.
		   setMapViewHidden(mapHandle,false,false);
	   }
	   
	 }
   
    
    private void mapZoom(int mapHandle, boolean isZoom)
    {
    	if(mMapInfo != null)
    	{
    		mMapInfo.mapZoom(isZoom);
    	}
    }
    
    /**
     * Reports a blank click to native code as type 1, using the callback from the latest
     * CreateMapView.
     */
    public void mapBlankClicked() 
    {
    	mapBlankClicked(1,mMapBlankClickedCallback,mMapBlankClickedCallbackParams);
    }
    /**
     * Uses the single pop entry that addAnnotation stores: arg0 is the map handle and the type
     * sent is 0. The entry is kept, so every later pop click fires it again.
     */
    public void mapPopClicked() 
    {
    	CallbackInfo callback = mCallbackInfos.get(ID_MAP_POP_CALLBACK);
    	if(callback != null)
    	{
    		mapPopClicked(callback.arg0, 0,callback.pCallback, callback.pCallbackParams);
    	}
    }

   
	
	/**
	 * Handle is ignored. top becomes top padding, not a margin. For example, (10, 50, 10, 0) gives
	 * margins 10, 0, 10, 0 and a top padding of 50.
	 */
	public void setMapViewFrame(
		int Handle,
		final int left,
		final int top,
		final int right,
		final int bottom)
	{
		Log.i(TAG,"setMapViewFrame left="+left);
		Log.i(TAG,"setMapViewFrame top="+top);
		Log.i(TAG,"setMapViewFrame right="+right);
		Log.i(TAG,"setMapViewFrame bottom="+bottom);
		 mCtx.runOnUiThread(new Runnable() {
				
	
				public void run() {
					if(mMapInfo != null && mMapInfo.getRootView() != null )
					{
					       RelativeLayout.LayoutParams  lp = (RelativeLayout.LayoutParams) viewMap.getLayoutParams();
						   lp.setMargins(left, 0, right, bottom);
						   viewMap.setLayoutParams(lp);
						   viewMap.setPadding(0, top, 0, 0);
					}
				}
			});
	}
    /**
     * Posted through mHandler so that the zoom change happens on the main thread.
     */
    public void mapZoomLevel(int mapHandle, int level)
    {
    	// Posted through mHandler so the zoom runs on the main thread.
    	Message msg = mHandler.obtainMessage(SET_ZOOM_LEVEL);
    	msg.arg2 = level;
    	msg.arg1 = mapHandle;
    	mHandler.sendMessage(msg);
    }
	
    /**
     * Has two stages. bHidden hides or shows the sub view at once on the UI thread. realHidden is
     * applied to the whole map 250 ms later through VISIBLE_MSG, and only if the map has loaded by
     * then.
     */
    public void setMapViewHidden(int mapViewHandle, final boolean bHidden, boolean realHidden)
    {
    	 Log.i(TAG,"setMapViewHidden bHidden="+bHidden);
		 if(mMapInfo != null)
		 {
			// A hide is recorded and a show of the same handle clears it. createMapView compares
			// against it.
			if (bHidden)
				hiddenMapId = mapViewHandle;
			else if (hiddenMapId == mapViewHandle)
				hiddenMapId = -1;
			mCtx.runOnUiThread(new Runnable() {
							
				
							public void run() {
								 mMapInfo.setMapSubViewHidden(mapViewHandle, bHidden);
							}
			 });
			 Message msg = mHandler.obtainMessage(VISIBLE_MSG);
			 Bundle data = new Bundle();
			 data.putBoolean("rHidden", realHidden);
			 data.putBoolean("bHidden", bHidden);
			 data.putInt("handle", mapViewHandle);
			 msg.setData(data);
			 // The delay gives a view that was just created time to load before setHidden is
			 // tried.
			 mHandler.sendMessageDelayed(msg, 250);
		 }
    }
    
    /**
     * Both handles are ignored; the view's single pop is removed.
     */
    private void removeAnnotation(int mapHandle, int popHandle) 
    {
    	if (mMapView != null) {
    		mMapView.removePop();
    	}
		
	}

	/**
     * @param viewHandle 地图窗口句柄 
     * @param annotationHandle 标记句柄 
     */
	public void removePointAnnotation(int viewHandle, int annotationHandle)
	{
		 // viewHandle is only logged; only the annotation handle selects what mMapInfo removes.
		 Log.i(TAG,"removePointAnnotation viewHandle="+viewHandle);
		 Log.i(TAG,"removePointAnnotation annotationHandle="+annotationHandle);
		 if(mMapInfo != null)
			 mMapInfo.removeAnnotation(annotationHandle);
	}
	/**
	 * viewHandle is ignored and every annotation on the current view is removed.
	 */
	public void RemoveAllMapOverlay(int viewHandle)
	{
		if (mMapView != null)
			mMapView.removeAllAnnotation();
		
	}
	
	/**
	 * Only logs.
	 */
	public void removePointAnnotationFoucs(int viewHandle)
	{
		 Log.i(TAG,"removePointAnnotationFoucs viewHandle="+viewHandle);
	}
    /**
     * @param viewHandle 地图窗口句柄 
     * @param lat 纬度
     * @param lon 经度
     */
	public void setCurrentLocation(int viewHandle, double lat, double lon)
	{
		 // Both coordinates exactly 0 means "centre on the user". Map location data is tried
		 // first, then the client's last known fix. With neither, or with no location client, the
		 // map does not move.
		 Log.e("wqj","setCurrentLocation lat="+lat);
		 Log.e("wqj","setCurrentLocation lon="+lon);
		if(mMapInfo != null)
		 {
			if(0 == lat && 0 == lon)
			{
				if(mLocClient == null)
					return;
				if(mBaiduMap != null  && mBaiduMap.getLocationData() != null )
				{
					lat = mBaiduMap.getLocationData().latitude;
					lon = mBaiduMap.getLocationData().longitude;
				}
				else if(mLocClient != null && mLocClient.getLastKnownLocation() != null)
				{
					lat = mLocClient.getLastKnownLocation().getLatitude();
					lon = mLocClient.getLastKnownLocation().getLongitude();
				}
				else
					return;
			}
			LatLng point = new LatLng(lat,lon);	
			// Any coordinate below 1e-7 stops here, so negative values such as a latitude of -33.8
			// also leave the map where it is.
			if(point.latitude < 1e-7f)
			  return ;
			if(point.longitude < 1e-7f)
				 return ;
			 mMapInfo.animateTo(point);
			 
		 }
	}
	
    /**
     * @param mapViewHandle 地图窗口句柄 
     * @param latitude 纬度
     * @param longitude 经度
     */
	public void setMapViewRegion(
		int mapViewHandle,
		final double latitude,
		final double longitude)
	{
		 // Runs on the UI thread. Only when both inputs are 0 is the client's last fix used. A
		 // result where either value is exactly 0 is then dropped, so (0, 116.4) does nothing.
		 mCtx.runOnUiThread(new Runnable() {
					
		
					public void run() {
						 if(mMapInfo != null)
						 {
							 double lat = latitude;
				    		 double lng = longitude;
				    		if(0 == latitude && 0 == longitude)
    						{
    							if(mLocClient == null)
    								return ;
    							BDLocation bLoc = mLocClient.getLastKnownLocation();
    							if(bLoc == null)
    								return ;
    							lat = bLoc.getLatitude();
    				    		lng = bLoc.getLongitude();
    						}
	    					if(0 == lat || 0 == lng)
	    					{
	    						return ;                                                             
	    					}
		    			 mMapInfo.setMapViewRegion(mapViewHandle,lat,lng);
						 }
					}
	});
	}
	/**
	 * Returns {latitude, longitude} from the client's last known fix, or null when there is no
	 * client or no fix yet.
	 */
	public double[] getCurrentUserLocation()
	{
		double[] ds = null;
		if(mLocClient != null)
		{
			BDLocation bLoc = mLocClient.getLastKnownLocation();
			if(bLoc != null)
			{
	    		
					ds = new double[2];
				   ds[0] = bLoc.getLatitude(); 
				   ds[1] = bLoc.getLongitude();
			}
		}
	
		return ds;
	}
    /**
     * @param viewHandle 地图窗口句柄
     * @param latitude 纬度
     * @param longitude 经度
     * @param alpha 透明度
     * @param iconImgName 图标路径 
     * @param AninaTitle 标题
     * @param AninaSubTitlel 提示
     * @param pCallBack 回调函数
     * @param pCallbackParam 回调参数
     * @return 返回标记句柄 
     */
	public int addPointAnnotation(
		int viewHandle,
		double latitude,
		double longitude,
		boolean showTitle,
		double alpha,//透明度
		String iconImgName,
		String AninaTitle,
		String AninaSubTitlel,
		int pCallBack,
		int pCallbackParam)
	{
		 Log.e("wqj","addPointAnnotation");
		 Log.e(TAG,"addPointAnnotation latitude="+latitude);
		 Log.e(TAG,"addPointAnnotation longitude="+longitude);
		 Log.e(TAG,"imagePath"+iconImgName);
		int annotationHandle = 0;
		// 0 is the "no annotation" handle returned before init has created mMapInfo.
		if(mMapInfo == null)
		{
			 Log.e("wqj","addPointAnnotation mMapView is null");
			return 0;
		}
		
		// showTitle, AninaTitle and AninaSubTitlel are not passed on; the handle comes from
		// mMapInfo.
		annotationHandle = mMapInfo.addPointAnnotation(alpha ,iconImgName,latitude,
				longitude,viewHandle,pCallBack, pCallbackParam);

		Log.e(TAG,"addPointAnnotation annotationHandle"+annotationHandle);	
		return annotationHandle;
	}
	
	/**
     * @param viewHandle 地图窗口句柄 
     * @param iAninaHandle 标记句柄 
     * @param pCallback 回调函数
     * @param pCallbackParam 回调参数
     */
	public void setMapTopCallBack(
		int viewHandle,
		int iAninaHandle,
		int pCallback,
		int pCallbackParam)
	{
		 // Registration goes straight to native code; nothing is stored in Java.
		 Log.i(TAG,"setMapTopCallBack viewHandle="+viewHandle+"--iAninaHandle="+iAninaHandle);
		 SetMapCallBack(viewHandle,iAninaHandle,pCallback, pCallbackParam);
	}
	
	/**
	 * Same as setMapTopCallBack without a view handle.
	 */
	public void setMapTopCallBack2(
			int iAninaHandle,
			int pCallback,			
			int pCallbackParam)
		{
			 Log.i(TAG,"setMapTopCallBack iAninaHandle="+iAninaHandle);
			 SetMapCallBack2(iAninaHandle,
					 pCallback, 
					pCallbackParam);
		}


	/**
     *设置长按回调函数
     * @param mapHandler 地图句柄
     * @param pCallback 回调函数
     * @param pCallbackParam 回调函数参数
     */
	private void setMapLongClickEvent(int mapHandler, int pCallback,
			int pCallbackParam) {
		 // mapHandler is ignored, so one long-click callback serves every map and a new
		 // registration replaces the old one.
		 CallbackInfo callback = new CallbackInfo(pCallback, pCallbackParam);
		 mCallbackInfos.put(ID_MAP_LONG_CLICK, callback);
	}
	/**
	 * Forwards the touched point; the registration is kept for later presses.
	 */
	public void onMapLongClick(LatLng pt) {
		CallbackInfo callback = mCallbackInfos.get(ID_MAP_LONG_CLICK);
		if(callback != null)
		{
			Log.d(TAG, "onMapLongClick java lat="+pt.latitude+",lng="+pt.longitude);
			onMapLongClick(pt.latitude, pt.longitude,callback.pCallback, callback.pCallbackParams);
		}
	}
	
	/**
     *设置地图移动事件回调函数
     * @param mapHandler 地图句柄
     * @param pCallback 回调函数
     * @param pCallbackParam 回调函数参数
     */
	private void setMapOnChangeEvent(int mapHandler, int pCallback, int pCallbackParam) 
	{
		// mapHandler is ignored; the newest registration replaces any earlier one.
		CallbackInfo callback = new CallbackInfo(pCallback, pCallbackParam);
		 mCallbackInfos.put(ID_MAP_ONCHANGE, callback);
	}
	/**
	 * The Java arguments come in the order lt, rt, lb, rb, while the native method takes lt, lb,
	 * rt, rb. The call reorders them so that each corner reaches its own native parameter.
	 */
	public void onMapChange(Point lt, Point rt, Point lb, Point rb) 
	{
		CallbackInfo callback = mCallbackInfos.get(ID_MAP_ONCHANGE);
		if(callback != null)
		{
			onMapChange(lt, lb, rt, rb, callback.pCallback, callback.pCallbackParams);
		}
	}

	
	
	

	
 
    /**
     * @param annotationHandle 标记 句柄 
     * @param latitude 新纬度 
     * @param longitude 新经度
     * @param imagePath 图标路径
     */
	public void SetPointAnnotationLocation(
		int viewHandle, 
		int annotationHandle, 
		double latitude, 
		double longitude,
		String imagePath)
	{
		 Log.i(TAG,"SetPointAnnotationLocation annotationHandle="+annotationHandle);
		 Log.i(TAG,"SetPointAnnotationLocation latitude="+latitude);
		 Log.i(TAG,"SetPointAnnotationLocation longitude="+longitude);
		 Log.i(TAG,"SetPointAnnotationLocation imagePath="+imagePath);
		 
		 if(mMapInfo != null)
		 {
			double lat = latitude;
			double lng = longitude;
			// The int casts truncate toward zero, so any value between -1 and 1 counts as zero.
			// For example, (0.5, -0.9) is replaced by the notifier's location, with x as latitude
			// and y as longitude. If the notifier has no location, the given values are used
			// unchanged.
			if((int)lat == 0 && (int)lng == 0)
			{
				if(mEventNotify.getCurrentLocation() != null)
				{
					PointF temP = mEventNotify.getCurrentLocation();
					lat = temP.x;
					lng = temP.y;
					
					 Log.i(TAG,"set latitude="+lat);
					 Log.i(TAG,"set longitude="+lng);
				}
			}
		    mMapInfo.setAnnotationLocation(annotationHandle, lat, lng, imagePath);
		 }
	}
	/**
	 * mapHandle is ignored; overlays of the single view are cleared.
	 */
	public void clearOverlays(int mapHandle)
	{
		if(mMapInfo != null)
			mMapInfo.clearOverlays();
	}
    private void showMapScale(int mapHandle, boolean isShown) {
    	if(mMapInfo != null)
    	{
    		mMapInfo.showMapScale(mapHandle, isShown);
    	}
		
	}
    private void removeMapSubView(int mapHandle)
    {
    	if(mMapInfo != null)
    	{
    		mMapInfo.removeMapSubView(mapHandle);
    	}
    }
	/**
     * @param viewHandle 地图窗口句柄 
     */
	public void CloseMapView(int viewHandle)
	{
		Log.e("wqj","CloseMapView");
		 if(mMapInfo != null)
		 {
			 // Removes the control registered under mMapInfo's current id; viewHandle is only used
			 // as a parameter name.
			 ViewOperation.delControl(mMapInfo.getCurrentMapId());
			 if (viewMap != null) // not built yet, or closed already
				 viewMap.setVisibility(View.INVISIBLE);
			 // Destroys the map state and drops viewMap, so the next createMapView goes through
			 // initMap again.
			 mMapInfo.onDestroy();
			 viewMap = null;
			 // CLOSE_MSG is queued 250 ms later, but the handler does nothing with it.
			 Message msg = mHandler.obtainMessage(CLOSE_MSG);
			 mHandler.sendMessageDelayed(msg, 250);
		 }
	}
	/**
	 * Clears the event and search registrations; the reverse-geocode, geocode and offline-download
	 * entries stay.
	 */
	private void removeAllMapEvent() {
		mCallbackInfos.remove(ID_ROUTE_SEARCH_WALK);
		mCallbackInfos.remove(ID_ROUTE_SEARCH_DRIVE);
		mCallbackInfos.remove(ID_ROUTE_SEARCH_BUS);
		mCallbackInfos.remove(ID_MAP_LONG_CLICK);
		mCallbackInfos.remove(ID_MAP_POI_SEARCH);
		mCallbackInfos.remove(ID_MAP_SUGGESTION_SEARCH);
		mCallbackInfos.remove(ID_MAP_ONCHANGE);
		mCallbackInfos.remove(ID_MAP_POP_CALLBACK);
		
	}

	private void removeAllMapSubView() {
		
	}
	/**
	 * 两点间距离; 起点为 0 时使用当前定位位置, 无定位时返回 -1
	 */
	public double BetweenMapPoints(
		double fromLatitude,
		double fromLongtude,
		double toLait,
		double toLong)
	{
		
		// Each start coordinate is cast to int, so a value between -1 and 1 counts as missing.
		// With a location client, the last fix becomes the start, and -1 is returned when there is
		// none. Without a client, the given start is measured as it is.
		double distance = -1;
		if((0 == (int)fromLatitude || 0 == (int)fromLongtude)&& mLocClient != null)
		{
			
			BDLocation bLoc = mLocClient.getLastKnownLocation();
			if(bLoc ==  null)
				return distance;
			fromLatitude = bLoc.getLatitude();
			fromLongtude = bLoc.getLongitude();
			distance = DistanceUtil.getDistance(new LatLng(fromLatitude,fromLongtude), new LatLng(toLait, toLong));
		}
		else
		{
			distance = DistanceUtil.getDistance(new LatLng(fromLatitude,fromLongtude), new LatLng(toLait, toLong));
		}
		return distance;
	}
	/**
	 * Passes the info's arg0 and callback pair to native code; a null info is ignored.
	 */
	public void onMapSubViewClick(CallbackInfo callback)
	{
		if(callback != null)
		{
			onMapSubViewClick(callback.arg0, callback.pCallback, callback.pCallbackParams);
		}
	}
	private void setMapSubViewHidden(int id, boolean isHidden) 
	{
		if(mMapInfo != null)
		{
			mMapInfo.setMapSubViewHiddenWithId(id, isHidden);
		}
		
	}
	/**
	 * Only positive handles switch, and mMapView must already exist from createMapView.
	 */
	private void switchMapType(int mapHandler, int mapType){
		if(mapHandler > 0)
			mMapView.switchMapType(mapType);
	}
    //搜索方式见 MapSearch 类
	public void getCityName(final LatLng pos, final ReverseGeoCallback callback )
	{
		 // Both the callback assignment and the query run on the UI thread. A second call before
		 // the result arrives replaces the first callback.
		 mCtx.runOnUiThread(new Runnable() {
				
				
				public void run() {
					mReverseGeoCallback = callback;
					mapSearch.getGeoCoderInstance().reverseGeoCode(new ReverseGeoCodeOption()
			        .location(pos));
				}
		});
		
	}
	private void reverseGeocode(int handle, final double latitude,final double longitude, final int pCallback, final int pCallbackParam)
	{
		// The callback entry is stored before the location check. With (0, 0) and no fix, nothing
		// is searched, and the entry waits for whatever reverse result comes next, such as one
		// started by getCityName.
		mCtx.runOnUiThread(new Runnable() {
			
			
			public void run() {
				double lat = latitude;
				double lng = longitude;
				CallbackInfo backInfo = new CallbackInfo(pCallback, pCallbackParam);
				mCallbackInfos.put(ID_REVERSEGEOCODE, backInfo);
				if(0 == latitude && 0 == longitude)
				{
					if(mLocClient == null)
						return ;
					BDLocation bLoc = mLocClient.getLastKnownLocation();
					if(bLoc == null)
						return ;	
		    		lat = bLoc.getLatitude();
		    		lng = bLoc.getLongitude();
		    		
				}
				LatLng pos = new LatLng(lat, lng);
				mapSearch.getGeoCoderInstance().reverseGeoCode(new ReverseGeoCodeOption()
		        .location(pos));
			}
		});
	}
	/**
     *逆地址编码查询结果回调函数
     * @param errCode 错误码
     * @param errMsg 错误信息
     * @param pos 查询点坐标
     */
	public void reverseGeocodeResult(int errCode, 
			String errMsg, 
			String mProvince,
			String mCity,
			String mDistrict,
			String mStreet,
			String mStreetNumber,
			LatLng pos)
	{
		// getCityName and reverseGeocode share the geocoder, so one result answers both the Java
		// callback and the native entry.
		if(mReverseGeoCallback != null)
		{
			mReverseGeoCallback.onObtainCityName(mCity);
			mReverseGeoCallback = null;
		}
		// A null pos is reported to native code as (0, 0).
		CallbackInfo backInfo =  mCallbackInfos.get(ID_REVERSEGEOCODE);
		if(backInfo != null)
		{
			double lat = 0;
			double lng = 0;
			if(pos != null)
			{
				lat = pos.latitude;
				lng = pos.longitude;
			}
			reverseGeocodeResult(errCode,errMsg, mProvince, 
					mCity, mDistrict, mStreet, mStreetNumber, lat, lng,backInfo.pCallback, backInfo.pCallbackParams);
			mCallbackInfos.remove(ID_REVERSEGEOCODE);
		}
	}
	/**
     * 正地址编码
     * @param mapHandle 地图句柄
     * @param cityName 城市
     * @param addressName 地址详情
     * @param pCallback 回调函数
     * @param pCallbackParam 回调函数参数
     */

	private void geocode(int mapHandle, final String cityName, final String addressName, final int pCallback, final int pCallbackParam)
	{
		// The callback entry is stored on the UI thread just before the query starts, and
		// geocodeResult removes it.
		mCtx.runOnUiThread(new Runnable() {
			
			
			public void run() {
				CallbackInfo backInfo = new CallbackInfo(pCallback, pCallbackParam);
				mCallbackInfos.put(ID_GEOCODE, backInfo);
				mapSearch.getGeoCoderInstance().geocode(new GeoCodeOption()
				.city(cityName)
				.address(addressName));
					
			}
		});
	}
	/**
     * 正地址编码查询结果回调函数
     * @param errCode 错误码
     * @param latitude 纬度
     * @param longitude 经度
     */
	public void geocodeResult(int errCode, int latitude, int longitude){
		// A result with no stored entry is dropped; a matching one is forwarded once and then
		// removed.
		CallbackInfo backInfo = mCallbackInfos.get(ID_GEOCODE);
		if(backInfo != null)
		{
			
			geocodeResult(errCode, latitude, longitude, backInfo.pCallback, backInfo.pCallbackParams);
			mCallbackInfos.remove(ID_GEOCODE);
		}
	}

	
	/**
	 * Needs at least two points: the first is the start and the last is the end. searchType 0
	 * walks, 1 drives through the middle points, and 2 takes transit within the start point's
	 * city. Any other value stores nothing and searches nothing.
	 */
	private void routeSearch(final int mapHandle, String imgPath, final  int searchType, final Vector<BerRoutePoint> wayPoints, final int pCallback, final int pCallbackParam) {
		mCtx.runOnUiThread(new Runnable() {
			
			
			public void run() {
				final CallbackInfo backInfo = new CallbackInfo(pCallback, pCallbackParam);
				// With fewer than two points the request is dropped silently and no callback is
				// ever stored.
				if(wayPoints == null || 2 > wayPoints.size())
					return ;
	    		// With no network, a toast is shown and a synthetic BACK key-up is sent to the
	    		// activity instead of searching; no callback is stored.
	    		if (!mEventNotify.hasNet()) {
	    			Toast.makeText(mCtx, "无网络连接", Toast.LENGTH_SHORT).show();
	    			Log.i(TAG, "map dispatch back key event routeSearch" );
	    			long eventTime = System.currentTimeMillis();
	        		KeyEvent keyEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP,
							KeyEvent.KEYCODE_BACK, 0);
					mCtx.dispatchKeyEvent(keyEvent);
				}
				else
				{
					mapSearch.setMapId(mapHandle);
					final int size = wayPoints.size();
					// arg0 keeps the requested searchType with the callback.
					backInfo.arg0 = searchType;
					final BerRoutePoint  bStartPoint = wayPoints.get(0);
					final BerRoutePoint  bEndPoint = wayPoints.get(size - 1);
					PlanNode start = null;
					PlanNode end = null;
					// A start with both coordinates below 1e-6 takes the map's location data, when
					// it has any. The value is written back into the caller's BerRoutePoint. A
					// non-empty city and address replace any coordinates.
					if(bStartPoint.getLatitude() < 0.000001 && bStartPoint.getLongitude() < 0.000001
							&& mBaiduMap.getLocationData() != null)
					{
						bStartPoint.setLatitude(mBaiduMap.getLocationData().latitude);
						bStartPoint.setLongitude(mBaiduMap.getLocationData().longitude);
						start = PlanNode.withLocation(new LatLng(bStartPoint.getLatitude(), bStartPoint.getLongitude()));
					}
					else
					{
						start = PlanNode.withLocation(new LatLng(bStartPoint.getLatitude(), bStartPoint.getLongitude()));
					}
					if(!TextUtils.isEmpty(bStartPoint.getCity()) && !TextUtils.isEmpty(bStartPoint.getAddressName()))
					{
						start = PlanNode.withCityNameAndPlaceName(bStartPoint.getCity(), bStartPoint.getAddressName());
					}
					
					// The end point follows the same rules as the start, including the write-back
					// into the caller's object.
					if(bEndPoint.getLatitude() < 0.000001 && bEndPoint.getLongitude() < 0.000001
							&& mBaiduMap.getLocationData() != null)
					{
						bEndPoint.setLatitude(mBaiduMap.getLocationData().latitude);
						bEndPoint.setLongitude(mBaiduMap.getLocationData().longitude);
						end = PlanNode.withLocation(new LatLng(bEndPoint.getLatitude(), bEndPoint.getLongitude()));
					}
					else
					{
						end =  PlanNode.withLocation(new LatLng(bEndPoint.getLatitude(), bEndPoint.getLongitude()));
					}
					if(!TextUtils.isEmpty(bEndPoint.getCity()) && !TextUtils.isEmpty(bEndPoint.getAddressName()))
					{
						end =  PlanNode.withCityNameAndPlaceName(bEndPoint.getCity(), bEndPoint.getAddressName());
					}
					
					
					
					// Each type is stored under its own ID, so searchType 0 is keyed
					// ID_ROUTE_SEARCH_WALK (2); routeSearchResult must be given that ID, not the
					// searchType.
					switch(searchType)
					{
					case 0:
						mCallbackInfos.put(ID_ROUTE_SEARCH_WALK, backInfo);
						mapSearch.showProgress();
						mapSearch.getRouteSearchInstance().walkingSearch(new WalkingRoutePlanOption()
								.from(start).to(end));
						break;
					case 1:
						mCallbackInfos.put(ID_ROUTE_SEARCH_DRIVE, backInfo);
						List<PlanNode> passNode = new ArrayList<PlanNode>();
						// Only the middle points become pass-by nodes; with four points, indexes 1
						// and 2. Each one defaults to its city and address and switches to
						// coordinates only when both are above 0.
						for (int i = 1; i < size - 1; i++) {
							PlanNode  mTemp = PlanNode.withCityNameAndPlaceName(wayPoints.get(i).getCity(), wayPoints.get(i).getAddressName());
							if(wayPoints.get(i).getLatitude() > 0 && wayPoints.get(i).getLongitude() > 0)
							{
							    mTemp = PlanNode.withLocation(new LatLng(wayPoints.get(i).getLatitude(), wayPoints.get(i).getLongitude()));
							}
							
							passNode.add(mTemp);
						}
						mapSearch.showProgress();
						mapSearch.getRouteSearchInstance().drivingSearch(new DrivingRoutePlanOption()
								.from(start)
								.to(end)
								.passBy(passNode)
								.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
						break;
					case 2:
						mCallbackInfos.put(ID_ROUTE_SEARCH_BUS, backInfo);
						mapSearch.showProgress();
						// The transit search is scoped to the start point's city.
						mapSearch.getRouteSearchInstance().transitSearch(new TransitRoutePlanOption()
						.from(start)
						.to(end).city(bStartPoint.getCity())
						.policy(TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST));
						
						break;
					}
					
					
				}
			}
		});
	}
	public int getCurtMapId()
	{
		// Integer.MAX_VALUE stands for "no map" before init.
		return mMapInfo != null ? mMapInfo.getCurrentMapId() : Integer.MAX_VALUE;
	}
	/**
	 * type must be one of the three route IDs. The entry is removed after forwarding, so a second
	 * result of the same type is dropped.
	 */
	public void routeSearchResult(int type , int errCode, String errMsg, long distance, String steps)
	{
		
		CallbackInfo backInfo = mCallbackInfos.get(type);
		if(backInfo != null)
		{
			routeSearchResult(errCode,errMsg,distance, backInfo.pCallback, backInfo.pCallbackParams, steps);
			mCallbackInfos.remove(type);//根据类型来删除
		}
	}
	
	/**
     *兴趣点搜索
     * @param mapHandler 地图句柄
     * @param city 城市
     * @param key 兴趣点关键词
     * @param poiType 兴趣点类型
     *                
     */
	private void poiSearch(int mapHandler,final String city, final String key,final int poiType, final int pCallback, final int pCallbackParam)  
	{
		mCtx.runOnUiThread(new Runnable() {
			
			
			public void run() {
				// An empty city or keyword ends the request before a callback is stored, so no
				// result is ever reported.
				if(TextUtils.isEmpty(city) || TextUtils.isEmpty(key))
					return ;
				CallbackInfo backInfo = new CallbackInfo(pCallback, pCallbackParam);
				// arg0 carries the type filter that poiInfosToJson applies when the result comes
				// back.
				backInfo.arg0 = poiType;
				mCallbackInfos.put(ID_MAP_POI_SEARCH, backInfo);
				mapSearch.getPoiSearchInstance().searchInCity(new PoiCitySearchOption()
				.keyword(key)
				.city(city));	
				
			}
		});
	}
	
	/**
     * 兴趣点搜索查询结果
     * @param errCode 错误码 
     * @param result 结果数据
     */
	public void poiSearchResult(int errCode, List<PoiInfo> result)
	{
		CallbackInfo backInfo = mCallbackInfos.get(ID_MAP_POI_SEARCH);
		if(backInfo != null)
		{
			// The entry is removed before forwarding. errMsg is always sent as null, and a null
			// list is sent as a null string.
			mCallbackInfos.remove(ID_MAP_POI_SEARCH);
			String str = poiInfosToJson(result, backInfo.arg0);
			poiSearchResult(errCode, null, str, backInfo.pCallback, backInfo.pCallbackParams);	
		}
	}

	
	/**
     * 搜索建议
     * @param mapHandle 地图句柄
     * @param key 关键词
     * @param city 城市
     *                
     */
	private void suggestionSearch(int mapHandle, final String key, final String city, final int pCallback, final int pCallbackParam)
	{
		mCtx.runOnUiThread(new Runnable() {
			
		
			public void run() {
				// As in poiSearch, empty input stores nothing and gets no reply.
				if(TextUtils.isEmpty(city) || TextUtils.isEmpty(key))
					return ;
				CallbackInfo backInfo = new CallbackInfo(pCallback, pCallbackParam);
				mCallbackInfos.put(ID_MAP_SUGGESTION_SEARCH, backInfo);
				mapSearch.getSuggestionSearch().requestSuggestion(new SuggestionSearchOption()
				.keyword(key)
				.city(city));	
			}
		});
	}
	
	/**
     * 搜索建议查询结果
     * @param errCode 错误码 
     * @param result 结果数据
     */
	public void suggestionSearchResult(int errCode, List<SuggestionResult.SuggestionInfo> result)
	{
		CallbackInfo backInfo = mCallbackInfos.get(ID_MAP_SUGGESTION_SEARCH);
		if(backInfo != null)
		{
			// A null list is forwarded as a null string; otherwise the list is turned into a JSON
			// array.
			String tmpResult = null;
			if(result != null)
			{
				tmpResult = sugestionToJson(result);
			}
			
			mCallbackInfos.remove(ID_MAP_SUGGESTION_SEARCH);
			suggestionSearchResult(errCode, null, tmpResult, backInfo.pCallback, backInfo.pCallbackParams);
		}
	}
	/**
	 * Builds a JSON array of {city, district, key} objects. JSONObject.put with a null value
	 * removes the key, so null fields are simply missing. A JSONException leaves the array as it
	 * was built so far.
	 */
	private String sugestionToJson(List<SuggestionResult.SuggestionInfo> suggestion)
	{
		JSONArray poiArray = new JSONArray();
		try {
			JSONObject item ;
			for (SuggestionResult.SuggestionInfo tmpInfo : suggestion) {
				item = new JSONObject();
				item.put("city", tmpInfo.city);
				item.put("district", tmpInfo.district);
				item.put("key", tmpInfo.key);
				poiArray.put(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return poiArray.toString();
	}
	/**
	 * Builds {"list": [...]}, with one object per POI that has a location and passes the type
	 * filter. Null strings become "". With type 1, only POIs whose type value is 1 are kept.
	 */
	private String poiInfosToJson(List<PoiInfo> poiInfos, int type)
	{
		if(poiInfos == null)
			return null;
		JSONObject rst = new JSONObject();
		try {
			JSONArray poiArray = new JSONArray();
			// The array is stored by reference before it is filled, so the items added below
			// appear in the output.
			rst.put("list", poiArray);
    		JSONObject item;
			for(PoiInfo tmpInfo : poiInfos)
			{
				// 99 表示不按类型过滤
				if(type != 99)
				{
					if(tmpInfo.type.getInt() != type)
						continue;
				}
				if(tmpInfo.location == null )
					continue;
				item = new JSONObject();
				item.put("name", tmpInfo.name == null ? "" : tmpInfo.name);
				item.put("uid", tmpInfo.uid == null ? "" : tmpInfo.uid);
				item.put("address", tmpInfo.address == null ? "" : tmpInfo.address);
				item.put("city", tmpInfo.city == null ? "" : tmpInfo.city);
				item.put("phone", tmpInfo.phoneNum == null ? "" : tmpInfo.phoneNum);
				item.put("postCode", tmpInfo.postCode == null ? "" : tmpInfo.postCode);
				item.put("type", tmpInfo.type.getInt());
				item.put("longitude", tmpInfo.location.longitude);
				item.put("latitude", tmpInfo.location.latitude);
				poiArray.put(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rst.toString();
	}
	/**
     *地图标注
     * @param mapHandler 地图句柄
     * @param latitude 纬度
     * @param longitude 经度
     * @param xOff 水平偏移
     * @param yOff 垂直偏移
     * @param width 标注宽度   
     * @param height  标注高度   
     * @param imagePath  标注图片 
     * @param extensions 扩展标注  
     * @param pCallback 点击回调函数
     * @param pCallbackParam 回调函数参数 
     * @return 标注句柄
     */
	private int addAnnotation(int mapHandler, double latitude, double longitude, int xOff, int yOff,boolean bShowTitle, int width, int height, String imagePath, Vector<BerMapAnnotationExtension> extensions, int pCallback, int pCallbackParam) 
	{
		Log.d(TAG, "addAnnotation");
		// Handles below 1 are refused with 0 and nothing is stored.
		if (mapHandler < 1) {
			return 0;
		}
		// Only one pop callback exists: a new annotation replaces it, and arg0 keeps the map
		// handle for mapPopClicked.
		CallbackInfo callback = new CallbackInfo(pCallback, pCallbackParam);
		callback.arg0 = mapHandler;
	    mCallbackInfos.put(ID_MAP_POP_CALLBACK, callback);
	    // Uses mMapView directly, so createMapView must already have built the view.
	    return mMapView.addAnnotation(latitude, longitude, xOff, yOff, bShowTitle, width, height, imagePath, extensions,pCallback, pCallbackParam);
	}
	
	public MyMapView getCurrentMapView()
	{
		
		return mMapView;
	}
	/**
     *添加地图子窗口
     * @param handle 地图句柄
     * @param left 左边距离(相对地图窗口)
     * @param top 顶部距离(相对地图窗口)
     * @param width 窗口宽度 
     * @param height 窗口高度 
     * @param normalImage 未点击图片 
     * @param selectedImage 点击图片 
     * @param title 文本  
     * @param fAlpha 透明度
     * @param pCallback 点击回调函数,可不指定
     * @param pCallbackParam 回调函数参数, 可不指定
     * @return Map子窗口 句柄
     */
	public int AddMapSubView(int handle,
	int left,
	int top,
	int width,
	int height,
	String normalImage,
	String selectedImage,
	String title,
	float fAlpha,
	int pCallback,
	int pCallbackParam)
	{
		Log.i(TAG,"AddMapSubView");
		// Stays 0 when mMapInfo is missing; otherwise it holds the sub view handle from mMapInfo.
		int mapId =0;
		if(mMapInfo != null)
		{
			CallbackInfo backInfo = new CallbackInfo(pCallback, pCallbackParam);
			// Position and size are converted from dp to pixels; the alpha value and image paths
			// pass through unchanged.
			mapId = mMapInfo.addMapSubView(handle, BerTools.dp2px(left),
					BerTools.dp2px(top), BerTools.dp2px(width), BerTools.dp2px(height), normalImage, selectedImage, title, fAlpha, backInfo);
		}
		return mapId;
	}
	
	
	
	/**
     *删除地图子窗口
     * @param viewHandle 地图句柄
     * @param func 地图子窗口句柄
     */
	public void RemoveMapSubView(int viewHandle, int func )
	{
		Log.i(TAG,"RemoveMapSubView");
		if(mMapInfo != null)
		{
			// The sub view is removed by handle first, and then any callback stored under func is
			// removed as well.
			mMapInfo.RemoveMapSubView(viewHandle, func);
			//去掉 指定的移除回调
			CallbackInfo backInfo = mCallbackInfos.get(func);
			if(backInfo != null)
			{
				mMapInfo.RemoveMapSubView(backInfo);
				mCallbackInfos.remove(func);
			}
		}
	}
	
	
	
	public void setMapSubViewAttribute(final int viewId, final BerMapSubViewAttribute attribute)
	{
		if(mMapInfo != null)
		{
			 // Applied on the UI thread, and only once init has run.
			 mCtx.runOnUiThread(new Runnable() {
							
			
							public void run() {
			mMapInfo.setMapSubViewAttribute(viewId, attribute);
							}
			 });
		}
		
	}
	
	private int[] pixel2location(int pixelX, int pixelY)
	{
		int[] loc = new int[2];
		if(mBaiduMap != null)
		{
			
			// Converts a screen point to degrees scaled by 1E6 and truncated, so a latitude of
			// 39.915 becomes 39915000. Without a map the result is {0, 0}.
			LatLng locPoint = mBaiduMap.getProjection().fromScreenLocation(new Point(pixelX, pixelY));
			loc[0] = (int) (locPoint.latitude * 1E6);
			loc[1] = (int) (locPoint.longitude * 1E6);
		}
		
		return loc;
		
	}
	private int[] location2pixel(int latitude, int longitude)
	{
		int[] point = new int[2];
		if(mBaiduMap != null)
		{
			Point p = new Point();
			// The inverse of pixel2location: integer coordinates are divided by 1E6 back to
			// degrees before projecting. Without a map the result is {0, 0}.
			p = mBaiduMap.getProjection().toScreenLocation(new LatLng(latitude / 1E6,longitude / 1E6));
			point[0] = p.x;
			point[1] = p.y;
		}
		return point;
		
	}
    /**
     * 获取Map缩放比
     * @return 缩放比
     */
	public float getScale()
	{
		// Falls back to a scale of 1 before init has set the notifier.
		return mEventNotify != null ? mEventNotify.getBerScale() : 1;
		
	}
	

	/**
	 * The offline helpers use mMapInfo without a null check, so they need init first.
	 */
	private ArrayList<MKOLSearchRecord> getOfflineCities(){
		return mMapInfo.getOfflineCities();
	}
	private ArrayList<MKOLSearchRecord> getHotOfflineCities() 
	{
		return mMapInfo.getHotOfflineCities();
	}
	private ArrayList<MKOLUpdateElement> getOfflineUpdateInfo(String cityName) {
	
		return mMapInfo.getOfflineUpdateInfo(cityName);
	}
	
	/**
	 * A single download callback is kept, so starting a second city sends all later progress to
	 * the newest caller.
	 */
	private int startDownloadOffline(String cityName, int callBack, int callbackParam) {
		CallbackInfo info = new CallbackInfo(callBack, callbackParam);
		mCallbackInfos.put(ID_OFFLINE_DOWNLOAD_CALLBCK, info);
		return mMapInfo.startDownloadOffline(cityName);
	}
	private int pauseDownloadOffline(String cityName) {
		return mMapInfo.pauseDownloadOffline(cityName);
	}
	private int deleteOffline(String cityName) {
		return mMapInfo.deleteOffline(cityName);
	}
	/**
	 * Behaves like startDownloadOffline: it replaces the download callback and calls the same
	 * start method.
	 */
	private int updateOffline(String cityName, int callback, int callbackParam ) {
		CallbackInfo info = new CallbackInfo(callback, callbackParam);
		mCallbackInfos.put(ID_OFFLINE_DOWNLOAD_CALLBCK, info);
		return mMapInfo.startDownloadOffline(cityName);
	}
	/**
	 * The entry is not removed, so every progress report goes to the latest registered callback.
	 */
	public void downloadOfflineCallback(int progress, int state) {
		CallbackInfo info = mCallbackInfos.get(ID_OFFLINE_DOWNLOAD_CALLBCK);
		if(info != null) {
			downloadOfflineCallback(progress, state,info.pCallback, info.pCallbackParams);
		}
	}

	/**
	 * Handles only the two actions registered in init: a key check failure is logged, and a
	 * network error shows a toast.
	 */
	class SDKReceiver extends BroadcastReceiver {
		
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			Log.d(TAG, "action: " + s);
			if (s.equals("permission check error")) {
				Log.e(TAG, "地图key 验证出错! 文件中检查 key 设置");
				
			} else if (s
					.equals("network error")) {
				Toast.makeText(mCtx, "网络出错", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
