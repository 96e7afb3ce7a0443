/*
 * When run, sends a long-press mouse event at the stored coordinates to calleto if it still
 * reports a long press and this runnable is not completed. In either case it then marks itself
 * completed, so a second run dispatches nothing and calling setCompleted(true) beforehand cancels
 * it.
 */
package com.calleto;

import android.util.Log;

public class LongPressRunnable implements Runnable{

	private static final String TAG = "LongPressRunnable";
	private calleto mCtx;
	private int x;
	private int y;
	private boolean completed;

	public LongPressRunnable(calleto ctx,int clickx,
			int clicky) {
		x = clickx;
		y = clicky;
		mCtx = ctx;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean complete) {
		this.completed = complete;
	}

	@Override
	public void run() {
		if (mCtx.isLongPressed() && !completed) {
			Log.d(TAG, "calritro long pressed true");
			// 3 is the long-press mouse event type
			mCtx.dispatchMouseEvent(3, x, y);
		} else {
			Log.d(TAG, "calritro long pressed canceled");
		}

		setCompleted(true);

	}

}
