/*
 * Hosts an Android WebView for app pages, usually inside a pull-to-refresh container, and reports
 * its loading state to BerWeb through integer callback handles. showWebView records geometry,
 * callbacks and loading-indicator settings, may show a progress dialog built from indicator
 * frames, and then calls loadUrl. From there the WebViewClient takes over: onPageStarted reports
 * the start of a load, and onPageFinished copies the page HTML into the static webViewData through
 * the getWebData bridge and calls delFinished, which reports success or failure and may load an
 * error page. A platform script is injected once per page, and the back key is forwarded to
 * JavaScript only after that injection. closeWebView runs an optional exit animation and then
 * removeWebView on the UI thread; webViewData and the two static points are shared by every
 * instance.
 */
package com.calritro.js;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calritro.control.BerWebView;
import com.calritro.control.RefreshProgressBar;
import com.calritro.control.SwipeRefreshLayout;
import com.calritro.control.SwipeRefreshLayout.SwipeOnRefreshListener;
import com.calleto.BerTools;
import com.calleto.BerWeb;
import com.calleto.CallbackInfo;
import com.calleto.calritro.R;
import com.calleto.calleto;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })

public class MyWebView {
	// Shared by all instances and written only by WebData.getWebdata while the writing instance is
	// not destroyed, so it holds the last page HTML captured by any of them.
	private static String webViewData = "";
	// Stores (left, right) in x and y, while webViewPointVer stores (top, bottom); showWebView and
	// setVisible overwrite both, and closeWebView resets them to zeros.
	public static Point webViewPointHor = new Point(0, 0);
	public static Point webViewPointVer = new Point(0, 0);
	public static boolean nouseBack = true;
	public static boolean isWebReback = false;

	// Set by the long showWebView only when its jsCallback is not -1; arg0 carries the
	// jsCallbackStatus passed with it.
	private CallbackInfo jsCallbackInfo;

	public JsManager jsManager;
	private WebView webView;
	private Context context;
	// URL of the latest onPageFinished; delFinished reads it for its reports, for the URL list and
	// for the error page query.
	private String onFinishUrl = "";
	// Opaque callback handles that BerWeb receives back unchanged; pCallBack is used in indicator
	// mode and loadedCallBack otherwise.
	private int pCallBack = 0;
	private int pCallBackParam = 0;
	// Receives every URL that shouldOverrideUrlLoading lets through to the WebView, meaning every
	// URL except tel: links.
	private String uriString = null;
	// Points to this object until closeWebView clears it; onPageStarted builds a progress dialog
	// only while it is non-null, so a closing view shows no new dialog.
	private MyWebView instance = null;
	private int loadedCallBack = 0;
	// Cleared by onReceivedError and checked by delFinished, which resets it to true once it has
	// reported the failure.
	private boolean isLoadOk = true;
	// Starts true, becomes false in the long showWebView and true again in closeWebView; while
	// true, indicator-mode reports and HTML capture are suppressed.
	private boolean isDestroyed = true;
	private int webHandler = -1;
	private String TAG = "CalriTro_MyWebView";
	private boolean dialogDismiss = false;

	private ProgressDialog progressDialog;
	private Dialog dialog;

	private String animaPath = null;
	private String bgPath = null;
	private AnimationDrawable animationDrawable = null;
	// -1 means no progress dialog at all; any other value is the number of frames read from
	// indicatorPics, so it must not exceed that vector's size.
	private int indicatorPicCount = 0;
	private Drawable bitmapDrawable = null;
	private Bitmap bitmap = null;

	// Per-instance copy of the geometry; setVisible copies it back into the static points when
	// this view is shown again.
	private Point thisWebViewPointHor = new Point(0, 0);
	private Point thisWebViewPointVer = new Point(0, 0);
	// URLs requested through showWebView plus URLs that finished successfully; isListUrl searches
	// it and closeWebView empties it.
	private List<String> loadUrlList = new ArrayList<String>();

	private Vector<String> indicatorPics;

	// 0 means unicode, 1 means UTF-8 and 2 means ASCII, matching the branches in loadUrl for
	// inline HTML.
	private int webEncode = 0;
	// Path relative to the app directory; when set, delFinished loads it after a failed load and
	// appends the failing URL as the url query parameter.
	public String mErrorPage = null;

	private int layoutBottom = 0;
	private int layoutBottomMargin = 0;
	private BerWeb mBerWeb;
	// Visibility values that removeWebView applies to the activity's main image and progress
	// views; removeWebView sets it to null afterwards.
	private CtrlUsrParams calletoActivityCtrlParams = new CtrlUsrParams();

	// Mirrors the last argument of setWebViewRejectBackKey; when true, the key listener is
	// removed.
	private boolean mIsRejectKey = false;
	private RelativeLayout parentLayout;
	private int webTag = 0;

	@SuppressLint("NewApi")
	public MyWebView(Context ctx, BerWeb berWeb, int myWebHandler) {
		instance = this;
		mBerWeb = berWeb;
		context = ctx;
		webHandler = myWebHandler;
		// isRefreshAble and refreshView are declared further down, but field initializers run
		// before this body, so their values are already set here; refreshListener is initialized
		// the same way.
		if (isRefreshAble) {
			refreshView = new SwipeRefreshLayout(context);
			refreshView.setOnRefreshListener(refreshListener);
			// Pulling stays off until setRefreshMode turns it on, and onPageStarted turns it off
			// again for every new page.
			refreshView.setMode(SwipeRefreshLayout.Mode.DISABLED);

			// In refresh mode the WebView fills the swipe container, and the container, not the
			// WebView, is what gets positioned and removed later.
			webView = new BerWebView(ctx);
			webView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			refreshView.addView(webView);
		} else
			webView = new WebView(ctx);
		BerTools.disableHardwareAccelerated(webView);
		listenWebLayoutChange();
		// JsManager needs the hosting activity as a calleto, so this cast throws if the context is
		// any other type.
		jsManager = new JsManager(this, (calleto) context);
		webView.canGoBack();
		webView.getSettings().setJavaScriptEnabled(true);
		// Exposes WebData to page scripts as window.getWebData; onPageFinished calls its
		// getWebdata method to capture the HTML.
		webView.addJavascriptInterface(new WebData(), "getWebData");
		webView.getSettings().setDomStorageEnabled(true);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.requestFocus();
		webView.getSettings().setUseWideViewPort(true);

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);

		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		// Exposes jsManager to page scripts as window.Android.
		webView.addJavascriptInterface(jsManager, "Android");

		String appCaceDir = context.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		webView.getSettings().setAppCachePath(appCaceDir);
		// The limit is 10 MB, that is 10 485 760 bytes, in the app-private "cache" directory set
		// just above.
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
		webView.getSettings().setDomStorageEnabled(true);

		// Downloads are never fetched by the WebView; the URL is handed to an ACTION_VIEW intent
		// so another app handles it.
		webView.setDownloadListener(new DownloadListener() {
			@SuppressLint("NewApi")
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Log.i(TAG, "MyWebView onDownloadStart");
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});
		// Installs the key listener that forwards back and menu releases to JavaScript.
		setWebViewRejectBackKey(false);

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {

				Log.i(TAG, "MyWebView onJsAlert");
				// The alert's result is confirmed before the default handler runs.
				result.confirm();
				return super.onJsAlert(view, url, message, result);
			}

			@SuppressLint("NewApi")
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Injects at most once per page, at the first progress report above 40; with
				// reports of 10, 55 and 100 the script loads at 55 only, because onPageStarted is
				// what clears jsInjected.
				if (webView != null && newProgress > 40 && !jsInjected) {
					injectPlatformJs();
					jsInjected = true;
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@SuppressLint("NewApi")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG, "MyWebView shouldOverrideUrlLoading");
				boolean flg = false;
				// tel: links are opened by an external intent and return true so the WebView does
				// not load them; every other URL returns false and the WebView loads it itself.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					context.startActivity(intent);
					flg = true;
				} else {
					uriString = url;
				}

				return flg;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (refreshView != null) {
					refreshView
							.setMode(SwipeRefreshLayout.Mode.DISABLED);
				}
				jsInjected = false;
				Log.i(TAG, "MyWebView onPageStarted");

				// With an indicator vector, status 0 goes to WebViewUrlLoaded, but only while the
				// view is open; without one, WebViewCallBack receives the URL instead.
				if ( indicatorPics != null ) {
					if ( !isDestroyed )
						mBerWeb.WebViewUrlLoaded(webHandler, 0, url, pCallBack,
								pCallBackParam); // 0 表示加载中
				} else {
					mBerWeb.WebViewCallBack(pCallBack, pCallBackParam, url);
				}

				// Uses the same dialog build as showWebView; since showWebView has already set
				// progressDialog, the first page start of a load does not create a second dialog.
				if (progressDialog == null && instance != null
						&& indicatorPicCount != -1) {
					progressDialog = new ProgressDialog(context);
					progressDialog.setTitle("");
					progressDialog.setMessage(context
							.getString(R.string.loading));
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(true);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					if ( indicatorPics != null && indicatorPics.size() > 0 ) {
						int bitmapX = 0, bitmapY = 0;
						animationDrawable = new AnimationDrawable();
						// Each frame shows for 50 ms, and a null path is skipped, so a vector with
						// three paths and one null gives a 100 ms cycle of two frames.
						for (int i = 0; i < indicatorPicCount; i++) {
							String path = indicatorPics.get(i);
							if (path != null) {
								bitmapDrawable = new BitmapDrawable(context
										.getResources(), new BitmapFactory()
										.decodeFile(path));
								animationDrawable.addFrame(bitmapDrawable, 50);
							}
						}
						FrameLayout frameLayout = new FrameLayout(context);
						float scal = ((calleto) context).getScale();

						// The background's size times the activity scale sets the dialog content
						// size; a 200 by 100 image at scale 1.5 gives 300 by 150.
						if (bgPath != null && (bitmap = BitmapFactory.decodeFile(bgPath)) != null) {
							ImageView imageView = new ImageView(context);

							bitmapX = bitmap.getWidth();
							bitmapY = bitmap.getHeight();

							// 设置大小跟着原图改变
							imageView.setMaxWidth((int) (bitmapX * scal));
							imageView.setMaxHeight((int) (bitmapY * scal));
							imageView.setMinimumHeight((int) (bitmapY * scal));
							imageView.setMinimumWidth((int) (bitmapX * scal));
							imageView.setScaleType(ScaleType.CENTER);
							if (calleto.getAndroidSDKVersion() > 15) {
								imageView.setBackground(new BitmapDrawable(
										context.getResources(), bitmap));
							} else {
								imageView
										.setBackgroundDrawable(new BitmapDrawable(
												context.getResources(), bitmap));
							}
							frameLayout.addView(imageView);
						}

						if (animationDrawable != null) {
							ImageView aniView = new ImageView(context);
							int animaX = animationDrawable
									.getIntrinsicWidth();

							// Centres the animation over the background: background 200, frame 80
							// and scale 1.5 give (300 - 120) / 2 = 90 pixels on every side.
							int padding = (int) (bitmapX * scal - animaX * scal) / 2;
							aniView.setPadding(padding, padding, padding,
									padding);

							aniView.setScaleType(ScaleType.FIT_XY);
							frameLayout.addView(aniView);
							aniView.setImageDrawable(animationDrawable);
							// 后面添加的会覆盖前面的ImageView background, 设置框架不用了,

							if (calleto.getAndroidSDKVersion() > 15) {
								aniView.setBackground(null);
							} else {
								aniView.setBackgroundDrawable(null);
							}
							android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(
									(int) (bitmapX * scal),
									(int) (bitmapY * scal));
							progressDialog.setContentView(frameLayout,
									layoutParams);

							// Loops the frames until onPageFinished, onReceivedError or
							// removeWebView drops the dialog.
							animationDrawable.setOneShot(false);
							animationDrawable.start();
						}
					}
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i(TAG, "MyWebView onPageFinished");
				if (progressDialog != null) {
					// The dialog and animation are released on every finish, including an error
					// page's finish, so the next page start can build a fresh one.
					progressDialog.dismiss();
					animationDrawable = null;
					progressDialog = null;
				}
				Log.i(TAG, "loadPageUrl onPageFinished= " + url);
				onFinishUrl = url;
				// Runs a script that passes the html element's innerHTML to WebData.getWebdata;
				// onFinishUrl is set first because delFinished reads it.
				view.loadUrl("javascript:window.getWebData.getWebdata"
						+ "(document.getElementsByTagName('html')[0].innerHTML);");
				delFinished();
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				Log.i(TAG, "MyWebView onLoadResource");

				super.onLoadResource(view, url);

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.i(TAG, "MyWebView onReceivedError");
				// An error ends the indicator at once; the failure itself is reported later, when
				// onPageFinished calls delFinished.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
					animationDrawable = null;
				}

				// failures on "wandoujia" urls are not treated as load errors
				if (!failingUrl.startsWith("wandoujia")) {
					isLoadOk = false;
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view,
					HttpAuthHandler handler, String host, String realm) {
				Log.i(TAG, "MyWebView onReceivedHttpAuthRequest");
				super.onReceivedHttpAuthRequest(view, handler, host, realm);

			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Every SSL error cancels the request, so no page with a certificate error is
				// shown.
				handler.cancel();
			}

		});
	}

	public boolean isWebViewRejectBackKey() {
		return mIsRejectKey;
	}

	// Passing true removes the listener, so keys fall back to the WebView's default handling;
	// passing false forwards key releases as described below.
	public void setWebViewRejectBackKey(boolean isReject) {
		mIsRejectKey = isReject;
		if (mIsRejectKey)
			webView.setOnKeyListener(null);
		else
			webView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean back = false;
					// the back key is only handled once the platform script has been injected
					if (event.getAction() == KeyEvent.ACTION_UP
							&& (keyCode != KeyEvent.KEYCODE_BACK || jsInjected)) {
						// Back is sent as code 1 and menu as code 2, so releasing back sends the
						// payload "[1,1]", because ACTION_UP is 1.
						if (keyCode == KeyEvent.KEYCODE_BACK
								|| keyCode == KeyEvent.KEYCODE_MENU) {
							int keycode = 0;
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								keycode = 1;
							} else if (keyCode == KeyEvent.KEYCODE_MENU) {
								keycode = 2;
							}
							jsManager.jsCallback(webView, 1, true, 0, "["
									+ event.getAction() + "," + keycode + "]",
									true);
							back = true;
						} else if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (!webView.canGoBack()) {
								Log.i("", "TestWebView onKeyListener cannoBack");

							}
						}
					}

					// Only a forwarded back or menu release is consumed; key-down events and all
					// other keys pass through.
					return back;
				}
			});
	}

	// Builds the view, attaches the entrance animation described by animate, and records the error
	// page used after failed loads.
	public MyWebView(Context ctx, BerWeb berWeb, int myWebHandler,
			String animate, AnimationListener listener, String errorPage) {
		this(ctx, berWeb, myWebHandler);
		initAnimation(animate, listener);
		mErrorPage = errorPage;
	}

	public void setWebTag(int tag) {
		this.webTag = tag;
	}

	public int getWebTag() {
		return this.webTag;
	}

	// Parses a JSON description and returns the combined animation, or null when animate is null,
	// has no duration, describes no effect or is not valid JSON. In the last three cases the
	// listener's onAnimationEnd is called immediately with null, so callers that wait for it still
	// continue. A null animate returns null without calling the listener.
	private Animation initAnimation(String animate, AnimationListener listener) {
		Animation ret = null;
		if (animate != null) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(animate);
				Animation translateAni = null;
				Animation alphaAni = null;
				Animation scaleAni = null;
				AnimationSet set = null;
				if (obj.has("duration")) {
					if (obj.has("startX") && obj.has("startY")
							&& obj.has("endX") && obj.has("endY")) {
						int fromX = obj.getInt("startX");
						int fromY = obj.getInt("startY");
						int toX = obj.getInt("endX");
						int toY = obj.getInt("endY");
						// Coordinates are absolute pixel offsets from the view's own position.
						translateAni = new TranslateAnimation(
								Animation.ABSOLUTE, fromX, Animation.ABSOLUTE,
								toX, Animation.ABSOLUTE, fromY,
								Animation.ABSOLUTE, toY);
					}
					if (obj.has("startAlpha") && obj.has("endAlpha")) {
						int salpha = obj.getInt("startAlpha");
						int ealpha = obj.getInt("endAlpha");
						// Android的alpha底透明,需要转化一下
						float salphaF = 1 - salpha / 255f;
						float ealphaF = 1 - ealpha / 255f;
						alphaAni = new AlphaAnimation(salphaF, ealphaF);

					}
					if (obj.has("startZoomScale")
							&& obj.has("endZoomScale")) {
						float startZoomScale = (float) obj
								.getDouble("startZoomScale");
						float endZoomScale = (float) obj.getDouble("endZoomScale");
						// No pivot is given, so scaling is about the view's top-left corner.
						scaleAni = new ScaleAnimation(startZoomScale,
								endZoomScale, startZoomScale, endZoomScale);

					}
					int duration = obj.getInt("duration");
					boolean hasAnimation = false;
					// true makes every child share the set's interpolator, and setDuration below
					// applies one duration to all of them.
					set = new AnimationSet(true);
					if (translateAni != null) {
						set.addAnimation(translateAni);
						hasAnimation = true;
					}
					if (alphaAni != null) {
						set.addAnimation(alphaAni);
						hasAnimation = true;
					}
					if (scaleAni != null) {
						set.addAnimation(scaleAni);
						hasAnimation = true;
					}

					if (hasAnimation) {
						ret = set;
						set.setDuration(duration);
						// Attaches the set to the WebView, and it is also returned so closeWebView
						// can start it explicitly.
						webView.setAnimation(set);
						if (listener != null)
							set.setAnimationListener(listener);
					} else if (listener != null) {
						listener.onAnimationEnd(null);
					}
				} else {
					Log.e(TAG,
							"animation don't has duration property!!");
					if (listener != null) {
						listener.onAnimationEnd(null);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onAnimationEnd(null);
				}
			}
		}
		return ret;
	}

	private void listenWebLayoutChange() {
	}

	// Package-private flag set by the chrome client and cleared by onPageStarted; the key listener
	// forwards back only while it is true.
	boolean jsInjected = false;

	// Reads the asset into a buffer sized by available() and injects it only when one read returns
	// exactly that many bytes, decoding with the platform default charset. An IOException is
	// logged and nothing is injected.
	private void injectPlatformJs() {
		if (context != null) {
			try {
				InputStream is = context.getAssets().open(
						"www/Calritro.js");
				int size = is.available();
				byte[] buffer = new byte[size];
				int len = is.read(buffer);
				is.close();
				if (size == len) {
					String js = new String(buffer);
					webView.loadUrl("javascript:" + js);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// Bounds are inclusive and are in the WebView's parent coordinates.
	public boolean pointIsInWeb(int x, int y) {
		return x >= webView.getLeft() && x <= webView.getRight()
				&& y >= webView.getTop() && y <= webView.getBottom();
	}

	public JsManager getJsManager() {
		return jsManager;
	}

	public MyWebView getInstance() {
		return instance;
	}

	// Returns the shared static, so the HTML may come from another instance's last page.
	public String getWebViewData() {
		return webViewData;
	}

	public int getWebViewID() {
		return webHandler;
	}

	public WebView getWebView() {
		return webView;
	}

	// true hides the WebView and its container with GONE; false shows them, republishes this
	// view's geometry to the static points and focuses the WebView.
	public void setVisible(boolean isHidden) {
		if (webView != null)
			webView.setVisibility(isHidden ? View.GONE : View.VISIBLE);
		if (refreshView != null)
			refreshView.setVisibility(isHidden ? View.GONE : View.VISIBLE);
		if (!isHidden) {
			webViewPointHor = thisWebViewPointHor;
			webViewPointVer = thisWebViewPointVer;
			webView.requestFocus();
		}
	}

	@SuppressLint("NewApi")
	public void showWebView(RelativeLayout parentLayout, String pURLorContent,
			int encode, int left, int top, int right, int bottom,
			int callBack, int callBackParam, int loadedCallBack,
			Vector<String> indicatorPics, int indicatorPicCount,
			final String indicatorBckPic, final CtrlUsrParams userParams,
			int jsCallback, int jsCallbackParam, int jsCallbackStatus ) {
		if( -1 != jsCallback ){
			CallbackInfo jsCallbackInfos = new CallbackInfo(jsCallback,
					jsCallbackParam);
			jsCallbackInfos.arg0 = jsCallbackStatus;
			setJsCallbackInfo(jsCallbackInfos);
		}
		layoutBottom = bottom;
		webView.requestFocus();
		loadUrlList.add(pURLorContent);
		webEncode = encode;
		// The Point fields pair the horizontal and the vertical edges, not x and y of one corner.
		webViewPointHor = new Point(left, right);
		webViewPointVer = new Point(top, bottom);
		thisWebViewPointHor = new Point(left, right);
		thisWebViewPointVer = new Point(top, bottom);
		calletoActivityCtrlParams = userParams;
		this.parentLayout = parentLayout;
		this.pCallBack = callBack;
		this.pCallBackParam = callBackParam;
		this.loadedCallBack = loadedCallBack;
		int screenWidth = ((calleto) context).getDCWidth();
		int screenHeight = ((calleto) context).getDCHeight();
		Point size = new Point(screenWidth, screenHeight);
		bgPath = indicatorBckPic;
		this.indicatorPicCount = indicatorPicCount;
		this.indicatorPics = indicatorPics;

		isDestroyed = false;

		RelativeLayout.LayoutParams flp = null;

		if (0 == 0) {
			// A bottom below the screen grows the usable height up to the maximum; with screen
			// height 1280, bottom 1500 and maximum 1400, bottom becomes 1400.
			if( bottom > size.y ){
				size.y = Math.min(((calleto)context).getDCMaxHeight(), bottom);
				bottom = size.y;
				layoutBottom = bottom;
			}
			// A right edge beyond the screen width measures rightMargin from the maximum width
			// instead.
			if( right > size.x )
				size.x = (int) ((calleto) context).getDCMaxWidth();

			flp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			flp.leftMargin = left;
			flp.topMargin = top;
			// With width 720, left 0 and right 720 the right margin is 0; the bottom margin is
			// never set, so the height comes from MATCH_PARENT and the minimum height below.
			flp.rightMargin = size.x - right;
			if (refreshView != null)
				refreshView.setLayoutParams(flp);
			else
				webView.setLayoutParams(flp);
		} else {
			flp = (RelativeLayout.LayoutParams) webView.getLayoutParams();
			flp.leftMargin = left;
			flp.topMargin = top;
			flp.rightMargin = size.x - right;
			webView.setLayoutParams(flp);
		}
		// With top 100 and bottom 1400 the minimum height is 1300.
		webView.setMinimumHeight(bottom - top);
		layoutBottomMargin = flp.bottomMargin;

		webView.setVisibility(View.VISIBLE);

		// Showing the dialog here, before the load starts, makes onPageStarted skip its own build
		// for this load.
		if (progressDialog == null && indicatorPicCount != -1) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("");
			progressDialog.setMessage(context.getString(R.string.loading));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			if ( indicatorPics != null && indicatorPics.size() > 0 ) {
				int bitmapX = 0, bitmapY = 0;
				animationDrawable = new AnimationDrawable();
				for (int i = 0; i < indicatorPicCount; i++) {
					String path = indicatorPics.get(i);
					if (path != null) {
						bitmapDrawable = new BitmapDrawable(context
								.getResources(), new BitmapFactory()
								.decodeFile(path));
						animationDrawable.addFrame(bitmapDrawable, 50);
					}
				}
				FrameLayout frameLayout = new FrameLayout(context);
				float scal = ((calleto) context).getScale();

				if (bgPath != null && (bitmap = BitmapFactory.decodeFile(bgPath)) != null) {
					ImageView imageView = new ImageView(context);

					bitmapX = bitmap.getWidth();
					bitmapY = bitmap.getHeight();

					// 设置大小跟着原图改变
					imageView.setMaxWidth((int) (bitmapX * scal));
					imageView.setMaxHeight((int) (bitmapY * scal));
					imageView.setMinimumHeight((int) (bitmapY * scal));
					imageView.setMinimumWidth((int) (bitmapX * scal));
					imageView.setScaleType(ScaleType.CENTER);
					if (calleto.getAndroidSDKVersion() > 15) {
						imageView.setBackground(new BitmapDrawable(context
								.getResources(), bitmap));
					} else {
						imageView.setBackgroundDrawable(new BitmapDrawable(
								context.getResources(), bitmap));
					}
					frameLayout.addView(imageView);
				}

				if (animationDrawable != null) {
					ImageView aniView = new ImageView(context);
					int animaX = animationDrawable.getIntrinsicWidth();

					int padding = (int) (bitmapX * scal - animaX * scal) / 2;
					aniView.setPadding(padding, padding, padding, padding);

					aniView.setScaleType(ScaleType.FIT_XY);
					frameLayout.addView(aniView);
					aniView.setImageDrawable(animationDrawable);
					// 后面添加的会覆盖前面的ImageView background, 设置框架不用了,

					if (calleto.getAndroidSDKVersion() > 15) {
						aniView.setBackground(null);
					} else {
						aniView.setBackgroundDrawable(null);
					}
					android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(
							(int) (bitmapX * scal), (int) (bitmapY * scal));
					progressDialog.setContentView(frameLayout, layoutParams);

					animationDrawable.setOneShot(false);
					animationDrawable.start();
				}
			}
		}

		loadUrl(pURLorContent, encode);
	}

	// Loads new content into a view that is already placed; geometry, callbacks and JS callback
	// info stay as the long overload left them.
	public void showWebView(String pURLorContent, int encode,
			Vector<String> indicatorPics, int indicatorPicCount,
			String indicatorBckPic) {
		webView.requestFocus();

		loadUrlList.add(pURLorContent);
		webEncode = encode;

		bgPath = indicatorBckPic;
		this.indicatorPicCount = indicatorPicCount;
		this.indicatorPics = indicatorPics;
		if (progressDialog == null && indicatorPicCount != -1) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("");
			progressDialog.setMessage(context.getString(R.string.loading));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			if ( indicatorPics != null && indicatorPics.size() > 0 ) {
				int bitmapX = 0, bitmapY = 0;
				animationDrawable = new AnimationDrawable();
				for (int i = 0; i < indicatorPicCount; i++) {
					String path = indicatorPics.get(i);
					if (path != null) {
						bitmapDrawable = new BitmapDrawable(context
								.getResources(), new BitmapFactory()
								.decodeFile(path));
						animationDrawable.addFrame(bitmapDrawable, 50);
					}
				}
				FrameLayout frameLayout = new FrameLayout(context);
				float scal = ((calleto) context).getScale();

				if (bgPath != null && (bitmap = BitmapFactory.decodeFile(bgPath)) != null) {
					ImageView imageView = new ImageView(context);

					bitmapX = bitmap.getWidth();
					bitmapY = bitmap.getHeight();

					// 设置大小跟着原图改变
					imageView.setMaxWidth((int) (bitmapX * scal));
					imageView.setMaxHeight((int) (bitmapY * scal));
					imageView.setMinimumHeight((int) (bitmapY * scal));
					imageView.setMinimumWidth((int) (bitmapX * scal));
					imageView.setScaleType(ScaleType.CENTER);
					if (calleto.getAndroidSDKVersion() > 15) {
						imageView.setBackground(new BitmapDrawable(context
								.getResources(), bitmap));
					} else {
						imageView.setBackgroundDrawable(new BitmapDrawable(
								context.getResources(), bitmap));
					}
					frameLayout.addView(imageView);
				}

				if (animationDrawable != null) {
					ImageView aniView = new ImageView(context);
					int animaX = animationDrawable.getIntrinsicWidth();

					int padding = (int) (bitmapX * scal - animaX * scal) / 2;
					aniView.setPadding(padding, padding, padding, padding);

					aniView.setScaleType(ScaleType.FIT_XY);
					frameLayout.addView(aniView);
					aniView.setImageDrawable(animationDrawable);
					// 后面添加的会覆盖前面的ImageView background, 设置框架不用了,

					if (calleto.getAndroidSDKVersion() > 15) {
						aniView.setBackground(null);
					} else {
						aniView.setBackgroundDrawable(null);
					}
					android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(
							(int) (bitmapX * scal), (int) (bitmapY * scal));
					progressDialog.setContentView(frameLayout, layoutParams);

					animationDrawable.setOneShot(false);
					animationDrawable.start();
				}
			}
		}

		loadUrl(pURLorContent, encode);
	}

	// Visibility constants applied to activity-wide views when the web view is removed; each one
	// defaults to GONE.
	public static class CtrlUsrParams {
		public int userScrollViewParam = View.GONE;
		public int mMainScreenImgParma = View.GONE;
		public int progressViewParam = View.GONE;
	}

	// Posts the teardown to the UI thread, where it restores the activity views, hides the input
	// method, dismisses any dialog and detaches the control view from its parent. It sets
	// calletoActivityCtrlParams to null, and in refresh mode it also sets webView to null, so this
	// object should not be used after it runs.
	public void removeWebView() {
		((calleto) context).runOnUiThread(new Runnable() {
			public void run() {
				calleto.mMainScreenImg
						.setVisibility(calletoActivityCtrlParams.mMainScreenImgParma);
				calleto.progressView
						.setVisibility(calletoActivityCtrlParams.progressViewParam);
				calletoActivityCtrlParams = null;
				webView.clearView();
				webView.clearFocus();
				BerTools.hideInputMethod(context, webView);
				Log.i(TAG, "MyWebView is remove!!!");

				getControlView().setVisibility(View.GONE);
				if (progressDialog != null) {
					progressDialog.dismiss();
					animationDrawable = null;
					progressDialog = null;
				}

				// In refresh mode the container is the child of the RelativeLayout, so the
				// container is the view that gets removed.
				if (refreshView != null) {
					((RelativeLayout) refreshView.getParent())
							.removeView(getControlView());
					webView = null;
				} else {
					((RelativeLayout) webView.getParent()).removeView(getControlView());
				}
			}
		});
	}

	public CallbackInfo getJsCallbackInfo() {
		return jsCallbackInfo;
	}

	public void setJsCallbackInfo(CallbackInfo jsCallbackInfo) {
		this.jsCallbackInfo = jsCallbackInfo;
	}

	// Marks the view destroyed, resets shared geometry and the URL list, and wraps the listener so
	// removeWebView runs at the end of the exit animation. A null description removes the view at
	// once; a description that yields no animation has the wrapper's onAnimationEnd called inside
	// initAnimation.
	public void closeWebView(String animation, final AnimationListener listener) {
		Log.i("", "distroy webView into MyWebView");
		webEncode = 0;
		isDestroyed = true;
		webViewPointHor = new Point(0, 0);
		webViewPointVer = new Point(0, 0);
		// Removing the list from itself empties it.
		loadUrlList.removeAll(loadUrlList);
		AnimationListener anListener = new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (listener != null) {
					listener.onAnimationStart(animation);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				removeWebView();
				if (listener != null) {
					listener.onAnimationEnd(animation);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if (listener != null) {
					listener.onAnimationRepeat(animation);
				}
			}
		};
		// A description without an animation has already removed the view through the listener.
		Animation ret = initAnimation(animation, anListener);
		if (animation == null) {
			removeWebView();
		} else if (ret != null) {
			webView.startAnimation(ret);
		}
		// Clearing the self-reference stops onPageStarted from opening new dialogs during or after
		// the exit animation.
		instance = null;
	}

	// Returns the outermost view, which is the swipe container in refresh mode and otherwise the
	// WebView itself.
	public View getControlView() {
		return refreshView != null ? refreshView : webView;
	}

	public boolean isListUrl(String url) {
		for (int i = 0; i < loadUrlList.size(); i++) {
			if (loadUrlList.get(i).equals(url)
					|| loadUrlList.get(i).indexOf(url) >= 0
					|| url.equals("about:blank")) {
				return true;
			}
		}
		return false;
	}

	public void loadUrl(String url, int encode) {
		// A string is treated as a URL unless it has '<' at index 0 or 1, so "<html>" and " <div>"
		// are loaded as inline HTML.
		if (url != null && !url.startsWith("<", 1) && !url.startsWith("<")) {
			webView.loadUrl(url);
		} else {
			if (url != null)
				encode(url);

			// For inline HTML, encode values other than 0, 1 and 2 load nothing.
			if (encode == 0) {
				webView.getSettings().setDefaultTextEncodingName("unicode");
				webView.loadDataWithBaseURL(null, url, "text/html", "unicode",
						null);
			} else if (encode == 1) {
				webView.getSettings().setDefaultTextEncodingName("UTF-8");
				webView.loadDataWithBaseURL(null, url, "text/html", "utf-8",
						null);
			} else if (encode == 2) {
				webView.getSettings().setDefaultTextEncodingName("ascii");
				webView.loadDataWithBaseURL(null, url, "text/html", "ascii",
						null);
			}
		}
	}
	
	/**
	 * 0: DISABLED; 1: PULL_FROM_START; 2: PULL_FROM_END; 3: BOTH;
	 * @param mode
	 */
	public void setRefreshMode(int mode) {
		// Values outside 0 to 3 are ignored, and without a refresh container the call does
		// nothing.
		if (refreshView != null) {
			switch (mode) {
			case 0:
				refreshView.setMode(SwipeRefreshLayout.Mode.DISABLED);
				break;
			case 1:
				refreshView.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
				break;
			case 2:
				refreshView.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
				break;
			case 3:
				refreshView.setMode(SwipeRefreshLayout.Mode.BOTH);
				break;
			}
		}
	}
	
	public void refreshComplete() {
		if (refreshView != null)
			refreshView.refreshComplete();
	}

	// Each bar is updated only if the container provides it.
	public void setRefreshDisplayInfo(String pullTopImg, String topText1, String topText2, String topText3,
			String pullEndImg, String endText1, String endText2, String endText3) {
		if (refreshView != null) {
			RefreshProgressBar headerLayout = refreshView.getTopBar();
			if (headerLayout != null) {
				headerLayout.setAnimationImage(pullTopImg);
				headerLayout.setTipText(topText1, topText2, topText3);
			}
			RefreshProgressBar footLayout = refreshView.getBottomBar();
			if (footLayout != null) {
				footLayout.setAnimationImage(pullEndImg);
				footLayout.setTipText(endText1, endText2, endText3);
			}
		}
	}
	
	/**
	 * @param postion 0(all), 1(top), 2(bottom)
	 */
	public void setRefreshLoadingInfoProperty(int postion, int textColor, int textSize,
			int alpha, int bgColor) {
		if (refreshView != null) {
			if (postion == 0) {
				RefreshProgressBar headerLayout = refreshView.getTopBar();
				RefreshProgressBar footLayout = refreshView.getBottomBar();
				headerLayout.setLoadProperty(textColor, textSize, alpha, bgColor);
				footLayout.setLoadProperty(textColor, textSize, alpha, bgColor);
			} else if (postion == 1) {
				RefreshProgressBar headerLayout = refreshView.getTopBar();
				headerLayout.setLoadProperty(textColor, textSize, alpha, bgColor);
			} else if (postion == 2) {
				RefreshProgressBar footLayout = refreshView.getBottomBar();
				footLayout.setLoadProperty(textColor, textSize, alpha, bgColor);
			}
		}
	}
	
	// Percent-encodes every character except ASCII letters, digits and . - * _, using the bytes of
	// the platform default charset. A space becomes %20, and in UTF-8 'é' becomes %C3%A9.
	public String encode(String s) {

		Log.i(TAG, "MyWebView encode!");

		StringBuilder buf = new StringBuilder(s.length() + 16);

		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);

			if (((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z'))
					|| ((ch >= '0') && (ch <= '9')) || (".-*_".indexOf(ch) > -1)) {
				buf.append(ch);
			} else {
				byte[] bytes = new String(new char[] { ch }).getBytes();
				for (int j = 0; j < bytes.length; j++) {
					buf.append('%');
					// Masking before the shift removes the sign of negative bytes: 0xC3 is -61 as
					// a byte, 0xC3 & 0xF0 >> 4 gives 12, which is 'C'.
					buf.append(digits.charAt((bytes[j] & 0xf0) >> 4));
					buf.append(digits.charAt(bytes[j] & 0xf));
				}
			}
		}
		return buf.toString();
	}

	final String digits = "0123456789ABCDEF";
	// No code changes this value, so the constructor always creates the swipe container.
	private boolean isRefreshAble = true;
	private SwipeRefreshLayout refreshView = null;

	// Reports the outcome of the load that has just finished and keeps the URL list up to date. On
	// failure, indicator mode sends status 2 to pCallBack while the view is open; otherwise status
	// 0 goes to loadedCallBack. On success, status 1 is sent to the same targets under the same
	// conditions.
	private void delFinished() {
		if (!isLoadOk) {
			if ( indicatorPics != null ) {
				if ( !isDestroyed )
					mBerWeb.WebViewUrlLoaded(webHandler, 2, onFinishUrl,
						pCallBack, pCallBackParam);
			} else{
				mBerWeb.WebViewUrlLoaded(webHandler, 0, onFinishUrl,
						loadedCallBack, pCallBackParam);
			}
			// Reset before the error page loads, so that page's own finish is reported as a
			// success unless it fails as well.
			isLoadOk = true;
			if (mErrorPage != null) {
				String errStr = mErrorPage;
				int index = mErrorPage.indexOf("?");
				if (index > 0) {
					errStr = mErrorPage.substring(0, index);
				}
				errStr += "?url=" + onFinishUrl;
				webView.loadUrl("file://"
						+ ((calleto) context).getCurrentAppPath() + "/"
						+ errStr);
			}
		} else {
			Log.i(TAG, "Mesaage:" + onFinishUrl);
			// about:blank is never recorded: it is skipped when the list is empty, and isListUrl
			// reports it as present otherwise.
			if (loadUrlList.size() <= 0) {
				if (!onFinishUrl.equals("about:blank"))
					loadUrlList.add(onFinishUrl);
			} else {
				if (!isListUrl(onFinishUrl))
					loadUrlList.add(onFinishUrl);
			}
			if ( indicatorPics != null ) {
				if ( !isDestroyed )
					mBerWeb.WebViewUrlLoaded(webHandler, 1, onFinishUrl,
						pCallBack, pCallBackParam);
			} else {
				mBerWeb.WebViewUrlLoaded(webHandler, 1, onFinishUrl,
						loadedCallBack, pCallBackParam);
			}
		}
	}
	
	private SwipeOnRefreshListener refreshListener = new SwipeOnRefreshListener() {

		@Override
		public void onRefresh(int mode, boolean isDrag) {
			if (jsManager != null) {
				// mode 1: pull down, mode 2: pull up
				if (mode == 1) {
					jsManager.sendJsEvent(webView, "CalritroJsPullRefresh", "pullDown");
				} else if (mode == 2){
					jsManager.sendJsEvent(webView, "CalritroJsPullRefresh", "pullUp");
				}
			}
		}
	};

	/**
	 * js调用
	 * 
	 */
	class WebData {

		/**
		 * Called from the page script that onPageFinished runs, on a thread that is not the UI
		 * thread; the HTML is stored in the shared static only while this view is open.
		 */
		@JavascriptInterface
		public void getWebdata(String s) {
			Log.i(TAG, "MyWebView getWebdata");
			if (!isDestroyed) {
				webViewData = s;
			}
		}
	}
}
