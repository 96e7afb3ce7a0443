/*
 * Swipeable table of pages, each page being a BerWinFragment looked up by window id through
 * BerWindowManager. UI_Nat_Table_Create must run first, because it creates both page lists and the
 * adapter. Each UI_Nat_Table_AddItem appends the fragment and its id, grows tableHeight to the
 * tallest page and notifies the adapter. Because the adapter answers POSITION_NONE, pages are
 * rebuilt on every change. Swiping and touch are honoured only while isSupportScroll is true.
 */
package com.calritro.view.CalritroView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.calritro.control.BerWinFragment;
import com.calritro.control.BerWindowManager;
import com.calritro.control.ControlIdFactory;
import com.calleto.calleto;

import java.util.ArrayList;

public class CalritroTableView extends ViewPager {
	private MyPagerAdapter mAdapter;
	
	/**
	 * Holds the fragments in page order; winIdList holds their window ids at the same indexes.
	 */
	public ArrayList contentsList; // 页面对应的wind窗口集合
	public ArrayList<Integer> winIdList;
	private boolean isCircularSliding = false; 
	/**
	 * Circular paging applies only with at least this many pages.
	 */
	private final int RECYCLEMINPAGECOUNT = 4;
	/**
	 * Picks which copy of the page list setCurItem targets when circular paging is on.
	 */
	private int indexMul = 0;
	private boolean isSupportScroll = false;
	
	/**
	 * Only ever grows, and follows the tallest page added so far.
	 */
	public int tableHeight=0;
	public CalritroTableView(){
		super(calleto.mContext);
	}

	void UI_Nat_Table_Create(FragmentManager fm) {
		contentsList = new ArrayList();
		winIdList =  new ArrayList<Integer>();
		
		mAdapter = new MyPagerAdapter(fm);
		setId(ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_TEM));
		setAdapter(mAdapter);
	}
	
	/**
	 * Returns pWnd on success, or -1 when no window has that id.
	 */
	int UI_Nat_Table_AddItem(int pWnd, CalritroTableViewParent parent,int pTop) {
		BerWinFragment win = getWin(pWnd); 
		if(win==null){
			return -1;
		}
		
		RelativeLayout.LayoutParams r =( RelativeLayout.LayoutParams) win.getRealRootView().getLayoutParams();	
		// Runs only for the first page. If pTop is below the window's topMargin (pTop greater),
		// the parent gets initView(false); otherwise it gets initView(true). For example, pTop 50
		// with topMargin 0 gives false.
		if(contentsList.size()==0){
			if(pTop>r.topMargin){
				parent.initView(false);
			}else{
				parent.initView(true);
			}
		}
		
		int height = r.height;
		// Pages of height 300 and then 200 leave tableHeight at 300.
		if(height>tableHeight){
			tableHeight = height;
			if(getLayoutParams() !=null)
				getLayoutParams().height = tableHeight;
		}
		
		parent.setTableBottomMergin(r,win.getRealRootView());	
		contentsList.add(win);
		winIdList.add(pWnd);
		// Makes the adapter recount pages and rebuild them.
		mAdapter.notifyDataSetChanged();
		
		return pWnd;
	}
	
	public BerWinFragment getWin(int win){
		BerWinFragment winf  = BerWindowManager.getWindObject(win);
		return winf;
	}
	
	/**
	 * Returns the first position holding that window's fragment, or -1 when the window is unknown
	 * or not in the table.
	 */
	public int getIndex(int w){
		int index = -1;
		BerWinFragment winf  = BerWindowManager.getWindObject(w);
		if(winf!=null){
			int length = contentsList.size();
			for(int i=0;i<length;i++){
				if(winf==(BerWinFragment)contentsList.get(i)){
					index = i;
					break;
				}
			}
		}
		
		return index;
	}
	
	public void setCurItem(int index){
		// In circular mode the target is shifted into copy indexMul. With 5 pages, indexMul 2 and
		// index 1, the item is 11.
		if(contentsList.size()>=RECYCLEMINPAGECOUNT && isCircularSliding){ 
			setCurrentItem( indexMul*contentsList.size()+index,false);
		}else{
			setCurrentItem(index,false);
		}
	}
	
	boolean UI_Nat_Table_SetCurWnd(int pWnd) {
		boolean result = false;
		int index = -1;
		BerWinFragment win = BerWindowManager.getWindObject(pWnd);
		if(win!=null){
			int length = contentsList.size();
			// There is no break, so the last matching position wins.
			for(int i=0;i<length;i++){
				if(win==(BerWinFragment)contentsList.get(i)){
					index = i;
				}
			}
		}
		
		if(index==-1){
			result = false;
		}else{
			setCurItem(index);
			result = true;
		}
		return result;
	}

	/**
	 * The argument is ignored and the result is always true.
	 */
	boolean UI_Nat_Table_SetNoCycleScroll(boolean bNoCycle) {
		return true;
	}
	
	
	void UI_Nat_Table_SetScrollSwitchFlag(boolean bNoCycle) {
		// The value becomes the scroll flag that gates both touch handlers below.
		this.isSupportScroll = bNoCycle;
	}

	boolean UI_Nat_Table_GetScrollSwitchFlag() {
		return this.isSupportScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// With scrolling on, a drag across the page is taken from the child views, as ViewPager does.
		return isSupportScroll && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(isSupportScroll){
			return super.onTouchEvent(event);
		}else{
			// Returning false leaves the touch unconsumed, so the pager does not move.
			return false;
		}
	}

	/**
	 * ViewPager的适配器
	 * 
	 */
	class MyPagerAdapter extends FragmentStatePagerAdapter {
		FragmentManager fm;
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm=fm;
		}
		@Override
		  public int getItemPosition(Object object) {  
		        // POSITION_NONE makes the pager drop and recreate every page on
		        // notifyDataSetChanged.
		        return POSITION_NONE;  
		    }
		@Override
		public Fragment getItem(int position) {
			// The modulo maps large circular positions back to a real page. Position 11 with 5
			// pages gives page 1.
			return (Fragment) contentsList.get(position % contentsList.size()); 
		}

		@Override
		public int getCount() {
			// Reports Integer.MAX_VALUE only in circular mode with at least 4 pages; otherwise it
			// reports the real page count.
			return (isCircularSliding && contentsList.size()>= RECYCLEMINPAGECOUNT) ? Integer.MAX_VALUE : contentsList.size();
		}
	}

}
