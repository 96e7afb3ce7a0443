/*
 * Routes results from elsewhere in the app to at most one listener per integer type; setJsResult
 * calls that listener synchronously on the caller's thread.
 */
package com.calritro.js;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.SparseArray;

public class JsResultManager {
	
	public static final int JS_TYPE_MUSIC = 1;
	public static final int JS_TYPE_TAKEPHOTO = 2;
	public static final int JS_TYPE_PICKIMAGE = 3;
	public static final int JS_TYPE_QUICKMARK = 4;
	public static final int JS_TYPE_QUICKMARK_CREATE = 5;
	public static final int JS_TYPE_QUICKMARK_ACTION = 6;
	/**
	 * Keyed by the JS_TYPE constants; registering for a type again replaces the earlier listener.
	 */
	private SparseArray<JsResultListener> mJsResults = new SparseArray<JsResultListener>();

	public void setJsResultListener(int type, JsResultListener listner) {
		mJsResults.put(type, listner);
	}

	public void setJsResult(int type, Bundle result) {
		JsResultListener listner = mJsResults.get(type);
		// A result with no listener registered for its type is dropped.
		if (listner != null)
			listner.onResult(type, result);
	}

	@SuppressLint("NewApi")
	public void removeListener(int type) {
		if (mJsResults != null)
			mJsResults.delete(type);
	}
}
