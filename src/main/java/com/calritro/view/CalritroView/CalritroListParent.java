/*
 * Wraps a column header strip and a CalritroList in one RelativeLayout and forwards the
 * UI_Nat_List_* calls to one or both children. createView stacks the header above the list through
 * a BELOW rule keyed on a generated id. UI_Nat_List_Create registers the view with its parent
 * control and records bottom - top as maxHeight, the cap that setAutoHeight applies. setAutoHeight
 * writes into getLayoutParams(), so the calls that trigger it expect the view to already have
 * layout params.
 */
package com.calritro.view.CalritroView;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calritro.control.ControlIdFactory;
import com.calleto.calleto;

/**
 * Holds a column header above a CalritroList. Every call that can change the number or height of
 * rows re-runs setAutoHeight so the container keeps up with the list.
 */
public class CalritroListParent extends RelativeLayout {
    CalritroListTitle title;
    public CalritroList calritroList;
    /**
     * Height in pixels given both to the header view and to the header's share of the container
     * height; it changes only through UI_Nat_List_SetTitleHeight.
     */
    int titleHeight = 80;
    /**
     * Stays 0 until UI_Nat_List_Create stores bottom - top, and is the upper bound setAutoHeight
     * uses.
     */
    int maxHeight;
    boolean isAutoSized = false;
    /**
     * Takes its context from the static calleto.mContext, so the children are built before the
     * view has a parent or a size.
     */
    public CalritroListParent() {
        super(calleto.mContext);
        createView();
    }
    public CalritroListItem getItem(int pos){
        return calritroList.getItemData(pos);
    }
    /**
     * Sums header and list height without the maxHeight cap that setAutoHeight applies.
     */
    public int getListParentHeight(){
        return titleHeight+calritroList.getListHeight();
    }
    /**
     * When auto-sized, height is header plus list, capped at maxHeight: with titleHeight 80 and
     * maxHeight 500, a 300 px list gives 380, while a 600 px list gives 680 and is cut to 500.
     * When not auto-sized, the height is always maxHeight, even if the rows are fewer.
     */
    void setAutoHeight(){
        ViewGroup.LayoutParams lay = getLayoutParams();
        if(isAutoSized){
            int h = titleHeight + calritroList.getListHeight();
            if(h < maxHeight){
                lay.height = h;
            }else{
                lay.height = maxHeight;
            }
        }else{
            lay.height = maxHeight;
        }
        // Setting the params again makes the view request a new layout after its height was
        // changed in place.
        setLayoutParams(lay);
    }
    void createView(){
        calritroList = new CalritroList(this);
        title = new CalritroListTitle(titleHeight);
        // The header needs an id before the list's BELOW rule can refer to it.
        title.setId(ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_TEM));
        this.addView(title,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,titleHeight));

        RelativeLayout.LayoutParams listParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        listParam.addRule(RelativeLayout.BELOW,title.getId());
        this.addView(calritroList,listParam);
    }
    public int UI_Nat_List_Create(int pParentCtrl, int left, int top, int right, int bottom){
        int viewId = ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_LIST);
        CalritroViewUtil.addCalriTroView(pParentCtrl, left, top, right, bottom, this, viewId);
        // Stored after registration, so setAutoHeight has no meaningful cap before this call.
        maxHeight = bottom-top;
        return viewId;
    }
    public void UI_Nat_List_Destroy(int pCtrl) {
        CalritroViewUtil.destroyCalritroView(pCtrl, this);
    }
    /**
     * Adds the header cell first, then the list column with its width; only the list's result is
     * returned, so a header cell is added even when the list reports false.
     */
    public boolean UI_Nat_List_AddColumn(int wWidth, String titleName) {
        title.addCol(titleName);
        return calritroList.UI_Nat_List_AddColumn(wWidth, titleName);
    }

    public boolean UI_Nat_List_AddItemStr(String pszName) {
        boolean b = calritroList.UI_Nat_List_AddItemStr(pszName,null);
        setAutoHeight();
        return b;
    }
    public boolean UI_Nat_List_AddItemStr(String pszName, CalritroListItem attr) {
        boolean b = calritroList.UI_Nat_List_AddItemStr(pszName,attr);
        setAutoHeight();
        return b;
    }

    /**
     * Changes cell content only and does not re-run setAutoHeight.
     */
    public boolean UI_Nat_List_SetItem(int nLine, int nCol, int[] colrs, String[] imgs) {
        return calritroList.UI_Nat_List_SetItem(nLine, nCol, colrs, imgs);
    }
    public boolean UI_Nat_List_AddItem( int[] colrs, String[] imgs) {
        boolean b = calritroList.UI_Nat_List_AddItem(colrs,imgs);
        setAutoHeight();
        return b;
    }
    public boolean UI_Nat_List_SetItemStr(int nLine, int nCol, String pszName) {
        return calritroList.UI_Nat_List_SetItemStr(nLine,nCol,pszName,false);
    }

    public boolean UI_Nat_List_InsertItem(int nIndex, int[] colrs, String[] imgs) {
        boolean b = calritroList.UI_Nat_List_InsertItem(nIndex, colrs, imgs, 0);
        setAutoHeight();
        return b;
    }

   public boolean UI_Nat_List_InsertItemStr(int nIndex, String pszName) {
       boolean b = calritroList.UI_Nat_List_InsertItemStr(nIndex, pszName);
       setAutoHeight();
       return b;
    }
    public boolean UI_Nat_List_DelItem(int nLine) {
        boolean b = calritroList.UI_Nat_List_DelItem(nLine);
        setAutoHeight();
        return b;
    }
    public boolean UI_Nat_List_DelAllItem() {
        boolean b = calritroList.UI_Nat_List_DelAllItem();
        setAutoHeight();
        return b;
    }

    public boolean UI_Nat_List_SetSelectPic(String pszImgPath,int mode) {
        return calritroList.UI_Nat_List_SetSelectPic(pszImgPath,mode);
    }
    public boolean UI_Nat_List_SetSelectPic(int colcor,int mode) {
        return calritroList.UI_Nat_List_SetSelectPic(colcor,mode);
    }
    public boolean UI_Nat_List_SetColumnTitle(int nCol, String pszTitle) {
        return title.setTitleName(nCol,pszTitle);
    }
    public void UI_Nat_List_ShowGridLine(int bFlag) {
        title.ListTitle_ShowGridLine(bFlag);
        calritroList.UI_Nat_List_ShowGridLine(bFlag);
    }
    public void UI_Nat_List_SetItemTextColor(int pLine, int pColumn, int pColor) {
        calritroList.UI_Nat_List_SetItemTextColor(pLine, pColumn, pColor);
    }
    public void UI_Nat_List_SetItemBckColor(int pLine, int pColumn, int pColor) {
        calritroList.UI_Nat_List_SetItemBckColor(pLine,pColumn,pColor);
    }
    public int UI_Nat_List_GetCurSel() {
        return calritroList.UI_Nat_List_GetCurSel();
    }
    /**
     * Re-runs setAutoHeight because UI_Nat_List_SetSelectedAndLineHeight can give a selected row a
     * height of its own.
     */
    public int UI_Nat_List_SetCurSel(int nLine) {
        int t = calritroList.UI_Nat_List_SetCurSel(nLine);
        setAutoHeight();
        return t;
    }
    public void UI_Nat_List_SetColumnTextAlignment(int ColumnIndex,int pTextAlignment) {
        calritroList.UI_Nat_List_SetColumnTextAlignment(ColumnIndex,pTextAlignment);
    }


    /**
     * Applies at once, so switching the mode off snaps the view back to maxHeight.
     */
    public void UI_Nat_List_SetHeightAutoSized(boolean isAutoSized) {
        this.isAutoSized = isAutoSized;
        setAutoHeight();
    }
    public void UI_Nat_List_SetItemTextSelColor(int pLine, int pColumn, int pColor) {
        calritroList.UI_Nat_List_SetItemTextSelColor(pLine,pColumn,pColor);
    }

    public boolean UI_Nat_List_SetFocusLineShowColumn(int iColumn) {
        return calritroList.UI_Nat_List_SetFocusLineShowColumn(iColumn);
    }
    public String[] UI_Nat_List_GetItem(int uiLine, int uiColumn) {
        return calritroList.UI_Nat_List_GetItem(uiLine,uiColumn);
    }
    public int UI_Nat_List_GetTotalLineColumnNum() {
        return calritroList.UI_Nat_List_GetTotalLineColumnNum();
    }
    public boolean UI_Nat_List_SetSelectedAndLineHeight(int selectedHeight, int lineHeight) {
        boolean b = calritroList.UI_Nat_List_SetSelectedAndLineHeight(selectedHeight, lineHeight);
        setAutoHeight();
        return b;
    }
    /**
     * Updates the field that setAutoHeight sums, the header's params and its cells through
     * heightChanged. The value is not checked, and the method always returns true.
     */
    public boolean UI_Nat_List_SetTitleHeight(int wTitleHeight) {
        titleHeight = wTitleHeight;
        title.getLayoutParams().height = wTitleHeight;
        title.heightChanged(wTitleHeight);
        setAutoHeight();
        return true;
    }

    public CalritroListItem getItem(int pLine, int pColumn) {
        return calritroList.getItem(pLine,pColumn);
    }

    /**
     * Reports the list's eBckMode field directly.
     */
    public int getPicMode() {
        return calritroList.eBckMode;
    }

    /**
     * Sends the same color to the header and the list so that their lines match.
     */
    public void setGridLineColor( int color) {
        title.setGridLineColor(color);
        calritroList.setGridLineColor(color);
    }
    public void setOnListItemClickListener(CalritroList.OnListItemClickListener listener){
        calritroList.setOnListItemClickListener(listener);
    }

    /**
     * The margins reach only the list's cells; header cells keep their own layout.
     */
    public void UI_Nat_List_SetMargin(int pLeftMargin, int pTopMargin, int pRightMargin, int pBottomMargin) {
        calritroList.setTextViewMargin(pLeftMargin,pTopMargin,pRightMargin,pBottomMargin);
    }
    public void setVBarVIsible(boolean isVisible) {
        calritroList.setVBarVIsible( isVisible);
    }

    public void setBackColor(int color, boolean isColorNone) {
        calritroList.setNorColor(color,isColorNone);
    }
}
