/*
 * Bridges calls from a page's script to the host activity. It reports network state, the app name,
 * and the current web view's handle and frame. It opens and closes further web views through
 * getBerWeb(), and forwards key codes, visibility and pull-refresh settings. Methods marked
 * @ActionAnnotation take a callbackId first and answer through mJsManager.jsCallback with a JSON
 * string built by String.format and wrapped by composeArgs. Work that touches views is posted with
 * runOnUiThread.
 */
package com.calritro.js;

import android.view.KeyEvent;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calritro.control.ViewOperation;
import com.calleto.calritro.R;
import com.calleto.calleto;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class System extends JsModule {
	/**
	 * Keeps the constructor's webview, which is read for its JS callback info and its WebView.
	 */
	MyWebView web;

	public System(MyWebView webview, calleto context, JsManager mJs) {
		super(webview, context, mJs);
		web = webview;
	}

	/**
	 * 供WebView给app发消息
	 * 
	 * @param callbackId
	 * @param jsonParams
	 */
	@ActionAnnotation
	public void sendJsMessageToApp(int callbackId, String jsonParams) {

		// With no callback info the message is dropped and nothing is reported back.
		if (web.getJsCallbackInfo() != null) {
			mContext.jsCallbackMessage(mMyWebView.getWebViewID(), callbackId,
					jsonParams, web.getJsCallbackInfo().pCallback,
					web.getJsCallbackInfo().pCallbackParams);
		}
	}

	/**
	 * 生成一个窗口,需要android加载url
	 * 
	 * @param callbackId
	 * @param obj
	 */
	@ActionAnnotation
	public void createWeb(int callbackId, JSONObject obj) throws Exception {
		// v stays null when there is no progressDialog or its loading array is empty, and maxframe
		// then becomes 0.
		Vector<String> v = null;
		String backgroundImgPath = null;
		JSONObject progressObj = obj.optJSONObject("progressDialog");
		if (progressObj != null) {
			// getString and getJSONArray throw if progressDialog lacks background or loading,
			// which aborts createWeb before any view is made.
			backgroundImgPath = progressObj.getString("background");
			JSONArray loadArray = progressObj.getJSONArray("loading");
			int length = loadArray.length();
			// The Vector exists only when length > 0, so the loop below never adds to a null v.
			if (length > 0)
				v = new Vector<String>();
			String path = null;
			for (int i = 0; i < length; i++) {
				path = loadArray.getString(i);
				v.add(path);
			}
		}
		// Tells the calling page, by the CalritroJsCreateWebAnimationFinish event, when the new
		// view's animation ends.
		Animation.AnimationListener l = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				mJsManager.sendJsEvent(mMyWebView.getWebView(), "CalritroJsCreateWebAnimationFinish");
			}
		};
		String errorUrl = null;
		if (obj.has("errorUrl")) {
			errorUrl = obj.getString("errorUrl");
		}
		
		// One frame per loading path, so three paths give 3. showProgress false overrides this to
		// -1 while the frames are still passed.
		int maxframe = (v == null ? 0 : v.size());
		boolean showProg = true;
		if (obj.has("showProgress")) {
			showProg = obj.getBoolean("showProgress");
		}
		if (!showProg) {
			maxframe = -1;
		}
		// Defaults of -1 and 0 are used when the page has no callback info.
		int pCallback = -1;
		int pCallbackParams = 0;
		if (web.getJsCallbackInfo() != null) {
			pCallback = web.getJsCallbackInfo().pCallback;
			pCallbackParams = web.getJsCallbackInfo().pCallbackParams;
		}
		// left, top, right, bottom and url are required because getInt and getString throw when
		// they are missing. animation is optional, and optString yields an empty string for it.
		final int handle = mContext.getBerWeb().displayWebView(
				obj.getInt("left"), obj.getInt("top"),
				obj.getInt("right"), obj.getInt("bottom"),
				obj.getString("url"), 1,
				0, 0,
				0, v, maxframe, backgroundImgPath, pCallback, pCallbackParams,
				0, obj.optString("animation"),
				l, errorUrl);
		// The handle is bound to the current window before it is reported to the page.
		mContext.getBerWeb().bindWebViewToCurrentWindow(handle);
		// For handle 5 this gives {"callbackType":"normal","id":5}.
		String srcStr = String.format("{\"callbackType\":\"normal\",\"id\":%d}", handle);
		mJsManager.jsCallback(mMyWebView.getWebView(), 
				callbackId, true, 0,
				mJsManager.composeArgs(srcStr), false);
		
		// The view is added later on the UI thread, so the page may get its callback before the
		// view is on screen.
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				RelativeLayout rl = (RelativeLayout) mContext.findViewById(R.id.keyboardRelativeLayout);
				rl.addView(ViewOperation.getControl(handle));
			}
		});
	}

	@ActionAnnotation
	public void closeCurrentWeb(int callbackId, JSONObject animation) {
		// Does nothing, and closeCurrentWeb sends no reply for callbackId.
		Animation.AnimationListener l = new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {}

			public void onAnimationRepeat(Animation animation) {}

			public void onAnimationEnd(Animation animation) {}
		};
		// The animation JSON is passed as a string, or as null when absent. The view is then
		// unbound from the window.
		mContext.getBerWeb().CloseWebView(
				mMyWebView.getWebViewID(),
				animation == null ? null : animation.toString(), l);
		mContext.getBerWeb().unbindWebViewFromCurrentWindow(
				mMyWebView.getWebViewID());
	}

	public void showProgressBar(JSONArray jsonArray) {
	}

	@ActionAnnotation
	public void networkInfo(int callbackId) {
		String type = mContext.getNetOrWifiType();
		String status = "connect";
		// status depends only on the mobile-data flag, for example
		// {"status":"disconnect","type":...} when it is off, while type comes separately from
		// getNetOrWifiType.
		if (!mContext.isOpenMobileDataEnable()) {
			status = "disconnect";
		}
		String srcStr = String.format(
				"{\"status\":\"%s\",\"type\":\"%s\"}", status,
				type);
		mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, mJsManager.composeArgs(srcStr), false);
	}
	
	public void showTip(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Acts only when jsFirst is false. Code 1 maps to BACK, code 2 to MENU, and any other code to
	 * key 0. BACK first goes back in the web view's history when it can, otherwise the key reaches
	 * the activity's onKeyUp, with behaviour used as the KeyEvent action.
	 */
	public void keyCodeHandle(final int behaviour, final int keyCode, boolean jsFirst) {
		if (!jsFirst) {
			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					int key = 0;
					if (keyCode == 1) {
						key = KeyEvent.KEYCODE_BACK;
					} else if (keyCode == 2) {
						key = KeyEvent.KEYCODE_MENU;
					}
					if (key == KeyEvent.KEYCODE_BACK && mMyWebView.getWebView().canGoBack()) mMyWebView.getWebView().goBack();
					else mContext.onKeyUp(key, new KeyEvent(behaviour, key));
				}
			});
		}
	}

	public void setWebVisible(final int webViewId, final boolean visible) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The setter takes a hidden flag, so visible is inverted.
				mContext.getBerWeb().setWebViewHidden(webViewId, !visible);
			}
		});
	}

	@ActionAnnotation
	public void getCurWebviewHandle(int callbackId) {
		// For web view id 3 the reply is {"id":3}.
		String msg = String.format("{\"id\":%d}", mMyWebView.getWebViewID());
		mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, mJsManager.composeArgs(msg), false);
	}
	
	@ActionAnnotation
	public void getAppName(int callbackId) {
		String msg = String.format("{\"appName\":\"%s\"}", mContext.getResources().getString(R.string.app_name));
		mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, mJsManager.composeArgs(msg), false);
	}
	
	@ActionAnnotation
	public void getCurWebviewFrame(int callbackId) {
		WebView webView = web.getWebView();
		int[] loc = new int[2];
		webView.getLocationOnScreen(loc);
		int width = webView.getWidth();
		int height = webView.getHeight();
		String msg;
		// A zero width or height (for example, before layout) is answered as a failure with all
		// four values 0.
		if (width != 0 && height != 0) {
			msg = String.format("{\"left\":%d,\"top\":%d,\"width\":%d,\"height\":%d}",
					loc[0], loc[1], width, height);
			mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, mJsManager.composeArgs(msg), false);
		} else {
			msg = String.format("{\"left\":%d,\"top\":%d,\"width\":%d,\"height\":%d}",
					0,0,0,0);
			mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, false, 0, mJsManager.composeArgs(msg), false);
		}
	}
	
	public void setWebRefreshMode(final int webViewId, final int refreshMode) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Id 0 stands for this module's own web view, and any other id goes to getBerWeb.
				// The two methods below follow the same rule.
				if (webViewId == 0) {
					mMyWebView.setRefreshMode(refreshMode);
				} else {
					mContext.getBerWeb().setWebRefreshMode(webViewId, refreshMode);
				}
			}
		});
	}
	
	public void webRefreshComplete(final int webViewId) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webViewId == 0) {
					mMyWebView.refreshComplete();
				} else {
					mContext.getBerWeb().webRefreshComplete(webViewId);
				}
			}
		});
	}
	
	public void setWebViewLoadingInfoProperty(final int webHandle, final int position, final int textColor,
			final int textSize, final int alpha, final int bgColor) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webHandle == 0) {
					mMyWebView.setRefreshLoadingInfoProperty(position, textColor, textSize, alpha, bgColor);
				} else {
					mContext.getBerWeb().setWebViewLoadingInfoProperty(webHandle, position, textColor, textSize, alpha, bgColor);
				}
			}
		});
	}
}
