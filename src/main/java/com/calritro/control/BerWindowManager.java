/*
 * Keeps a static registry of window fragments, keyed by ids from ControlIdFactory, and drives them
 * through the activity's support FragmentManager: it creates, shows, hides and removes them, and
 * finds controls by searching their view trees. The registry and the context are static, so every
 * instance and every static helper share one set of windows. The constructor is what sets the
 * context, so one instance must exist before the static methods that touch the FragmentManager are
 * called. The screen size is read once when the manager is built.
 */
package com.calritro.control;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.calleto.calleto;

public class BerWindowManager {

	/**
	 * SparseArray keeps its keys in ascending order, and window ids grow with each call, so a
	 * higher index means a window created later.
	 */
	private static SparseArray<BerWinFragment> mWindowList = new SparseArray<BerWinFragment>();
	private static calleto mCtx;
	private int mContainer;

	private ViewOperation mViewOperator;
	/**
	 * Each entry maps a window id to pWindowH - pWindowY, taken when the window is created.
	 */
	public static SparseArray<Integer>	winHeightSparse = new SparseArray<Integer>();
	public BerWindowManager(calleto ctx,int container) {
		mCtx = ctx;
		mContainer = container;
		mViewOperator = new ViewOperation(mCtx);
		mViewOperator.setWindowManager(this);
		mViewOperator.init();
		// Pixel size of the default display, stored in screenW and screenH.
		Display display = mCtx.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		screenW = outMetrics.widthPixels;
		screenH = outMetrics.heightPixels;
	}

	/**
	 * Creates a window fragment; only top-level windows (parent 0) are attached to the container.
	 * @return the generated window id
	 */
	@SuppressLint("NewApi")
	public int createBerWindow(int pWindowId, int pWindowX, int pWindowY,
			int pWindowW, int pWindowH) {
		
		BerWinFragment	berWinFragment = new BerWinFragment(mCtx, pWindowX,pWindowY,pWindowW,pWindowH);
		
		// The id ends in 01 because window type is 1; for example, the fifth id generated becomes
		// 501.
		int windId = ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_WINDOW);
		berWinFragment.setWindId(windId);
		
		// Only a window created with pWindowId 0 is added to the container, under the tag "berwin"
		// plus its id, and put on the back stack. Any other window is only registered, with no
		// transaction.
		if (pWindowId == 0) {
			mCtx.getSupportFragmentManager().beginTransaction().add(mContainer, berWinFragment,"berwin"+windId).addToBackStack(null).commitAllowingStateLoss();
		}

		mWindowList.put(windId, berWinFragment);
		winHeightSparse.put(windId, pWindowH - pWindowY);
		return windId;
	}

	public static BerWinFragment getWindObject(int p)
	{
		return  mWindowList.get(p);
	}
	
	public static View findViewById(int ctrlId) {
		View v = null;
		// The last two digits of the id give its type. For a control id, windows are searched from
		// the highest key down, so the newest window that holds the id wins. For a window id, that
		// window's root layout is returned.
		if (ControlIdFactory.getControlType(ctrlId) != ControlIdFactory.CONTROL_TYPE_WINDOW) {
			int sSize = mWindowList.size();
			for (int i = sSize - 1; i >= 0; i--) {
				BerWinFragment wind = mWindowList.valueAt(i);
				View	topView = wind.getRealRootView();
				v = topView.findViewById(ctrlId);
				if(v != null)break;
			}
		} else {
			BerWinFragment wind = getWindObject(ctrlId);
			if (wind == null) {
				return null;
			}
			v = wind.getRootLayout();
			if (v == null) {
				return null;
			}
		}
		return v;
	}

	/**
	 * Windows are scanned from newest to oldest, and the key of the first one whose fragment view
	 * holds focus is returned; the result is -1 when none does.
	 */
	public int getFoucsWindow() {
		int sSize = mWindowList.size();
		for (int i = sSize - 1; i >= 0; i--) {
			BerWinFragment wind = mWindowList.valueAt(i);
			if(wind.getView().hasFocus()){
				return mWindowList.keyAt(i);
			}
		}
		return -1;
	}
	
	public int getWindowFocusCtrl(int pWindowId)
	{
		BerWinFragment	wind = getWindObject(pWindowId);
		if (wind == null) {
			return - 1;
		}
		
		// Only direct children of the layout that holds the window's content are checked, and the
		// id of the first child whose subtree holds focus is returned.
		RelativeLayout viewRoot = wind.getRootLayout();
		
		int sSize = viewRoot.getChildCount();
        for (int i = 0; i < sSize; i++) {
            View v = viewRoot.getChildAt(i);
            if(v.hasFocus()){
                return v.getId();
            }
        }
		return - 1;
	}
	
	public void setWindowFocusCtrl(int pWindowId, int pCtrlId)
	{
		BerWinFragment	wind = getWindObject(pWindowId);
		if (wind == null) {
			return;
		}
		// This lookup goes through the fragment's own view cast to RelativeLayout, not through
		// getRootLayout. The control is only made focusable; focus is not requested.
		RelativeLayout viewRoot = (RelativeLayout) wind.getView();
		View ctrl = viewRoot.findViewById(pCtrlId);
		if (ctrl != null) {
			ctrl.setFocusable(true);
		}
	}
	
	@SuppressLint({ "NewApi" })
	public void	setWindowType(final int pWindowId, int winType)
	{
		
		BerWinFragment	wind = getWindObject(pWindowId);
		if (wind == null) {
			return;
		}
		
		wind.setShowType(winType);
	}
	

    public void setWindowFont(int id, byte charset, int fontFace, byte size, byte attr)
    {
		BerWinFragment	win = getWindObject(id);

    	if (win == null)
		{
			return;
		}
    	
    	win.setFont(charset, fontFace, size, attr);
    }
    
    
	public boolean showWindow(int pWindowId) {
        BerWinFragment wind = getWindObject(pWindowId);
        if (wind == null) {
            return false;
        }
    	FragmentManager fm = mCtx.getSupportFragmentManager();
    	
    	// A show transaction runs only if a fragment is registered under the "berwin" tag. The
    	// method returns true whenever the window id is known.
    	Fragment	win = fm.findFragmentByTag("berwin"+pWindowId);
    	if (win != null)
    		
    		fm.beginTransaction().show(wind).commitAllowingStateLoss();
 		return true;
	}
	
	
    /**
     * Passing true for flase hides the window and passing false shows it, both through the
     * fragment's own FragmentManager.
     */
    public static boolean hiddenWindow(int pWindowId, boolean flase) {
        BerWinFragment wind = getWindObject(pWindowId);
        if (wind == null) {
            return false;
        }
        if (flase == true) {
            wind.getFragmentManager().beginTransaction().hide(wind).commitAllowingStateLoss();
    	} else {
    		wind.getFragmentManager().beginTransaction().show(wind).commitAllowingStateLoss();
    	}
     	return true;
 	}

	
    /**
     * Removes the window, or marks it for removal if its state has been saved.
     */
	@SuppressLint("NewApi")
    public void destroyBerWindow(int id){
    	BerWinFragment wind = getWindObject(id);
    	if(wind != null){
    		// A window whose state is not saved is removed at once, both from the FragmentManager
    		// and from the registry. Otherwise it stays registered, and only destoryWinId and the
    		// isDestory flag are set on the fragment.
    		if(!wind.isSaveInstanceState){
    	    	mCtx.getSupportFragmentManager().beginTransaction().remove(wind).commitAllowingStateLoss();
    			mWindowList.remove(id);
    	    	wind.isDestory = false;
    		}else{
    			wind.destoryWinId = id;
    	    	wind.isDestory = true;
    		}
    	}
    }

	/**
	 * Unlike destroyBerWindow, this removes the fragment and its registry entry without checking
	 * isSaveInstanceState.
	 */
	public static void destroyBerWindowFromFrag(int id){
		BerWinFragment wind = getWindObject(id);
		if(wind != null){
			mCtx.getSupportFragmentManager().beginTransaction().remove(wind).commitAllowingStateLoss();
			mWindowList.remove(id);
		}
	}
    
	/**
	 * Only the registry entry is dropped; no fragment transaction runs.
	 */
	public static void removeBerWindow(int id){
		mWindowList.remove(id);
	}

	/**
	 * Keys are scanned in ascending order, so the real root view of the oldest visible window is
	 * returned, or null if no window is visible.
	 */
	public static RelativeLayout getTopWindowView(){
		RelativeLayout	view = null;
		
		int size = mWindowList.size();
		for(int i = 0; i < size; i++){
			BerWinFragment wind = mWindowList.valueAt(i);
			if(wind.isVisible()){
				view = wind.getRealRootView();
				break;
			}
		}
		
		return view;
	}
	
	public int screenW, screenH;
	public native void init();

}
