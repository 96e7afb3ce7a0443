/*
 * Draws a string list as a picker wheel and turns vertical drags into a selection index. Sizes are
 * clamped to at least 1, and each setter redraws. A drag is counted in rows from where the finger
 * and the selection were at ACTION_DOWN. Text size and bold come from the container on each draw,
 * and the scroll sound, once set, is held until destroy releases it.
 */
package com.calritro.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

/**
 * A wheel picker: the items in rows of itemHeight, showItems rows with the selected one in the
 * middle. Dragging turns the wheel row by row, playing the scroll sound at each row.
 */
public class BerWheelView extends View {

	private BerWheelContainer mContainer;
	private String[] mItems = new String[0];
	private int mItemHeight = 1;
	private int mShowItems = 1;
	private int mSelected;
	private float mDownY;
	private int mDownSelected;
	private MediaPlayer mVoice;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BerWheelView(Context context, BerWheelContainer container) {
		super(context);
		mContainer = container;
	}

	public void setItems(String[] items) {
		mItems = items == null ? new String[0] : items;
		// Keeps the old selection when it still fits, else the last item; an empty array gives 0,
		// since min(sel, -1) is -1 and max lifts it to 0.
		mSelected = Math.max(0, Math.min(mSelected, mItems.length - 1));
		invalidate();
	}

	public void setItemHeight(int itemHeight) {
		mItemHeight = Math.max(1, itemHeight);
		invalidate();
	}

	public void setShowItems(int showItems) {
		mShowItems = Math.max(1, showItems);
		invalidate();
	}

	/** 0-based. */
	public int getSelectItem() {
		return mSelected;
	}

	/** 1-based, as the container hands its selection out. */
	public boolean setSelectItem(int itemTag) {
		if (itemTag < 1 || itemTag > mItems.length)
			return false;
		mSelected = itemTag - 1;
		invalidate();
		return true;
	}

	/** The sound played at each row while turning; false when the file can't be played. */
	public boolean setScrollVoice(String path) {
		if (path == null || !new File(path).exists())
			return false;
		try {
			MediaPlayer voice = new MediaPlayer();
			voice.setDataSource(path);
			voice.prepare();
			// The old player is released only after the new one has prepared, so a failing file
			// leaves the previous sound in place.
			destroy();
			mVoice = voice;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void destroy() {
		if (mVoice != null) {
			mVoice.release();
			mVoice = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mDownSelected = mSelected;
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Dragging up brings the next items to the middle.
			int rows = Math.round((mDownY - event.getY()) / mItemHeight);
			int selected = Math.max(0, Math.min(mDownSelected + rows, mItems.length - 1));
			if (selected != mSelected) {
				mSelected = selected;
				if (mVoice != null) {
					// Rewinding lets the sound restart while it is still playing; a move that
					// skips several rows at once plays it once.
					mVoice.seekTo(0);
					mVoice.start();
				}
				invalidate();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int flags = mContainer.getFontFlags();
		mPaint.setTextSize(mContainer.getTextSize());
		mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, (flags & 1) != 0 ? Typeface.BOLD : Typeface.NORMAL));
		mPaint.setTextAlign(Paint.Align.CENTER);
		int middle = getHeight() / 2;
		// With showItems 5, rows -2..2 are drawn; an even 4 also gives -2..2.
		for (int row = -(mShowItems / 2); row <= mShowItems / 2; row++) {
			int index = mSelected + row;
			if (index < 0 || index >= mItems.length)
				continue;
			mPaint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
			// Subtracting half of ascent plus descent centres the glyphs on the row's middle line
			// rather than sitting them on it.
			float baseline = middle + row * mItemHeight - (mPaint.ascent() + mPaint.descent()) / 2;
			canvas.drawText(mItems[index], getWidth() / 2f, baseline, mPaint);
		}
	}
}
