/*
 * Passes a notification launch through to the main activity, keeping the callback values in static
 * fields that outlive this short-lived activity. The same intent, extras included, is re-targeted
 * rather than rebuilt. isAppStarted separately reports whether a named process is in the
 * foreground, and isAvilible whether a package is installed.
 */
package com.calleto;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.calleto.calritro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the notification's callback extras in statics, then forwards the same intent to
 * com.calleto.calleto and finishes itself.
 */
public class NotifityActivity extends Activity {

	public Context context;
	private boolean isAppRunning = false;
	/**
	 * Null until onCreate has run once.
	 */
	public static String PACKAGE_NAME;
	/**
	 * -1 when the intent has no "pCallBack" extra.
	 */
	public static int pNotifityBackCall;
	public static String pNotifityBackCallParam;
	/**
	 * Set in onCreate and never reset in this class.
	 */
	public static boolean bNotifityStart = false;
	public static String notifityString = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifity);
		PACKAGE_NAME = getPackageName();
		new calleto();
		context = this;
		Intent intent = getIntent();
		pNotifityBackCall = intent.getIntExtra("pCallBack", -1);
		pNotifityBackCallParam = intent.getStringExtra("pCallBackParam");
		new ReadWriteFile(context);
		context.getFilesDir().getAbsolutePath();
		Log.e("calleto", "isServiceStartedp NotifityBackCallParam= "
				+ pNotifityBackCallParam);
		ComponentName componentName = new ComponentName(PACKAGE_NAME,
				"com.calleto.calleto");
		bNotifityStart = true;
		// Reusing the incoming intent forwards pCallBack and pCallBackParam to the target as well.
		intent.setComponent(componentName);
		startActivity(intent);
		finish();

	}

	/**
	 * Stops at the first process named PackageName and returns true only if that process has
	 * foreground importance; no match gives false.
	 */
	public static boolean isAppStarted(Context context, String PackageName) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		boolean isAppRunning = false;
		for (ActivityManager.RunningAppProcessInfo info : list) {
			if (info.processName.equals(PackageName)) {
				Log.e("calleto", "processInf.importance= " + info.importance);
				if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					isAppRunning = true;
				}
				break;
			}
		}
		return isAppRunning;
	}

	/**
	 * Collects every installed package name and checks membership; a null package list gives
	 * false.
	 */
	private boolean isAvilible(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);
	}
}
