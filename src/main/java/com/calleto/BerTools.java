package com.calleto;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

public class BerTools {

	public static void hideInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void disableHardwareAccelerated(WebView webView) {
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
}
