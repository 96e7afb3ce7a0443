/*
 * Wraps one content view, the last non-bar child added, between a header bar above and a footer
 * bar below, and shifts all three by mOffset in onLayout. pulling looks at ACTION_DOWN and at the
 * first move past the touch slop to decide whether the content is at an edge the mode allows. From
 * then on onInterceptTouchEvent takes the gesture, and onTouchEvent turns finger travel into
 * mOffset and the bar's state. A release past the notify distance holds the bar in view and blocks
 * touches until refreshComplete resets every field.
 */
package com.calritro.control;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.calleto.calritro.R;

/**
 * Pull-to-refresh around one content view (a list or a web view). Pulling the content down at its
 * start, or up at its end, by the notify distance and letting go calls
 * onRefresh(1 start | 2 end, true) and keeps the header or footer bar loading until
 * refreshComplete().
 */
public class SwipeRefreshLayout extends ViewGroup {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface SwipeOnRefreshListener {
		void onRefresh(int mode, boolean isDrag);
	}

	private static final int FROM_START = 1;
	private static final int FROM_END = 2;

	private Mode mMode = Mode.DISABLED;
	private SwipeOnRefreshListener mListener;
	private RefreshProgressBar mTopBar;
	private RefreshProgressBar mBottomBar;
	private View mTarget;
	private int mTouchSlop;
	private float mDownY;
	/** Direction of the pull under way or of the refresh shown, 0 when none. */
	private int mPullFrom;
	/** How far the content is pulled: down from the start (> 0) or up from the end (< 0). */
	private int mOffset;
	private boolean mRefreshing;
	/** Pull distances that refresh, from the start and from the end; 0 takes the bar's height. */
	private int[] mNotifyDistance = new int[3];

	public SwipeRefreshLayout(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTopBar = new RefreshProgressBar(context, R.string.pull_to_refresh_pull_label,
				R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label);
		mBottomBar = new RefreshProgressBar(context, R.string.pull_to_refresh_from_bottom_pull_label,
				R.string.pull_to_refresh_from_bottom_release_label, R.string.pull_to_refresh_from_bottom_refreshing_label);
		// The bars are added before any content, so onViewAdded must skip them or they would
		// become mTarget.
		super.addView(mTopBar, -1, generateDefaultLayoutParams());
		super.addView(mBottomBar, -1, generateDefaultLayoutParams());
	}

	@Override
	public void onViewAdded(View child) {
		if (child != mTopBar && child != mBottomBar)
			mTarget = child;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(SwipeOnRefreshListener listener) {
		mListener = listener;
	}

	public RefreshProgressBar getTopBar() {
		return mTopBar;
	}

	public RefreshProgressBar getBottomBar() {
		return mBottomBar;
	}

	/** direct: 1 from the start, 2 from the end. */
	public void setPreviousNotifyDistance(int direct, int distance) {
		if (direct == FROM_START || direct == FROM_END)
			mNotifyDistance[direct] = distance;
	}

	public void refreshComplete() {
		mRefreshing = false;
		mPullFrom = 0;
		mOffset = 0;
		mTopBar.setState(RefreshProgressBar.STATE_PULL);
		mBottomBar.setState(RefreshProgressBar.STATE_PULL);
		requestLayout();
	}

	private boolean canPull(int from) {
		if (from == FROM_START)
			return (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && !mTarget.canScrollVertically(-1);
		return (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH) && !mTarget.canScrollVertically(1);
	}

	private int notifyDistance(int from) {
		if (mNotifyDistance[from] > 0)
			return mNotifyDistance[from];
		// A set distance of zero or less falls back to the bar's height, measured in onMeasure.
		return (from == FROM_START ? mTopBar : mBottomBar).getMeasuredHeight();
	}

	/** Down records where the finger started; a move past the slop at an edge starts a pull. */
	private boolean pulling(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (mPullFrom == 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && canPull(FROM_START))
				mPullFrom = FROM_START;
			else if (dy < -mTouchSlop && canPull(FROM_END))
				mPullFrom = FROM_END;
		}
		return mPullFrom != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once pulling answers true, the content gets ACTION_CANCEL and the rest of the gesture
		// comes to onTouchEvent.
		return mTarget != null && !mRefreshing && pulling(ev);
	}

	/** Gets the touches the content leaves. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTarget == null || mRefreshing)
			return false;
		if (!pulling(ev))
			return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
		RefreshProgressBar bar = mPullFrom == FROM_START ? mTopBar : mBottomBar;
		// Half the finger's travel, so the pull resists.
		int pulled = (int) Math.abs(ev.getY() - mDownY) / 2;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mOffset = mPullFrom == FROM_START ? pulled : -pulled;
			// With a bar 80 px tall and no set distance, 160 px of finger travel reaches RELEASE.
			bar.setState(pulled >= notifyDistance(mPullFrom) ? RefreshProgressBar.STATE_RELEASE
					: RefreshProgressBar.STATE_PULL);
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (bar.getState() == RefreshProgressBar.STATE_RELEASE) {
				mRefreshing = true;
				// Snaps the offset to the bar's full height so the loading bar shows whole, while
				// mRefreshing blocks new pulls.
				mOffset = mPullFrom == FROM_START ? bar.getMeasuredHeight() : -bar.getMeasuredHeight();
				bar.setState(RefreshProgressBar.STATE_LOADING);
				requestLayout();
				if (mListener != null)
					mListener.onRefresh(mPullFrom, true);
			} else {
				refreshComplete();
			}
			return true;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		measureChild(mTopBar, widthMeasureSpec, heightMeasureSpec);
		measureChild(mBottomBar, widthMeasureSpec, heightMeasureSpec);
		// The content is sized to the whole layout; the bars are measured with the parent's specs
		// and keep their own height.
		if (mTarget != null)
			mTarget.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		if (mTarget != null)
			mTarget.layout(0, mOffset, w, h + mOffset);
		// The top bar ends where the content starts: offset 100 with an 80 px bar lays it at
		// 20..100; at offset 0 both bars sit outside the visible area.
		mTopBar.layout(0, mOffset - mTopBar.getMeasuredHeight(), w, mOffset);
		mBottomBar.layout(0, h + mOffset, w, h + mOffset + mBottomBar.getMeasuredHeight());
	}
}
