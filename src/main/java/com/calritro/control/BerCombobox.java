/*
 * A combo box control made of a single-line edit field and a square drop-down button, laid out
 * side by side, plus a popup window that holds a one-column list. Tapping the button opens the
 * popup below or above the field. Picking a row copies its text into the field, reports it through
 * triggerKernelEvent and closes the popup. The static create builds the control from a rectangle
 * and registers it under its generated id. That same id is used when the field's focus and text
 * changes are reported.
 */
package com.calritro.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calritro.control.listener.BerFocusChangeListener;
import com.calritro.control.listener.BerListItemClickListener;
import com.calritro.control.listener.BerTextWatcher;
import com.calritro.view.CalritroView.CalritroListItem;
import com.calritro.view.CalritroView.CalritroListParent;
import com.calritro.view.CalritroView.CalritroViewUtil;
import com.calleto.calleto;

import java.util.Vector;

public class BerCombobox extends LinearLayout
{

    private static final int ITEM_SHOW_STYLE_DOWN         = 0;
    private static final int ITEM_SHOW_STYLE_UP           = 1;
	
	/**
	 * Holds the pressed-row background given for sub-view 3 through setSubViewBgColor or
	 * setSubViewBgImg; mode stays -1 until one of them fills it.
	 */
	class ItemFillMode
	{
		public String	imgPath;
		public int		state;
		public int		mode = -1;
		public int		left9;
		public int		top9;
		public int		right9;
		public int		bottom9;
		public int		color;
		public ItemFillMode(){
		}
	}

	private Context mCtx;
	private ImageButton mDropdownBtn;
	private Vector<String> mBoxItems = new Vector<String>();
	private BerEditText1 mEditText;
	private CalritroListParent mPopContentView;
	private PopupWindow mDropdownWindow;
	private ItemFillMode itemPressedBg;
	private int itemContentAlign;
	private final int LINE_HEIGHT_DP = 40;
	private int mLineHeight;

	/**
	 * A value of -1 or any other value of zero or less means no fixed popup height, so opening the
	 * popup uses the list's own height.
	 */
	private int mDropDownHeight = -1;

	private  int mShowStyle = ITEM_SHOW_STYLE_DOWN;
	 
	public BerCombobox(Context ctx, int width, int height) {
		super(ctx);
		// The id must be assigned before setListener runs at the end of the constructor, because
		// the focus listener and text watcher are built with it.
		id = ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_COMBOBOX);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mCtx = ctx;
		DisplayMetrics dm = new DisplayMetrics();
        ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);  
        // Converts 40 dp to pixels; at density 2.0 this gives 80 px, which is used for both the
        // normal and the selected row height below.
        mLineHeight = (int) (LINE_HEIGHT_DP * dm.density );
		mDropdownBtn = new ImageButton(mCtx);
		mDropdownBtn.setBackgroundColor(Color.TRANSPARENT);
		
		mEditText = new BerEditText1(mCtx);
		mEditText.setBackgroundColor(Color.TRANSPARENT);
		mEditText.setSingleLine();
		mEditText.setPadding(0, 0, 0, 0);
		
		// Zero width with weight 1 gives the field all the width the square button leaves. For
		// example, width 300 and height 50 give a 50x50 button and a 250 px field.
		LayoutParams ellp = new LayoutParams(0, height);
		ellp.weight = 1;
		addView(mEditText, ellp);
		
		LayoutParams bllp = new LayoutParams(height, height);
		addView(mDropdownBtn, bllp);
		
		mPopContentView = new CalritroListParent();
		// The list spans the control's width, and 1920 is only its starting height; auto-sizing
		// and a zero title height let it fit its rows.
		mPopContentView.UI_Nat_List_Create(0, 0, 0, width, 1920);
		mPopContentView.UI_Nat_List_SetTitleHeight(0);
		mPopContentView.UI_Nat_List_AddColumn(width, null);
		mPopContentView.UI_Nat_List_SetHeightAutoSized(true);
		mPopContentView.UI_Nat_List_ShowGridLine(128);
		mPopContentView.setGridLineColor(0xff000000);
		mPopContentView.UI_Nat_List_SetSelectedAndLineHeight(mLineHeight, mLineHeight);
		
		// The popup is as wide as the control and wraps its content in height until onClick sets a
		// height on each open.
		mDropdownWindow = new PopupWindow(mPopContentView,width,LinearLayout.LayoutParams.WRAP_CONTENT);
		mDropdownWindow.setFocusable(true);
		mDropdownWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		
        setListener();
	}
	
	
	public void setEditViewTextAlignment(int gravity) {
		if(mEditText != null){
			mEditText.setGravity(gravity);
		}
	}

	private boolean isAutoSize = false;
	private void setListener()
	{
		mPopContentView.setOnListItemClickListener(new BerListItemClickListener() {

			@Override
			public void onItemClicked(View view, final int position, CalritroListItem item) {
				// The text is set before the click event is sent, and the popup is closed before
				// the content-changed event reports the new text length.
				mEditText.setText(item.pszText);
				triggerKernelEvent(BerCombobox.this.getId(), NATIVE_CTRL_CLICK, 0, position);
				mDropdownWindow.dismiss();
				triggerKernelEvent(BerCombobox.this.getId(), NATIVE_CTRL_CONTENT_CHANGED, 0, CalritroViewUtil.getEditTextTxtLength(mEditText));
			}

		});
		
		mDropdownBtn.setOnClickListener(new OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				
				// The popup opens only when the list has content.
				if(mPopContentView.UI_Nat_List_GetTotalLineColumnNum() != 0)
				{
					int viewHeight = mPopContentView.getListParentHeight();
					// Height rule: a fixed height larger than the list shrinks to the list when
					// auto-size is on. Otherwise a positive fixed height wins, and failing that
					// the list height is used. With a fixed 600 and a list of 240, auto-size gives
					// 240, no auto-size gives 600, and a fixed -1 gives 240.
					if(mDropDownHeight > viewHeight && isAutoSize)
					{
						mDropdownWindow.setHeight( mPopContentView.getListParentHeight());
					}
					else if(mDropDownHeight > 0)
					{
						mDropdownWindow.setHeight(mDropDownHeight);
					}
					else
					{
						mDropdownWindow.setHeight(viewHeight);
					}
					// Any style other than up shows the popup below the field.
					if(mShowStyle == ITEM_SHOW_STYLE_UP){
						int[] loc = new int[2];
						mEditText.getLocationOnScreen(loc);
						int dropdownH = mPopContentView.getListParentHeight();
						// Puts the popup above the field by subtracting the list height from the
						// field's screen top; a field at y 900 with a 240 px list opens at y 660.
						mDropdownWindow.showAtLocation(BerCombobox.this, 0, loc[0], loc[1]-dropdownH);
					}
					else{
						mDropdownWindow.showAsDropDown(mEditText, 0, 0);
					}
				}
			}
		});
		
		mEditText.setOnFocusChangeListener(new BerFocusChangeListener(id) {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus also sends a content-changed event carrying the current text
				// length.
				triggerKernelEvent(id, hasFocus?NATIVE_CTRL_GETFOCUS:NATIVE_CTRL_LOSTFOCUS, 0, 0);
				if(!hasFocus){
					triggerKernelEvent(id, NATIVE_CTRL_CONTENT_CHANGED, 0, CalritroViewUtil.getEditTextTxtLength(mEditText));
				}
			}
		});
		
		
		mEditText.addTextChangedListener(new BerTextWatcher(id, mEditText));
	}
	
	public static int create(int parentId, int left, int top, int right, int bottom) {
		// Width and height come from the rectangle; left 10 and right 310 give a width of 300.
		BerCombobox box = new BerCombobox(calleto.mContext, right - left, bottom - top);
		CalritroViewUtil.addCalriTroView(parentId, left, top, right, bottom, box, box.getControlId());
		return box.getControlId();
	}
	
	private int id;
	
	public int getControlId(){
		return this.id;
	}
	
	public void setEditable(boolean editable) {
		
		mEditText.setFocusableInTouchMode(editable);
		mEditText.setFocusable(editable);
		mEditText.setClickable(editable);
		if(!editable){
			// Input type 0 sets no text class, so the field takes no typed input while it is not
			// editable.
			mEditText.setInputType(0x00000000);
		}else{
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
	
	public int getDropdownList(){
		return mPopContentView.getId();
	}

	public void addItem(String content) {
		CalritroListItem attr = new CalritroListItem();
		// Each row gets a height of 17 sp converted to pixels and black text.
		attr.nHeight = CalritroViewUtil.sp2px(mCtx, 17);
		attr.NormalTextColor = Color.BLACK;
		attr.pTextAlignment = 4;
		mPopContentView.UI_Nat_List_AddItemStr(content, attr);
	}

	public void cleanItems() {
		mPopContentView.UI_Nat_List_DelAllItem();
		// The listener gets the same call, code 10 with the edit field's id, that setSelectLine
		// sends when it clears the selection.
		CalritroViewUtil.calritroViewListener.onTouchListener(getId(), 10, mEditText.getId(), 0);
	}

	public boolean deletLine(int lineId) {
		return mPopContentView.UI_Nat_List_DelItem(lineId);
	}

	public int getSelectedLine() {
		return mPopContentView.UI_Nat_List_GetCurSel();
	}

	public void setMode(int showMode, int inputMode) {
		mShowStyle = showMode;
		
		// Values outside 0 to 5 leave the input type unchanged.
		switch(inputMode){
			case 0:
				mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
			case 1:
				mEditText.setInputType(4096);
				break;
			case 2:
				mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
			case 3:
				mEditText.setInputType(8194);
				break;
			case 4:
				mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
			case 5:
				mEditText.setInputType(4096);
				break;
		}
	}

	public int setSelectLine(int toSetItem) {

		int nRet = -1;
		// A negative index clears the field and returns -1; otherwise the list's result is
		// returned.
		if(toSetItem < 0){//清除选择的Item
			mEditText.setText("");
			CalritroViewUtil.calritroViewListener.onTouchListener(getId(), 10, mEditText.getId(), 0);
		}else{
			nRet = mPopContentView.UI_Nat_List_SetCurSel(toSetItem);
		}
		return nRet;
	}

	public void setDropdownViewHeight(int height) {
		mDropDownHeight = height;
		// The height is applied at once, but onClick works the popup height out again on every
		// open.
		mDropdownWindow.setHeight(mDropDownHeight);
	}

	public void setMaxInputLen(int textLenth) {
	
		// Replaces any existing input filters with this single length filter.
		mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLenth)});
	}

	
	public void setSubViewBgColor(int subView, int state, int color)
	{
		View v = null;
		// Sub-view 0 is the field, 1 the button, 2 the list and 3 the pressed row. State 0 sets
		// the normal background and state 1 the pressed one; any other state changes nothing.
		switch (subView)
		{
			case 0:
				v = mEditText;
				break;
			case 1:
				v = mDropdownBtn;
				break;
			case 2:
				v = mPopContentView;
				break;
			case 3:
				itemPressedBg = new ItemFillMode();
				itemPressedBg.color = color;
				itemPressedBg.state = state;
				itemPressedBg.mode = 0;
				// Case 3 returns early, so none of the view background code below runs for it.
				mPopContentView.UI_Nat_List_SetSelectPic(color, 0);
				return;
		}
		if(v != null){
			if (state == 0)
			{
				// ORing with 0xff000000 forces full opacity, turning 0x3366CC into 0xFF3366CC.
				ViewOperation.setViewBackground(v, -100, new ColorDrawable(0xff000000 | color));
			} else if (state == 1)
			{
				ViewOperation.setViewBackground(v, android.R.attr.state_pressed, new ColorDrawable(0xff000000 | color));
			}
		}
	}


	public void setSubViewBgImg(int subView, int state, int mode, String	path, int left9, int top9, int right9, int bottom9)
	{
		View v = null;
		switch (subView)
		{
			case 0:
				v = mEditText;
				break;
			case 1:
				v = mDropdownBtn;
				break;
			case 2:
				v = mPopContentView;
				break;
			// For the pressed row the settings are only stored: v stays null, so no view
			// background is set.
			case 3:
				itemPressedBg = new ItemFillMode();
				itemPressedBg.imgPath = path;
				itemPressedBg.state = state;
				itemPressedBg.mode = mode;
				itemPressedBg.left9 = left9;
				itemPressedBg.top9 = top9;
				itemPressedBg.right9 = right9;
				itemPressedBg.bottom9 = bottom9;
				break;
		}
		if(v != null){
			ViewOperation.setViewBckImage(v, state, mode, path, mCtx.getResources(), left9, top9, right9, bottom9);
		}
		
	}

	public void setLineHeight(int heightNormal, int heightSelected) {
		// The list call takes the selected height first, so the arguments swap order here.
		mPopContentView.UI_Nat_List_SetSelectedAndLineHeight(heightSelected, heightNormal);
	}

	public void setItemContentAlign(int align)
	{
		mPopContentView.UI_Nat_List_SetColumnTextAlignment(0, align);
	}

	public void setAutoSize(boolean b)
	{
		// The flag is read again in onClick to decide whether a fixed height may shrink to the
		// list.
		isAutoSize = b;
		mPopContentView.UI_Nat_List_SetHeightAutoSized(b);
	}

	public void setHintText(String text, int color)
	{
		mEditText.setHintTextColor(0xff000000| color);
		mEditText.setHint(text);
	}

	public String getText() {
		return mEditText.getText().toString();
	}

	public void setTextColor(int color)
	{
		mEditText.setTextColor(color);
	}

	
	public void setTextColor(ColorStateList colors)
	{
		mEditText.setTextColor(colors);
	}


	@SuppressWarnings("deprecation")
	@Override
	protected void finalize() throws Throwable
	{
		// Removes the list control by its id when this object is finalized.
		ViewOperation.delControl(mPopContentView.getId());
		super.finalize();
	}
}
