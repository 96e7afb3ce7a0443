/*
 * A WebView subclass that only adds the one-argument Context constructor.
 */
package com.calritro.control;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view of a web control, inside its SwipeRefreshLayout.
 */
public class BerWebView extends WebView {

	public BerWebView(Context context) {
		super(context);
	}
}
