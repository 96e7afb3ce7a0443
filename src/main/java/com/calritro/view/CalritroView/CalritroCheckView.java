/*
 * A group of checkable items. Each item is a horizontal row of check mark, picture and text, and
 * the items are wrapped into horizontal lines stacked in a vertical root. Items are kept in order
 * in itemsList and callers address them with 1-based indexes. The selection state maps to bits of
 * an int, with item 1 in the lowest bit. Adding an item appends it to the current line, or starts
 * a new line once the running width exceeds checkWidth. Deleting an item or changing the interval
 * or mode rebuilds every line through readjustLayout. A click toggles an item and reports its
 * index through the listener that UI_Nat_Check_Create creates.
 */
package com.calritro.view.CalritroView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calritro.control.ControlIdFactory;
import com.calleto.calritro.R;
import com.calleto.calleto;

import java.util.ArrayList;

public class CalritroCheckView extends LinearLayout{
	
	/**
	 * Gap in pixels between items. It is both each item's right margin and part of its counted
	 * width.
	 */
	int inval = 20;
	
	LinearLayout root;
	ArrayList<CheckItem> itemsList;
	CalritroViewListener listener;
	private Context mContext;
	native float getScal(int id,boolean ishor);
	/**
	 * One entry, holding its selection flag and its views. setItemShowMode redraws the views from
	 * that flag and the outer showMode.
	 */
	class CheckItem{
		
		private boolean isSelected = false;//表示该条目是否被选中
		LinearLayout itemLayout;////写入这个layout的listener便于接受点击事件
		TextView txt;
		ImageView selImg;
		ImageView pic;
		String szBckGnd = null;
		String szActGnd = null;//正常状态的文件 ,被选中状态
		
		public CheckItem(String pszTitle,int width,int height,boolean isPicItem){
			
			createItem(pszTitle,width,height,isPicItem);
		
		}
		/**
		 * Unconstrained width plus the gap. For example, 80 px measured plus 20 gives 100, the
		 * width used for line fitting.
		 */
		int getWidth(){
			
			return getViewWidth(itemLayout)+ inval;
			
			
		}
		//依据设置的模式，设置被添加到其中的image
		void setItemShowMode(){
			// The check mark is only updated when visible, which text items are and picture items
			// are not.
			if(selImg.getVisibility() != View.GONE){
			if(isSelected){//被选中
					selImg.setBackgroundResource(R.drawable.auth_follow_cb_chd);
				
			}else{//未被选中
						selImg.setBackgroundResource(R.drawable.auth_follow_cb_unc);
					}
			}
			// EXTER shows the picture beside the text with the current state's image. INTER hides
			// the picture and draws the state image behind the text. TEXT_ONLY leaves the visuals
			// unchanged.
			switch (showMode) {
			case CHECK_TEXT_DISPLAY_EXTER:
				//文字在外
				pic.setVisibility(View.VISIBLE);
			 {
				if(isSelected){
					
						CalritroViewUtil.setImageBck(pic, szActGnd);
					
				}else{
					  CalritroViewUtil.setImageBck(pic, szBckGnd);
					 }
				}
			 txt.setBackgroundDrawable(null);
			 LinearLayout.LayoutParams picParams = (LinearLayout.LayoutParams) pic.getLayoutParams();
			 if(isSelected){
				 setScalWidthAndHeiht(pic, picParams, szActGnd);
			 }else{
				 setScalWidthAndHeiht(pic, picParams, szBckGnd);
			 }
			 
				// With a fixed item width the picture is shrunk to the space left by the text. For
				// example, 120 px minus 50 px of text leaves 70, so a 90 px picture becomes 70. A
				// WRAP_CONTENT width is negative, so no shrinking happens.
				int totalWidth = this.itemLayout.getLayoutParams().width;
				int remainWidth = totalWidth - getViewWidth(txt);
				if(remainWidth > 0){
					if(getViewWidth(pic) > remainWidth){
						picParams.width = remainWidth;
						pic.setLayoutParams(picParams);
					}
				}
				
				break;
			case CHECK_TEXT_DISPLAY_INTER:
				//文字在内
				pic.setVisibility(View.GONE);
				if(isSelected){
					 CalritroViewUtil.setImageBck(txt, this.szActGnd);
				}else{
					 CalritroViewUtil.setImageBck(txt, this.szBckGnd);
				}
				break;
			case CHECK_TEXT_ONLY:
				
				break;

			default:
				break;
			}
		}
		
		/**
		 * Only edits the existing params. The new margin takes effect when readjustLayout re-adds
		 * the items.
		 */
		void setInval(){
			LinearLayout.LayoutParams selImgParams = (LinearLayout.LayoutParams)this.itemLayout.getLayoutParams();
			if(selImgParams != null){
				selImgParams.rightMargin = inval;
			}
		}
		
		/**
		 * Sizes above zero fix the item's size; anything else wraps its content. The scales are
		 * read before setItemShowMode, which uses them to size the picture. Picture paths are
		 * still unset during this first call, so the add methods call setItemShowMode again.
		 */
		void createItem(String con,int width,int height,boolean isPicItem){
			itemLayout = new LinearLayout(mContext);
			itemLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams param ;
			
			if(width >0&&height>0){
				param = new LinearLayout.LayoutParams(width, height);
			}else{
				param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			param.rightMargin = inval;
			itemLayout.setLayoutParams(param);
			picScalX = getScal(CalritroCheckView.this.getId(), true);//得到x的缩放值
			picScalY = getScal(CalritroCheckView.this.getId(), false);//得到y的缩放值
			selImg = new ImageView(mContext);
			LinearLayout.LayoutParams selImgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			selImg.setBackgroundResource(R.drawable.auth_follow_cb_unc);
			itemLayout.addView(selImg, selImgParams);
			pic = new ImageView(mContext);
			LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.addView(pic, picParams);
			txt = new TextView(mContext);
			LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			txt.setText(con);
			txt.setTextColor(texColor);
			itemLayout.addView(txt, txtParams);
			setItemShowMode();
			if(!isPicItem){
				selImg.setVisibility(View.VISIBLE);
			}else{
				selImg.setVisibility(View.GONE);
			}
			//写入这个layout的listener便于接受点击事件
			itemLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener is reported the 1-based index with event code 4, so
					// UI_Nat_Check_Create must have run before any click.
					setSelectedItem(CheckItem.this);	
					//点击的item的索引，
					for(int i=0;i< itemsList.size();i++){
						if(itemsList.get(i) == CheckItem.this){
							listener.onTouchListener(CalritroCheckView.this.getId(),4,0,i+1);
						}
					}
				}
			});
			CalritroViewUtil.setViewText(txt, alignment);
		}
	}
	/**
	 * Resets the current line and running width, then re-adds each item in list order so the lines
	 * wrap again.
	 */
	void readjustLayout(){
		//此函数在原有基础上重新安排位置
		root.removeAllViews();
		lineLayout = null;
		lineLayoutLeftWidth = 0;
		int count = itemsList.size();
		for(int i=0 ;i< count;i++){
			addItemToShow(itemsList.get(i));	
		}
	}
	public int texColor = Color.GRAY;
	public void setTextColor(int color){
		this.texColor = color;
		if(this.itemsList != null){
			int count = itemsList.size();
			for(int i=0;i<count;i++){
				itemsList.get(i).txt.setTextColor(this.texColor);
			}
		}
	}
	//current line we have
	LinearLayout lineLayout = null;
	//width remain for current line
	int lineLayoutLeftWidth = 0;
	/**
	 * Uses the laid-out width once known, otherwise the value set at creation. With checkWidth 300
	 * and items 100 wide, the totals 100, 200 and 300 fit. The fourth item gives 400, so it opens
	 * a new line and the total restarts at 100. The item is detached first because a view can have
	 * only one parent.
	 */
	void addItemToShow(CheckItem it){
		if(this.getWidth()>0){
			checkWidth = this.getWidth();
		}
		if(lineLayout == null){
			//创建一个line
			lineLayout = createLinearLayout();
		}
		lineLayoutLeftWidth += it.getWidth();
		ViewGroup vg = (ViewGroup) it.itemLayout.getParent();
		if(vg != null){
			vg.removeView(it.itemLayout);
			
		}
		
		
		//the left weidth of line is enough
		if(lineLayoutLeftWidth <= checkWidth){
		  	
			lineLayout.addView(it.itemLayout);
			
		}else{
			//produce a new line
			lineLayoutLeftWidth = 0;
			lineLayoutLeftWidth += it.getWidth();
			
			lineLayout = createLinearLayout();
			lineLayout.addView(it.itemLayout);//注意这人缩放值的影响
		}
		it.setItemShowMode();
	}
	LinearLayout createLinearLayout(){
		LinearLayout lay = new LinearLayout(mContext);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(lay, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return lay;
	}
	
	void init(){
		root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		this.itemsList = new ArrayList<CalritroCheckView.CheckItem>();
		this.addView(root);
	}
	public CalritroCheckView(){
		super(calleto.mContext);
		this.mContext = calleto.mContext;
		init();
		
	}
	public final int CHECK_TEXT_DISPLAY_EXTER = 0;
	public final int CHECK_TEXT_DISPLAY_INTER = 1;
	public final int CHECK_TEXT_ONLY = 2;
	boolean isMultSel = true;
	int showMode = CHECK_TEXT_DISPLAY_EXTER;
	int alignment = 4;
	int checkWidth = 0;
	/**
	 * checkWidth starts as w minus x. For example, w 400 at x 50 gives 350.
	 */
	int UI_Nat_Check_Create(int pParentCtrl,int x, int y, int w, int h){
		int viewId = ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_CHECK);
		
		CalritroViewUtil.addCalriTroView(pParentCtrl, x, y, w, h,this,viewId);
		
		checkWidth = w - x;
		listener = new CalritroViewListener();
		
		return viewId;
		
	}
	
	void UI_Nat_Check_Destroy(int pCtrl){
		CalritroViewUtil.destroyCalritroView(pCtrl, this);
		
	}
	
	
	boolean UI_Nat_Check_AddItem(String pszTitle){
		CheckItem it = new CheckItem(pszTitle,0,0,false);
		this.itemsList.add(it);
		it.setItemShowMode();
		addItemToShow(it);
		return true;
	}
	
	boolean UI_Nat_Check_AddItemPic(int nWidth, int nHeight, String szBckGnd,String szActGnd,String pszTitle){
		// Picture items hide the check mark. The image paths are set after construction, so the
		// display is refreshed again here.
		CheckItem it = new CheckItem(pszTitle,nWidth,nHeight,true);
		it.szBckGnd = szBckGnd;
		it.szActGnd = szActGnd;
		this.itemsList.add(it);
		it.setItemShowMode();
		addItemToShow(it);
		return true;
	}
	
	/**
	 * The index is 1-based: 1 removes the first item. An index out of range changes nothing and
	 * returns false.
	 */
	boolean UI_Nat_Check_DelItem(int nItemIndex){
		boolean ishas = false;
		//注意nItemIndex是从1开始的
		if(nItemIndex -1 < this.itemsList.size() && nItemIndex -1 >= 0){
			ishas = true;
			this.itemsList.remove(nItemIndex -1);
			readjustLayout();
		}
		return ishas;
	}
	
	int UI_Nat_Check_GetSelStatus(){
		int selTag = 0x0;
		int count = this.itemsList.size();
		
		// Walks from the last item to the first, ORing each flag and then shifting, and a final
		// shift undoes the extra one. Selections true, false, true give 0b101, which is 5.
		for(int i= count-1;i>=0;i--){
			if(this.itemsList.get(i).isSelected){
				selTag |= 0x1;
			}
			selTag<<=1;
		}
		selTag >>= 1;
		return selTag;
		
	}
	
	void UI_Nat_Check_SetSelStatus(int nItemSelStatus){
		int count = this.itemsList.size();
		// Bit 0 sets item 1. For example, 5 selects items 1 and 3. The bits are applied as given,
		// even in single-select mode.
		for(int i=0 ;i<count ;i++){

			if((nItemSelStatus&0x1) == 0x1){
				this.itemsList.get(i).isSelected = true;
			}else{
				this.itemsList.get(i).isSelected = false;
			}
			nItemSelStatus >>= 1;
			itemsList.get(i).setItemShowMode();
		}
	}
	
	/**
	 * Sets one item, 1-based, without clearing the others, and returns false when out of range.
	 */
	boolean UI_Nat_Check_SetBtnStatus(int nNum, boolean bSel){
		boolean isOK = false;
		int index = nNum - 1;
		if(index < this.itemsList.size() && index >= 0){
			isOK = true;
			this.setItemSelected(this.itemsList.get(index), bSel);
		}
		return isOK;
	}
	int UI_Nat_Check_GetItemNum(){
		return this.itemsList.size();
	}
	
	/**
	 * Returns 1 if selected, 0 if not, and -1 for an index out of range.
	 */
	int UI_Nat_Check_GetItemStatus(int nItemIndex){
		int sel = -1;
		int index = nItemIndex -1;
		if(index < this.itemsList.size() && index >= 0){
			if(this.itemsList.get(index).isSelected){
				sel = 1;
			}else{
				sel = 0;
			}
		}
		return sel;
	}
	
	void UI_Nat_Check_SetItemInterval(int nInval){
		
		this.inval = nInval;
		int count = itemsList.size();
		// The margins are updated first so the rebuild below places items with the new gap.
		for(int j = 0;j<count;j++){
			this.itemsList.get(j).setInval();
		}
		//readjust line;
		readjustLayout();
	}
	
	boolean UI_Nat_Check_SetItemMode(int mode,int alignment){
		this.showMode = mode;
		this.alignment = alignment;
		int count = itemsList.size();
		// Existing items are restyled, then every line is rebuilt because their widths may change.
		for(int i=0;i < count ;i++){
			itemsList.get(i).setItemShowMode();
			CalritroViewUtil.setViewText(itemsList.get(i).txt, this.alignment);
		}
		//readjust line;
		readjustLayout();
		
		return true;
	}
	/**
	 * Only affects later clicks. Selections already made are kept.
	 */
	boolean UI_Nat_Check_SetItemMultiSel(boolean bMultiSel){
		
		this.isMultSel = bMultiSel;
		return true;
	}
	

	
	
	////////////utilly function
	
	
	//get the width of a view separately
	int getViewWidth(View v){
		
		
		v.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		int width = v.getMeasuredWidth();
		return width;
		
	}
	
	/**
	 * Changes only the matching item's flag. Other items keep theirs, whatever isMultSel is.
	 */
	void setItemSelected(CheckItem item,boolean isSel){
		
		int count = itemsList.size();
		
		//only one  seted
			for(int i=0;i< count;i++){
				if(itemsList.get(i) == item){
					if(isSel){
						item.isSelected = true;
					}else{
						item.isSelected = false;
					}
					itemsList.get(i).setItemShowMode();
					break;
				}
			}
		
		
	}
	
	/**
	 * In multi-select mode only the clicked item toggles. In single-select mode the clicked item
	 * toggles and all others are cleared, so clicking the selected item leaves none selected.
	 */
	void setSelectedItem(CheckItem item){
		int count = itemsList.size();
		
        //if every item can be selected . just inverse it
			for(int i=0;i< count;i++){
				if(isMultSel){
					if(itemsList.get(i) == item){
						if(item.isSelected){
							item.isSelected = false;
						}else{
							item.isSelected = true;
						}
						itemsList.get(i).setItemShowMode();
						break;
					}
					
				}else{
					//only one item can be chosed
					if(itemsList.get(i) == item){
						if(item.isSelected){
							item.isSelected = false;
						}else{
							item.isSelected = true;
						}
						
					}else{
						itemsList.get(i).isSelected = false;
					}
					itemsList.get(i).setItemShowMode();
					
				}
			}

	}
	float picScalX = 1;
	float picScalY = 1;
	/**
	 * The picture's size is scaled by the native factors and truncated. For example, a 40 by 20
	 * image at scale 1.5 becomes 60 by 30.
	 */
	void setScalWidthAndHeiht(View view,ViewGroup.LayoutParams viewParam, String imagePath){
		int widthAndHeight[] = CalritroViewUtil.getPicWdthAndHeight(imagePath);
		int width = (int)(widthAndHeight[0]*picScalX);
		int height =(int)( widthAndHeight[1]*picScalY);
		viewParam.width = width;
		viewParam.height = height;
		view.setLayoutParams(viewParam);
	}
	
}
