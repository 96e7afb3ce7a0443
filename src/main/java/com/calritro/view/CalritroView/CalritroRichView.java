/*
 * Create takes an id of the rich-view type, places the control under its parent through
 * CalritroViewUtil, records the box height as maxHeight, and calls
 * UI_Nat_List_SetSelectedAndLineHeight(-2, -2). Most other calls pass straight through to the
 * inherited UI_Nat_List_* methods. Append and InsertItem instead go to calritroList directly.
 */
package com.calritro.view.CalritroView;

import com.calritro.control.ControlIdFactory;

/**
 * Thin wrapper that maps RichView calls onto the list calls of CalritroListParent.
 */
public class CalritroRichView extends CalritroListParent{
	//创建富列表控件
	public int UI_Nat_RichView_Create(int pParentCtrl ,int left,int top,int right,int bottom){
		int viewId = ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_RICHVIEW);		
		CalritroViewUtil.addCalriTroView(pParentCtrl, left, top, right, bottom, this, viewId);
		// The height comes from the box. For example, top 100 and bottom 400 give maxHeight 300.
		maxHeight = bottom - top;
		// Passes -2 for both the selected index and the line height right after creation.
		UI_Nat_List_SetSelectedAndLineHeight(-2, -2);
		return viewId;
	}
	
	//销毁富列表控件
	void UI_Nat_RichView_Destroy(int pCtrl){
		// Removes the control registered under pCtrl through CalritroViewUtil.
		CalritroViewUtil.destroyCalritroView(pCtrl, this);
	}
	
	//添加列
	boolean UI_Nat_RichView_AddColumn(int wWidth, String pszTitle){
		return  UI_Nat_List_AddColumn(wWidth, pszTitle);
	}
	
	//添加一行数据
	boolean UI_Nat_RichView_AddItem(int[] pdwItemColor,String[] pszItemBkImage){
		return UI_Nat_List_AddItem(pdwItemColor, pszItemBkImage);
	}
	
	//在指定行指定列追加数据
	public boolean  UI_Nat_RichView_Append(int dwItem, int dwCol, String pszText){
		// Passes true as the final flag of UI_Nat_List_SetItemStr, so the text is added to the
		// cell as an append.
		return calritroList.UI_Nat_List_SetItemStr(dwItem, dwCol, pszText, true);
	}
	
	
	//在列表控件中插入一行
	public boolean  UI_Nat_RichView_InsertItem(int dwItem, int nColCount, int[] pdwItemColor, String[] pszItemBkImage) {
		// Only insert recomputes the height afterwards. It calls calritroList directly, with the
		// column count as the last argument.
		boolean ret = calritroList.UI_Nat_List_InsertItem(dwItem, pdwItemColor, pszItemBkImage,nColCount);
		setAutoHeight();
		return ret;
	}
	
	//在列表控件中设置一行
	public boolean  UI_Nat_RichView_SetItem(int dwItem, int nColCount, int[] pdwItemColor, String[] pszItemBkImage) {
		return UI_Nat_List_SetItem(dwItem, nColCount, pdwItemColor, pszItemBkImage);
	}
	
	//删除指定行
	public boolean  UI_Nat_RichView_DelItem(int dwItem){
		return UI_Nat_List_DelItem(dwItem);
	}
	
	//删除所有行
	public boolean  UI_Nat_RichView_DelAllItem(){
		return UI_Nat_List_DelAllItem();
	}
	
	//设置列标题项
	public boolean  UI_Nat_RichView_SetColumnTitle(int dwColumn, String  pszText){
		return UI_Nat_List_SetColumnTitle(dwColumn, pszText);
	}
	
	//显示隐藏线条
	public void  UI_Nat_RichView_ShowGridLine(int bShow){
		UI_Nat_List_ShowGridLine(bShow);
	}
	
	//设置边界值
	public void  UI_Nat_RichView_SetMargin(int left,int top,int right,int bottom){
		UI_Nat_List_SetMargin(left, top, right, bottom);
	}
	
	//控制垂直滚动条是否可见
	public void  UI_Nat_RichView_SetScrollBarVisible(boolean bShow){
		// Maps onto the inherited setVBarVIsible.
		setVBarVIsible(bShow);
	}
	
	//设置标题高度
	public void  UI_Nat_RichView_SetTitleHeight(int pTitleHeight){
		UI_Nat_List_SetTitleHeight(pTitleHeight);
	}
}
