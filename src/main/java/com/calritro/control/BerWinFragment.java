/*
 * A fragment that serves as a window. The constructor builds a clickable full-screen root layout,
 * and when the window rectangle is smaller than the cached screen it adds an inner layout sized
 * and offset to that rectangle. getRootLayout returns the inner layout when present, so the window
 * id and added views land there, while onCreateView always returns the outer root. Clicks on the
 * root report a click event for the window id. A destroy request flagged in isDestory runs on the
 * next onResume, which also clears the flag set by onSaveInstanceState.
 */
package com.calritro.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calritro.control.listener.BerControlClickListener;
import com.calritro.view.CalritroView.CalritroTableViewParent;
import com.calleto.calleto;

@SuppressLint("NewApi")
public class BerWinFragment extends Fragment implements CalritroViewGroup{
	
	private static final String TAG = BerWinFragment.class.getSimpleName();
	/**
	 * Screen size is shared by all instances and taken from the first window constructed.
	 */
	private static int screenW = 0;
	private static int screenH = 0;
	private int windWidth;
	private int windHeight;
	private RelativeLayout rootLayout;
	private RelativeLayout rootLayout2;
	public  int destoryWinId;
	private int windId;
	public boolean isDestory = false;
	public boolean isSaveInstanceState = false;
	
	private int winType = -1;
	
	private Context mContext;
	private FontAttribute mFontAttribute;
	
	public BerWinFragment(){
		
	}
	
	public BerWinFragment(Context context, int x, int y, int w, int h){
		
		mContext = context;
		
		// Screen size is cached in statics on the first construction, and the context must be an
		// calleto.
		if(screenW == 0 || screenH == 0){
		    screenW = ((calleto) context).getDCWidth();
		    screenH = ((calleto) context).getDCHeight();
		}
		
		// w and h are right and bottom edges, so x=100 and w=500 give a width of 400.
		windWidth = w - x;
		windHeight = h - y;
		
		rootLayout = new BerRelativeLayout(mContext);
		RelativeLayout.LayoutParams wparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(wparams);
		// Being clickable lets taps on the root, including the area outside an inner layout, reach
		// windClickListener.
		rootLayout.setClickable(true);

        rootLayout.setOnClickListener(windClickListener);
        // window not covering the full screen: host its content in an inner layout
        if(x > 0 || y > 0 || w < screenW || h < screenH){
		    rootLayout2 = new RelativeLayout(mContext);
		    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(windWidth, windHeight);
		    rlp.leftMargin = x;
		    rlp.topMargin = y;
		    rootLayout.addView(rootLayout2, rlp);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Public flag marking that state has been saved; onResume clears it.
		isSaveInstanceState = true;
	}
	
	public void setWindId(int winId){
		windId = winId;
		// The id goes on the same layout that getRootLayout returns, so a lookup by window id
		// finds the content container.
		if(rootLayout2 == null)
		    rootLayout.setId(windId);
		else
		    rootLayout2.setId(windId);
	}

	public int getWindId() {
		return this.windId;
	}
	
	public RelativeLayout getRootLayout(){
	    return rootLayout2 == null ? rootLayout : rootLayout2;
	}
	
	public RelativeLayout getRealRootView(){
	    return rootLayout2 == null ? rootLayout : rootLayout2;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The outer root is returned even when content lives in rootLayout2, so the fragment's
		// view covers the full screen.
		return rootLayout;
	}
    
	@Override
	public void onResume() {
		super.onResume();
		isSaveInstanceState = false;
		// A destroy request is carried out here once the fragment resumes. The flag is then reset
		// so it runs only once.
		if(isDestory){
			BerWindowManager.destroyBerWindowFromFrag(destoryWinId);
			isDestory = false;
		}
	}

	public void BerWinDestory(){
	}
	
	private BerControlClickListener windClickListener = new BerControlClickListener(){

		@Override
		public void onClick(View v) {
		    triggerKernelEvent(windId, NATIVE_CTRL_CLICK, 0, 0);
		}
		
	};
	
	public void setFont(byte type, int color, byte size, byte style){
	    // The flag starts at 1. Style bits 0x1 and 0x2 each add 0x20, and bit 0x4 adds 8, so style
	    // 5 gives 1|0x20|8 = 0x29.
	    int flag = 1;
		if((style & 0x1) == 0x1)
		    flag |= 0x20;
		if((style & 0x02) == 0x02)
		    flag |= 0x20;
		if((style & 0x04) == 0x04)
		    flag |= 8;
		
		// The attribute is created on first use; later calls overwrite its size and flag.
		if(mFontAttribute == null)
		    mFontAttribute = new FontAttribute();
		
		mFontAttribute.setFontSize(size);
		mFontAttribute.setFontFlag(flag);
	}

	@Override
	public void addCalritroView(View view, int x, int y, int w, int h) {
	    
	    RelativeLayout rootView = getRootLayout();
		// Table view parents, and views that already carry layout params, are added as they are.
		// Other views get a box built from the edges, so x=10, y=20, w=110, h=70 gives 100 by 50
		// at left 10, top 20.
		if(view instanceof CalritroTableViewParent){
		    rootView.addView(view);
		}else{
		    if(view.getLayoutParams() == null){
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w - x, h - y);
                params.topMargin = y;
                params.leftMargin = x;
                rootView.addView(view, params);
		    }else{
		        rootView.addView(view);
		    }
		}
	}

	@Override
	public void addCalritroView(View view) {
	    RelativeLayout rootView = getRootLayout();
            rootView.addView(view);
	}
	
	public void setShowType(int type){
		Log.e(TAG, "setShowType=" + type);
		// Repeating the current type does nothing. Types other than 1 and 2 only record the value.
		if(winType != type){
			winType = type;
			switch(type){
			case 1:
				// Type 1 tints the whole root with a translucent black.
				rootLayout.setBackgroundColor(0x77000000);
				break;
			case 2:
				// Type 2 moves the inner layout's box onto the root and zeroes the inner offset.
				// A full-screen window has no inner layout and is already that box.
				if (rootLayout2 == null)
					break;
				RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams)rootLayout.getLayoutParams();
				RelativeLayout.LayoutParams rlp2 = (RelativeLayout.LayoutParams)rootLayout2.getLayoutParams();
				// After the copy, the root takes the window's size and offset, and the inner
				// layout fills it from 0,0.
				rlp1.width = rlp2.width;
				rlp1.height = rlp2.height;
				rlp1.topMargin = rlp2.topMargin;
                rlp1.leftMargin = rlp2.leftMargin;
                rlp2.topMargin = 0;
                rlp2.leftMargin = 0;
				
				rootLayout.setLayoutParams(rlp1);
				rootLayout2.setLayoutParams(rlp2);
				break;
			}
		}
	}
}
