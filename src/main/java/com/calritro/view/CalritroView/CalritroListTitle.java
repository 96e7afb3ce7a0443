/*
 * Draws the header row as a RecyclerView whose GridLayoutManager has one span per column, so every
 * title sits on one line with an equal share of the width. Titles are kept as CalritroListItem
 * entries in itemList, and binding a cell writes the holder's views back into its item. A
 * DividerItemDecoration draws the grid lines with the shared mPaint, and bits 0x80 and 0x40 of
 * lineFlag choose which sets of lines are drawn. The strip stays hidden until the first column is
 * added.
 */
package com.calritro.view.CalritroView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calritro.control.ControlIdFactory;
import com.calleto.calleto;

import java.util.ArrayList;
import java.util.List;

public class CalritroListTitle extends RecyclerView {
	
	private Context mContext = calleto.mContext;
	private List<CalritroListItem> itemList;
	private MyAdapter mAdapter;
	GridLayoutManager mGridLayoutManager;
	DividerItemDecoration dividerItemDecoration;
	int titleViewId = ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_TEM);
	/**
	 * Default line color, read once when the decoration builds mPaint.
	 */
	int gridColor = Color.RED;
	int wTitleHeight;
	/**
	 * Created inside the DividerItemDecoration constructor during init, then recolored by
	 * setGridLineColor.
	 */
	private Paint mPaint;
	/**
	 * Bit 0x80 turns on the lines under each cell and bit 0x40 the lines between cells; both are
	 * read on every draw.
	 */
	public int lineFlag = 0;
	public CalritroListTitle(int titleHeight) {
		super(calleto.mContext);
		this.wTitleHeight = titleHeight;
		setTileHeight();
		init();
	}
	public void setGridLineColor(int color) {
		// OR-ing in 0xff000000 forces full alpha, so 0x123456 becomes 0xFF123456 and any alpha the
		// caller passed is dropped.
		gridColor  = 0xff000000|color;
		mPaint.setColor(gridColor);
		// The lines are drawn in the decoration's onDraw, so invalidate is what repaints them in
		// the new color.
		mAdapter.notifyDataSetChanged();
		invalidate();
	}
	public boolean setTitleName(int nCol, String pszTitle) {
		// An index at or past the column count returns false and leaves the header unchanged.
		if(nCol>=itemList.size()){
			return false;
		}
		itemList.get(nCol).pszText = pszTitle;
		mAdapter.notifyDataSetChanged();
		invalidate();
		return true;
	}
	public void addCol(String name) {
		CalritroListItem item = new CalritroListItem();
		item.pszText = name;
		itemList.add(item);

		// Rebuilds the grid with one span per column, so with three columns each title gets a
		// third of the width.
		setManager(itemList.size());
		mAdapter.notifyDataSetChanged();
		invalidate();
	}
	void init() {
		itemList = new ArrayList<CalritroListItem>();
		mAdapter = new MyAdapter(mContext);
		setAdapter(mAdapter);

		// Zero columns hides the strip until addCol adds the first one.
		setManager(0);
		dividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL_LIST);
		addItemDecoration(dividerItemDecoration);

	}
	/**
	 * A fresh GridLayoutManager is installed on each call. A count of 0 or less only sets the view
	 * to GONE and keeps the old manager.
	 */
	public void setManager(int columnCount) {
			if(columnCount>0){
				mGridLayoutManager = new GridLayoutManager(mContext, columnCount);
				setLayoutManager(mGridLayoutManager);
				setVisibility(View.VISIBLE);
			}else{
				setVisibility(View.GONE);
			}
	}
	public void ListTitle_ShowGridLine(int bFlag) {
		lineFlag = bFlag;
		mAdapter.notifyDataSetChanged();
		invalidate();
	}

	/**
	 * At construction the view has no params yet, so new RelativeLayout params are created. Later
	 * calls resize the existing ones.
	 */
	void setTileHeight(){
		RelativeLayout.LayoutParams titleParam = (RelativeLayout.LayoutParams)getLayoutParams();
		if(titleParam!=null){
			titleParam.height = wTitleHeight;
		}else{
			titleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,wTitleHeight);
		}
		setLayoutParams(titleParam);
	}
	/**
	 * Rebinding is needed because onBindViewHolder is where each cell's height is taken from
	 * wTitleHeight.
	 */
	public void heightChanged(int wTitleHeight) {
		this.wTitleHeight = wTitleHeight;
		setTileHeight();
		mAdapter.notifyDataSetChanged();
		invalidate();
	}





	class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		public MyAdapter(Context context) {
		}

		@Override
		public int getItemCount() {
			return itemList.size();
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int position) {
			Holder holder  = (Holder) viewHolder;
			CalritroListItem item = itemList.get(position);
			// Points the item at the views that currently show it, so later changes to the item
			// can reach those views.
			item.parentView = holder.parentView;
			item.bckImg = holder.bckImg;
			item.textView = holder.textView;
			// Leaves room for the one-pixel top and bottom offsets set in getItemOffsets: a header
			// of 80 gives cells of 78 plus 2 pixels of offset.
			item.parentView.getLayoutParams().height = wTitleHeight-2;
			holder.textView.setTextColor(item.NormalTextColor);
			// Only style 0 fills in the text view; other styles leave it as it was last bound.
			if(item.nStyle == 0){
				holder.textView.setVisibility(View.VISIBLE);
				holder.textView.setBackgroundColor(item.backClolr);
				holder.textView.setText(item.pszText);
				holder.textView.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
				holder.textView.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
				// nHeight is used as the text size in raw pixels.
				holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.nHeight);
				CalritroViewUtil.setViewFont(holder.textView, (byte) item.bExAttr);
				CalritroViewUtil.setViewText(holder.textView,item.pTextAlignment);
			}
		}


		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// The cell's inner views are built by Holder; this root gets no layout params here.
			RelativeLayout rel = new RelativeLayout(mContext);
			Holder holder = new Holder(rel);
			return holder;
		}

		class Holder extends RecyclerView.ViewHolder {
			public TextView textView;
			public ImageView imgView;
			public RelativeLayout rel;
			public RelativeLayout parentView;
			public ImageView bckImg;
			/**
			 * Children added later draw on top, so the text lies over imgView, which lies over
			 * bckImg, all filling parentView.
			 */
			public Holder(View itemView) {
				super(itemView);
				rel = (RelativeLayout)itemView;
				parentView = new RelativeLayout(mContext);

				RelativeLayout.LayoutParams parentparams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				parentparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				rel.addView(parentView, parentparams);

				bckImg = new ImageView(mContext);
				RelativeLayout.LayoutParams bckImgparams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				bckImgparams.addRule(RelativeLayout.CENTER_IN_PARENT);
				parentView.addView(bckImg, bckImgparams);

				imgView = new ImageView(mContext);
				RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				imgparams.addRule(RelativeLayout.CENTER_IN_PARENT);
				parentView.addView(imgView, imgparams);
				RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				textView = new TextView(mContext);
				textparams.addRule(RelativeLayout.CENTER_IN_PARENT);

				textView.setGravity(Gravity.CENTER);
				parentView.addView(textView, textparams);
			}
		}
	}

	class DividerItemDecoration extends RecyclerView.ItemDecoration {

		/**
		 * The theme's listDivider drawable is used only for its intrinsic height, which sets the
		 * thickness of the drawn lines.
		 */
		private final int[] ATTRS = new int[]{ android.R.attr.listDivider };

		public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

		public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;
		private Drawable mDivider;
		private int mOrientation;
		public DividerItemDecoration(Context context, int orientation) {
			final TypedArray a = context.obtainStyledAttributes(ATTRS);
			mDivider = a.getDrawable(0);
			a.recycle();
			setOrientation(orientation);

			// The decoration creates the outer class's paint, so mPaint exists only after init has
			// built this object.
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setColor(gridColor);
			mPaint.setStyle(Paint.Style.FILL);
		}

		public void setOrientation(int orientation) {
			// Any value other than the two LinearLayoutManager orientations throws
			// IllegalArgumentException.
			if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
				throw new IllegalArgumentException("invalid orientation");
			}
			mOrientation = orientation;
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent) {
			if((lineFlag & 0x40) == 0 && (lineFlag & 0x80) == 0) {
			}
			// drawVertical draws horizontal strokes across the full width, despite its name.
			if((lineFlag & 0x80) != 0) {
				drawVertical(c, parent);
			}
			if((lineFlag & 0x40) != 0) {
				drawHorizontal(c, parent);
			}
		}

		public void drawVertical(Canvas c, RecyclerView parent) {
			final int left = parent.getPaddingLeft();
			final int right = parent.getWidth() - parent.getPaddingRight();

			final int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View child = parent.getChildAt(i);

				new RecyclerView(parent.getContext());
				final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

				// Each stroke starts at the child's bottom edge: with a bottom of 78, no margin
				// and a 2 px divider, it covers 78 to 80. The one-pixel line at y 0 draws the top
				// border.
				final int top = child.getBottom() + params.bottomMargin;
				final int bottom = top + mDivider.getIntrinsicHeight();
				mDivider.setBounds(left, top, right, bottom);
				c.drawRect(left, top, right, bottom, mPaint);
				c.drawRect(left, 0, right, 1, mPaint);
			}
		}

		/**
		 * Draws a vertical stroke at each cell's right edge and spans the header's height inside
		 * its padding.
		 */
		public void drawHorizontal(Canvas c, RecyclerView parent) {
			final int top = parent.getPaddingTop();
			final int bottom = parent.getHeight() - parent.getPaddingBottom();

			final int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View child = parent.getChildAt(i);
				final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

				// The stroke starts one pixel inside the cell, so a right edge of 200 gives a line
				// that starts at 199 and is as wide as the divider's intrinsic height.
				final int left = child.getRight() + params.rightMargin - 1;
				final int right = left + mDivider.getIntrinsicHeight();
				mDivider.setBounds(left, top, right, bottom);

				c.drawRect(left, top, right, bottom, mPaint);
				//在第一列中 画竖线的时候，把起点的竖线画好
				if(i == 0) {
					c.drawRect(0, 0, 1, bottom, mPaint);
				}
			}
		}

		@Override
		public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
			if (mOrientation == VERTICAL_LIST) {
				outRect.set(0 , 1, 0, 1);
			} else {
				outRect.set(1, 0, 1, 0);
			}
		}
	}

}
