package com.calleto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.calleto.calritro.R;
import com.calritro.js.JsResultManager;
import com.calritro.plug.CaptureScreenListener;
import com.calritro.plug.MainEventNotify;

/**
 * The main screen. It hosts the windows, controls, web views and plug-ins that the native engine
 * drives, and is the plug-ins' MainEventNotify. Members declared native are the engine's.
 */
public class calleto extends FragmentActivity implements MainEventNotify, LBSTaskCallBack {

	/** The running main screen; field initialisers of the controls read it, so it is set first. */
	public static Context mContext;
	public static FragmentManager fragmentManager;
	public static View mMainScreenImg;
	public static View progressView;
	public Handler handler;
	private JsResultManager mJsResultManager;
	private CaptureScreenListener mCaptureScreenListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		handler = new Handler();
		fragmentManager = getSupportFragmentManager();
		setContentView(R.layout.main);
		mMainScreenImg = findViewById(R.id.main_surface_img);
		progressView = findViewById(R.id.process_view);
		mJsResultManager = new JsResultManager();
	}

	public JsResultManager getJsResultManager() {
		return mJsResultManager;
	}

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
		return info != null && info.isConnected();
	}

	/** The last known fix: latitude in x, longitude in y; null when there is none. */
	@Override
	public PointF getCurrentLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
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

	@Override
	public native void finishScreenCapture(ImageView img);

	/** The engine's display scale. */
	@Override
	public native float getBerScale();

	@Override
	public SurfaceView getMainActivitySurfaceView() {
		return (SurfaceView) findViewById(R.id.canvas);
	}
}
