package com.baidu.mapapi;

import android.content.Context;

/** Stand-in for the Baidu map SDK (not available here): the SDK's start, with no key check to make; it keeps the context for
 * images from resources. */
public class SDKInitializer {
	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context;
	}

	public static Context getContext() {
		return sContext;
	}
}
