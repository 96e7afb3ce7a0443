/*
 * Pull-to-refresh container for a rich item list. The constructor creates the inner
 * CalritroRichItemChild with this control's viewId and adds it as the only child.
 * createRecyclerView registers the container with its parent control and with
 * CalritroViewUtil.richitemArray. UI_Nat_DestroyRichitem tears these down in order: first the
 * inner list, then the array entry, then the view itself.
 */
package com.calritro.view.CalritroView;

import android.view.View;

import com.calritro.control.ControlIdFactory;
import com.calritro.view.pullrefreshlayout.PullRefreshLayout;
import com.calleto.calleto;

/**
 * Pull-refresh layout around one CalritroRichItemChild. All row and control calls are forwarded to
 * that child.
 */
public class CalritroRichItemPullrefresh extends PullRefreshLayout{

	/*
	 * 借鉴下拉刷新控件
	 */
	
	private int viewId = ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_RECYCLERVIEW);
	/**
	 * Created in the constructor, so it is set for the whole life of the object.
	 */
	public CalritroRichItemChild calritroRecyclerView;
	
	public CalritroRichItemPullrefresh() {
		// Built on the app-wide context rather than one passed in.
		super(calleto.mContext);
		// The inner list gets the same id that createRecyclerView later returns to the caller.
		calritroRecyclerView = new CalritroRichItemChild(viewId);
		this.addView(calritroRecyclerView);	
	}
	
	/**
	 * Searches this layout's view tree first. Only when that finds nothing does it ask the inner
	 * list's recyclerfindViews, which can reach child views that are not in the tree at the
	 * moment.
	 */
	public View recyclerFindViewById(int viewId){
		View view = findViewById(viewId);
		if(view==null){
			view = calritroRecyclerView.recyclerfindViews(viewId);
		}
		
		return view;
	}
	
	//创建富表组件，将recyclercontainerView作为父布局
	public int createRecyclerView(int pParentCtrl ,int x,int y,int w,int h){
		// Places this container inside parent control pParentCtrl at the given box, under viewId.
		CalritroViewUtil.addCalriTroView(pParentCtrl, x, y, w, h, this, viewId);
		// The instance stays in richitemArray until UI_Nat_DestroyRichitem removes it.
		CalritroViewUtil.richitemArray.add(this);
		return viewId;
	}
	
	//销毁富表组件
	void UI_Nat_DestroyRichitem(int pCtrl){
		// The inner list is destroyed before this container is deregistered and removed.
		calritroRecyclerView.destoryRecycler();
		CalritroViewUtil.richitemArray.remove(this);
		CalritroViewUtil.destroyCalritroView(pCtrl, this);
	}
	
	
	/* 添加富文本控件行
	 * @return  当前行的索引
	 */  
	public int itemAddLine(int nBckMode,String nBckGnd, int nActMode,String nActGnd ,int nLineHeiht){
		// Returns the index the inner list assigns to the new row.
		return calritroRecyclerView.itemAddLine(nBckMode, nBckGnd, nActMode, nActGnd, nLineHeiht);
	}
	
	//插入新行到指定行
	public int insertLine(int nLineIndex,int nBckMode,String nBckGnd, int nActMode,String nActGnd ,int nLineHeiht){
		return calritroRecyclerView.insertLine(nLineIndex,nBckMode,nBckGnd,nActMode,nActGnd,nLineHeiht);
	}
	
	//删除指定行
	public boolean delLine(int nIndex){
		return calritroRecyclerView.delLine(nIndex);
	}
	
	//删除所有行
	public boolean delAllLine(){
		return calritroRecyclerView.delAllLine();
	}
	
	//获取显示的第一行的行索引
	public int getShowLineIndex(){
		return calritroRecyclerView.getShowLineIndex();
	}
	
	//获取屏幕当中能看到的最后的索引
	public int getScreenLastLineIndex(){
		return calritroRecyclerView.getScreenLastLineIndex();
	}
	
	//设置第一行的索引，滚动位置
	public boolean setShowLineIndex(int nLineIndex){
		return calritroRecyclerView.setShowLineIndex(nLineIndex);
	}
	
	//向指定行添加控件
	public boolean item_AddCtrl(int nLineIndex,int hWnd, int x, int y,int w, int h){
		return calritroRecyclerView.item_AddCtrl(nLineIndex,hWnd,x,y,w,h);
	}
	
	//向指定行和指定索引添加控件，原索引的视图被移除，新的视图被添加
	public boolean item_SetCtrl(int nLineIndex,int nItemIndex,int hWnd, int x, int y,int w, int h){
		return calritroRecyclerView.item_SetCtrl(nLineIndex,nItemIndex,hWnd,x,y,w,h);
	}
	
	//获取当前拥有焦点的行的索引
	public int getFocusLineIndex(){
		return calritroRecyclerView.getFocusLineIndex();
	}
	
	//获取当前拥有焦点的列的索引
	public int getFocusItemIndex(){
		// The inner list receives itself as the argument to getFocusItemIndex.
		return calritroRecyclerView.getFocusItemIndex(calritroRecyclerView);
	}
	
	//设置行控件之间的文本视图的padding
	public boolean BERUI_RichItem_SetItemTextIndent(int iLineIndex, int iItemIndex, int iCount){
		return calritroRecyclerView.BERUI_RichItem_SetItemTextIndent(iLineIndex, iItemIndex, iCount);
	}	
	
	//设置指定行为组头
	public int setGroupHeader(int iLineIndex ){
		return calritroRecyclerView.setGroupHeader(iLineIndex);
	}
	//根据group的索引获取group的首行索引
	public int getLineIndexByGroupHeader(int iGroupIndex){
		return calritroRecyclerView.getLineIndexByGroupHeader(iGroupIndex);
	}
	
	//隐藏第一行（不生效），始终返回true
	public boolean setFristLineHide(boolean isHide){
		// isHide is ignored and nothing changes.
		return true;
	}
	
	
	/** 
	 * 设置边框的宽度
	 * @param uiLeftBorderWidth  左边框的宽度
	 * @param uiTopBorderWidth   上边框的宽度
	 * @param uiRightBorderWidth 右边框的宽度
	 * @param uiBottomBorderWidth 下边框的宽度
	 */
	public void setLineBorderWidth(int uiLeftBorderWidth, int uiTopBorderWidth, int uiRightBorderWidth, int uiBottomBorderWidth){
		calritroRecyclerView.setLineBorderWidth(uiLeftBorderWidth, uiTopBorderWidth, uiRightBorderWidth, uiBottomBorderWidth);
	}		

	/** 
	 * 设置边框的颜色
	 * @param uiBorderColor 边框的颜色
	 */	
	public void setLineBorderColor(int uiBorderColor){
		calritroRecyclerView.setLineBorderColor(uiBorderColor);
	}
	
	/**
	 * 设置行间距
	 * @param uiLineSpace 行间距
	 */
	public void setLineSpace(int uiLineSpace){
		calritroRecyclerView.setLineSpace(uiLineSpace);
	}
	
    /**
     * Returns the inner list's result for resizing row nIndex.
     */
    public boolean  UI_Nat_RichItem_SetLineHeight(int nIndex, int nLineHeight) { 
    	return calritroRecyclerView.UI_Nat_RichItem_SetLineHeight(nIndex, nLineHeight);
    }
}
