package com.calleto;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

public class BerTools {

	/** The screen's size in pixels. */
	public static Point getScreenSize() {
		DisplayMetrics metrics = calleto.mContext.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	public static void hideInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void disableHardwareAccelerated(WebView webView) {
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
}
