/*
 * A plain holder for one list entry: its text, colors, style, font attributes and image paths,
 * plus the TextView, background ImageView and RelativeLayout that display it. There are no
 * methods; every field is public and set directly, with the defaults given here.
 */
package com.calritro.view.CalritroView;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calleto.calleto;

public class CalritroListItem {
	public TextView textView;
    public String  pszText;
	public int     nStyle         = 0;
	
	public int     NormalTextColor = Color.BLACK;
	
	public int     SelectedTextColor = Color.BLACK;
	
	/**
	 * Converted per instance from calleto.mContext, which must be set before any item is built.
	 */
	public int     nHeight            = CalritroViewUtil.dip2px(calleto.mContext, 13);
	
	public int     bFontType;
	
	public int     bCharset;
	
	public int     bExAttr =      0;
	
	public String  szPicPath = null;
	
	public String  szGImagePath = null;
	
	public int     backClolr = 0;
	
	public int      textSize = 20;
	
	public int   pTextAlignment = 1;
	
	public RelativeLayout parentView;
	
	public ImageView  bckImg;
	
	public static final int TYPE_TEX = 0;
	
	public static final int TYPE_IMG = 128;
}
