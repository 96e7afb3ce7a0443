/*
 * Measures a string at a given text size and packs its width and line height into one int.
 */
package com.calritro.control;

import android.graphics.Paint;
import android.text.TextPaint;

public class PiaFont  {
	public PiaFont(){
	}
	
	/* Returns width * 1000 + height of the text at the given size. */
	public int getTextWidthAndHeight(String str, float textSize){
		TextPaint	paintT = new TextPaint();
		paintT.setTextSize(textSize);
		int width = (int) paintT.measureText(str);
		
    	Paint paint = new Paint();
    	paint.setTextSize(textSize);
    	Paint.FontMetrics fm = paint.getFontMetrics();  
    	int height = (int) Math.ceil(fm.descent - fm.ascent);
    	// For example, width 120 and height 28 give 120028. The height is recovered with % 1000
    	// only while it stays below 1000.
    	return width * 1000 + height;
	}
}
