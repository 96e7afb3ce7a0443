/*
 * Tab-bar button: a RelativeLayout with a text anchored bottom-centre and an image view filling
 * the space above it. The drawables for the normal and active state are built once, on the first
 * pre-draw, sized to the image view and scaled through ViewOperation with fillMode. The parent
 * table's setSelectedPage is called right after that. setbackImg then switches the image
 * background and the text colour between the two states. The container's own background setters
 * are no-ops.
 */
package com.calritro.view.CalritroView;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calritro.control.ControlIdFactory;
import com.calritro.control.ViewOperation;
import com.calleto.calleto;

public class CalritroTableViewButtomItem extends RelativeLayout{
	
	/**
	 * Static, so every instance shares one image id and one text id, each allocated on the first
	 * init.
	 */
	private static int imgId = -1;   //Img的Id,整个类所有实例公用一个id
	private static int txtId = -1;
	public int pos = -1;
	private ImageView img;
	public TextView txt;
	/**
	 * Passed as the mode to ViewOperation.createDrawableWithMode for both drawables.
	 */
	public int fillMode = 3;
	int txtNormalColor; 
	int txtPressColor;
	/**
	 * Guards the pre-draw listener so the drawables are built only once.
	 */
	boolean beforeDraw = false;
	public int callBack;    //回调函数索引
	Drawable nBckGndDrawable;
	Drawable nActGndDrawable;
	CalritroTableViewParent calritroTableViewParent;
	
	public CalritroTableViewButtomItem(String nBckGnd,String nActGnd,int callBack,CalritroTableViewParent calritroTableViewParent){
		super(calleto.mContext);	
		// Must run before setDrawableSrc, which reads txt.
		init();	
		this.setId(ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_TAB_BUTTOM));
		setDrawableSrc(nBckGnd,nActGnd);
		this.callBack = callBack;
		// Assigned after the listener is registered; the listener reads it only at pre-draw time,
		// which comes later.
		this.calritroTableViewParent = calritroTableViewParent;
	}
	
	public void setPressColor(int pressColor){
		this.txtPressColor = pressColor;
	}
	
	public void setnorColor(int norColor){
		this.txtNormalColor = norColor;
	}
	
	public void setDrawableSrc(final String nBckGnd,final String nActGnd){
		// The listener stays registered. After its first run it only checks the flag, and
		// returning true lets drawing proceed.
		ViewTreeObserver vto = txt.getViewTreeObserver();   						
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {					
			@Override
			public boolean onPreDraw() {
				if(!beforeDraw){
					nBckGndDrawable = getDrawable(nBckGnd);
					nActGndDrawable = getDrawable(nActGnd);	
					// Called once both drawables exist, so the selection can apply them.
					calritroTableViewParent.setSelectedPage(); 
					beforeDraw = true;
				}
				return true;
			}
		});	
	}
	
	/**
	 * Uses the layout params size when both values are non-negative. A MATCH_PARENT (-1) value
	 * falls back to the current size, and a zero current size falls back to an unconstrained
	 * measure.
	 */
	Drawable getDrawable(String imgPath){
		float scaleX = ViewOperation.getViewDisplayXScale(this.getId());
		float scaleY = ViewOperation.getViewDisplayYScale(this.getId());
		RelativeLayout.LayoutParams lp =(RelativeLayout.LayoutParams)img.getLayoutParams();
		int bW = lp.width;
		int bH = lp.height;
		if(bW<0 || bH<0){
			bW = img.getWidth();
			bH = img.getHeight();
			if(bW==0 ||bH ==0){
				img.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);
				bW = img.getMeasuredWidth();
				bH = img.getMeasuredHeight();
			}
		}
		
		return ViewOperation.createDrawableWithMode(bW,bH, calleto.mContext.getResources(), fillMode, imgPath,scaleX,scaleY);
	}
	
	@SuppressLint("NewApi")
	public void setbackImg(boolean isnBckGnd){
		// true shows the normal drawable with the normal text colour; false shows the active
		// drawable with the press colour.
		if(isnBckGnd){
			// setBackground exists from Jelly Bean on; older devices use the deprecated setter.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) // Jelly Bean
				img.setBackground(nBckGndDrawable);
			else{
				img.setBackgroundDrawable(nBckGndDrawable);
			}
			txt.setTextColor(txtNormalColor);
		}else{
			txt.setTextColor(txtPressColor);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) // Jelly Bean
				img.setBackground(nActGndDrawable);
			else{
				img.setBackgroundDrawable(nActGndDrawable);
			}
		}
	}
	
	void init(){
		img = new ImageView(calleto.mContext);
		txt=new TextView(calleto.mContext);
		if(imgId==-1)
			imgId = ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_TEM);
		if(txtId==-1)
			txtId = ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_TEM);
		
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		lp1.topMargin = CalritroViewUtil.dip2px(calleto.mContext, 2);
		txt.setId(txtId);
		addView(txt,lp1);
		txt.setText("nihao");
		
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);	
		img.setId(imgId);
		lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Placing the image above the text leaves the text strip at the bottom free.
		lp2.addRule(RelativeLayout.ABOVE,txt.getId());
		addView(img,lp2);
		
	}
	
	/**
	 * Ignoring backgrounds set on the container means the state is shown only through img.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void setBackgroundDrawable(Drawable background) {
	}   
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void setBackground(Drawable background) {  
	}  
}
