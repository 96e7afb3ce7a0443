/*
 * Sizes every child exactly to this layout's measured size and stacks them all at its top-left,
 * with later children drawing over earlier ones.
 */
package com.calritro.view.pullrefreshlayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one content view and lays it out to its own size.
 */
public class PullRefreshLayout extends ViewGroup {

	public PullRefreshLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// EXACTLY specs make the children fill, whatever their own layout params ask.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, 0, r - l, b - t);
		}
	}
}
