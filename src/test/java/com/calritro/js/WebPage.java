/*
 * Opens a web view through the activity's BerWeb, adds its control to the keyboard layout and
 * takes the JsManager registered on it as Android, so tests can make the page's exec calls and
 * read the URLs the view loads in reply. script evaluates JavaScript in a Rhino scope that is
 * loaded once with the app's Calritro.js. answer and callback build the javascript: URL a reply is
 * expected to load.
 */
package com.calritro.js;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.calleto.calleto;
import com.calleto.calritro.R;
import com.calritro.control.ViewOperation;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.shadows.ShadowLooper;

/** A page in a web view that the engine showed through calleto's BerWeb: its calls and answers. */
public class WebPage {
	public final int handle;
	public final WebView webView;
	public final JsManager android;
	private Scriptable page;

	public WebPage(calleto activity, int jsCallback) {
		// Only the page URL and jsCallback vary between pages; every other argument is fixed.
		handle = activity.getBerWeb().displayWebView(0, 0, 320, 400, "file://" + activity.getCurrentAppPath()
				+ "/index.html", 1, 3, 4, 5, null, -1, null, jsCallback, 10, 0, null, null, null);
		((RelativeLayout) activity.findViewById(R.id.keyboardRelativeLayout)).addView(ViewOperation.getControl(handle));
		webView = webViewOf(handle);
		// Null if no interface named Android was added to this web view.
		android = (JsManager) shadowOf(webView).getJavascriptInterface("Android");
		// Lets the main-thread work queued while the view was displayed run before a test reads
		// it.
		ShadowLooper.idleMainLooper();
	}

	public static WebView webViewOf(int handle) {
		ViewGroup control = (ViewGroup) ViewOperation.getControl(handle);
		// The control is a ViewGroup; its first WebView child is returned, or null when it has
		// none.
		for (int i = 0; i < control.getChildCount(); i++)
			if (control.getChildAt(i) instanceof WebView)
				return (WebView) control.getChildAt(i);
		return null;
	}

	/** window.Android.exec as the page calls it; returns the last URL the web view got. */
	public String call(int id, String module, String action, String args) {
		android.exec(id, module, action, args);
		ShadowLooper.idleMainLooper();
		return lastUrl();
	}

	/** Runs script in the page, which has the app's Calritro.js and window.Android as its bridge. */
	public String script(String script) throws IOException {
		Context cx = Context.enter();
		try {
			// The scope is built and Calritro.js evaluated only on the first call; later calls
			// reuse it, so globals a script sets stay for this page.
			if (page == null) {
				page = cx.initStandardObjects();
				// window points at the scope itself, so window.X and a bare X name the same
				// property.
				ScriptableObject.putProperty(page, "window", page);
				ScriptableObject.putProperty(page, "Android", Context.javaToJS(android, page));
				InputStream in = webView.getContext().getAssets().open("www/Calritro.js");
				// With \A as delimiter, next() returns the whole asset as one token.
				cx.evaluateString(page, new Scanner(in, "UTF-8").useDelimiter("\\A").next(), "Calritro.js", 1, null);
				in.close();
			}
			return Context.toString(cx.evaluateString(page, script, "page", 1, null));
		} finally {
			// In finally, so the Rhino context is exited on this thread even when evaluation
			// throws.
			Context.exit();
		}
	}

	public String lastUrl() {
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** The callback URL that carries json to the page. */
	public String answer(int id, boolean success, String json, boolean keep) {
		// composeArgs applies JsManager's own encoding to the JSON, so the expected string matches
		// what the bridge produces.
		return callback(id, success, android.composeArgs(json), keep);
	}

	public static String callback(int id, boolean success, String args, boolean keep) {
		// Example: callback(3, true, "x", false) gives
		// javascript:window.CalritroJs.callback(3,true,0,'x',false); args goes inside single
		// quotes unchanged.
		return "javascript:window.CalritroJs.callback(" + id + "," + success + ",0,'" + args + "'," + keep + ");";
	}
}
