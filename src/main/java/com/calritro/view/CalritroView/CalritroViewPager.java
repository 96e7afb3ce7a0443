/*
 * Pages through RelativeLayouts, one per entry in contentsList, and each page tracks the child
 * controls placed on it. UI_Nat_ScrView_Create must run before any other call, because it builds
 * the list, the adapter and the listener. Removals delete each child control through ViewOperation
 * as well as dropping it from the page. Clicks on added children move a focus marker and report
 * lost-focus and click codes through the listener. With cycling on and at least
 * RECYCLEMINPAGECOUNT pages, the adapter reports a huge count, and positions fold back by modulo
 * from an offset of indexMul blocks.
 */
package com.calritro.view.CalritroView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calritro.control.ViewOperation;
import com.calleto.calleto;

import java.util.ArrayList;

public class CalritroViewPager extends ViewPager {
	 public ArrayList<CalritroViewPagerItemInfo> contentsList;
	 private Context context = calleto.mContext;
	 private MyPagerAdapter myPagerAdapter;
	 /**
	  * Number of page-count blocks the current position is shifted by: 200 while cycling, and 0
	  * otherwise.
	  */
	 private int indexMul = 0;
	 private boolean isCircularSliding = false;
	 private View focusView;
	 CalritroViewListener listener;
	 private final String TAG = "CalritroViewPager";
	 /**
	  * The fewest pages for which cycling is turned on. Below this number, the adapter count is
	  * the plain page count.
	  */
	 private final int RECYCLEMINPAGECOUNT = 4;
	 public CalritroViewPager(){
	      super(calleto.mContext);
	     }
	 
	 public CalritroViewListener getCalritroViewListener(){
		 return listener;
	 }
	 public void setFocusView(View pWnd){
		 this.focusView = pWnd;
	 }
	 public View getFocusView( ){
		 return focusView;
	 }
	 
  public void UI_Nat_ScrView_Create() { 
		
	  contentsList = new ArrayList<CalritroViewPagerItemInfo>();
	  myPagerAdapter = new MyPagerAdapter();
      this.setAdapter(myPagerAdapter); 
      listener = new CalritroViewListener( );
  }
  /**
   * Deletes every child control on every page, but keeps the pages and contentsList.
   */
  public void UI_Nat_ScrView_Destroy(){
	  int nSize = contentsList.size();
	  //遍历page清理各个子元素
	  for(int j=0;j<nSize;j++)
     	{
     		//先删除各个子元素
     		int nItemLen = contentsList.get(j).childList.size();
     		for(int k=0;k<nItemLen;k++)
     		{ 
     			View view = contentsList.get(j).childList.get(k).childView;
     			if(view != null)ViewOperation.delControl(view.getId());
     		}
     	}
  }
  /**
   * Returns the new page's index. The adapter is told to refresh so that the pager shows the page.
   */
  public int UI_Nat_ScrView_AddPage (){ 
	   RelativeLayout rel = new RelativeLayout(context);
	   CalritroViewPagerItemInfo item = new CalritroViewPagerItemInfo();
	   item.rel = rel;
	   contentsList.add(item); 
	   myPagerAdapter.notifyDataSetChanged(); 
	   return contentsList.size() - 1;
  }
 public boolean UI_Nat_ScrView_DelPageByIndex(int nPageIndex){
	 
	 if(nPageIndex < contentsList.size()){
		 int nItemLen = contentsList.get(nPageIndex).childList.size();
		 for(int k=0;k<nItemLen;k++){
		    	
			    	View view = contentsList.get(nPageIndex).childList.get(k).childView;
			    	if(view != null)ViewOperation.delControl(view.getId());
			    	       	
		    	} 
		    
		    contentsList.remove(nPageIndex);
		    myPagerAdapter.notifyDataSetChanged(); 
		    return true;
		}else{
			return false;
		} 
 }
 public boolean UI_Nat_ScrView_DelAllPage(){
	  int nSize = contentsList.size();
	  //遍历page清理各个子元素及各个page
	  for(int j=0;j<nSize;j++)
    	{
    		//先删除各个子元素
       		int nItemLen = contentsList.get(j).childList.size();
       		for(int k=0;k<nItemLen;k++)
       		{ 
       			View view = contentsList.get(j).childList.get(k).childView;    	
       			if(view != null)ViewOperation.delControl(view.getId());
       		}
       		     	
    	}
	    contentsList.clear();
	    myPagerAdapter.notifyDataSetChanged();
	    return true;
 }
 public int UI_Nat_ScrView_GetFocusPageIndex(){
		if(contentsList.size() == 0){
			return -1;
		}else{ 
		    // Folds a cycling position back to a page index; for example, position 1003 with 5
		    // pages gives 3.
		    int i = this.getCurrentItem()%contentsList.size();
		    return i;
		}
 }
 public boolean UI_Nat_ScrView_SetFocusPageIndex(int nPageIndex) {

	 	if(nPageIndex < contentsList.size()){
	        // While cycling, the target goes in the block where the cycling offset starts; for
	        // example, 5 pages and index 3 give 1003.
	        if(contentsList.size()>= RECYCLEMINPAGECOUNT&& isCircularSliding){
	        	setCurrentItem(indexMul*contentsList.size()+nPageIndex);
	        }	
	          else{ 
	        	 setCurrentItem(nPageIndex);
	        } 
	        return true;
	 	}else{
        	 return false;
         } 
	}
 /**
  * Looks up the control by id and returns -1 if none exists. The click listener is attached before
  * the page check, so an index past the last page wires the view but adds it nowhere and returns
  * -1. Otherwise the result is the child's index within the page. Each click sends LOSTFOCUS to
  * the previously focused view, if any, and then CLICK to the tapped one.
  */
 public int UI_Nat_ScrView_AddItemByIndex(int nPageIndex, int  lpAddNode){ 
	   int ret	= -1;
	   View curView = ViewOperation.getControl(lpAddNode);
	   if(curView == null){
	   	Log.d(TAG,"item_SetCtrl view is null");
	    return ret;
	  }else{ 
		curView.setOnClickListener( new OnClickListener(){
			public void onClick(View v) {
				if(focusView != null)listener.onTouchListener(focusView.getId(), listener.NATIVE_CTRL_LOSTFOCUS, 0, 0);
				focusView = v;
				listener.onTouchListener(v.getId(), listener.NATIVE_CTRL_CLICK, 0, 0);
				
			}});
		  if(nPageIndex < contentsList.size()){ 
			    CalritroViewPagerItemInfo curPage = contentsList.get(nPageIndex);
				CalritroViewPagerItemInfo.SecLevelItem childItem = curPage.createChild();
				childItem.childView = curView;
				curPage.childList.add(childItem);
				curPage.rel.addView(curView);
				ret = curPage.childList.size() - 1;
	      }		
		return ret;
	  }
}
	
 /**
  * Deletes the control, detaches its view from the page layout, then drops the entry. It returns
  * false if either index is past the end of its list.
  */
 public boolean UI_Nat_ScrView_DelItemFromPageByIndex(int nPageIndex, int nCtrlIndex) {
	 if(nPageIndex < contentsList.size()){
		CalritroViewPagerItemInfo curPage = contentsList.get(nPageIndex);
		if(nCtrlIndex < curPage.childList.size()){
		    View view = contentsList.get(nPageIndex).childList.get(nCtrlIndex).childView;
	    	if(view != null)ViewOperation.delControl(view.getId());
	    	CalritroViewPagerItemInfo.SecLevelItem childItem = curPage.childList.get(nCtrlIndex);
	    	curPage.rel.removeView(childItem.childView);
	    	curPage.childList.remove(nCtrlIndex); 
	    	return true;
		}
	 } 
	 return false;
 }
 public boolean UI_Nat_ScrView_DelAllItem(int nPageIndex) {
	 
	 if(nPageIndex < contentsList.size()){
        int nItemLen = contentsList.get(nPageIndex).childList.size();
    	for(int k=0;k<nItemLen;k++){
	    	View view = contentsList.get(nPageIndex).childList.get(k).childView;
	    	if(view != null)ViewOperation.delControl(view.getId());
	    	} 

    	CalritroViewPagerItemInfo curPage = contentsList.get(nPageIndex);
    	curPage.rel.removeAllViews();
    	curPage.childList.clear(); 
	    return true;
	 }else{
		 return false;
	 } 
 }
 public int UI_Nat_ScrView_GetFocusItem() {
	if(focusView != null){
		return focusView.getId();
	}else{
		return -1;
	   }
	}
 public int UI_Nat_ScrView_GetItemByIndex(int nPageIndex, int nItemIndex){ 
	    if(nPageIndex < contentsList.size()){
		    CalritroViewPagerItemInfo curPage = contentsList.get(nPageIndex);
			if(nItemIndex < curPage.childList.size()){
				   View view = curPage.childList.get(nItemIndex).childView; 
				   return  view.getId();  
				   }else{
					   return -1;
				   }
	   	   }else{
	   		   return -1;
	   	   } 
 }
 /**
  * Removes only the first child with that id. The break is needed because the loop bound nLen was
  * read before the removal. Returns true whenever the page exists, whether or not the child was
  * found.
  */
 public boolean UI_Nat_ScrView_DelItemFromPage(int nPageIndex, int  lpDelNode){ 
	 
	 if(nPageIndex < contentsList.size()){
		    CalritroViewPagerItemInfo curPage = contentsList.get(nPageIndex);
			int nLen = curPage.childList.size();
	        for(int i = 0; i < nLen; i++){
	        	View view = curPage.childList.get(i).childView;
	        	if(lpDelNode == view.getId()){ 
	        		ViewOperation.delControl(view.getId());
	               	curPage.rel.removeView(view);
	            	curPage.childList.remove(i); 
	            	break;
	        	}
	        } 
		    return true;
	  }else{
		  return false;
	  }  
	}
public boolean UI_Nat_ScrView_SetNoCycleScroll (boolean bNoCycle){
	 if(!bNoCycle && contentsList.size() >= RECYCLEMINPAGECOUNT){
		 isCircularSliding = true; 
		 indexMul = 200;// 建立一个比较大的数加大page的数量以达到到了尽头好像转了一圈的效果
	 }else{
		 isCircularSliding = false;
		 indexMul = 0;
	 } 
	 // The page is taken before the adapter shrinks, which would clamp a cycling item.
	 int size = contentsList.size();
	 int page = size == 0 ? 0 : this.getCurrentItem()%size;
	 myPagerAdapter.notifyDataSetChanged();
	 // Shifts the current page into the middle block. Example: 5 pages and current 2 give 1002.
	 setCurrentItem(page+indexMul*size);
	 // False only when cycling was requested but there are fewer than RECYCLEMINPAGECOUNT pages.
	 return bNoCycle || isCircularSliding;
}
/**
 * Encodes the child's location as the page plus 100 times its index; for example, page 2, index 3
 * gives 302. The last match wins, and a missing id yields 0, the same result as page 0, index 0.
 */
public int UI_Nat_ScrView_GetChildCtrlIndex(int lpChildCtrl){ 
	  int pageIndex = 0;
      int ctrlIndex = 0;
      for(int i = 0; i < contentsList.size(); i++){ 
    	  CalritroViewPagerItemInfo curPage = contentsList.get(i);
		    for(int j = 0; j < curPage.childList.size(); j++){
		    	 int widgetCtrlId = curPage.childList.get(j).childView.getId() ;
		    	 if(lpChildCtrl == widgetCtrlId){ 
		    		 pageIndex = i;
		    		 ctrlIndex = j;
		    	 } 
		       }
        } 
	  return pageIndex + ctrlIndex*100;
}
class MyPagerAdapter extends PagerAdapter {
	   @Override
	   public int getCount() { 
	    // A count of Integer.MAX_VALUE lets the user keep swiping, and instantiateItem maps each
	    // position to a page by modulo.
	    if(isCircularSliding && contentsList.size() >= RECYCLEMINPAGECOUNT){
	        return Integer.MAX_VALUE;
	       }else{ 
	        return contentsList.size();
	       } 
	   }
	   
	   @Override
	   public boolean isViewFromObject(View view, Object object) {
	    return view == object;
	   }
	  
	   @Override
	   public void destroyItem(ViewGroup container, int position, Object object) { 
	    container.removeView((View)object);
	   }
	 
	   @Override
	   public Object instantiateItem(ViewGroup container, int position) {  
	    // Each page's layout is one shared view, reused for every position that maps to that page.
	    RelativeLayout view = contentsList.get(position%contentsList.size()).rel; 
	       container.addView(view);
	       return view;
	   }
	   //当this.notifyDatasetChanged()以后得到刷新此函数
	   public int getItemPosition(Object object) {  
		   // POSITION_NONE makes the pager destroy and re-create every attached page on each
		   // notifyDataSetChanged, so additions and removals show at once.
		   return POSITION_NONE;
	       }
	  }

}
