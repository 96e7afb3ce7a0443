/*
 * Shows a table of text or image cells as a grid, storing every cell in one flat row-major list
 * where cell (line, col) sits at index line * columnCount + col. Columns are added first, which
 * rebuilds the GridLayoutManager with the new span count. Line operations then add, insert or
 * remove columnCount cells at a time, and each change notifies the adapter and invalidates. The
 * adapter binds each cell and writes its views back into the item, so selectedLine can restyle a
 * whole line directly. Clicks, touches, long presses, focus changes and scroll limits go to a
 * CalritroViewListener as numeric codes tagged with the parent's id.
 */
package com.calritro.view.CalritroView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calritro.control.GetBitMapFromFile;
import com.calleto.calleto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CalritroList extends RecyclerView{
	/**
	 * Row-major cell store: with 3 columns, cell (2, 1) is at index 2 * 3 + 1 = 7, so line and
	 * column always come from division and remainder by columnCount.
	 */
	private	List<CalritroListItem> itemList;
	/**
	 * Stays 0 until the first UI_Nat_List_AddColumn, and the view is GONE while it is 0. Most
	 * methods here divide by it, so they rely on at least one column having been added.
	 */
	private int	columnCount = 0;
	DividerItemDecoration dividerItemDecoration;
	GridLayoutManager mGridLayoutManager;
	/**
	 * Bits tested against lineFlag in DividerItemDecoration.onDraw. 0x40 draws column lines, 0x80
	 * draws row lines, and 0xC0 draws both.
	 */
	public static final int	CTRL_STATE_SHOW_COLLINE		= 0x40;
	public static final int	CTRL_STATE_SHOW_HORILINE	= 0x80;
	/**
	 * -1 is opaque white in ARGB. setNorColor replaces it and setNorBckDrawable applies it.
	 */
	private int	normalColor = -1;
	private int selectedColor;
	//选中项位置
	private int currentItemPos = -1;
	/**
	 * Read from the static calleto.mContext when the instance is created, and used for every child
	 * view and resource lookup here.
	 */
	private Context mContext = calleto.mContext;
	/**
	 * Created by the DividerItemDecoration constructor during init, and recoloured by
	 * setGridLineColor.
	 */
	private Paint mPaint;
	
	//lineFlag 控制网格线
	public int	lineFlag = 0, lineWidth = 1, olderLineNum = -1;
    //网格线颜色
    int gridColor = 0xffff0000;
    /**
     * Chooses how a selected line is painted: 0 uses selectedColor, 7 makes selectedLine return
     * without selecting, and any other value uses the selectedLineBak bitmap when one is set.
     */
    public int eBckMode = 9;
    CalritroViewListener listener;
	CalritroListParent	calritroListParent;
	private MyAdapter	mAdapter;
	private OnListItemClickListener	mOnListItemClickListener;
	/**
	 * While null, setNorBckDrawable paints unselected cells with normalColor.
	 */
	private Drawable normalLineBak = null;
	private BitmapDrawable selectedLineBak;
	private int columnWidth = 10;
	//选中行行高与普通行行高
	int selectedHeight = 50, lineHeight = 50;
	private int	txtViewLeftMargin = 0, txtViewTopMargin = 0, txtViewRightMargin = 0, txtViewBottomMargin = 0;
	/**
	 * A nonzero value overrides both per-column and per-item text alignment in onBindViewHolder.
	 */
	int ggravity = 0 ;
	int textHeight = 50;
	int oldgridColor = 0xffff0000;
	int oldlistBckColor = -1;
    /**
     * Maps column index to an alignment value. Columns without an entry fall back to the item's
     * own pTextAlignment.
     */
    SparseArray<Integer> colTxtAlignmentArray;
    /**
     * Caches one BitmapDrawable per szGImagePath, so each image file is decoded only on the first
     * bind that needs it.
     */
    HashMap<String, BitmapDrawable> txtItemBckDrawMap;
    /**
     *
     * @param calritroListParent
     * @constructor 构造函数
     */
    public	CalritroList(CalritroListParent calritroListParent) {
        // The view is built from calleto.mContext rather than from the parent.
        super(calleto.mContext);
        this.calritroListParent = calritroListParent;
        // init must run in the constructor because every setter calls mAdapter and mPaint, and
        // both are created there.
        init();
	}
    /**
     *
     * @param pos
     * @return
     * @function 取行数据
     */
	public CalritroListItem getItemData(int pos){
		// Takes a flat cell index, not a line number. ArrayList.get throws for an index outside
		// the list.
		return itemList.get(pos);
	}
	/**
	 * @param color 背景颜色
	 * @param isColorNone 是否为透明色
	 * @function 设置普通行背景颜色
	 */
	void setNorColor(int color, boolean isColorNone)
	{
		// A transparent request clears every bit to 0. Otherwise the alpha byte is forced to 0xFF,
		// so 0x123456 becomes 0xFF123456.
		if (isColorNone)
			normalColor = color & 0x00000000;
		else
			normalColor = color | (0xff << 24);
		mAdapter.notifyDataSetChanged();
	}

    /**
     *
     * @param height
     * 设置字体默认大小
     */
	public void setTextDefaultHeight(int height){
		// Used as the pixel text size for any cell whose nHeight is 0.
		textHeight = height;
        mAdapter.notifyDataSetChanged();
        invalidate();
	}

    /**
     *
     * @param gravity
     * 设置对齐方式
     */
	public void setGGravity(int gravity){
		ggravity = gravity;
        mAdapter.notifyDataSetChanged();
        invalidate();
	}

    /**
     *
     * @param pLeftMargin
     * @param pTopMargin
     * @param pRightMargin
     * @param pBottomMargin
     * 设置文字内边距
     */
	public void setTextViewMargin(int pLeftMargin, int pTopMargin, int pRightMargin, int pBottomMargin){
		// Applied to each text cell as padding in onBindViewHolder.
		txtViewLeftMargin	= pLeftMargin;
		txtViewTopMargin	= pTopMargin;
		txtViewRightMargin	= pRightMargin;
		txtViewBottomMargin	= pBottomMargin;
        mAdapter.notifyDataSetChanged();
        invalidate();
	}

    /**
     *
     * @param isVisible
     * 设置滚动条是否可见
     */
	public void	setVBarVIsible(boolean isVisible){
		if (isVisible) {
			setVerticalScrollBarEnabled(true);
		} else {
			setVerticalScrollBarEnabled(false);
		}
	}

    /**
     *
     * @return
     * 获取列表总高度
     */
	int	getListHeight() {
		// Each line counts lineHeight + 2, and the 2 matches the 1-pixel top and bottom offsets
		// from getItemOffsets. With a selection, one line uses selectedHeight instead: with 3
		// columns, 9 cells, lineHeight 50 and selectedHeight 80, the result is 82 + 2 * 52 = 186.
		// An incomplete last line is dropped by the integer division.
		int	lineCount = 0, mHeight = 0;
		if (columnCount > 0){
			if (itemList.size() > 0){
				lineCount = itemList.size() / columnCount;
				if (currentItemPos > -1){
					mHeight = selectedHeight + 2 + (lineCount - 1) * (lineHeight + 2);
				}else{
					mHeight = lineCount * (lineHeight + 2);
				}
			}
		}
		return mHeight;
	}

    /**
     * @function 初始化View
     */
	void init() {
		// The collections are created before the adapter because getItemCount and bind read
		// itemList. setManager runs while columnCount is still 0, so the view starts hidden.
		colTxtAlignmentArray = new SparseArray<Integer>();
        txtItemBckDrawMap = new HashMap<String, BitmapDrawable>();
		itemList = new ArrayList<CalritroListItem>();
		mAdapter = new MyAdapter(mContext);
		setAdapter(mAdapter);
		setManager();
		listener = new CalritroViewListener();
		// These callbacks turn the adapter's cell position into column and line numbers before
		// passing them to the listener.
		mAdapter.setOnItemClickLitener(new OnItemClickLitener() {
					@Override
					public void onLongClick(View view, int position) {
						// Code 3 passes tem, the last packed move coordinate (0 if no move has
						// happened), together with the line.
						listener.onTouchListener(calritroListParent.getId(), 3, tem, position/columnCount);
					}

					@Override
					public void onItemTouch(View v, MotionEvent event, int position) {
						int lineNum = position / columnCount;
						int colNum = position % columnCount;
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							// Code 1 passes the column and line under the finger.
							listener.onTouchListener(calritroListParent.getId(), 1, colNum, lineNum);
						} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
							int x = (int) event.getX();
							int y = (int) event.getY();
							int startLineNum = mGridLayoutManager.findFirstVisibleItemPosition() / columnCount;
							// Packs y into the upper 16 bits and x into the lower: x 30, y 5 gives
							// 5 << 16 | 30 = 327710. This is sent as code 2 with the first visible
							// line.
							tem = ((y << 16) | x);
							listener.onTouchListener(calritroListParent.getId(), 2, tem, startLineNum);
						}
					}
					// Shared by the move and long-click handlers of this one listener object.
					int tem;
					@Override
					public void onItemClick(View view, int position) {
						// The selection is stored before code 4 and the external listener fire, so
						// both already see the new currentItemPos.
						currentItemPos = position;
						int lineNum = position / columnCount;
						int colNum = position % columnCount;
						listener.onTouchListener(calritroListParent.getId(), 4, colNum, lineNum);
						if (mOnListItemClickListener != null){
							mOnListItemClickListener.onItemClicked(view, position, itemList.get(position));
						}
					}
				});
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Reports code 7 when the first visible cell is 0, or code 8 when the last item is
				// fully visible, each with the total line count. The top check wins when both
				// hold.
				int sumLineCount = itemList.size() / columnCount;
				if (getShowLineIndex() == 0) {
					listener.onTouchListener(calritroListParent.getId(), 7, 0, sumLineCount);
				} else if (mGridLayoutManager.findLastCompletelyVisibleItemPosition() == mGridLayoutManager.getItemCount() - 1) {
					listener.onTouchListener(calritroListParent.getId(), 8, 0, sumLineCount);
				}
			}
		});
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Code 5 on gaining focus, code 6 on losing it.
					listener.onTouchListener(calritroListParent.getId(), 5, 0, 0);
				} else {
					listener.onTouchListener(calritroListParent.getId(), 6, 0, 0);
				}
			}
		});
		// VERTICAL_LIST gives every cell a 1-pixel top and bottom offset, and onDraw paints the
		// grid lines over those gaps.
		dividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL_LIST);
		addItemDecoration(dividerItemDecoration);
		setItemAnimator(new DefaultItemAnimator());
	}
    /**
     *
     * @return
     * 获取第一个可见项的位置
     */
	public int getShowLineIndex() {
		// Returns a cell position, not a line. It is -1 when nothing is visible, or when the
		// lookup throws, such as before any layout manager exists.
		int iStartIndex = -1;
		try {
			iStartIndex = mGridLayoutManager.findFirstVisibleItemPosition();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iStartIndex;
	}

	/**
	 * A new GridLayoutManager is built on every call because its span count is fixed at
	 * construction, so each added column replaces the manager.
	 */
	public void setManager() {
		if (columnCount > 0) {
			mGridLayoutManager = new GridLayoutManager(mContext, columnCount);
			setLayoutManager(mGridLayoutManager);
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

    /**
     *
     * @param listener
     * @function listView 的item点击事件回调
     */
	public void setOnListItemClickListener(OnListItemClickListener listener){
		mOnListItemClickListener = listener;
	}

    /**
     *
     * @param wWidth
     * @param titleName
     * @return
     * @function 添加一列
     */
	public boolean UI_Nat_List_AddColumn(int wWidth, String titleName)
	{
		// The line count is taken with the old column count, before the increment.
		int	lineCount = 0;
		if (columnCount > 0) {
			lineCount = itemList.size() / columnCount;
		}
		columnWidth = wWidth;
		++columnCount;
        setManager();
		if (itemList.size() != 0) {
			if (lineCount == 0) {
				lineCount = 1;
			}
			// Appends one blank cell at the end of each line under the new count. For [a0 a1 b0
			// b1] becoming 3 columns, i = 0 inserts at 2 and i = 1 inserts at 5, giving [a0 a1 _
			// b0 b1 _]. lineCount is raised to 1 when some cells exist but fewer than a full line.
			for (int i = 0; i < lineCount; i++) {
				CalritroListItem	attr1 = new CalritroListItem();
				itemList.add((i * columnCount) + columnCount - 1, attr1);
			}
            mAdapter.notifyDataSetChanged();
            invalidate();
		}
		return true;
	}

    /**
     *
     * @param pszName
     * @param attr
     * @return
     * @function 添加一行
     */
	public boolean UI_Nat_List_AddItemStr(String pszName, CalritroListItem attr)
	{
		// Appends one full line. When attr is given, that single instance fills every column, so
		// the first iteration's text and style show in all of them. When attr is null, each column
		// gets its own new item and only column 0 gets pszName.
		for (int i = 0; i < columnCount; i++) {
			CalritroListItem item = attr;
			if (item == null){
				item = new CalritroListItem();
			}
			if (i == 0){
				item.nStyle = 0;
				item.pszText = pszName;
			}
			itemList.add(item);
		}
        mAdapter.notifyDataSetChanged();
        invalidate();
		return true;
	}
    /**
     *
     * @param attInfo
     * @param rc
     * @return
     * @function 设置某行某列的数据
     */
	boolean	UI_Nat_List_SetItem(int nLine, int nCol, int[] attInfo, String[] rc)
	{
		// Rejects a cell past the end or a column outside the grid. The cell is replaced by a new
		// item, so its view references stay null until it is bound again.
		int loc = nLine * columnCount + nCol;
		if (loc < itemList.size() && nCol < columnCount){
			CalritroListItem	attr1 = new CalritroListItem();
			// attInfo needs at least 7 entries and rc at least 3. Both colours get alpha forced to
			// 0xFF.
			attr1.nStyle = attInfo[0];
			attr1.NormalTextColor = (255 << 24) | attInfo[1];
			attr1.SelectedTextColor = (255 << 24) | attInfo[2];
			attr1.bCharset = attInfo[3];
			attr1.bFontType = attInfo[4];
			attr1.nHeight = attInfo[5];
			attr1.bExAttr = attInfo[6];
			//rc[0] 还不知道干嘛用的，可能是用作设置图片地址。
			attr1.szPicPath = rc[0];
			attr1.pszText = rc[1];
			attr1.szGImagePath = rc[2];

			itemList.set(loc, attr1);
            mAdapter.notifyDataSetChanged();
            invalidate();
			return true;
		}else{
			return false;
		}
	}
    /**
     *
     * @param attInfo
     * @param rc
     * @return
     * @function 同AddItemStr();
     */
	boolean	UI_Nat_List_AddItem(int[] attInfo, String[] rc){
		// Appends one line where only column 0 carries the given attributes and the rest are blank
		// items.
		for (int i = 0; i < columnCount; i++) {
			CalritroListItem	attr1 = new CalritroListItem();
			if (i == 0){
				attr1.nStyle = attInfo[0];
				attr1.NormalTextColor = (255 << 24) | attInfo[1];
				attr1.SelectedTextColor = (255 << 24) | attInfo[2];

				attr1.bCharset = attInfo[3];
				attr1.bFontType = attInfo[4];
				attr1.nHeight = attInfo[5];
				attr1.bExAttr = attInfo[6];

				//rc[0] 还不知道干嘛用的，可能是用作设置图片地址。
				attr1.szPicPath = rc[0];
				attr1.pszText = rc[1];
				attr1.szGImagePath = rc[2];
				itemList.add(attr1);
			}else{
				itemList.add(attr1);
			}
		}
        mAdapter.notifyDataSetChanged();
        invalidate();
		return true;
	}

    /**
     *
     * @param pszName
     * @return
     * @function 设置某一item值
     */
	boolean	UI_Nat_List_SetItemStr(int nLine, int nCol, String pszName, boolean isAppend){
		CalritroListItem attr1 = getItem(nLine, nCol);
		if (attr1 != null){
			if (isAppend) {
				// Java string concatenation turns a null pszText into "null" followed by pszName.
				attr1.pszText += pszName;
			} else {
				attr1.pszText = pszName;
			}
            mAdapter.notifyDataSetChanged();
            invalidate();
			return true;
		} else {
			return false;
		}
	}

    /**
     *
     * @param attInfo
     * @param rc
     * @param colum
     * @return
     * @function 像某行某列插入一行数据
     */
	boolean	UI_Nat_List_InsertItem(int nIndex, int[] attInfo, String[] rc, int colum){
		int	loc = nIndex * columnCount;
		if (loc > itemList.size() || colum >= columnCount){
			return false;
		}
		else{
			for (int i = 0; i < columnCount; i++){
				CalritroListItem	attr1 = new CalritroListItem();
				// Only column colum receives the attributes. The other new cells stay blank.
				if (i == colum) {
					attr1.nStyle = attInfo[0];
					attr1.NormalTextColor = (255 << 24) | attInfo[1];
					attr1.SelectedTextColor = (255 << 24) | attInfo[2];
					attr1.bCharset = attInfo[3];
					attr1.bFontType = attInfo[4];
					attr1.nHeight = attInfo[5];
					attr1.bExAttr = attInfo[6];

					//rc[0] 还不知道干嘛用的，可能是用作设置图片地址。
					attr1.szPicPath = rc[0];
					attr1.pszText = rc[1];
					attr1.szGImagePath = rc[2];
				}
				itemList.add(loc + i, attr1);
			}
            mAdapter.notifyDataSetChanged();
            invalidate();
			return true;
		}
	}

    /**
     *
     * @param pszName
     * @return
     * @function 默认在某行首位插入数据
     */
	boolean	UI_Nat_List_InsertItemStr(int nIndex, String pszName){
		// Like UI_Nat_List_InsertItem, but puts plain text in column 0 and has no column check.
		int	loc = nIndex * columnCount;
		if (loc > itemList.size()){
			return false;
		}else{
			for (int i = 0; i < columnCount; i++){
				CalritroListItem	attr1 = new CalritroListItem();
				attr1.nStyle = 0;
				if (i == 0) {
					attr1.pszText = pszName;
				}
				itemList.add(loc + i, attr1);
			}
            mAdapter.notifyDataSetChanged();
            invalidate();
			return true;
		}
	}

    /**
     *
     * @return
     * 删除一行数据
     */
	public boolean	UI_Nat_List_DelItem(int nLine)
	{
		int	loc = nLine * columnCount;
		// Requires a complete line at nLine. With 3 columns and 6 cells, nLine 1 gives loc 3 <= 3,
		// and the loop removes at 3 three times as later cells shift down into index 3.
		if (loc > itemList.size() - columnCount)
			return false;
		for (int i = 0; i < columnCount; i++){
			itemList.remove(loc);
		}
        mAdapter.notifyDataSetChanged();
        invalidate();
		return true;
	}

    /**
     *
     * @return
     * 清空listView
     */
	public	boolean UI_Nat_List_DelAllItem()
	{
		int	size = itemList.size();
		for (int i = 0; i < size; i++){
			itemList.remove(0);
		}
		// Clears the selection as well as the cells, so bind shows no line as selected.
		currentItemPos = -1;
        mAdapter.notifyDataSetChanged();
        invalidate();
		return true;
	}

    /**
     *
     * @param pszImgPath
     * @param mode
     * @return
     * @function 设置选中行背景，根据mode选择是否加缩放
     */

	boolean	UI_Nat_List_SetSelectPic(String pszImgPath, int mode)
	{
		eBckMode = mode;
		// mode is stored in eBckMode and also passed to CalritroViewUtil.createDrawableWithMode
		// along with the new drawable.
		Bitmap bmp = GetBitMapFromFile.getBitMap(pszImgPath, null);
		selectedLineBak = new BitmapDrawable(mContext.getResources(), bmp);
		CalritroViewUtil.createDrawableWithMode(eBckMode,selectedLineBak);
        mAdapter.notifyDataSetChanged();
        invalidate();
		return true;
	}

    /**
     *
     * @param colcor
     * @param mode
     * @return
     * @function 设置选中行颜色
     */
	boolean	UI_Nat_List_SetSelectPic(int colcor, int mode)
	{
		eBckMode = mode;
		// Mode 0 makes selection use the opaque colour. Mode 7 drops any bitmap and, through
		// selectedLine, stops new selections. Other modes only change eBckMode.
		if (mode == 0){
			selectedColor = colcor | (255 << 24);
		}
		else if (mode == 7)
			selectedLineBak = null;
        mAdapter.notifyDataSetChanged();
        invalidate();
		return true;
	}

    /**
     *
     * @param bFlag
     * @function 设置格线 只有当bFlag=64时设置为竖线，当bFlag=128时设置为横线
     */
	void	UI_Nat_List_ShowGridLine(int bFlag)
	{
		// Both bits can be set (192) to draw both sets of lines. onDraw ignores every other bit.
		lineFlag = bFlag;
        mAdapter.notifyDataSetChanged();
        invalidate();
	}
	void	UI_Nat_List_SetItemTextColor(int pLine, int pColumn, int pColor)
	{
		CalritroListItem attr = getItem(pLine, pColumn);
		if(attr != null) {
			// Alpha is forced opaque, matching the colours set by UI_Nat_List_SetItem.
			attr.NormalTextColor = pColor | (255 << 24);
            mAdapter.notifyDataSetChanged();
            invalidate();
		}
	}
	void	UI_Nat_List_SetItemBckColor(int pLine, int pColumn, int pColor)
	{
		CalritroListItem attr = getItem(pLine, pColumn);
		if(attr != null) {
			attr.backClolr = pColor | (255 << 24);
            mAdapter.notifyDataSetChanged();
            invalidate();
		}
	}

	public	int	UI_Nat_List_GetCurSel()
	{
		if (columnCount == 0 || currentItemPos < 0){
			return -1;
		}else{
			// Converts the stored cell position into its line number.
			return currentItemPos / columnCount;
		}
	}


    public int  UI_Nat_List_SetCurSel(int nLine){
        int line = -1;
        // Returns the previously selected line, or -1. Out-of-range lines leave the selection
        // unchanged.
        if (itemList != null && itemList.size() != 0 && nLine < itemList.size() / columnCount){
            line = UI_Nat_List_GetCurSel();
            scrollToPosition(nLine*columnCount);
            // Uses the parentView of the line's first cell, which is filled only by
            // onBindViewHolder, so that cell must have been bound at least once.
            selectedLine(nLine*columnCount,itemList.get(nLine*columnCount).parentView);
            if (mOnListItemClickListener != null){
                mOnListItemClickListener.onItemClicked(itemList.get(nLine*columnCount).parentView, nLine*columnCount, itemList.get(nLine*columnCount));
            }
        }
        return line;
    }

    public	void	UI_Nat_List_SetColumnTextAlignment(int ColumnIndex, int pTextAlignment)
    {
        // Ignored for columns that do not exist yet. Takes effect only while ggravity is 0.
        if (ColumnIndex < columnCount) {
            colTxtAlignmentArray.put(ColumnIndex, pTextAlignment);
            mAdapter.notifyDataSetChanged();
            invalidate();
        }
    }
    /**
     *
     * @param pColor
     * @function 设置选中行字体颜色
     */
	void	UI_Nat_List_SetItemTextSelColor(int pLine, int pColumn, int pColor)
	{
		CalritroListItem item = getItem(pLine, pColumn);
		if (item == null) {
			return;
		}
		item.SelectedTextColor = pColor | (255 << 24);
        mAdapter.notifyDataSetChanged();
        invalidate();
	}


	boolean	UI_Nat_List_SetFocusLineShowColumn(int iColumn)
	{
		return false;
	}

    /**
     *
     * @return
     * @function	获取某行某列的数据
     */
	String[] UI_Nat_List_GetItem(int uiLine, int uiColumn) {
		// Returns null for a cell past the end.
		CalritroListItem kk = getItem(uiLine, uiColumn);
		String[] nn = null;
		if (kk != null) {
			// The output order differs from UI_Nat_List_SetItem's inputs: picture path at 3,
			// charset to extra attribute at 4 to 7, text at 8, and second image path at 9.
			nn = new String[10];
			nn[0] = String.valueOf(kk.nStyle);
			nn[1] = String.valueOf(kk.NormalTextColor);
			nn[2] = String.valueOf(kk.SelectedTextColor);
			//路径
			nn[3] = kk.szPicPath;
			nn[4] = String.valueOf(kk.bCharset);
			nn[5] = String.valueOf(kk.bFontType);
			nn[6] = String.valueOf(kk.nHeight);
			nn[7] = String.valueOf(kk.bExAttr);
			nn[8] = kk.pszText;
			nn[9] = kk.szGImagePath;
		}
		return nn;
	}
    /**
     *
     * @return
     * @function 返回总行数*100+列数
     */
	public int UI_Nat_List_GetTotalLineColumnNum() {
		int lineColumn = 0;
		int lineNum = itemList.size() / columnCount;


		// Encodes lines and columns together: 12 lines of 3 columns gives 1203. An incomplete last
		// line is not counted.
		lineColumn = (lineNum * 100) + columnCount;
		return lineColumn;
	}

	public	boolean	UI_Nat_List_SetSelectedAndLineHeight(int selectedHeight, int lineHeight)
	{
		this.selectedHeight = selectedHeight;
		this.lineHeight = lineHeight;
		if (currentItemPos >= 0){
			// Re-applies the selected height to the current line at once, rather than waiting for
			// a rebind.
			selectedLine(currentItemPos, itemList.get(currentItemPos).parentView);
		}
        mAdapter.notifyDataSetChanged();
        invalidate();
		return true;
	}

	public CalritroListItem getItem(int pLine, int pColumn)
	{
		// Only the upper bound is checked, so a column past the last one spills into the next
		// line: (1, 3) with 3 columns reads index 6, which is cell (2, 0).
		int	loc = (pLine * columnCount) + pColumn;
		if (loc < itemList.size())
			return itemList.get(loc);
		else
			return null;
	}

    void	selectedLine(final int position, View v)
	{
		// Mode 7 turns selection off: the line styling and currentItemPos are left as they are.
		if (eBckMode == 0x07){
			return;
		}else{
			olderLineNum = currentItemPos/columnCount;
			currentItemPos = position;
			int currentLineNum = 0;
			if (columnCount > 0){
				currentLineNum = currentItemPos /columnCount;
			}
			if (olderLineNum >= 0){
				if (olderLineNum != currentLineNum){
					int	loc = olderLineNum * columnCount;
					// Restores the previous line: normal background, lineHeight and normal text
					// colour. Each cell must already hold bound views.
					for (int i = loc; i < loc + columnCount; i++){
						setNorBckDrawable(itemList.get(i).bckImg);
						setParentViewLayout(i, itemList.get(i).parentView, lineHeight);
						itemList.get(i).textView.setTextColor(itemList.get(i).NormalTextColor);
					}
				}
			}
			int	loc = currentLineNum * columnCount;
			// Sizes each bound background to the clicked view's width and selectedHeight, then
			// paints it by mode, as onBindViewHolder does.
			for (int i = loc; i < loc + columnCount; i++){
				if (itemList.get(i).bckImg != null) {
					itemList.get(i).bckImg.getLayoutParams().width = v.getWidth();
					itemList.get(i).bckImg.getLayoutParams().height = selectedHeight;
					if (selectedLineBak != null && eBckMode != 0){
						if (itemList.get(i).bckImg != null){
							itemList.get(i).bckImg.setBackgroundDrawable(selectedLineBak);
						}
					}else if (eBckMode == 0){
						itemList.get(i).bckImg.setBackgroundColor(selectedColor);
					}
					setParentViewLayout(i, itemList.get(i).parentView, selectedHeight);
				}
			}
			// The full rebind is posted so it runs after the current click or touch dispatch
			// returns.
			post(new Runnable() {
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
					invalidate();
				}
			});
		}
	}

    /**
     *
     * @param bckImg 背景
     */
	void setNorBckDrawable(ImageView bckImg){
		// The two branches cover every case: the normal bitmap is used only when it exists and the
		// mode is not 0, and otherwise normalColor is used.
		if(normalLineBak != null && eBckMode != 0){
			if (bckImg != null) {
				bckImg.setBackgroundDrawable(normalLineBak);
			}
		} else if(eBckMode == 0 || normalLineBak == null){
			bckImg.setBackgroundColor(normalColor);
		}
	}

	void setParentViewLayout(int position, RelativeLayout parentView, int h){
		// New params on every call, giving full width and height h.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, h);
		parentView.setLayoutParams(params);
	}

	/**
	 * Paints grid lines with mPaint. The theme's list divider only supplies the line thickness
	 * through its intrinsic height.
	 */
	class DividerItemDecoration extends RecyclerView.ItemDecoration {

		private final int[] ATTRS = new int[]{android.R.attr.listDivider};

		public static final int HORIZONTAL_LIST = 0;
		public static final int VERTICAL_LIST = 1;
		private Drawable mDivider;
		private int	mOrientation;
		public DividerItemDecoration(Context context, int orientation) {
			final TypedArray a = context.obtainStyledAttributes(ATTRS);
			mDivider = a.getDrawable(0);
			a.recycle();
            setOrientation(orientation);

			// Stored in the outer field so setGridLineColor can change the line colour later.
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setColor(gridColor);
			mPaint.setStyle(Paint.Style.FILL);
		}
		public void setOrientation(int orientation) {
			if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
				throw new IllegalArgumentException("invalid orientation");
			}
			mOrientation = orientation;
		}
		@Override
		public void onDraw(Canvas c, RecyclerView parent) {
			// The row-line flag calls drawVertical, which draws a bar under each child. The column
			// flag calls drawHorizontal, which draws a bar at each child's right edge.
			if ((lineFlag & CTRL_STATE_SHOW_HORILINE) == CTRL_STATE_SHOW_HORILINE){
				// 画网格横向分割线
				drawVertical(c, parent);
			}
			if ((lineFlag & CTRL_STATE_SHOW_COLLINE) == CTRL_STATE_SHOW_COLLINE){
				// 画网格竖向分割线
				drawHorizontal(c, parent);
			}
		}
        //横网格线
		public void drawVertical(Canvas c, RecyclerView parent) {
			final int left = parent.getPaddingLeft();
			final int right = parent.getWidth() - parent.getPaddingRight();
			final int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View child = parent.getChildAt(i);
				new RecyclerView(parent.getContext());
				final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				// The bar starts at the child's bottom edge plus margin and is as thick as the
				// divider's intrinsic height.
				final int top = child.getBottom() + params.bottomMargin;
				final int bottom = top + mDivider.getIntrinsicHeight();
				mDivider.setBounds(left, top, right, bottom);
				c.drawRect(left, top, right, bottom, mPaint);
			}
		}
        //竖网格线
		public void drawHorizontal(Canvas c, RecyclerView parent) {
			final int top = parent.getPaddingTop();
			final int bottom = parent.getHeight() - parent.getPaddingBottom();
			final int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View child = parent.getChildAt(i);
				final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				// Moved one pixel left so the bar overlaps the cell's right edge.
				final int left = child.getRight() + params.rightMargin-1;
				final int right = left + mDivider.getIntrinsicHeight();
				mDivider.setBounds(left, top, right, bottom);
				c.drawRect(left, top, right, bottom, mPaint);
				// Visible children 0, columnCount, 2 * columnCount and so on also get a 1-pixel
				// bar at x 0, which closes the grid's left edge.
				if (i % columnCount == 0) {
					c.drawRect(0, top, 0+1, bottom, mPaint);
				}
			}
		}

		@Override
		public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
			// One pixel above and below each cell, 2 pixels per line in total, which getListHeight
			// counts.
			if (mOrientation == VERTICAL_LIST) {
				outRect.set(0, 1, 0, 1);
			} else {
				outRect.set(1, 0, 1, 0);
			}
		}
	}

    /**
     *
     * @param color
     * @function 设置网格线颜色
     */
	public void setGridLineColor(int color) {
		// Alpha is forced to 0xFF, and the paint is updated at once so the next draw uses the
		// colour.
		gridColor = color | (255 << 24);
		mPaint.setColor(gridColor);
        mAdapter.notifyDataSetChanged();
        invalidate();
	}

	/**
	 * One adapter item per cell, not per line. The constructor ignores its context, and the views
	 * use mContext.
	 */
	class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		public MyAdapter(Context context) {

		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// An empty RelativeLayout; Holder builds the cell's child views inside it.
			RelativeLayout rl = new RelativeLayout(mContext);
			Holder holder = new Holder(rl);
			return holder;
		}

		class Holder extends RecyclerView.ViewHolder {
			public RelativeLayout rel, parentView;
			public ImageView imgView, bckImg;
			public TextView textView;
			public Holder(View itemView) {
				super(itemView);
				// The layering is rel, then parentView, then bckImg, imgView and textView stacked
				// in that order, with later views drawn on top.
				rel = (RelativeLayout)itemView;
				parentView = new RelativeLayout(mContext);

				RelativeLayout.LayoutParams parentparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				parentparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				rel.addView(parentView, parentparams);
				bckImg = new ImageView(mContext);
				RelativeLayout.LayoutParams bckImgparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				bckImgparams.addRule(RelativeLayout.CENTER_IN_PARENT);
				parentView.addView(bckImg, bckImgparams);

				imgView = new ImageView(mContext);
				RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				imgparams.addRule(RelativeLayout.CENTER_IN_PARENT);
				parentView.addView(imgView, imgparams);

				RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				textView = new TextView(mContext);
				textView.setIncludeFontPadding(false);
				textparams.addRule(RelativeLayout.CENTER_IN_PARENT);
				parentView.addView(textView, textparams);
			}
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
			Holder holder = (Holder) viewHolder;
			CalritroListItem kk = itemList.get(position);
				// The item keeps the holder's views so selectedLine and UI_Nat_List_SetCurSel can
				// restyle it without a rebind. These references are overwritten on every bind.
				kk.parentView = holder.parentView;
				kk.bckImg = holder.bckImg;
				kk.textView = holder.textView;
				int pos = position;
				// Selection covers a whole line: with 3 columns and currentItemPos 4, positions 3,
				// 4 and 5 are all selected.
				boolean selected = currentItemPos >= 0 && (pos / columnCount) == (currentItemPos / columnCount);
				if (selected) {
					holder.parentView.getLayoutParams().height = selectedHeight;
					holder.textView.setTextColor(kk.SelectedTextColor);
					// Same background choice as selectedLine: a bitmap when one is set and the
					// mode is not 0, a solid colour when the mode is 0.
					if (selectedLineBak != null && eBckMode != 0)
					{
						if (kk.bckImg != null)
							holder.bckImg.setBackgroundDrawable(selectedLineBak);
					}
					else if (eBckMode == 0)
					{
						holder.bckImg.setBackgroundColor(selectedColor);
					}
				}
				else {
					RelativeLayout.LayoutParams pam = (RelativeLayout.LayoutParams) holder.textView.getLayoutParams();
					pam.width = LayoutParams.FILL_PARENT;
					pam.height = lineHeight;
					holder.parentView.getLayoutParams().height = lineHeight;
					holder.textView.setTextColor(kk.NormalTextColor);
					setNorBckDrawable(holder.bckImg);
				}
			// nStyle 0 shows text and 128 shows the image view. Any other value keeps whatever
			// visibility the holder had before.
			if (kk.nStyle == 0){
				holder.imgView.setVisibility(View.GONE);
				holder.textView.setVisibility(View.VISIBLE);
				holder.textView.setBackgroundColor(kk.backClolr);
				holder.textView.setText(kk.pszText);
				holder.textView.setTextColor(selected ? kk.SelectedTextColor : kk.NormalTextColor);
				RelativeLayout.LayoutParams textparams = (RelativeLayout.LayoutParams) holder.textView.getLayoutParams();
				textparams.width = LayoutParams.FILL_PARENT;
				textparams.height = LayoutParams.FILL_PARENT;
				holder.textView.setPadding(txtViewLeftMargin, txtViewTopMargin, txtViewRightMargin, txtViewBottomMargin);
				holder.textView.setLayoutParams(textparams);
				// An nHeight of 0 means the list-wide textHeight. Both sizes are in pixels.
				if (kk.nHeight == 0){
					holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeight);
				}else{
					holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, kk.nHeight);
				}
                CalritroViewUtil.setViewFont(holder.textView, (byte) kk.bExAttr);
				// Alignment precedence is ggravity, then the column's entry, then the item's own
				// pTextAlignment.
				if (ggravity != 0){
					holder.textView.setGravity(ggravity);
				}else{
                    int colTA = colTxtAlignmentArray.get(position%columnCount, -1);
                    if (colTA == -1) {
                        CalritroViewUtil.setViewText(holder.textView, kk.pTextAlignment);
                    }else{
                        CalritroViewUtil.setViewText(holder.textView, colTA);
                    }
				}
				if (kk.szGImagePath != null) {
                    BitmapDrawable itemDraw = txtItemBckDrawMap.get(kk.szGImagePath);
                    if (itemDraw == null) {
                        Bitmap bmp = GetBitMapFromFile.getBitMap(kk.szGImagePath, null);
                        itemDraw = new BitmapDrawable(mContext.getResources(), bmp);
                        txtItemBckDrawMap.put(kk.szGImagePath, itemDraw);
                    }
                    holder.textView.setBackgroundDrawable(itemDraw);
				}
			} else if (kk.nStyle == 128){
				holder.textView.setVisibility(View.GONE);
				holder.imgView.setVisibility(View.VISIBLE);
				holder.imgView.getLayoutParams().width = LayoutParams.FILL_PARENT;
				holder.imgView.getLayoutParams().height = LayoutParams.FILL_PARENT;
			}
			// The listeners are reattached on each bind, so they capture the position being bound
			// now.
			if (mOnItemClickLitener != null){
				holder.parentView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int oldPos = currentItemPos;
						// onItemClick has already stored position, so selectedLine sees the old
						// and new line as equal and restyles only the new one. Its posted rebind
						// then restores the previous line through this method.
						mOnItemClickLitener.onItemClick(v, position);
						selectedLine(position, v);
						if (oldPos == -1){
							// setAutoHeight is called on the parent only for the first selection
							// after none.
							calritroListParent.setAutoHeight();
						}
					}
				});
				holder.parentView.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						mOnItemClickLitener.onLongClick(v, position);
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});
				holder.parentView.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
                        mOnItemClickLitener.onItemTouch(v,event,position);
						// Returning false lets the view's own click and long-click handling
						// continue after the report.
						return false;
					}
				});
			}

		}

		@Override
		public int getItemCount() {
			// Counts cells, not lines.
			return itemList.size();
		}

		private OnItemClickLitener mOnItemClickLitener;

		public void setOnItemClickLitener(
				OnItemClickLitener mOnItemClickLitener) {
			this.mOnItemClickLitener = mOnItemClickLitener;
		}
	}

    //listView item点击后执行
    public interface OnListItemClickListener {
        /**
         * position is the flat cell index, so the line is position / columnCount.
         */
        void onItemClicked(View v, int position, CalritroListItem item);
    }

	/**
	 * 定义对外的触发接口
	 *
	 */
	interface OnItemClickLitener {
		/**
		 * Called with the adapter position of the cell's parentView.
		 */
		void onItemClick(View view, int position);

		void onItemTouch(View view, MotionEvent event, int position);

		void onLongClick(View view, int position);
	}

}
