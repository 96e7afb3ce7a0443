/*
 * Creates a horizontal or vertical scroll view under a generated id, sizes it and places it with
 * relative-layout margins, registers it through ViewOperation and returns the id.
 */
package com.calritro.control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.calleto.calleto;

public class BerScrollView {
	public static int createScrollView(int x, int y, int w, int h, int pType){
		
		int nid = ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_SCROLL_VIEW);
		View v = null;
		// A pType of 1 gives a horizontal scroller, and any other value gives a vertical one.
		if(pType ==1){
			//水平
			v = new HorizontalScrollView(calleto.mContext);
		}else{
			v = new ScrollView(calleto.mContext);
		}
		v.setId(nid);
		int realW = w;
		int realH = h;
		// Only -2 and -1 are special sizes, meaning wrap-content and match-parent. Any other width
		// or height is used as a pixel size.
		if(w == -2)
			realW=ViewGroup.LayoutParams.WRAP_CONTENT;
		else if(w == -1)
			realW=ViewGroup.LayoutParams.MATCH_PARENT;
		
		if(h == -2)
			realH=ViewGroup.LayoutParams.WRAP_CONTENT;
		else if(h == -1)
			realH=ViewGroup.LayoutParams.MATCH_PARENT;
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(realW, realH);
		params.topMargin = y; 
		params.leftMargin = x;
		v.setLayoutParams(params);
		
		ViewOperation.addControl(nid, v);
		return nid;
	}
}
