/*
 * Sets up a text view with no font padding and top-left text, ending overflowing text with an
 * ellipsis. Before each draw, it limits the line count to the lines that fit in its measured
 * height.
 */
package com.calritro.view.CalritroView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.calritro.control.ControlIdFactory;
import com.calleto.calleto;

public class CalritroTextView extends TextView {
	private Context context = calleto.mContext;
	int maxLine = 0;
	public CalritroTextView(){
		super(calleto.mContext);
	}
	@SuppressLint("NewApi")
	public int  UI_Nat_Static_Create(int pParentCtrl,int left,int top,int right ,int bottom){
		this.setIncludeFontPadding(false);
		this.setPadding(0, 0, 0, 0);
        int ControlId = ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_TEXTVIEW);
        CalritroViewUtil.addCalriTroView(  pParentCtrl,left,top,right ,bottom,this,ControlId);
        this.setGravity(Gravity.TOP|Gravity.LEFT);
        this.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        ViewTreeObserver vto = this.getViewTreeObserver(); 
        // The listener is kept in fitLines so that UI_Nat_Static_Destroy can remove it.
        vto.addOnPreDrawListener(fitLines = new ViewTreeObserver.OnPreDrawListener() { 
       	    @Override 
       	    public boolean onPreDraw() {
       	    	   int h = CalritroTextView.this.getMeasuredHeight();
                   int lienH = CalritroTextView.this.getLineHeight();
                   // A zero line height would divide by zero, so no limit is set in that case.
                   if(lienH > 0){
                   // Example: a 100 px height with 24 px lines gives 4 lines. maxLine skips
                   // setMaxLines when the count has not changed.
                   int line = h/lienH;
                   if(maxLine != line){
                   	  CalritroTextView.this.setMaxLines(line);
                      maxLine = line;
                     }
       	    	   }return true;}});
        return ControlId;
	}
	private ViewTreeObserver.OnPreDrawListener fitLines;

	public void  UI_Nat_Static_Destroy(int ctrl){
        getViewTreeObserver().removeOnPreDrawListener(fitLines);
        CalritroViewUtil.destroyCalritroView(ctrl,this);
	 }
}
