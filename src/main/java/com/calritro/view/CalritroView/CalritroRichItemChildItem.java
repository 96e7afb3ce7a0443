/*
 * One row of a rich-item list. It holds the row's RelativeLayout, the child views placed in it,
 * and the row's background and foreground image modes. addChildItem appends a child and
 * resetChildItem replaces or appends one. Each child is wrapped in a ChildItem, which sets its
 * layout params, and is registered by id in the owning CalritroRichItemChild's childViewIdArray
 * before it is added to parentView. isAllChildTxtOrBtn stays true only while every child is a
 * non-editable TextView, and removeAllView resets it. Text changes in such children are reported
 * back to the owner's updateItem.
 */
package com.calritro.view.CalritroView;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calritro.control.ControlIdFactory;
import com.calritro.control.ViewOperation;
import com.calleto.calleto;

import java.util.ArrayList;
import java.util.List;

public class CalritroRichItemChildItem {
	public boolean isGroupHeader=false;
	public int groupIndex;
	public static final int DEFAULT_HEIGHT=60;
	/**
	 * Starts at DEFAULT_HEIGHT (60), but the constructor always overwrites it with the caller's
	 * height.
	 */
	public int nLineHeight=DEFAULT_HEIGHT;
	//背景图
	public static final int BM_COLOR_FILL=0;      // 颜色填充
	public static final int BM_PIC_CENTER=1;      // 图片居中
	public static final int BM_PIC_FILL=2;        // 图片拉伸
	public static final int BM_PIC_ZOOM=3;        // 平铺
	public static final int BM_PIC_CENTER_TM=4;   // 透明居中
	public static final int BM_PIC_FILL_Tz=5;     // 图片拉伸(透明
	public static final int BM_PIC_ZOOM_TM=6;     // 平铺（透明
	public static final int BM_NONE=7; 			//无背景图 
	public static final int BM_PIC_ZOOM_9Grid=8;  // 九宫格
	public static final int BM_PIC_CENTER_RATIO = 9;		 //图片居中居中压缩
	public int nBckMode = BM_PIC_CENTER;		//背景图模式
	public String backGnd;			//背景图文件名 
	public int nActMode = BM_NONE;		//前景图模式
	public String nActGnd;			//前景图文件名 
	
	public ViewGroup parentView;  //承载该行的子布局
	/**
	 * resetChildItem assumes slot i here is also child i of parentView, so both lists must stay in
	 * the same order.
	 */
	public List<ChildItem> childViews;		//存储该行添加的子组件数组
	/**
	 * Set to false by the first child that is not a TextView or that is an EditText, and it never
	 * returns to true until removeAllView.
	 */
	public boolean isAllChildTxtOrBtn =true;
	/**
	 * Taken from ControlIdFactory when the row object is built, so it identifies this row instance
	 * rather than its position.
	 */
	public int lineIndex = ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_TEM);		//行id
	CalritroRichItemChild calritroRecyclerView;
	
	public CalritroRichItemChildItem(int nBckMode,String backGnd , int nActMode,String nActGnd,int nLineHeight,CalritroRichItemChild calritroRecyclerView ){
		childViews=new ArrayList<ChildItem>();
		this.nBckMode = nBckMode;
		this.backGnd = backGnd;
		this.nActMode = nActMode;
		this.nActGnd = nActGnd;
		this.nLineHeight = nLineHeight;
		this.calritroRecyclerView = calritroRecyclerView;
		// Each row gets its own RelativeLayout built on the app-wide context; children are
		// positioned in it by margins.
		parentView = new RelativeLayout(calleto.mContext);
	}
	
	public void delView(View view){
		parentView.removeView(view);
	}
	
	//添加view
	void itemddView(View chiView,int pos){
		if(pos==-1)
			parentView.addView(chiView);
		else
			parentView.addView(chiView,pos);
		
		ViewOperation.delControl(chiView.getId());
	}
	
	//添加子组件
	public void addChildItem(View view,int left,int top,int right,int bottom){
		ChildItem childItem = new ChildItem(left, top, right, bottom, view);
		childViews.add(childItem);
		// Registered by view id on the owner, so the owner can find this child by id later.
		calritroRecyclerView.childViewIdArray.append(view.getId(), view);
		if( isAllChildTxtOrBtn ){
			// Button extends TextView, so this test reduces to "a TextView that is not an
			// EditText"; the empty branch keeps the flag unchanged.
			if((view instanceof TextView || view instanceof EditText || view instanceof Button) && !(view instanceof EditText)){
				
			}else{
				isAllChildTxtOrBtn = false;
			}
		}
		itemddView(childItem.childView,-1);
	}
	
	public void removeAllView(){
		parentView.removeAllViews();
		childViews.clear();
		// With no children left, the all-text-or-button flag holds again.
		isAllChildTxtOrBtn =true;
	}
	
	//设置子组件
	
	public boolean resetChildItem(View view,int childIndex,int left,int top,int right,int bottom){
		boolean ret = false;
		ChildItem childItem = new ChildItem(left, top, right, bottom, view);
		if(childIndex<childViews.size()){
			childViews.set(childIndex, childItem);
			// Removes the old view at the same index, then inserts the new one there so positions
			// stay aligned.
			parentView.removeViewAt(childIndex);
			itemddView(childItem.childView,childIndex);
		}else{
			childViews.add(childItem);
			itemddView(childItem.childView,-1);
		}
		
		calritroRecyclerView.childViewIdArray.append(view.getId(), view);
		if( isAllChildTxtOrBtn ){ 
			if((!(view instanceof TextView ) && !(view instanceof Button)) || view instanceof EditText){
				isAllChildTxtOrBtn = false;
			}
			ret = true;
		}
		return ret;
	}
	
	
	//每个子组件
	class ChildItem{
		public View childView;
			
		public ChildItem(int left,int top,int right,int bottom,View view){
			childView = view;
			RelativeLayout.LayoutParams layoutParams=null;
			// A box is built only when the view has no params or zero height. For example, left
			// 10, top 20, right 110, bottom 60 gives a 100x40 view with leftMargin 10 and
			// topMargin 20. Otherwise the view keeps its existing params.
			if(childView.getLayoutParams()==null || childView.getLayoutParams().height==0){
				layoutParams = new RelativeLayout.LayoutParams(right-left,bottom-top);
				layoutParams.topMargin = top;
				layoutParams.leftMargin = left;
			}else{
				layoutParams = (RelativeLayout.LayoutParams) childView.getLayoutParams();
			}
			
			childView.setLayoutParams(layoutParams);
			// Only non-editable TextViews, including Buttons, get a watcher.
			if((childView instanceof TextView ) && !(childView instanceof EditText)){
				final TextView textView = (TextView) childView;
				textView.addTextChangedListener(new TextWatcher() {
			        /**
			         * 编辑框的内容发生改变之前的回调方法
			         */
			        @Override
			        public void beforeTextChanged(CharSequence s, int start, int count, int after)
			        {
			        }
			 
			        /**
			         * 编辑框的内容正在发生改变时的回调方法
			         */
			        @Override
			        public void onTextChanged(CharSequence s, int start, int before, int count)
			        {
			        }
			 
			        /**
			         * 编辑框的内容改变以后调用的方法
			         */
			        @Override
			        public void afterTextChanged(Editable s)
			        {
			            // Sends the new text and the view's id to the owner, which looks the item
			            // up and updates it.
			            if (null != s)
			            {          	
			            	calritroRecyclerView.updateItem(textView, textView.getId(), s.toString());
			            }
			        }
			    });
			}

		}
		
		
	}

}
