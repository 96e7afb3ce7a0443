/*
 * The main activity. onCreate sets the static context, builds the layout, the window manager, the
 * JS result manager, the web views and all five plug-ins, and registers a connectivity receiver.
 * Lifecycle, key and activity-result events are passed on to every plug-in. Touches that no view
 * takes go to the engine as mouse events, with a long press timed on the handler. The other
 * methods answer the engine's calls for device facts, sounds, camera and gallery results, GPS and
 * location, and the native ones carry events back to the engine.
 */
package com.calleto;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.calleto.calritro.R;
import com.calritro.camera.CameraActivity;
import com.calritro.control.BerWindowManager;
import com.calritro.js.JsResultManager;
import com.calritro.map.BerMap;
import com.calritro.pay.CalriTroPay;
import com.calritro.pos.PosInit;
import com.calritro.plug.CaptureScreenListener;
import com.calritro.plug.CommPlug;
import com.calritro.plug.MainEventNotify;
import com.calritro.push.PushActivity;
import com.calritro.share.AuthShare;
import com.google.zxing.client.android.Quickplug;

import java.io.File;
import java.util.HashMap;

/**
 * The main screen. It hosts the windows, controls, web views and plug-ins that the native engine
 * drives, and is the plug-ins' MainEventNotify. Members declared native are the engine's.
 */
public class calleto extends FragmentActivity implements MainEventNotify, LBSTaskCallBack {

	/** The running main screen; field initialisers of the controls read it, so it is set first. */
	public static Context mContext;
	/**
	 * Set in onCreate and shared statically; it belongs to the latest main screen.
	 */
	public static FragmentManager fragmentManager;
	/**
	 * The main layout's image and progress views, looked up once in onCreate.
	 */
	public static View mMainScreenImg;
	public static View progressView;
	/**
	 * Made in onCreate on the main thread, so runnables posted to it, such as long presses and web
	 * view closes, run there.
	 */
	public Handler handler;
	private BerWindowManager mBerWindowManager;
	private BerWeb mBerWeb;
	/** The app id the plug-ins are inited with: the platform's own. */
	private static final int APP_ID = 0;
	/**
	 * Plug-ins by name; onCreate fills all five, so loadPlug normally finds its plug here.
	 */
	private HashMap<String, CommPlug> mPlugs = new HashMap<String, CommPlug>();
	/**
	 * Static, so only one sound plays across the process; it is set only once a sound has started
	 * and is null otherwise.
	 */
	private static MediaPlayer sVoicePlayer;
	private static jsPlayVoiceListener sPlayVoiceListener;
	private JsResultManager mJsResultManager;
	private CaptureScreenListener mCaptureScreenListener;
	private StateChangeBroadcastReceiver mStateChangeReceiver;
	/** Where the photo taken or the image picked is saved. */
	private String mImageSavePath;
	/** True while a press is held where it went down. */
	private boolean mLongPressed;
	/**
	 * The pending long-press check, kept so that a new down, an up or a cancel can remove it.
	 */
	private LongPressRunnable mLongPressRunnable;
	/**
	 * Where the current press went down, for the slop test in ACTION_MOVE.
	 */
	private int mDownX;
	private int mDownY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Done before super.onCreate, so even work inside the superclass's onCreate sees this
		// screen.
		mContext = this;
		super.onCreate(savedInstanceState);
		handler = new Handler();
		fragmentManager = getSupportFragmentManager();
		// The layout must be set before the findViewById calls below and before addPlug, which
		// inits plug-ins over R.id.frame.
		setContentView(R.layout.main);
		mMainScreenImg = findViewById(R.id.main_surface_img);
		progressView = findViewById(R.id.process_view);
		// Engine windows go into keyboardRelativeLayout, the same layout that holds the web views.
		mBerWindowManager = new BerWindowManager(this, R.id.keyboardRelativeLayout);
		mBerWindowManager.init();
		mJsResultManager = new JsResultManager();
		mBerWeb = new BerWeb(this);
		// All plug-ins start with the platform's app id, so a later loadPlug for their library
		// returns these instances rather than new ones.
		for (String name : new String[] { "quick", "map", "pos", "pay", "share" })
			addPlug(name, APP_ID);
		// CONNECTIVITY_CHANGE reaches no manifest receiver from Android 7 on.
		mStateChangeReceiver = new StateChangeBroadcastReceiver();
		// Unregistered in onDestroy, so the receiver lives exactly as long as the screen.
		registerReceiver(mStateChangeReceiver, new IntentFilter(StateChangeBroadcastReceiver.CONNECTIVITY_CHANGE_ACTION));
		// A push that launched the screen arrives in the first intent; later ones come through
		// onNewIntent.
		sendPushData(getIntent());
	}

	/** The folder of the plug-in libraries, ending in "/". */
	public static String getDynamicLibDir() {
		// getDir makes the folder when it is missing; the trailing slash lets callers append a
		// file name.
		return mContext.getDir("dynamiclib", Context.MODE_PRIVATE).getPath() + "/";
	}

	public static String GetSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** Copies a plug-in library of the app's assets to destPath. */
	public boolean copyAndLoadLib(String name, String destPath) {
		return BerTools.copyApkFromAssets(this, name, destPath);
	}

	/**
	 * The plug of a library file, known by the native library it carries (libbermap.so is the map);
	 * created, registered and inited for appID when not there yet; null for no plug's library.
	 */
	public Object loadPlug(String libPath, int appID) {
		// Only the file name is tested, so folder names containing these words don't count.
		String file = new File(libPath).getName();
		String name;
		// Tests run in this order and the first match wins; e.g. "libbermap.so" is the map, and
		// the share plug is never reached from here.
		if (file.contains("berquickmark"))
			name = "quick";
		else if (file.contains("bermap"))
			name = "map";
		else if (file.contains("berbonpay"))
			name = "pay";
		else if (file.contains("berpos"))
			name = "pos";
		else
			return null;
		CommPlug plug = mPlugs.get(name);
		// An existing plug is returned as is, so appID applies only when the plug is created.
		return plug != null ? plug : addPlug(name, appID);
	}

	/** How loading the plug-in libraries went: -1 failed, 0 finished. */
	public static native void onLoadDynamicLibCallback(int status, int appID, String message, int pCallback, int pCallbackParam);

	/** Creates the plug-in of that name, inits it over the plug frame and registers it. */
	private CommPlug addPlug(String name, int appID) {
		// Any name other than quick, map, pos or pay makes the share plug.
		CommPlug plug = name.equals("quick") ? new Quickplug() : name.equals("map") ? new BerMap()
				: name.equals("pos") ? new PosInit() : name.equals("pay") ? new CalriTroPay() : new AuthShare();
		plug.init(this, (FrameLayout) findViewById(R.id.frame), appID, this);
		// A repeated name replaces the registered plug, and only the new one gets lifecycle calls
		// afterwards.
		mPlugs.put(name, plug);
		return plug;
	}

	/** The plug-in registered under name: "quick", ...; null when there is none. */
	public Object getPlug(String name) {
		return mPlugs.get(name);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Plug-ins start after the activity does, and they pause and stop before it does.
		for (CommPlug plug : mPlugs.values())
			plug.onStart();
	}

	@Override
	protected void onPause() {
		for (CommPlug plug : mPlugs.values())
			plug.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		for (CommPlug plug : mPlugs.values())
			plug.onStop();
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		for (CommPlug plug : mPlugs.values())
			plug.onKeyDown(keyCode, event);
		// Every plug-in sees every key and their results are ignored; the superclass alone decides
		// whether the key was handled.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newest intent.
		setIntent(intent);
		sendPushData(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (CommPlug plug : mPlugs.values())
			plug.onResume();
		if (NotifityActivity.bNotifityStart) {
			// The flag is cleared before the callback, so the notification's callback is handed on
			// only once.
			NotifityActivity.bNotifityStart = false;
			notifityCallBack(NotifityActivity.pNotifityBackCall, NotifityActivity.pNotifityBackCallParam);
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate.
		unregisterReceiver(mStateChangeReceiver);
		for (CommPlug plug : mPlugs.values())
			plug.onDestroy();
		super.onDestroy();
	}

	private void sendPushData(Intent intent) {
		String pushData = intent.getStringExtra(PushActivity.PUSH_DATA);
		// Only intents with push data go to the engine; the app id may be null.
		if (pushData != null)
			pushMessageCallBack(pushData, intent.getStringExtra(PushActivity.PUSH_APP_ID));
	}

	/** Hands a push message that PushActivity relayed to the engine. */
	public native void pushMessageCallBack(String pushData, String appId);

	/** Hands the callback of the notification that NotifityActivity relayed to the engine. */
	public native void notifityCallBack(int pCallBack, String pCallBackParam);

	/** Points the app's HTTP connections at the active network's proxy, or at none. */
	public static void setProxyTranst(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The system properties are process-wide, so every later connection that reads them uses
		// or drops the proxy.
		ProxyInfo proxy = cm.getProxyForNetwork(cm.getActiveNetwork());
		// A proxy without a host counts as none and clears both properties.
		if (proxy != null && proxy.getHost() != null) {
			System.setProperty("http.proxyHost", proxy.getHost());
			System.setProperty("http.proxyPort", String.valueOf(proxy.getPort()));
		} else {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** Takes a photo to savePath; the result goes out as JsResultManager.JS_TYPE_TAKEPHOTO. */
	public void camOpenEx(String path, String savePath, int width, int height, boolean isSaveGps,
			boolean isCut, int cutWidth, int cutHeight) {
		// Shared with imagePickerEx: the path of the last request is the one onActivityResult
		// reports.
		mImageSavePath = savePath;
		Intent intent = new Intent(this, CameraActivity.class);
		intent.putExtra(CameraActivity.SAVE_PATH, savePath);
		// The request code doubles as the JS result type.
		startActivityForResult(intent, JsResultManager.JS_TYPE_TAKEPHOTO);
	}

	/** Copies an image the user picks to savePath; the result goes out as JsResultManager.JS_TYPE_PICKIMAGE. */
	public void imagePickerEx(String savePath, int format, int width, int height, boolean isCut,
			int cutWidth, int cutHeight) {
		mImageSavePath = savePath;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, JsResultManager.JS_TYPE_PICKIMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Plug-ins see every result, including the two handled below.
		for (CommPlug plug : mPlugs.values())
			plug.onActivityResult(requestCode, resultCode, data);
		boolean result;
		if (requestCode == JsResultManager.JS_TYPE_TAKEPHOTO) {
			// A photo counts as taken only when the camera reported OK and the file really is at
			// the save path.
			result = resultCode == RESULT_OK && new File(mImageSavePath).exists();
		} else if (requestCode == JsResultManager.JS_TYPE_PICKIMAGE) {
			// The && chain copies only for an OK result that carries a picked Uri.
			result = resultCode == RESULT_OK && data != null && data.getData() != null
					&& copyImage(data, mImageSavePath);
		} else {
			// Other request codes end here without a JS result.
			return;
		}
		Bundle bundle = new Bundle();
		// The result carries "result" and "path" for both kinds, with the path as requested even
		// on failure.
		bundle.putBoolean("result", result);
		bundle.putString("path", mImageSavePath);
		mJsResultManager.setJsResult(requestCode, bundle);
	}

	private boolean copyImage(Intent data, String savePath) {
		// Makes the save folder's parents first, so a path in a new folder works.
		new File(savePath).getParentFile().mkdirs();
		try {
			BerTools.copy(getContentResolver().openInputStream(data.getData()), savePath);
			return true;
		} catch (Exception e) {
			setLogtoJni("calleto", "pick image: " + e.getMessage());
			return false;
		}
	}

	/** Touches that no control takes go to the engine; a press held still becomes a long press. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Coordinates are truncated to whole pixels in this view's space.
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Masked actions ignore the pointer index, so second-finger downs and ups fall through to
		// super.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Taken as held until a move leaves the slop or the press ends.
			mLongPressed = true;
			mDownX = x;
			mDownY = y;
			// Drops the check of an earlier press, so only one check is ever pending.
			handler.removeCallbacks(mLongPressRunnable);
			mLongPressRunnable = new LongPressRunnable(this, x, y);
			// Fires after the platform's long-press timeout unless an up, a cancel or a new down
			// removes it first.
			handler.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
			dispatchMouseEvent(0, x, y);
			return true;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(this).getScaledTouchSlop();
			// E.g. with a slop of 8 px, a press at (100,100) moved to (105,109) is 9 px off in y
			// and stops counting as held; moving back doesn't restore it.
			if (Math.abs(x - mDownX) > slop || Math.abs(y - mDownY) > slop)
				mLongPressed = false;
			// Moves are reported even after the press stops counting as held.
			dispatchMouseEvent(2, x, y);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Up and cancel both end the press and report type 1.
			mLongPressed = false;
			handler.removeCallbacks(mLongPressRunnable);
			dispatchMouseEvent(1, x, y);
			return true;
		}
		return super.onTouchEvent(event);
	}

	public boolean isLongPressed() {
		return mLongPressed;
	}

	/** A touch for the engine: 0 down, 1 up, 2 move, 3 long press. */
	public native void dispatchMouseEvent(int type, int x, int y);

	public JsResultManager getJsResultManager() {
		return mJsResultManager;
	}

	public BerWeb getBerWeb() {
		return mBerWeb;
	}

	/** The folder of the running app's files. */
	public String getCurrentAppPath() {
		// Not created here; callers make the folder before writing into it.
		return new File(getFilesDir(), "app").getPath();
	}

	/** A page's message for the engine, with the engine callback of its web view. */
	public native void jsCallbackMessage(int webViewId, int callbackId, String json, int pCallback, int pCallbackParams);

	/** "wifi" or "mobile" for the active network, "none" without one. */
	public String getNetOrWifiType() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return "none";
		// Every connected type that isn't Wi-Fi, ethernet included, reports "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public boolean isOpenMobileDataEnable() {
		return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled();
	}

	public float getScale() {
		return getBerScale();
	}

	/** The whole screen, system bars included, in pixels. */
	public float getDCMaxWidth() {
		Point size = new Point();
		// getRealSize includes the system bars, which the display metrics used by getDCWidth need
		// not.
		getWindowManager().getDefaultDisplay().getRealSize(size);
		return size.x;
	}

	public int getDCMaxHeight() {
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getRealSize(size);
		return size.y;
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** 1 when GPS is on, else 0. */
	public int isGpsOpen() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Reports whether the provider is enabled, not whether a fix exists.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0;
	}

	/** Apps can't switch GPS: 1 when it is on; else the location settings open for the user, 0. */
	public int openGPS(Object callbackObject, int callback) {
		if (isGpsOpen() == 1)
			return 1;
		// The user's choice in the settings isn't reported back; the caller sees 0.
		startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		return 0;
	}

	/** 1 when GPS is off; else the location settings open for the user, 0. */
	public int closeGPS(Object callbackObject) {
		if (isGpsOpen() == 0)
			return 1;
		startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		return 0;
	}

	/** The last fix the device has, or a failed one. */
	public BDLocation getLastLocation() {
		final BDLocation[] fix = new BDLocation[1];
		LocationClient client = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				fix[0] = location;
			}
		});
		client.requestLocation();
		return fix[0];
	}

	public double getMetersBetweenMapPoints(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
		return DistanceUtil.getDistance(new LatLng(fromLatitude, fromLongitude), new LatLng(toLatitude, toLongitude));
	}

	/** Hears how a sound that PlayVoice started ends: 3 played to the end, 4 failed. */
	public interface jsPlayVoiceListener {
		void onPlayComplete(int state);
	}

	public void setPlayVoiceFileListener(jsPlayVoiceListener listener) {
		sPlayVoiceListener = listener;
	}

	/** Plays the sound file at path, stopping the one playing. */
	public static void PlayVoice(int type, String path, int pCallBack, int pCallBackParam) {
		// Only one sound plays at a time: the current one is released before the new one starts.
		stopplay();
		MediaPlayer player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Releases this player, which sVoicePlayer has held since it started, and then
				// reports 3.
				stopplay();
				playComplete(3);
			}
		});
		try {
			player.setDataSource(path);
			// prepare is synchronous, so the file is ready before start.
			player.prepare();
			player.start();
			// Stored only after start succeeds, so a failed player is never reachable from pause
			// or stop.
			sVoicePlayer = player;
		} catch (Exception e) {
			// A bad path or an unplayable file releases the player and reports 4.
			player.release();
			playComplete(4);
		}
	}

	private static void playComplete(int state) {
		// Without a listener, the end of a sound goes unreported.
		if (sPlayVoiceListener != null)
			sPlayVoiceListener.onPlayComplete(state);
	}

	public static void pauseplay() {
		if (sVoicePlayer != null && sVoicePlayer.isPlaying())
			sVoicePlayer.pause();
	}

	public static void continueplay() {
		// After a completion or stopplay the player is gone, so a finished sound can't be
		// restarted here.
		if (sVoicePlayer != null && !sVoicePlayer.isPlaying())
			sVoicePlayer.start();
	}

	public static void stopplay() {
		if (sVoicePlayer != null) {
			sVoicePlayer.release();
			// Clearing the field makes later pause, continue and stop calls do nothing.
			sVoicePlayer = null;
		}
	}

	/** Width of the engine's drawing area: the screen's, in pixels. */
	public int getDCWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getDCHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	/** A control's event for the engine: (control id, event code, two parameters). */
	public static native void sendTouchEvent(int objectId, int touchType, int param1, int param2);

	/** Writes a line to the engine's log. */
	public static native void setLogtoJni(String tag, String msg);

	public native void SetShakeCallBack(int pCallBack, int pCallBackParam);

	/** Lets the engine draw on the debug canvas. */
	public native void TestDrawCanvas(Canvas canvas);

	/** Hands the GSM cell found by an LBSTask to the engine. */
	@Override
	public native void lbsConnected(LBSTask.LBSData data);

	@Override
	public void writeBerLog(String tag, String log) {
		setLogtoJni(tag, log);
	}

	@Override
	public boolean hasNet() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only a connected network counts as having a net, not one that is merely available.
		return info != null && info.isConnected();
	}

	/** The last known fix: latitude in x, longitude in y; null when there is none. */
	@Override
	public PointF getCurrentLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only enabled providers are asked, in the order the manager lists them; the first one
		// with any fix wins, not the newest fix.
		for (String provider : lm.getProviders(true)) {
			Location location = lm.getLastKnownLocation(provider);
			if (location != null)
				return new PointF((float) location.getLatitude(), (float) location.getLongitude());
		}
		return null;
	}

	@Override
	public native void setViewIntoQuick(boolean isCancle);

	@Override
	public native void setCancleTouchEvent(boolean isCancle);

	@Override
	public void setCaptureScreenListener(CaptureScreenListener l) {
		mCaptureScreenListener = l;
	}

	/** The engine's ask when it captures the screen: true while a map shows. */
	public boolean capturenScreen() {
		// False while no listener is set.
		return mCaptureScreenListener != null && mCaptureScreenListener.capturenScreen();
	}

	@Override
	public native void finishScreenCapture(ImageView img);

	/** The engine's display scale. */
	@Override
	public native float getBerScale();

	@Override
	public SurfaceView getMainActivitySurfaceView() {
		// Needs R.id.canvas in the main layout to be a SurfaceView, or the cast throws.
		return (SurfaceView) findViewById(R.id.canvas);
	}
}
