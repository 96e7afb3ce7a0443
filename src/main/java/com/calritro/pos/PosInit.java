/*
 * Plugin entry that loads the "berpos" native library when the class loads and, in init, stores
 * the activity as PosFactory.ctx before starting native setup. It records when the activity pauses
 * so that a cancelled Bluetooth-enable request is passed to every Pos only when it came more than
 * 80 ms after the last pause.
 */
package com.calritro.pos;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.calritro.plug.CommPlug;
import com.calritro.plug.MainEventNotify;
import com.calleto.Utils;

public class PosInit implements CommPlug {
	private final static String TAG = "PosInit";
	
	private long pauseTime = 0;
	private long onActivityTime = 0;
	
	@Override
	public void init(Activity activity, FrameLayout frameLayout,
			int appCpnType, MainEventNotify mainEventNotify) {
		PosFactory.ctx = activity;
		// Always passes 2, whatever appCpnType is.
		nativeInit(2);
	}
	
	

	@Override
	public String getVersion() {

		return null;
	}

	@Override
	public void unInit() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {
		pauseTime = System.currentTimeMillis();
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Utils.ENABLE_BLUETOOTH) {// 蓝牙开启
			if(resultCode ==  Activity.RESULT_CANCELED){
				onActivityTime = System.currentTimeMillis();
				Log.e(TAG, "onActivityTime" + onActivityTime);
				Log.e(TAG, "pauseTime" + pauseTime);
				// E.g. pause at 1000 ms and cancel at 1050 ms gives 50, which is dropped; a cancel
				// at 1100 ms gives 100, and every Pos gets OnActivityResult(false). With no pause
				// yet, pauseTime is 0, so the check passes.
				if(onActivityTime - pauseTime >80){
					Log.e(TAG, "Activity.RESULT_CANCELED");
					PosFactory.posOnActivityResult(false);
				}
			}
			if (resultCode == Activity.RESULT_OK){
				Log.e(TAG, "Activity.RESULT_OK");
			}
		}
	}

	@Override
	public void onKeyDown(int keycode, KeyEvent ev) {

	}
	
	static {
		// Runs once at class load, before nativeInit or any other native method can be called.
		System.loadLibrary("berpos");
	}
	
	private native void nativeInit(int appCpnType);

}
