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
	private int handle;
	private WebView webView;
	private JsManager page;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.setupActivity(calleto.class);
		berWeb = activity.getBerWeb();
		new File(activity.getCurrentAppPath()).mkdirs();
		handle = display(9);
		webView = webViewOf(handle);
		page = (JsManager) shadowOf(webView).getJavascriptInterface("Android");
		ShadowLooper.idleMainLooper();
		EngineLog.clear();
	}

	private int display(int jsCallback) {
		int h = berWeb.displayWebView(0, 0, 320, 400, "file://" + activity.getCurrentAppPath() + "/index.html", 1,
				3, 4, 5, null, -1, null, jsCallback, 10, 0, null, null, null);
		((RelativeLayout) activity.findViewById(R.id.keyboardRelativeLayout)).addView(ViewOperation.getControl(h));
		return h;
	}

	private static WebView webViewOf(int handle) {
		ViewGroup control = (ViewGroup) ViewOperation.getControl(handle);
		for (int i = 0; i < control.getChildCount(); i++)
			if (control.getChildAt(i) instanceof WebView)
				return (WebView) control.getChildAt(i);
		return null;
	}

	/** The listener a key event reaches first (ShadowWebView does not hand key events on). */
	private static View.OnKeyListener keyListener(View view) throws Exception {
		java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
		info.setAccessible(true);
		Object listeners = info.get(view);
		java.lang.reflect.Field key = listeners.getClass().getDeclaredField("mOnKeyListener");
		key.setAccessible(true);
		return (View.OnKeyListener) key.get(listeners);
	}

	private String call(int id, String module, String action, String args) {
		page.exec(id, module, action, args);
		ShadowLooper.idleMainLooper();
		return shadowOf(webView).getLastLoadedUrl();
	}

	private String answer(int id, boolean success, String json, boolean keep) {
		return callback(id, success, page.composeArgs(json), keep);
	}

	private static String callback(int id, boolean success, String args, boolean keep) {
		return "javascript:window.CalritroJs.callback(" + id + "," + success + ",0,'" + args + "'," + keep + ");";
	}

	private void write(String name, String text) throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(activity.getCurrentAppPath(), name))) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	@Test
	public void webViewShowsThePageAndReportsItsLoadToTheEngine() throws Exception {
		assertEquals("file://" + activity.getCurrentAppPath() + "/index.html", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.isShown());
		String url = "file:///page.html";
		shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		assertEquals("[BerWeb.WebViewCallBack [3, 4, " + url + "], BerWeb.WebViewUrlLoaded [" + handle + ", 1, " + url
				+ ", 5, 4]]", EngineLog.calls().toString());
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:window.getWebData.getWebdata("));
		assertTrue(shadowOf(webView).getJavascriptInterface("getWebData").getClass()
				.getDeclaredMethod("getWebdata", String.class).isAnnotationPresent(android.webkit.JavascriptInterface.class));

		berWeb.setWebViewHidden(handle, true);
		assertEquals(View.GONE, ViewOperation.getControl(handle).getVisibility());
		View control = ViewOperation.getControl(handle);
		berWeb.CloseWebView(handle, null, null);
		ShadowLooper.idleMainLooper();
		assertNull(control.getParent());
		assertNull(ViewOperation.getControl(handle));
	}

	@Test
	public void unknownModulesAndEmptyNamesAnswerWithAnError() {
		assertEquals(callback(3, false, "[\"no such module find as Nothing\"]", false), call(3, "Nothing", "x", "[]"));
		assertEquals(callback(4, false, "[\"params module or action can\\'t be null\"]", false), call(4, "System", "", "[]"));
	}

	@Test
	public void fileTextWithAnApostropheReachesThePageIntact() throws Exception {
		write("a.txt", "it's");
		assertEquals(callback(5, true, "[\"it\\'s\"]", false), call(5, "JsFile", "readAsText", "[\"a.txt\"]"));
	}

	@Test
	public void fileActionsStayInsideTheAppFolder() throws Exception {
		write("b.txt", "hi");
		assertEquals(callback(6, true, "[\"aGk=\"]", false), call(6, "JsFile", "readAsBase64", "[\"b.txt\"]"));
		assertEquals(answer(7, false, "{\"state\":5,\"message\":\"file not exist\"}", false),
				call(7, "JsFile", "readAsText", "[\"../../secret\"]"));
		call(8, "JsFile", "mkdirs", "[\"d/e\"]");
		assertTrue(new File(activity.getCurrentAppPath(), "d/e").isDirectory());
		call(9, "JsFile", "deleteDirectory", "[\"d\"]");
		assertTrue(!new File(activity.getCurrentAppPath(), "d").exists());
		call(10, "JsFile", "deleteFile", "[\"b.txt\"]");
		assertTrue(!new File(activity.getCurrentAppPath(), "b.txt").exists());
	}

	@Test
	public void backKeyGoesToThePageAndThePageHandsItBack() throws Exception {
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 50);
		keyListener(webView).onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(callback(1, true, "[1,1]", true), shadowOf(webView).getLastLoadedUrl());
		shadowOf(webView).setCanGoBack(true);
		call(11, "System", "keyCodeHandle", "[1,1,false]");
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
	}

	@Test
	public void pageOpensAndClosesAnotherWebView() {
		String done = call(12, "System", "createWeb",
				"[{\"left\":0,\"top\":0,\"right\":200,\"bottom\":200,\"url\":\"file:///second.html\"}]");
		int second = Integer.parseInt(done.replaceAll(".*:(\\d+)}.*", "$1"));
		assertEquals(17, second % 100);
		View control = ViewOperation.getControl(second);
		assertSame(activity.findViewById(R.id.keyboardRelativeLayout), control.getParent());

		call(13, "System", "setWebVisible", "[" + second + ",false]");
		assertEquals(View.GONE, control.getVisibility());
		call(14, "System", "setWebRefreshMode", "[" + second + ",1]");
		call(15, "System", "setWebViewLoadingInfoProperty", "[" + second + ",1,-16777216,20,255,-1]");
		RefreshProgressBar top = ((SwipeRefreshLayout) control).getTopBar();
		assertEquals(1f, top.getAlpha(), 0.01f);

		JsManager secondPage = (JsManager) shadowOf(webViewOf(second)).getJavascriptInterface("Android");
		secondPage.exec(16, "System", "closeCurrentWeb", "[]");
		ShadowLooper.idleMainLooper();
		assertNull(control.getParent());
	}

	@Test
	public void webViewBoundToAWindowClosesWithIt() {
		BerWindowManager windows = EngineLog.kept(BerWindowManager.class);
		int win = windows.createBerWindow(0, 0, 0, 320, 400);
		ShadowLooper.idleMainLooper();
		View control = ViewOperation.getControl(handle);
		berWeb.bindWebViewToCurrentWindow(handle);
		windows.destroyBerWindow(win);
		ShadowLooper.idleMainLooper();
		assertNull(control.getParent());
	}

	@Test
	public void pageInfoAnswers() {
		assertEquals(answer(17, true, "{\"id\":" + handle + "}", false), call(17, "System", "getCurWebviewHandle", "[]"));
		assertEquals(answer(18, true, "{\"appName\":\"Calritro\"}", false), call(18, "System", "getAppName", "[]"));
		assertEquals(answer(19, true, "{\"status\":\"disconnect\",\"type\":\"" + activity.getNetOrWifiType() + "\"}", false),
				call(19, "System", "networkInfo", "[]"));
		call(20, "System", "showTip", "[\"tip\"]");
		assertEquals("tip", ShadowToast.getTextOfLatestToast());
		// ShadowWebView measures to 0 x 0: a web view without a size answers false and zeros
		assertEquals(answer(21, false, "{\"left\":0,\"top\":0,\"width\":0,\"height\":0}", false),
				call(21, "System", "getCurWebviewFrame", "[]"));
	}

	@Test
	public void pageMessageGoesToTheEngineWithItsWebViewsCallback() {
		call(22, "System", "sendJsMessageToApp", "[\"{\\\"a\\\":1}\"]");
		assertEquals("[calleto.jsCallbackMessage [" + handle + ", 22, {\"a\":1}, 9, 10]]", EngineLog.calls().toString());
	}

	@Test
	public void soundPlaysToItsEndAndThePageHearsIt() throws Exception {
		write("s.mp3", "sound");
		String path = activity.getCurrentAppPath() + "/s.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(500, 0));
		assertEquals(answer(23, true, "{\"status\":1}", true),
				call(23, "Music", "playVoiceFile", "[{\"filePath\":\"s.mp3\",\"onLoop\":0}]"));
		call(24, "Music", "pauseVoiceFile", "[]");
		assertEquals(answer(25, true, "{\"status\":2,\"file\":\"" + path + "\"}", false), call(25, "Music", "getStatus", "[]"));
		call(26, "Music", "continueVoiceFile", "[]");
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(answer(23, true, "{\"status\":3}", false), shadowOf(webView).getLastLoadedUrl());
		assertEquals(answer(27, true, "{\"status\":4}", true),
				call(27, "Music", "playVoiceFile", "[{\"filePath\":\"none.mp3\",\"onLoop\":0}]"));
	}

	@Test
	public void takenPhotoReachesThePage() throws Exception {
		call(28, "ImagePick", "takePhoto", "[\"/p.jpg\",false,false,0,0,true]");
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		write("p.jpg", "jpg");
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent());
		String path = activity.getCurrentAppPath() + "/p.jpg";
		assertEquals(answer(28, true, "{\"result\":true,\"path\":\"" + path + "\",\"data\":\"anBn\"}", false),
				shadowOf(webView).getLastLoadedUrl());
	}
}
