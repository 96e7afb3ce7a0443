/*
 * Shows a vertical list of rows whose content views are built elsewhere, and addresses each row by
 * the line index stored in its row object rather than by its list position. Public methods add,
 * insert, delete and resize lines by changing itemData and calling notifyDataSetChanged. The
 * nested adapter then moves each row's own parentView into a recycled border container, applies
 * border padding, color and backgrounds, and attaches click, long-click and touch listeners.
 * Touches, clicks, focus changes and reaching the top or bottom go to a CalritroViewListener as
 * numbered events tagged with the view id given to the constructor. Buttons inside rows report
 * clicks through one shared listener that remembers each button's row position.
 */
package com.calritro.view.CalritroView;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calritro.control.BerAnimationView;
import com.calritro.control.ViewOperation;
import com.calritro.control.listener.BerControlClickListener;
import com.calleto.calritro.R;
import com.calleto.calleto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CalritroRichItemChild extends ListView{
	 /**
	  * Feeds itemData to the list; the positions it receives are list positions, which
	  * getIndexByLineIndex maps from line indexes.
	  */
	 class ListAdapter extends BaseAdapter{
        private OnItemClickLitener mOnItemClickLitener;
        
		/**
		 * The outer container is the recycled row view; outBorderView inside it holds whichever
		 * item is bound, and its padding lets its own color show around that item as a border.
		 */
		class Holder{
			public ViewGroup outBorderView;
			public Holder(ViewGroup container)
			{
				outBorderView = new RelativeLayout(CalritroRichItemChild.this.context);
				container.addView(outBorderView);
			}
		}
	     /**
	      * One listener instance serves every button in every row; its posMap tells it which row a
	      * clicked view belongs to.
	      */
	     ButtonOnClickListener buttonClick = new ButtonOnClickListener();
	     
         public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
         {
             this.mOnItemClickLitener = mOnItemClickLitener;
         }
          
         @Override
		public int getCount() {
			return itemData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parentViewGroup) {
			Holder holder;
			if(convertView == null)
			{
				ViewGroup rel = new RelativeLayout(CalritroRichItemChild.this.context);
				holder = new Holder(rel);
				convertView = rel;
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			ViewGroup outBorderView = holder.outBorderView;
			final CalritroRichItemChildItem item = itemData.get(position);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		
			// Empties the container first, since a recycled row still holds the item view of the
			// position it showed before.
			outBorderView.removeAllViews();
			// A view can have only one parent and addView throws if it already has one, so the
			// item's view is detached from any other row still showing it.
			ViewGroup pparent = (ViewGroup)item.parentView.getParent();
			if(pparent != null)
			{
				pparent.removeView(item.parentView);
			}
			outBorderView.addView(item.parentView,params);
			// The row height comes from the item: a line with nLineHeight 120 gets a
			// 120-pixel-tall border container whatever its content.
			outBorderView.setLayoutParams(new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, item.nLineHeight));
			final RelativeLayout parent = (RelativeLayout)item.parentView;
			// Listeners are set on every bind so the captured position matches the row now shown;
			// they replace older ones on the same view.
			if(mOnItemClickLitener != null)
			{
			parent.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					mOnItemClickLitener.onLongClick(v, position);
					// Returning false leaves the long press unconsumed, so Android still performs
					// the click when the finger lifts, and one press can send both event 3 and
					// event 4.
					return false;
				}
			});
             parent.setOnClickListener(new OnClickListener()
             {
                 @Override
                 public void onClick(View v)
                 {
                	 // Records the tapped row as the focused line for getFocusLineIndex.
                	 selectedPos = position;
                     mOnItemClickLitener.onItemClick(v, position);
                 }
             });
             parent.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mOnItemClickLitener.onItemTouch(v, event,position);
					// Returning false lets the view's own click and long-click handling still see
					// the event.
					return false;
				}
			});
			}
			outBorderView.setPadding(borderLeftWidth, borderTopWidth, borderRightWidth, borderButtomWidth);
			outBorderView.setBackgroundColor(borderColor);
			
			switch(item.nBckMode)
			{
			
			// Mode 0 reads both strings as decimal color numbers and forces the alpha byte to
			// 0xff, so "16711680" becomes opaque 0xFFFF0000.
			case 0:
				CalritroViewUtil.setViewNormalBckColor(parent, Integer.parseInt(item.backGnd)|0xff000000);
				CalritroViewUtil.setViewPressBckColor(parent,Integer.parseInt(item.nActGnd)|0xff000000);
				break;
			// Modes 1 to 3 pass the mode and strings to the image setters; a null string leaves
			// that state's background unchanged.
			case 1:
			case 2:
			case 3:

				if(item.backGnd!=null)
				{
				CalritroViewUtil.setViewNormalBckImage(parent, item.nBckMode, item.backGnd,CalritroRichItemChild.this.context);
				}
				
				if(item.nActGnd!=null)
				{
				CalritroViewUtil.setViewPressBckImage(parent, item.nBckMode, item.nActGnd,CalritroRichItemChild.this.context);
				}
				break;
			default:
					break;
			}
			// Button and BerAnimationView children are registered again on each bind, so their
			// posMap entry carries the current position.
			for(int i=0;i<parent.getChildCount();i++)
			{
				View v = parent.getChildAt(i);
				if(v instanceof Button || v instanceof BerAnimationView)
				{
					buttonClick.posMap.put(v, position);
					v.setOnClickListener(buttonClick);
				}
				if(CalritroViewUtil.isTextView(v))
				{
					if(v.getBackground()==null)
					{
						CalritroViewUtil.setTextViewBck(v);
					}
				}
			}
			return convertView;
		}
     }
	
 	/**
 	 * Field initializers run after super returns and before the constructor body, so context is
 	 * already set when the constructor calls init.
 	 */
 	private Context context = calleto.mContext;
	private List<CalritroRichItemChildItem> itemData;
	CalritroViewListener listener;
	ListAdapter mListAdapter;
	/**
	 * List position of the focused row; -1 after any touch on the list itself.
	 */
	public int selectedPos=0;
	/**
	 * Next group number to hand out; starts at 0.
	 */
	private int groupHeaderCount=0;
	private SparseIntArray groupIndexArray;
	public android.util.SparseArray<View> childViewIdArray = new android.util.SparseArray<View>();
	public int LineSpacing = 0;
	public int borderTopWidth = 0;
	public int borderLeftWidth = 0;
	public int borderRightWidth = 0;
	public int borderButtomWidth = 0;
	/**
	 * -1 is opaque white in ARGB.
	 */
	public int borderColor = -1;
	/**
	 * Last row button clicked; read by getFocusItemIndex.
	 */
	public View focusedView = null;
	private int parentViewId;

	
	
	public View recyclerfindViews(int id)
	{
		return childViewIdArray.get(id);
	}
	
	public void destoryRecycler()
	{
		childViewIdArray.clear();
	}
	
	/**
	 * viewId tags every event sent to the listener; the touch listener returns false so the list
	 * still scrolls and dispatches the touch.
	 */
	public CalritroRichItemChild(int viewId) {
		super(calleto.mContext);
		parentViewId = viewId;
		init(context);
		this.setDivider(null);
		this.setFadingEdgeLength(0);
		this.setVerticalScrollBarEnabled(false);
		this.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int)event.getX();
				int y = (int)event.getY();
				// y goes into the high 16 bits, x into the low ones
				listener.onTouchListener(parentViewId, 2, (y<<16)|x,getShowLineIndex());
				// Any touch clears the focused row, so getFocusLineIndex reports -1 until a row or
				// button is clicked again.
				selectedPos = -1;
				// Action 0 is ACTION_DOWN; event 1 then carries -1 because no row is known at this
				// level.
				if(event.getAction() == 0)
				{
					listener.onTouchListener(parentViewId, 1, 0,-1);
				}
				return false;
			}
		});
	}

	private final String TAG="CalritroRecyclerView";
	
	
	
	/**
	 * Appends at the end and returns the new line's index, not its list position.
	 */
	public int itemAddLine(int nBckMode,String backGnd,int nActMode,String nActGnd,int nLineHeight)
	{
		CalritroRichItemChildItem item = new CalritroRichItemChildItem(nBckMode, backGnd, nActMode, nActGnd, nLineHeight,this);
        additem(-1,item);
        return item.lineIndex;
	}
	/**
	 * nLineIndex is a list position here: equal to the size appends, larger returns -1, and a
	 * negative value also appends because additem treats pos below 0 that way.
	 */
	public int insertLine(int nLineIndex,int nBckMode,String nBckGnd,int nActMode,String nActGnd,int nLineHeight)
	{
		if(nLineIndex > itemData.size())
		{
			return -1;
		}
		CalritroRichItemChildItem item = new CalritroRichItemChildItem(nBckMode, nBckGnd, nActMode, nActGnd, nLineHeight,this);
        additem(nLineIndex,item);
        return item.lineIndex;
	}
	/**
	 * Linear search from the front; returns the first position holding lineIndex, or -1.
	 */
	private int getIndexByLineIndex(int lineIndex)
	{
		int size = itemData.size();
		int result = -1;
		for(int i=0;i<size;i++)
		{
			if(lineIndex == itemData.get(i).lineIndex)
			{
				result = i;
				break;
			}
		}
		return result;
	}
	public boolean delLine(int nIndex)
	{
		nIndex = getIndexByLineIndex(nIndex);
		if(checkIndex(nIndex))
		{
		 del(nIndex);
		 return true;
		}
		return false;
	}
	public boolean delAllLine()
	{
		delAll();
		return true;
	}
	/**
	 * Returns 0 for an empty list, otherwise the line index at the first visible position recorded
	 * by onScroll, or -1 if that position has become invalid before the next scroll callback.
	 */
	public int getShowLineIndex()
	{
		try{
			if(itemData.size() == 0)
			{
				return 0;
			}
			else{
		return itemData.get(listFirstVisibleItem).lineIndex;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return -1;
	}
	/**
	 * With no rows visible, onScroll sets listLastVisibleItem to 0 + 0 - 1 = -1, the lookup throws
	 * and -1 is returned.
	 */
	public int getScreenLastLineIndex()
	{
		try
		{
			return itemData.get(listLastVisibleItem).lineIndex;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return -1;
	}
	
	
	/**
	 * setSelection is posted so it runs after any layout pending from a recent data change; true
	 * means the line was found, not that the scroll has happened.
	 */
	public boolean setShowLineIndex(int index)
	{
		boolean result = false;
		if(mListAdapter == null)
		{
			
		}else{
			index = getIndexByLineIndex(index);
			if(checkIndex(index))
			{
				final int tem = index;
				post(new Runnable() {
					
					@Override
					public void run() {
						setSelection(tem);
					}
				});
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Bounds arrive as left, right, top, bottom and are passed on as left, top, right, bottom;
	 * false means the line or the control handle is unknown.
	 */
	public boolean item_AddCtrl(int nLineIndex, int pChildHandle,
			int left, int right, int top, int bottom)
	{
		boolean result = false;
		int index = getIndexByLineIndex(nLineIndex);
		if(checkIndex(index))
		{
			View view = ViewOperation.getControl(pChildHandle);
			if(view == null)
			{
				Log.d(TAG, "item_AddCtrl view is null");
			}else{
				 addChildView(view,index,left,top,right,bottom);
				 mListAdapter.notifyDataSetChanged();
				 result = true;
			}
		}
		return result;
	}
	/**
	 * A null control removes the child at nItemIndex from the line and still returns false;
	 * otherwise the result comes from resetChildItem.
	 */
	public boolean item_SetCtrl(int nLineIndex, int nItemIndex,
			int pChildHandle, int left, int right, int top, 
			int bottom)
	{
		boolean result =false;
		View view = ViewOperation.getControl(pChildHandle);
		int index = getIndexByLineIndex(nLineIndex);
		if(checkIndex(index))
		{
			if(view == null)
			{
				delChildView(index, nItemIndex);
			}else{
			 result =resetChildView(view,index,nItemIndex,left,top,right,bottom);
			 mListAdapter.notifyDataSetChanged();
			}
		}
		return result;
	}
	
	public int getFocusLineIndex()
	{
		// selectedPos is a list position; after deletions it may lie past the end.
		if(selectedPos >= 0 && selectedPos < itemData.size())
		{
			return itemData.get(selectedPos).lineIndex;
		}
		else{
			return -1;
		}
	}
	public int getFocusItemIndex(CalritroRichItemChild calritroRecyclerView)
	{
		// focusedView is the button last clicked; a row click or a touch leaves none.
		if(selectedPos > -1 && focusedView != null)
		{
			return focusedView.getId();
		}else{
			return -1;
		}
	}
	
	public boolean BERUI_RichItem_SetItemTextIndent(int iLineIndex,int iItemIndex,int iCount){
		return false;
	}
	
	
	public int setGroupHeader(int iLineIndex){
		int index = getIndexByLineIndex(iLineIndex);
		if(checkIndex(index)){
			itemData.get(index).isGroupHeader=true;
			itemData.get(index).groupIndex=groupHeaderCount;
			// Stores the line index, keyed by group number. Group numbers count up from 0 in call
			// order.
			groupIndexArray.put(groupHeaderCount, iLineIndex);
			groupHeaderCount=groupHeaderCount+1;
			return groupHeaderCount-1;
		}
		else{
			return -1;
		}
	}
	
	/**
	 * Returns -1 for a group number never handed out.
	 */
	public int getLineIndexByGroupHeader(int iGroupIndex){
		return groupIndexArray.get(iGroupIndex,-1);
	}
	
	/**
	 * Values are stored here and applied as row padding when the adapter rebinds rows.
	 */
	public void setLineBorderWidth(int uiLeftBorderWidth,int uiTopBorderWidth,int uiRightBorderWidth,int uiBottomBorderWidth)
	{
		borderTopWidth = uiTopBorderWidth;
		borderLeftWidth = uiLeftBorderWidth;
		borderRightWidth = uiRightBorderWidth;
		borderButtomWidth = uiBottomBorderWidth;
		mListAdapter.notifyDataSetChanged();
		invalidate();
	}
	public void setLineBorderColor(int uiBorderColor)
	{
		// Forces full opacity: 0x00336699 becomes 0xFF336699.
		borderColor = (0xff<<24)|uiBorderColor;
		mListAdapter.notifyDataSetChanged();
		invalidate();
	}
	public void setLineSpace(int uiLineSpace)
	{
		this.LineSpacing =uiLineSpace;
		mListAdapter.notifyDataSetChanged();
		invalidate();
	}
	/**
	 * nIndex is a line index; the height reaches the row's border container on the next bind.
	 */
	public 	boolean UI_Nat_RichItem_SetLineHeight(int nIndex,int nLineHeight)
	{
		nIndex = getIndexByLineIndex(nIndex);
		if(checkIndex(nIndex))
		{
			CalritroRichItemChildItem item = itemData.get(nIndex);
			item.nLineHeight = nLineHeight;
			mListAdapter.notifyDataSetChanged();
			return true;
		}
		return false;
	}
	/**
	 * Visible range in list positions, as last reported by onScroll.
	 */
	int listFirstVisibleItem = 0,listVisibleItemCount=0,listLastVisibleItem=0;
	/**
	 * itemData must exist before the adapter is set, since the list may call getCount at once.
	 */
	void init(final Context context)
	{
		itemData = new ArrayList<CalritroRichItemChildItem>();
		mListAdapter = new ListAdapter();
		this.setAdapter(mListAdapter);
		groupIndexArray = new SparseIntArray();
		listener = new CalritroViewListener();
		mListAdapter.setOnItemClickLitener(new OnItemClickLitener() {
			
			// Positions in these callbacks are list positions, not line indexes.
			@Override
			public void onItemTouch(View v, MotionEvent event,int position) {
				// Actions 0, 1 and 2 are down, up and move; up sends nothing.
				if(event.getAction() == 0)
				{
					listener.onTouchListener(parentViewId, 1, 0,position);
				}else if (event.getAction() == 1){
				}else if (event.getAction() == 2){
					// A move to x 30, y 100 sends (100 << 16) | 30 = 6553630; x must stay within 0
					// to 65535 for the two halves to stay apart.
					int x = (int)event.getX();
					int y = (int)event.getY();
					listener.onTouchListener(parentViewId, 2, (y<<16)|x, getShowLineIndex());
				}
			}
			
			@Override
			public void onItemClick(View view, int position) {
				listener.onTouchListener(parentViewId, 4, 0,position);
			}

			@Override
			public void onLongClick(View view, int position) {
				listener.onTouchListener(parentViewId, 3, 0,position);
			}
		});
		this.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listFirstVisibleItem = firstVisibleItem;
				listVisibleItemCount = visibleItemCount;
				// First 6 with 4 visible gives last 9; with 10 rows that equals totalItemCount -
				// 1, so event 8 fires.
				listLastVisibleItem = listFirstVisibleItem + visibleItemCount -1;
				// Event 7 fires at the top, also when nothing is shown.
				if(listFirstVisibleItem == 0)
				{
					listener.onTouchListener(parentViewId, 7, 0,totalItemCount);
				}else if(listLastVisibleItem == totalItemCount-1)
				{
					listener.onTouchListener(parentViewId, 8, 0,totalItemCount);
				}
			}
		});
		this.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Events 5 and 6 report focus gained and lost.
				if(hasFocus)
				{
					listener.onTouchListener(parentViewId, 5, 0, 0);
				}else{
					listener.onTouchListener(parentViewId, 6, 0, 0);
				}
			}
		});
		
	}
	
	void setItemData(CalritroRichItemChildItem item,ViewGroup parent,int position,ButtonOnClickListener buttonClick)
	{
		 	// Reuses the parent's children when its tag is set, is not "NotCopy" and the layouts
		 	// match; otherwise rebuilds them from the item's templates.
		 	if(parent.getTag()!=null&& !parent.getTag().toString().equals("NotCopy")&& isViewGroupEqual(item,parent))
		 	{
		 		setItemView(item, parent,position,buttonClick);
		 	}else{
		 		copyItemView(item, parent,position,buttonClick);
		 	}
	}
	
	/**
	 * Matches when counts are equal, each pair has the same layout width and height, and every
	 * Button template has a Button in its slot; a Button under a non-Button template still
	 * matches.
	 */
	boolean isViewGroupEqual(CalritroRichItemChildItem item,ViewGroup parent)
	{
		
		if(item.childViews.size() == parent.getChildCount())
		{
		}else{
			return false;
		}
		int childViewCount = parent.getChildCount();
		for(int i=0;i<childViewCount;i++)
		{
			View p = parent.getChildAt(i);
			View c = item.childViews.get(i).childView;
			if(p.getLayoutParams().width != c.getLayoutParams().width || p.getLayoutParams().height != c.getLayoutParams().height)
			{
				return false;
			}
			if(c instanceof Button)
			{
				if(p instanceof Button)
				{
				}else{
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Relies on isViewGroupEqual having held, since it walks children by index and casts both
	 * sides to Button or TextView.
	 */
	void setItemView(CalritroRichItemChildItem item,ViewGroup parent,int position,ButtonOnClickListener buttonClick)
	{
		int childViewCount = parent.getChildCount();
		for(int i=0;i<childViewCount;i++)
		{
			CalritroRichItemChildItem.ChildItem childItem =  item.childViews.get(i);
			// Each template's id goes to ViewOperation.delControl before its attributes are
			// copied; the template view object is still read afterwards.
			ViewOperation.delControl(childItem.childView.getId());
			if(childItem.childView instanceof Button)
			{
				Button v = (Button)childItem.childView;
				Button btn = (Button)parent.getChildAt(i);
				setTextViewComAttribute(btn, v);
			}else{
				TextView v = (TextView)childItem.childView;
				TextView txt = (TextView)parent.getChildAt(i);
				setTextViewComAttribute(txt, v);
			}
			if(parent.getChildAt(i) instanceof Button)
			{
				buttonClick.posMap.put(parent.getChildAt(i), position);
				parent.getChildAt(i).setOnClickListener(buttonClick);
			}
		}
	}
/**
 * findViewById searches this list's current row views; nothing is set when the view found is
 * oldTxt itself.
 */
public void updateItem(TextView oldTxt,int viewId,String txt) {
	View v = this.findViewById(viewId);
	if(v instanceof TextView)
	{
		if(oldTxt != v)
		{
			TextView textView = (TextView)v;
			textView.setText(txt);
		}
	}
	
}
	/**
	 * Rebuilds from scratch: one new view per template, in template order.
	 */
	void copyItemView(CalritroRichItemChildItem item,ViewGroup parent,int position,ButtonOnClickListener buttonClick)
	{
		int childViewCount = item.childViews.size();
		parent.removeAllViews();
		for(int i=0;i<childViewCount;i++)
		{
			
			CalritroRichItemChildItem.ChildItem childItem =  item.childViews.get(i);
			View newView = createItemView(childItem.childView);
			parent.addView(newView);
			ViewOperation.delControl(childItem.childView.getId());
			if(newView instanceof Button)
			{
				buttonClick.posMap.put(newView, position);
				newView.setOnClickListener(buttonClick);
			}
		}
	}
	
	/**
	 * Buttons are copied as Buttons and anything else as a TextView; a template that is not a
	 * TextView fails the cast.
	 */
	View createItemView(View view)
	{
		if(view instanceof Button)
		{
			Button v = (Button)view;
			Button txt = new Button(context);
			setTextViewComAttribute(txt, v);
			return txt;
		}else{
			TextView v = (TextView)view;
			TextView txt = new TextView(context);
			setTextViewComAttribute(txt, v);
			return txt;
		}
	}
	void setTextViewComAttribute(TextView txt,TextView v)
	{
		// setLayoutParams keeps the given object, so copy and template share one LayoutParams.
		txt.setLayoutParams(v.getLayoutParams());
		txt.setId(v.getId());
		txt.setTextColor(v.getTextColors());
		// Unit 0 is pixels, so the copy keeps the template's exact pixel size with no rescaling.
		txt.setTextSize(0, v.getTextSize());
		// Paint flags carry styles such as underline and strike-through.
		txt.getPaint().setFlags(v.getPaint().getFlags());
		txt.setGravity(v.getGravity());
		txt.setText(v.getText());
		txt.setIncludeFontPadding(false);
		txt.setPadding(0, 0, 0, 0);
		txt.setTag(v.getTag());
		if(v.getTag(R.id.ber_view_bkg_mode)!=null){
			 txt.setTag(R.id.ber_view_bkg_mode, v.getTag(R.id.ber_view_bkg_mode));
		}
		txt.setVisibility(v.getVisibility());
		// Text-view templates get the shared text background; others reuse the template's
		// drawable.
		if(CalritroViewUtil.isTextView(v))
		{
			CalritroViewUtil.setTextViewBck(txt);
		}else{
			txt.setBackgroundDrawable(v.getBackground());
		}
	}
	 
	 /**
	  * Views reach this listener only after their position is stored in posMap, and a rebind
	  * overwrites the entry with the newer position.
	  */
	 class ButtonOnClickListener extends BerControlClickListener{
	     public HashMap<View, Integer> posMap = new HashMap<View, Integer>();
	        @Override
	        public void onClick(View v){
	        	// Focus is set before the event fires, so getFocusLineIndex and getFocusItemIndex
	        	// already reflect this click.
	        	selectedPos = posMap.get(v);
	        	focusedView = v;
	        	triggerKernelEvent(v.getId(), NATIVE_CTRL_CLICK, 0, 0);
	        }
	    }
	
	/**
	 * Returns a list position: the new last position when pos is below 0, otherwise pos; a pos
	 * above the size makes List.add throw.
	 */
	public int additem(int pos,CalritroRichItemChildItem item)
	{
		if(pos < 0)
		{
			itemData.add(item);
			mListAdapter.notifyDataSetChanged();
			pos = itemData.size()-1;
		}else{
			itemData.add(pos, item);
			mListAdapter.notifyDataSetChanged();
		}
		return pos;
	}
	/**
	 * pos is a list position with no range check here; callers run checkIndex first.
	 */
	public void del(int pos)
	{
		itemData.remove(pos);
		mListAdapter.notifyDataSetChanged();
		isDelItem = true;
	}
	public void delAll()
	{
		itemData.clear();
		mListAdapter.notifyDataSetChanged();
		invalidate();
	}
	
	
	boolean isDelItem = false;
	
	/**
	 * True only for 0 up to size minus 1, so false for every index when the list is empty.
	 */
	public boolean checkIndex(int index)
	{
		return index < itemData.size()&&index>-1;
	}
	
	public void addChildView(View view,int index,int left,int top,int right,int bottom)
	{
		itemData.get(index).addChildItem(view, left, top, right, bottom);
	}
	
	public boolean resetChildView(Object view,int index,int childIndex,int left,int top,int right,int bottom)
	{
		if(view == null)
		{
			return false;
		}
		return itemData.get(index).resetChildItem((View)view, childIndex, left, top, right, bottom);
	}
	
	/**
	 * lineIndex is a list position here, as item_SetCtrl passes, and index is the child's slot in
	 * childViews; the view goes to delView before its slot is dropped.
	 */
	public void delChildView(int lineIndex,int index)
	{
	 View v = itemData.get(lineIndex).childViews.get(index).childView;
	 itemData.get(lineIndex).delView(v);
	 itemData.get(lineIndex).childViews.remove(index);
	}
    
	/**
	 * Row listeners in the adapter report through this interface to the handler set in init.
	 */
	interface OnItemClickLitener{
		 void onItemClick(View view, int position);
	         
		 void onItemTouch(View view, MotionEvent event, int position);
		 
		 void onLongClick(View view, int position);
	 }  
	
}
