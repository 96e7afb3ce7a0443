/*
 * Container control that lets native code give children custom touch areas. setViewResponseRect
 * stores a rectangle per child id, and each touch down on the container is tested against those
 * rectangles. Of the matching views, only the topmost direct child is reported to the view
 * listener. The touch is never consumed, so normal dispatch continues.
 */
package com.calritro.control;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.calritro.view.CalritroView.CalritroViewUtil;
import com.calleto.calleto;

import java.util.HashMap;

public class BerRelativeLayout extends RelativeLayout {
	
	/**
	 * Rectangles in this layout's coordinates, keyed by view id; a later call for the same id
	 * replaces the earlier rectangle.
	 */
	public SparseArray<Rect> viewResponseRectArray = new SparseArray<Rect>();

	public BerRelativeLayout(Context context)
	{
		super(context);
		
		this.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					int x = (int)event.getX();
					int y = (int)event.getY();
					onTouchDownEvent(x, y);
				}
				// Returning false leaves the event to the usual handlers.
				return false;
			}
		});
	}
	
	public static int createRelativeLayout(int x, int y, int width, int height){
		final int id = ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_RELATIVELAYOUT);
		BerRelativeLayout berRelativeLayout = new BerRelativeLayout(calleto.mContext);
		berRelativeLayout.setId(id);
		
		if(width == -2){
			width = LayoutParams.WRAP_CONTENT;
		}else if(width == -1){
			width = LayoutParams.MATCH_PARENT;
		}
		
		if(height == -2){
			height = LayoutParams.WRAP_CONTENT;
		}else if(height == -1){
			height = LayoutParams.MATCH_PARENT;
		}
		
		RelativeLayout.LayoutParams rlp = new LayoutParams(width, height);
		rlp.topMargin = y;
        rlp.leftMargin = x;
        
        berRelativeLayout.setLayoutParams(rlp);
        ViewOperation.addControl(id, berRelativeLayout);
        
        return id;
	}
	
	public void setViewResponseRect(View view, Rect destRect){
		viewResponseRectArray.put(view.getId(), destRect);
	}

	
	HashMap<View, View> viewResponseMap = new HashMap<View, View>();
	/**
	 * Edges count as inside. Example: if the rectangles of two children both contain (50, 50), the
	 * loop runs from the last child down and reports only the later-added one, with code 4. Views
	 * found deeper than the direct children never match the second loop.
	 */
	public void onTouchDownEvent(int x, int y){
		viewResponseMap.clear();
		for(int i=0;i<viewResponseRectArray.size();i++){
			View view = this.findViewById(viewResponseRectArray.keyAt(i));
			if(view != null){
				Rect r = viewResponseRectArray.valueAt(i);
				if((x >= r.left && x <= r.right) &&  (y>= r.top && y <= r.bottom))
					viewResponseMap.put(view, view);
			}
		}

		int count = this.getChildCount();
		for(int i = count - 1 ;i>=0;i--){
			View view = this.getChildAt(i);
			if(view == viewResponseMap.get(view)){
				CalritroViewUtil.calritroViewListener.onTouchListener(view.getId(), 4,0, 0);
				break;//只给一个Listener
			}
		}
	}
	
	@Override
	public void addView(View view){
		super.addView(view);
	}

}
