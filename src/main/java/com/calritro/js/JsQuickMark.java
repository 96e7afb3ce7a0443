/*
 * Gives JavaScript QR code scanning, decoding from a file, code generation and tappable overlay
 * views, all through the "quick" plug taken from the context. Each action answers with
 * mJsManager.jsCallback. Delayed results, namely scan text, generation status and overlay clicks,
 * arrive through listeners registered in JsResultManager under the QUICKMARK types, and each
 * listener keeps the callback id it was created with. Every path taken from JavaScript is joined
 * to the current app path and rejected when isInsideAppPath finds that it escapes it.
 * closeQuickMark clears the view map and drops the create and action listeners.
 */
package com.calritro.js;

import android.os.Bundle;
import android.util.SparseIntArray;

import com.google.zxing.client.android.Quickplug;
import com.calleto.calleto;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class JsQuickMark extends JsModule {
	
	/**
	 * Null when the context has no "quick" plug; every action checks it and sends a fallback reply
	 * instead.
	 */
	private Quickplug quickplug;
	/**
	 * Maps each overlay view handle to the callback id that added it, so a click reaches the
	 * JavaScript callback that created that view.
	 */
	private SparseIntArray subViews;
	/**
	 * Ensures one shared action listener is registered until closeQuickMark resets this flag.
	 */
	private boolean hasActionListener;

	public JsQuickMark(MyWebView web, calleto lbt, JsManager manager) {
		super(web, lbt, manager);
		quickplug = (Quickplug)lbt.getPlug("quick");
		subViews = new SparseIntArray();
		hasActionListener = false;
	}
	
	@ActionAnnotation
	public void recoQRCode(final int callbackId, final String context) {
		
		if(quickplug == null) {
			// Without the plug the reply still echoes the caller's context, with result set to the
			// text "null".
			String msg = String.format("{\"context\":\"%s\",\"result\":\"null\"}", context);
			mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, mJsManager.composeArgs(msg), true); 
			return;
		}
		
		// Only closeQuickMark removes listeners, and it does not remove this type, so every later
		// scan result goes to this callback id until a new recoQRCode replaces the listener.
		mContext.getJsResultManager().setJsResultListener(JsResultManager.JS_TYPE_QUICKMARK, 
							new JsResultListener() {
			@Override
			public void onResult(int type, Bundle data) {
				if(type != JsResultManager.JS_TYPE_QUICKMARK)
					return;
				String result = data.getString("result");
				// String.valueOf turns a missing result into the text "null" before quoting, so
				// JavaScript always receives a string.
				String msg = String.format("{\"context\":%s,\"result\":%s}", JSONObject.quote(context), JSONObject.quote(String.valueOf(result)));
				mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, mJsManager.composeArgs(msg), true);
			}
		});
		quickplug.getRecoQRCodeResult(0, 0);
	}
	
	@ActionAnnotation
	public void recoQRCodeFromFile(final int callbackId, final String filePath) {
		String result = null;
		String path = mContext.getCurrentAppPath() + "/" + filePath;
		// A missing plug or a path outside the app folder leaves result null, which is sent as the
		// string "null".
		if (quickplug != null && isInsideAppPath(mContext.getCurrentAppPath(), path))
			result = quickplug.getRecoQRCodeResultFromfile(path);
		String msg = String.format("{\"result\":%s}", JSONObject.quote(String.valueOf(result)));
		mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, mJsManager.composeArgs(msg), false);
	}
	
	@ActionAnnotation
	public void closeQuickMark(int callbackId) {
		if(quickplug != null)
			quickplug.closeCaptureActivity();
		mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, 
				true, 0, mJsManager.composeArgs("{\"result\":0}"), false);   
		subViews.clear();
		hasActionListener = false;
		mContext.getJsResultManager().removeListener(JsResultManager.JS_TYPE_QUICKMARK_CREATE);
		mContext.getJsResultManager().removeListener(JsResultManager.JS_TYPE_QUICKMARK_ACTION);
	}
	
	@ActionAnnotation
	public void createQuickMark(final int callbackId, final String content, final String savePath) {
		if(quickplug == null) {
			mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, 
					true, 0, mJsManager.composeArgs("{\"result\":0}"), false);   
			return;
		}
		
		// Registered before the path check so that it is already in place when the encoder reports
		// back; it removes itself after its first result.
		mContext.getJsResultManager().setJsResultListener(JsResultManager.JS_TYPE_QUICKMARK_CREATE, 
							new JsResultListener() {
			@Override
			public void onResult(int type, Bundle data) {
				if(type != JsResultManager.JS_TYPE_QUICKMARK_CREATE)
					return;
				String msg = String.format("{\"result\":%d}", data.getInt("result"));
				mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, mJsManager.composeArgs(msg), false);
				mContext.getJsResultManager().removeListener(JsResultManager.JS_TYPE_QUICKMARK_CREATE);
			}
		});
		
		String appPath = mContext.getCurrentAppPath();
		String path = appPath + "/" + savePath;
		// Example: a savePath of "../x.png" resolves outside the app folder and is answered with
		// result 0.
		if (!isInsideAppPath(appPath, path)) {
			mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, 
					true, 0, mJsManager.composeArgs("{\"result\":0}"), false);   
			return;
		}
		File file = new File(path);
		// Creates any missing parent folders so that a nested savePath can be written.
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		// A false return is reported at once as 0; after a true return the reply comes later
		// through the create listener.
		if(!quickplug.encodeQuickMark(content, path, 0, 0, -1, -1, true))
			mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, 
					true, 0, mJsManager.composeArgs("{\"result\":0}"), false);   
	}
	
	@ActionAnnotation
	public void addQuickMarkView(final int callbackId, final String args) {
		
		if(quickplug == null) {
			mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, 
					mJsManager.composeArgs("{\"handle\":-1,\"clicked\":\"false\"}"), false);
		}
		else {
			try {
				JSONObject jObj = new JSONObject(args);
				// A missing box defaults to 0,0,100,100; note that the plug takes the values in
				// left, right, top, bottom order.
				int left = jObj.optInt("left", 0);
				int top = jObj.optInt("top", 0);
				int right = jObj.optInt("right", 100);
				int bottom = jObj.optInt("bottom", 100);

				// optString returns "" for a missing key, which gives the app path itself, and
				// isInsideAppPath accepts that as the base.
				String normalBkg = mContext.getCurrentAppPath() + "/" + jObj.optString("normalBkg");
				String pressBkg = mContext.getCurrentAppPath() + "/" + jObj.optString("pressBkg");
				if (!isInsideAppPath(mContext.getCurrentAppPath(), normalBkg)
						|| !isInsideAppPath(mContext.getCurrentAppPath(), pressBkg))
					throw new Exception("invalid background path");
				int fontType = 0, fontSize = 12, textAlign = 0;
				String text = "";
				JSONObject txtObj = jObj.optJSONObject("textAttribute");
				
				if(txtObj != null) {
					fontType = txtObj.optInt("fontType");
					fontSize = txtObj.optInt("fontSize", 12);
					text = txtObj.optString("text", "");
					textAlign = txtObj.optInt("textAlignment", 0);
				}
				
				int id = quickplug.addQuickMarkView(left, right, top, bottom, 
						normalBkg, pressBkg, fontType, textAlign, fontSize, text, 0, 0);
				// A handle the plug reuses overwrites the earlier callback id.
				subViews.put(id, callbackId);
				
				// One listener serves all views by looking up the handle; SparseIntArray.get
				// returns 0 for a handle that is not in the map.
				if(!hasActionListener) {
					hasActionListener = true;
					mContext.getJsResultManager().setJsResultListener(JsResultManager.JS_TYPE_QUICKMARK_ACTION,
							new JsResultListener() {
						@Override
						public void onResult(int type, Bundle data) {
							if(type != JsResultManager.JS_TYPE_QUICKMARK_ACTION)
								return;
							int handle = data.getInt("handle");
							int ID = subViews.get(handle);
							String msg = String.format("{\"handle\":%d,\"clicked\":\"true\"}", handle);
							mJsManager.jsCallback(mMyWebView.getWebView(), ID, true, 0, mJsManager.composeArgs(msg), true);
						}
					});
				}
				
				String msg = String.format("{\"handle\":%d,\"clicked\":\"false\"}", id);
				mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, mJsManager.composeArgs(msg), true);
			} catch (Exception e) {
				e.printStackTrace();
				calleto.setLogtoJni("Calritro", e.getMessage());
				mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, 
						mJsManager.composeArgs("{\"handle\":-1,\"clicked\":\"false\"}"), false);
			}
		}
	}
	
	/**
	 * Resolves "..", "." and symlinks in both paths, then accepts a target equal to the base or
	 * starting with base plus separator. Example: with base /data/app, the target /data/app2/x
	 * fails because the prefix is /data/app/. An IOException counts as outside.
	 */
	static boolean isInsideAppPath(String appPath, String path) {
		try {
			String base = new File(appPath + "/").getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	@ActionAnnotation
	public void setQuickMarkViewHidden(int callbackId, int handle, boolean isHidden) {
		// Replies 1 without the plug and 0 once the call is passed on; the two methods below do
		// the same.
		int result = 1;
		if(quickplug != null) {
			quickplug.setMarkBtnIsHidden(handle, isHidden);
			result = 0;
		}
		String msg = String.format("{\"result\":%d}", result);
		mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, mJsManager.composeArgs(msg), false);
	}

	@ActionAnnotation
	public void removeQuickMarkView(int callbackId, int handle) {
		int result = 1;
		if(quickplug != null) {
			quickplug.removeQuickMarkView(handle);
			result = 0;
		}
		String msg = String.format("{\"result\":%d}", result);
		mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, mJsManager.composeArgs(msg), false);
	}
	
	@ActionAnnotation
	public void setQuickMarkFocusAreaPos(int callbackId, int left, int top,
			int right, int bottom) {
		int result = 1;
		if(quickplug != null) {
			// The plug takes the values in left, right, top, bottom order.
			quickplug.setQuickMarkFocusAreaPos(left, right, top, bottom);
			result = 0;
		}
		String msg = String.format("{\"result\":%d}", result);
		mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, mJsManager.composeArgs(msg), false);
	}
}
