/*
 * Keeps the main screen's web views by control id. displayWebView makes a MyWebView, registers its
 * view with ViewOperation and shows it in the main layout, and the returned id is what every later
 * call takes. A web view can be bound to the top window so it closes when that window's view is
 * detached. CloseWebView undoes the binding, the map entry, the view and the registration. Calls
 * with an id that isn't open are ignored.
 */
package com.calleto;

import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.calleto.calritro.R;
import com.calritro.control.BerWindowManager;
import com.calritro.control.ControlIdFactory;
import com.calritro.control.ViewOperation;
import com.calritro.js.MyWebView;

import java.util.Vector;

/**
 * The web views of the main screen, each under a type-17 control id. Page loads go to the engine
 * through WebViewUrlLoaded and WebViewCallBack.
 */
public class BerWeb {

	private calleto mContext;
	/**
	 * Open web views by control id; an id stays here from displayWebView until CloseWebView.
	 */
	private SparseArray<MyWebView> mWebViews = new SparseArray<MyWebView>();
	/** The window each bound web view closes with, and the listener that closes it. */
	private SparseArray<View> mBoundWindows = new SparseArray<View>();
	/**
	 * Keyed like mBoundWindows; for any handle both maps hold an entry or neither does.
	 */
	private SparseArray<View.OnAttachStateChangeListener> mBindings = new SparseArray<View.OnAttachStateChangeListener>();

	public BerWeb(calleto context) {
		mContext = context;
	}

	/** Shows url in a new web view at (left, top, right, bottom) of the main screen; returns its id. */
	public int displayWebView(int left, int top, int right, int bottom, String url, int encode,
			int callBack, int callBackParam, int loadedCallBack, Vector<String> indicatorPics,
			int indicatorPicCount, String indicatorBckPic, int jsCallback, int jsCallbackParam,
			int jsCallbackStatus, String animation, Animation.AnimationListener listener, String errorUrl) {
		// A fresh id of the web control type; it is the map key, the ViewOperation key and the
		// return value.
		int handle = ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_WEB);
		MyWebView web = new MyWebView(mContext, this, handle, animation, listener, errorUrl);
		mWebViews.put(handle, web);
		// Registering the control view lets ViewOperation.getControl and findViewById resolve the
		// id.
		ViewOperation.addControl(handle, web.getControlView());
		RelativeLayout layout = (RelativeLayout) mContext.findViewById(R.id.keyboardRelativeLayout);
		web.showWebView(layout, url, encode, left, top, right, bottom, callBack, callBackParam,
				loadedCallBack, indicatorPics, indicatorPicCount, indicatorBckPic,
				new MyWebView.CtrlUsrParams(), jsCallback, jsCallbackParam, jsCallbackStatus);
		return handle;
	}

	/** The web view closes when the current window goes. */
	public void bindWebViewToCurrentWindow(final int handle) {
		View window = BerWindowManager.getTopWindowView();
		// Nothing is bound when no window is on top or the id isn't an open web view.
		if (window == null || mWebViews.get(handle) == null)
			return;
		View.OnAttachStateChangeListener closer = new View.OnAttachStateChangeListener() {
			public void onViewAttachedToWindow(View v) {
			}

			public void onViewDetachedFromWindow(View v) {
				// after the window's removal, which is under way
				mContext.handler.post(new Runnable() {
					public void run() {
						CloseWebView(handle, null, null);
					}
				});
			}
		};
		window.addOnAttachStateChangeListener(closer);
		mBoundWindows.put(handle, window);
		mBindings.put(handle, closer);
	}

	public void unbindWebViewFromCurrentWindow(int handle) {
		View window = mBoundWindows.get(handle);
		// An id that was never bound has no window, so only the map removals run, and those change
		// nothing.
		if (window != null)
			window.removeOnAttachStateChangeListener(mBindings.get(handle));
		mBoundWindows.remove(handle);
		mBindings.remove(handle);
	}

	public void CloseWebView(int handle, String animation, Animation.AnimationListener listener) {
		MyWebView web = mWebViews.get(handle);
		if (web == null)
			return;
		// Unbinding first takes the listener off the window, so the window's later detach posts no
		// second close.
		unbindWebViewFromCurrentWindow(handle);
		// Removing the entry before closing makes a repeated call for this id return at the null
		// check.
		mWebViews.remove(handle);
		web.closeWebView(animation, listener);
		// The id keeps resolving through ViewOperation until the view has been closed.
		ViewOperation.delControl(handle);
	}

	public void setWebViewHidden(int handle, boolean isHidden) {
		MyWebView web = mWebViews.get(handle);
		if (web != null)
			web.setVisible(isHidden);
	}

	public void setWebRefreshMode(int handle, int mode) {
		MyWebView web = mWebViews.get(handle);
		if (web != null)
			web.setRefreshMode(mode);
	}

	public void webRefreshComplete(int handle) {
		MyWebView web = mWebViews.get(handle);
		if (web != null)
			web.refreshComplete();
	}

	public void setWebViewLoadingInfoProperty(int handle, int position, int textColor, int textSize,
			int alpha, int bgColor) {
		MyWebView web = mWebViews.get(handle);
		if (web != null)
			web.setRefreshLoadingInfoProperty(position, textColor, textSize, alpha, bgColor);
	}

	/** A page's load state for the engine: 0 loading, 1 loaded, 2 failed. */
	public native void WebViewUrlLoaded(int handle, int state, String url, int callBack, int callBackParam);

	/** A page starts loading. */
	public native void WebViewCallBack(int callBack, int callBackParam, String url);
}
