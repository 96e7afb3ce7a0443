/*
 * Builds a paged table inside this RelativeLayout: a CalritroTableView pager plus a horizontally
 * scrolling strip of nav items, one per page. UI_Nat_Table_Create must run first, because it
 * stores the bounds and pager height that initView, addNav and createNavDot read. Each
 * UI_Nat_Table_AddItem adds a page to the pager and a nav item to navList. Taps on a nav item ask
 * the native tableCallBack whether to switch pages. Page selections from the pager go to
 * pageChanged, which highlights the matching item and records it in olderPage.
 */
package com.calritro.view.CalritroView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calritro.control.BerWindowManager;
import com.calritro.control.ControlIdFactory;
import com.calleto.calleto;

import java.util.ArrayList;

/**
 * Holds a CalritroTableView pager plus a horizontally scrolling strip of nav items, one per page,
 * and keeps the highlighted item in step with the current page.
 */
public class CalritroTableViewParent extends RelativeLayout {
	private int dotImgWidth = CalritroViewUtil.dip2px(calleto.mContext, 50);
	/**
	 * Index of the last highlighted nav item. It is passed to tableCallBack as the previous item,
	 * and it chooses whose callBack value is sent.
	 */
	private int olderPage = 0;
	/**
	 * A fresh id for the nav strip, so initView can place the pager BELOW or ABOVE it.
	 */
	int scrolId = ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_TEM); 
	public int tableBottomMargin = 0 ;
	public ArrayList<CalritroTableViewButtomItem> navList = new ArrayList<CalritroTableViewButtomItem>();
	private CalritroTableView tableView = new CalritroTableView();
	public HorizontalScrollView scrol = new HorizontalScrollView(calleto.mContext);
	public LinearLayout navLinear;
	int ptop;
	/**
	 * Height of the table area, set in UI_Nat_Table_Create. createNavDot caps each nav item's
	 * height to it, so the value is zero until that call.
	 */
	int tableHeight;
	int pleft;
	int pright;
	int pbottom;
	public int getNavId(){
		return scrolId;
	}
	public CalritroTableViewParent(){
		super(calleto.mContext);
		navLinear = new LinearLayout(calleto.mContext);
	}
	
	CalritroTableViewButtomItem createNavDot(String nBckGnd,String nActGnd,int callback,int nWidth,int nHeight) { 
       // Example: a 60 px table with a requested 80 px item gives a 60 px item.
       int navHeight = tableHeight < nHeight ? tableHeight : nHeight;
	   CalritroTableViewButtomItem nav = new CalritroTableViewButtomItem(nBckGnd,nActGnd,callback,this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(nWidth, navHeight));
		navLinear.addView(nav, params); 
		nav.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	int Pos = ((CalritroTableViewButtomItem)v).pos;
		    	// A negative pos is ignored. Otherwise the native side is told the previous and
		    	// tapped indexes, and a zero result leaves the page unchanged.
		    	if(Pos > -1){
		    		CalritroTableViewButtomItem parent = navList.get(olderPage);
			   		int callbackparam = parent.callBack;	
			        int result = tableCallBack(getId(),olderPage,Pos,callbackparam);
			        if(result != 0){
			        	tableView.setCurItem(Pos);
			        }
		    	}	
		    }
		}); 
		return nav;
	}
	/**
	 * Implemented in native code. It receives this control's id, the previous and new item
	 * indexes, and the previous item's callBack value.
	 */
	public native int tableCallBack(int ctrlId,int preItem,int curItem,int callBack);
	
	/**
	 * Sets this view's bottom margin to screen height minus bottom when bottom lies on screen; for
	 * example, a 1920 px screen and bottom 1800 give 120. It also resizes the nav strip's existing
	 * layout params in place, so addNav must have run first for those params to exist.
	 */
	public void setPos(int left,int top,int right,int bottom){
		WindowManager wm = (WindowManager) calleto.mContext
		.getSystemService(Context.WINDOW_SERVICE);
		int ScreenHeight = wm.getDefaultDisplay().getHeight();
		
		RelativeLayout.LayoutParams  layout = new RelativeLayout.LayoutParams(right-left,LayoutParams.MATCH_PARENT );
		layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.leftMargin = left;
		if(ScreenHeight >= bottom)
		   layout.bottomMargin =  ScreenHeight - bottom;
		setLayoutParams(layout );
	    
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrol.getLayoutParams();
		params.width = right-left;
		params.height = bottom-top;
		params.leftMargin = left;
	}
	/**
	 * Pins the nav strip to the top of this view when type is true and to the bottom otherwise,
	 * then puts navLinear inside it.
	 */
	void addNav(int left,int top,int right,int bottom,boolean type) { 
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(right-left,bottom-top);
		params.leftMargin = left; 
		if(type) params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		else params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		scrol.setId(scrolId);
		addView(scrol,params);
		scrol.setHorizontalScrollBarEnabled(false); 
		scrol.addView(navLinear);	
    }
	public int UI_Nat_Table_Create(int pParentCtrl,int left,int top,int right ,int bottom){
		ptop = top;
		pleft = left;
		pright = right;
		pbottom = bottom;
		tableView.UI_Nat_Table_Create(calleto.fragmentManager);
        int ControlId = ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_TAB);
        CalritroViewUtil.addCalriTroView( pParentCtrl,left,top,right ,bottom,this,ControlId);
		tableView.setOnPageChangeListener(new MyOnPageChangeListener());
		tableHeight = bottom-top;
        return ControlId;
	}
	 /**
	  * Works out the pager's bottom margin from window v. The window's height comes from winlp, or
	  * from BerWindowManager's table when winlp holds a negative size constant. The gap is ptop
	  * minus that height minus the top margin; for example, 400, 300 and 20 give 80. The smallest
	  * gap seen is kept, and it is applied only when positive and when the pager has layout
	  * params.
	  */
	 void setTableBottomMergin(RelativeLayout.LayoutParams winlp,View v){
	    	if(winlp != null){
				int tableHeight = -1;
	    		if(winlp.height < 0)
	    			tableHeight = BerWindowManager.winHeightSparse.get(v.getId(), -1);
	    		else
	    			tableHeight = winlp.height;
		        if(tableHeight > 0){
	    		  int bottomMer = this.ptop - tableHeight - winlp.topMargin;
				  if(tableBottomMargin == 0 && bottomMer > 0){
				      tableBottomMargin = bottomMer;
				  }else if(tableBottomMargin > bottomMer){
				      tableBottomMargin = bottomMer;
				  }
		        }
				}	
	    	RelativeLayout.LayoutParams tableLayout = (RelativeLayout.LayoutParams) tableView.getLayoutParams();
			if(tableLayout != null && tableBottomMargin > 0){
	  	       tableLayout.bottomMargin = tableBottomMargin;
			   tableView.setLayoutParams(tableLayout);   
			} 
	    }
	/**
	 * Uses the bounds stored by UI_Nat_Table_Create. With isTop, the pager sits below the strip
	 * and this view is pinned by a top margin. Otherwise, the pager sits above the strip and the
	 * bottom margin comes from the parent's layout height, so this view must already have a
	 * parent.
	 */
	public void initView(boolean isTop) { 
	    addNav(this.pleft,this.ptop,this.pright,this.pbottom,isTop);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
			if(isTop){
				params.addRule(RelativeLayout.BELOW, scrol.getId()); 
				 addView(tableView,params);
			     RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(this.pright-this.pleft,LayoutParams.WRAP_CONTENT );
			     layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			     layout.leftMargin = this.pleft;
			     layout.topMargin = this.ptop;
				 setLayoutParams(layout); 
			}else{
				 params.addRule(RelativeLayout.ABOVE, scrol.getId()); 
				 addView(tableView,params); 
				 int screenHeight = ((ViewGroup) this.getParent()).getLayoutParams().height;
			     RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(this.pright-this.pleft,LayoutParams.WRAP_CONTENT );
			     layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			     layout.leftMargin = this.pleft;
			     if(screenHeight >= this.pbottom)layout.bottomMargin =  screenHeight - this.pbottom;
				 setLayoutParams(layout);  
			}
	} 
	 void UI_Nat_Table_Destroy(int pCtrl){
    	int nListLen = tableView.winIdList.size();
    	for(int i = 0; i < nListLen ; i++){
    		BerWindowManager.removeBerWindow(tableView.winIdList.get(i));
    	} 
    	CalritroViewUtil.destroyCalritroView(pCtrl, this);
    }
	public int UI_Nat_Table_AddItem(String nBckGnd,
			String nActGnd,
			int callback,int pWnd,int nWidth,int nHeight){
		   tableView.UI_Nat_Table_AddItem(pWnd,this,this.ptop);
    	   CalritroTableViewButtomItem nav = createNavDot(nBckGnd,nActGnd,callback,nWidth,nHeight); 
    	   navList.add(nav); 
    	   // pos is the item's index in navList, and the click handler uses it as the target page.
    	   nav.pos = navList.size() - 1;
    	   setSelectedPage();
		return nav.getId();
	}
	 /**
	  * Highlights the nav item for the pager's current page, using modulo so that a cycling
	  * position still maps to an item. With exactly one item, it also calls tableCallBack and
	  * pageChanged directly, as a page selection would.
	  */
	 public void setSelectedPage() {
	  for(int index = 0; index < navList.size(); index++){
		  int curPager = tableView.getCurrentItem() % navList.size();
		  if(index == curPager) { 
			  navList.get(index).setbackImg(false);
			  if(navList.size() == 1){
				  CalritroTableViewButtomItem parent = navList.get(olderPage);
				  int callbackparam = parent.callBack;
				  tableCallBack(getId(),olderPage,curPager,callbackparam); 
				  pageChanged(curPager);
			  }
		  }else{ 
			  navList.get(index).setbackImg(true); 
		  } 
	  }
		}
	 boolean UI_Nat_Table_SetCurWnd(int pWnd){
			return tableView.UI_Nat_Table_SetCurWnd(pWnd);
	   }
	 /**
	  * Replaces an existing item's images, callback and size. It returns the item's id, or -1 when
	  * the index is past the end of navList.
	  */
	 int UI_Nat_Table_SetItem(
			int nItemIndex,
			String nBckGnd,
			String nActGnd,
			int callback, int nWidth, int nHeight) {
		    int  ctrlId = -1;
			if(nItemIndex < navList.size()){
				navList.get(nItemIndex).setDrawableSrc(nBckGnd, nActGnd);
				navList.get(nItemIndex).callBack = callback;	
				navList.get(nItemIndex).getLayoutParams().width = nWidth;
				navList.get(nItemIndex).getLayoutParams().height = nHeight;
				ctrlId = navList.get(nItemIndex).getId();
			} 
			return  ctrlId;
		}
	 boolean UI_Nat_Table_SetNoCycleScroll(boolean bNoCycle){
		    return tableView.UI_Nat_Table_SetNoCycleScroll(bNoCycle);
	 }
	 void UI_Nat_Table_SetScrollSwitchFlag(boolean bNoCycle){
		    tableView.UI_Nat_Table_SetScrollSwitchFlag(bNoCycle);
	 }
	 boolean UI_Nat_Table_GetScrollSwitchFlag(){
		    return tableView.UI_Nat_Table_GetScrollSwitchFlag();
	 }
	 
	 
	 class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		    public void onPageScrollStateChanged(int state) {
		     
		    }

		    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		    }

		    public void onPageSelected(int position) {
		     pageChanged(position);
		    }
		}
	/**
	 * Highlights the item at position modulo the item count, and makes it the previous item for
	 * the next tap. Example: position 1002 with 5 items selects item 2.
	 */
	void pageChanged(int position){
		int curPage = position%navList.size();
		for(int index = 0; index < navList.size(); index++){ 
		  if(index == curPage) { 
			  navList.get(index).setbackImg(false);
		  }else{ 
			  navList.get(index).setbackImg(true);
		  } 
	   }
		olderPage = curPage;	
	}
}
