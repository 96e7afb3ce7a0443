/*
 * Shows a tip text for one of three pull states and spins the image while loading. setState
 * indexes the tips array by state. The constructor therefore builds both views before calling
 * setTipText, which calls setState and so needs mText.
 */
package com.calritro.control;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The header or footer of a SwipeRefreshLayout: an image that turns while loading and the tip of
 * the current state (pull, release, loading).
 */
public class RefreshProgressBar extends LinearLayout {

	public static final int STATE_PULL = 0;
	public static final int STATE_RELEASE = 1;
	public static final int STATE_LOADING = 2;

	private ImageView mImage;
	private TextView mText;
	private String[] mTips;
	private int mState = STATE_PULL;

	public RefreshProgressBar(Context context, int pullTip, int releaseTip, int loadingTip) {
		super(context);
		setGravity(Gravity.CENTER);
		// 12 dp converted to pixels for this screen's density.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);
		mImage = new ImageView(context);
		mText = new TextView(context);
		addView(mImage);
		addView(mText);
		setTipText(context.getString(pullTip), context.getString(releaseTip), context.getString(loadingTip));
	}

	/** Shows the image file beside the tip; null or an unreadable file shows none. */
	public void setAnimationImage(String path) {
		mImage.setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
	}

	/** The tips shown while pulling, once a release refreshes, and while loading. */
	public void setTipText(String pull, String release, String loading) {
		mTips = new String[] { pull, release, loading };
		// Re-applies the current state so the new tips show at once.
		setState(mState);
	}

	public void setLoadProperty(int textColor, int textSize, int alpha, int bgColor) {
		mText.setTextColor(textColor);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// alpha arrives as 0..255 and View alpha wants 0..1: 128 gives about 0.5.
		setAlpha(alpha / 255f);
		setBackgroundColor(bgColor);
	}

	public void setState(int state) {
		mState = state;
		// state must be 0, 1 or 2, the indexes of mTips.
		mText.setText(mTips[state]);
		if (state == STATE_LOADING) {
			// Turns about the image's centre once every 800 ms until a non-loading state clears
			// it; setting LOADING again starts a new animation.
			RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			turn.setDuration(800);
			turn.setRepeatCount(Animation.INFINITE);
			mImage.startAnimation(turn);
		} else {
			mImage.clearAnimation();
		}
	}

	public int getState() {
		return mState;
	}
}
