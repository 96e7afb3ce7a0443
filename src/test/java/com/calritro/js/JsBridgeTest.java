/*
 * Tests, under Robolectric, the bridge between a page's script and the app, in both directions.
 * setUp starts the calleto activity, makes sure the app folder exists and opens one page through
 * WebPage, keeping its handle and WebView. setUp clears EngineLog after the page is created, so
 * each test sees only the engine calls it causes. A test drives the page either with web.call
 * (callback id, module, action, JSON argument array) and compares the answer with WebPage.callback
 * or web.answer, or calls BerWeb as the engine would. It then checks the views through
 * ViewOperation.getControl and the engine calls recorded in EngineLog.
 */
package com.calritro.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.calleto.BerWeb;
import com.calleto.calleto;
import com.calleto.calritro.R;
import com.calritro.control.BerWindowManager;
import com.calritro.control.RefreshProgressBar;
import com.calritro.control.SwipeRefreshLayout;
import com.calritro.control.ViewOperation;

import engine.EngineLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** A page's calls through window.Android and the engine's calls on BerWeb. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

	private calleto activity;
	private BerWeb berWeb;
	/**
	 * The engine's handle for this page's web view; ViewOperation.getControl maps it to the view
	 * placed in the layout.
	 */
	private int handle;
	private WebView webView;
	private WebPage web;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.setupActivity(calleto.class);
		berWeb = activity.getBerWeb();
		// FileOutputStream cannot create missing folders, so write() needs the app folder to exist
		// already.
		new File(activity.getCurrentAppPath()).mkdirs();
		web = new WebPage(activity, 9);
		handle = web.handle;
		webView = web.webView;
		EngineLog.clear();
	}

	/** The listener a key event reaches first (ShadowWebView does not hand key events on). */
	private static View.OnKeyListener keyListener(View view) throws Exception {
		// mListenerInfo and mOnKeyListener are private framework fields, read by reflection
		// because View has no public getter for its key listener.
		java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
		info.setAccessible(true);
		Object listeners = info.get(view);
		java.lang.reflect.Field key = listeners.getClass().getDeclaredField("mOnKeyListener");
		key.setAccessible(true);
		return (View.OnKeyListener) key.get(listeners);
	}

	/**
	 * Replaces any file of that name in the app folder with the UTF-8 bytes of text; a subfolder
	 * in name must already exist.
	 */
	private void write(String name, String text) throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(activity.getCurrentAppPath(), name))) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	@Test
	public void webViewShowsThePageAndReportsItsLoadToTheEngine() throws Exception {
		// Opening the page in setUp already loaded index.html from the app folder as a file URL.
		assertEquals("file://" + activity.getCurrentAppPath() + "/index.html", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.isShown());
		String url = "file:///page.html";
		// The shadow WebView loads nothing itself, so a page load is played by calling the
		// client's start and finish callbacks directly.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		// A start gives one WebViewCallBack and a finish one WebViewUrlLoaded with state 1 for
		// this handle, in that order.
		assertEquals("[BerWeb.WebViewCallBack [3, 4, " + url + "], BerWeb.WebViewUrlLoaded [" + handle + ", 1, " + url
				+ ", 5, 4]]", EngineLog.calls().toString());
		// On a finished load the view also runs getWebData.getWebdata, and that method must carry
		// @JavascriptInterface or a real WebView would hide it from the page.
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:window.getWebData.getWebdata("));
		assertTrue(shadowOf(webView).getJavascriptInterface("getWebData").getClass()
				.getDeclaredMethod("getWebdata", String.class).isAnnotationPresent(android.webkit.JavascriptInterface.class));

		berWeb.setWebViewHidden(handle, true);
		assertEquals(View.GONE, ViewOperation.getControl(handle).getVisibility());
		// The view is kept before closing, because getControl stops returning it once the web view
		// is closed.
		View control = ViewOperation.getControl(handle);
		berWeb.CloseWebView(handle, null, null);
		// Idling runs the work queued on the main looper before the view's parent is checked.
		ShadowLooper.idleMainLooper();
		assertNull(control.getParent());
		assertNull(ViewOperation.getControl(handle));
	}

	@Test
	public void unknownModulesAndEmptyNamesAnswerWithAnError() {
		// The answer comes back as the return value of call: an unknown module answers false with
		// a message array.
		assertEquals(WebPage.callback(3, false, "[\"no such module find as Nothing\"]", false), web.call(3, "Nothing", "x", "[]"));
		// The apostrophe of can't travels as \' so it cannot end the quoted string in the callback
		// script.
		assertEquals(WebPage.callback(4, false, "[\"params module or action can\\'t be null\"]", false), web.call(4, "System", "", "[]"));
	}

	@Test
	public void fileTextWithAnApostropheAmpersandQuoteOrBackslashReachesThePageIntact() throws Exception {
		write("a.txt", "it's");
		// A single quote in the file text comes back as it\'s in the callback.
		assertEquals(WebPage.callback(5, true, "[\"it\\'s\"]", false), web.call(5, "JsFile", "readAsText", "[\"a.txt\"]"));

		write("a.txt", "Tom & Jerry's notes");
		// web.script evaluates script in the page and returns its value; here the page's own
		// CalritroJs.exec makes the call and stores the answer in got.
		web.script("var got; CalritroJs.exec('JsFile', 'readAsText', ['a.txt'], function (text) { got = text; });");
		// After idling, lastUrl holds the answer as a javascript: URL; the shadow view runs
		// nothing, so its body is evaluated by hand on the next line.
		ShadowLooper.idleMainLooper();
		web.script(web.lastUrl().substring("javascript:".length()));
		assertEquals("Tom & Jerry's notes", web.script("got"));

		// The file holds a literal backslash n; it must arrive as those two characters, not as a
		// line break.
		write("a.txt", "say \"C:\\dir\\n\"");
		web.script("CalritroJs.exec('JsFile', 'readAsText', ['a.txt'], function (text) { got = text; });");
		ShadowLooper.idleMainLooper();
		web.script(web.lastUrl().substring("javascript:".length()));
		assertEquals("say \"C:\\dir\\n\"", web.script("got"));
	}

	@Test
	public void fileActionsStayInsideTheAppFolder() throws Exception {
		write("b.txt", "hi");
		// b.txt holds hi, whose Base64 form is aGk=.
		assertEquals(WebPage.callback(6, true, "[\"aGk=\"]", false), web.call(6, "JsFile", "readAsBase64", "[\"b.txt\"]"));
		// A path that climbs out with .. is answered like a missing file: state 5, file not exist.
		assertEquals(web.answer(7, false, "{\"state\":5,\"message\":\"file not exist\"}", false),
				web.call(7, "JsFile", "readAsText", "[\"../../secret\"]"));
		web.call(8, "JsFile", "mkdirs", "[\"d/e\"]");
		assertTrue(new File(activity.getCurrentAppPath(), "d/e").isDirectory());
		// deleteDirectory removes d along with its subfolder e.
		web.call(9, "JsFile", "deleteDirectory", "[\"d\"]");
		assertTrue(!new File(activity.getCurrentAppPath(), "d").exists());
		web.call(10, "JsFile", "deleteFile", "[\"b.txt\"]");
		assertTrue(!new File(activity.getCurrentAppPath(), "b.txt").exists());
		// Deleting the parent of the app folder must leave the app folder in place.
		web.call(11, "JsFile", "deleteDirectory", "[\"..\"]");
		assertTrue(new File(activity.getCurrentAppPath()).isDirectory());
	}

	@Test
	public void backKeyGoesToThePageAndThePageHandsItBack() throws Exception {
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 50);
		// Key events go straight to the view's key listener (see keyListener); a released back key
		// reaches the page as callback 1 with [1,1].
		keyListener(webView).onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(WebPage.callback(1, true, "[1,1]", true), shadowOf(webView).getLastLoadedUrl());
		shadowOf(webView).setCanGoBack(true);
		// The page's reply [1,1,false] makes the view, which can now go back, call goBack exactly
		// once.
		web.call(11, "System", "keyCodeHandle", "[1,1,false]");
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
	}

	@Test
	public void pageOpensAndClosesAnotherWebView() {
		String done = web.call(12, "System", "createWeb",
				"[{\"left\":0,\"top\":0,\"right\":200,\"bottom\":200,\"url\":\"file:///second.html\"}]");
		// The greedy regex keeps the digits after the last colon before a closing brace, so an
		// answer like {"id":417} gives 417.
		int second = Integer.parseInt(done.replaceAll(".*:(\\d+)}.*", "$1"));
		// Only handle % 100 is pinned, so 117 and 417 both pass.
		assertEquals(17, second % 100);
		View control = ViewOperation.getControl(second);
		assertSame(activity.findViewById(R.id.keyboardRelativeLayout), control.getParent());

		web.call(13, "System", "setWebVisible", "[" + second + ",false]");
		assertEquals(View.GONE, control.getVisibility());
		web.call(14, "System", "setWebRefreshMode", "[" + second + ",1]");
		web.call(15, "System", "setWebViewLoadingInfoProperty", "[" + second + ",1,-16777216,20,255,-1]");
		// The cast shows that after setWebRefreshMode the control is a SwipeRefreshLayout; the
		// loading-info call leaves its top bar at alpha 1.
		RefreshProgressBar top = ((SwipeRefreshLayout) control).getTopBar();
		assertEquals(1f, top.getAlpha(), 0.01f);

		// The object registered as Android on the second view receives that page's calls, so exec
		// here acts as a call made from inside it.
		JsManager secondPage = (JsManager) shadowOf(WebPage.webViewOf(second)).getJavascriptInterface("Android");
		secondPage.exec(16, "System", "closeCurrentWeb", "[]");
		ShadowLooper.idleMainLooper();
		assertNull(control.getParent());
	}

	@Test
	public void closingWithAnAnimationRemovesTheViewWhenItEnds() {
		View control = ViewOperation.getControl(handle);
		// With a 100 ms fade from alpha 255 to 0 the view is still visible and attached right
		// after the call.
		berWeb.CloseWebView(handle, "{\"duration\":100,\"startAlpha\":255,\"endAlpha\":0}", null);
		assertEquals(View.VISIBLE, control.getVisibility());
		// 200 ms of looper time covers the 100 ms fade, after which the view is gone.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertNull(control.getParent());

		WebPage other = new WebPage(activity, 9);
		control = ViewOperation.getControl(other.handle);
		// An empty options object still closes the view once the looper idles.
		berWeb.CloseWebView(other.handle, "{}", null);
		ShadowLooper.idleMainLooper();
		assertNull(control.getParent());
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void loadingIndicatorWithAMissingBackgroundStillShows() {
		// Both background image paths name none.png, which is never written, so the dialog has to
		// show without its image.
		berWeb.displayWebView(0, 0, 320, 400, "file:///x.html", 1, 3, 4, 5,
				new java.util.Vector<String>(java.util.Arrays.asList(activity.getCurrentAppPath() + "/none.png")), 1,
				activity.getCurrentAppPath() + "/none.png", 9, 10, 0, null, null, null);
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void webViewBoundToAWindowClosesWithIt() {
		// This is the BerWindowManager that ShadowBerWindowManager.init handed to EngineLog.keep.
		BerWindowManager windows = EngineLog.kept(BerWindowManager.class);
		int win = windows.createBerWindow(0, 0, 0, 320, 400);
		ShadowLooper.idleMainLooper();
		View control = ViewOperation.getControl(handle);
		// The web view is bound to the current window, the one just created, so destroying that
		// window also closes the view.
		berWeb.bindWebViewToCurrentWindow(handle);
		windows.destroyBerWindow(win);
		ShadowLooper.idleMainLooper();
		assertNull(control.getParent());
	}

	@Test
	public void pageInfoAnswers() {
		assertEquals(web.answer(17, true, "{\"id\":" + handle + "}", false), web.call(17, "System", "getCurWebviewHandle", "[]"));
		assertEquals(web.answer(18, true, "{\"appName\":\"Calritro\"}", false), web.call(18, "System", "getAppName", "[]"));
		// In this test setup the status is disconnect; the type string is whatever the activity
		// reports.
		assertEquals(web.answer(19, true, "{\"status\":\"disconnect\",\"type\":\"" + activity.getNetOrWifiType() + "\"}", false),
				web.call(19, "System", "networkInfo", "[]"));
		web.call(20, "System", "showTip", "[\"tip\"]");
		assertEquals("tip", ShadowToast.getTextOfLatestToast());
		// ShadowWebView measures to 0 x 0: a web view without a size answers false and zeros
		assertEquals(web.answer(21, false, "{\"left\":0,\"top\":0,\"width\":0,\"height\":0}", false),
				web.call(21, "System", "getCurWebviewFrame", "[]"));
	}

	@Test
	public void pageMessageGoesToTheEngineWithItsWebViewsCallback() {
		// The argument is a JSON string; the engine gets it unparsed, together with the page's
		// handle and the call id 22.
		web.call(22, "System", "sendJsMessageToApp", "[\"{\\\"a\\\":1}\"]");
		assertEquals("[calleto.jsCallbackMessage [" + handle + ", 22, {\"a\":1}, 9, 10]]", EngineLog.calls().toString());
	}

	@Test
	public void soundPlaysToItsEndAndThePageHearsIt() throws Exception {
		write("s.mp3", "sound");
		String path = activity.getCurrentAppPath() + "/s.mp3";
		// MediaInfo gives the shadow player this file's length, 500 ms, with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(500, 0));
		// Starting play answers status 1; after the pause, getStatus answers status 2 and the full
		// path.
		assertEquals(web.answer(23, true, "{\"status\":1}", true),
				web.call(23, "Music", "playVoiceFile", "[{\"filePath\":\"s.mp3\",\"onLoop\":0}]"));
		web.call(24, "Music", "pauseVoiceFile", "[]");
		assertEquals(web.answer(25, true, "{\"status\":2,\"file\":\"" + path + "\"}", false), web.call(25, "Music", "getStatus", "[]"));
		web.call(26, "Music", "continueVoiceFile", "[]");
		// 600 ms runs past the 500 ms length, so the answer to call 23 is sent again with status
		// 3.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(web.answer(23, true, "{\"status\":3}", false), shadowOf(webView).getLastLoadedUrl());
		// A file that does not exist answers status 4.
		assertEquals(web.answer(27, true, "{\"status\":4}", true),
				web.call(27, "Music", "playVoiceFile", "[{\"filePath\":\"none.mp3\",\"onLoop\":0}]"));
		web.call(29, "Music", "stopVoiceFile", "[]");
		// After stop, status 3 still names the last file asked for, including the missing one.
		assertEquals(web.answer(30, true, "{\"status\":3,\"file\":\"" + activity.getCurrentAppPath() + "/none.mp3\"}", false),
				web.call(30, "Music", "getStatus", "[]"));
	}

	@Test
	public void takenAndPickedPhotosReachThePage() throws Exception {
		web.call(28, "ImagePick", "takePhoto", "[\"/p.jpg\",false,false,0,0,true]");
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The photo is written before the result arrives, as a camera app would, so the answer
		// carries its Base64: jpg becomes anBn.
		write("p.jpg", "jpg");
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent());
		String path = activity.getCurrentAppPath() + "/p.jpg";
		assertEquals(web.answer(28, true, "{\"result\":true,\"path\":\"" + path + "\",\"data\":\"anBn\"}", false),
				shadowOf(webView).getLastLoadedUrl());

		web.call(31, "ImagePick", "pickImage", "[\"/q.jpg\",0,false,0,0,false]");
		started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, started.getAction());
		// The picked file is p.jpg, yet the answer names the target q.jpg with empty data.
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.fromFile(new File(path))));
		assertEquals(web.answer(31, true, "{\"result\":true,\"path\":\"" + activity.getCurrentAppPath() + "/q.jpg\",\"data\":\"\"}", false),
				shadowOf(webView).getLastLoadedUrl());

		// A target path that climbs out with .. fails at once with result false and starts no
		// activity.
		assertEquals(web.answer(32, true, "{\"result\":false,\"path\":\"\",\"data\":\"\"}", false),
				web.call(32, "ImagePick", "takePhoto", "[\"/../p.jpg\",false,false,0,0,true]"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void locationActionsAnswerFromTheDevice() {
		android.location.LocationManager manager = (android.location.LocationManager) activity
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
		assertEquals(web.answer(30, true, "{\"result\":0}", false), web.call(30, "JsLocation", "isGpsOpen", "[]"));
		assertEquals(web.answer(31, true, "{\"result\":0}", false), web.call(31, "JsLocation", "openGps", "[]"));
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(activity).getNextStartedActivity().getAction());
		// Coordinates arrive as strings inside a JSON string; 0.01 degree of latitude comes back
		// as 1113 whole metres.
		assertEquals(web.answer(32, true, "{\"distance\":1113}", false), web.call(32, "JsLocation",
				"getMetersBetweenMapPoints", "[\"{\\\"fromLatitude\\\":\\\"30\\\",\\\"fromLongitude\\\":\\\"104\\\",\\\"toLatitude\\\":\\\"30.01\\\",\\\"toLongitude\\\":\\\"104\\\"}\"]"));

		// closeGps answers 1 while GPS is off and 0 while it is on.
		assertEquals(web.answer(34, true, "{\"result\":1}", false), web.call(34, "JsLocation", "closeGps", "[]"));
		shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		assertEquals(web.answer(35, true, "{\"result\":0}", false), web.call(35, "JsLocation", "closeGps", "[]"));
		android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.5);
		fix.setLongitude(104.25);
		shadowOf(manager).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
		// The latitude is written with six decimals, so 30.5 appears as 30.500000.
		assertTrue(web.call(33, "JsLocation", "getLastLocation", "[]").contains("30.500000"));
		java.util.Locale locale = java.util.Locale.getDefault();
		// Under a German default locale the decimal point must still be a dot; the finally
		// restores the locale so later tests are not affected.
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try {
			assertTrue(web.call(36, "JsLocation", "getLastLocation", "[]").contains("30.500000"));
		} finally {
			java.util.Locale.setDefault(locale);
		}
	}

	@Test
	public void pullingThePageDownAsksItToRefresh() {
		// Handle 0 acts on this page's own view, as the cast of its control on the next line
		// shows.
		web.call(36, "System", "setWebRefreshMode", "[0,1]");
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) ViewOperation.getControl(handle);
		long now = android.os.SystemClock.uptimeMillis();
		// A press at y 50, moves to 150 and then 300, and a release: a 250 px pull-down that
		// starts a refresh.
		for (float[] at : new float[][] { { android.view.MotionEvent.ACTION_DOWN, 50 }, { android.view.MotionEvent.ACTION_MOVE, 150 },
				{ android.view.MotionEvent.ACTION_MOVE, 300 }, { android.view.MotionEvent.ACTION_UP, 300 } })
			refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, (int) at[0], 100, at[1], 0));
		assertTrue(web.lastUrl().contains("CalritroJsPullRefresh") && web.lastUrl().contains("pullDown"));
		assertEquals(RefreshProgressBar.STATE_LOADING, refresh.getTopBar().getState());
		// webRefreshComplete puts the top bar back from loading to pull.
		web.call(37, "System", "webRefreshComplete", "[0]");
		assertEquals(RefreshProgressBar.STATE_PULL, refresh.getTopBar().getState());
	}
}
