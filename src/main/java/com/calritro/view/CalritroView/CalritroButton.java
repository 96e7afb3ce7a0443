/*
 * A Button built on the shared calleto.mContext that native-style calls place inside a parent
 * control. UI_Nat_Btn_Create sets it up: it strips padding and background, registers the view
 * under a generated id, attaches click and touch listeners, and returns that id. The caller later
 * passes the id to UI_Nat_Btn_Destroy. A pre-draw hook limits the text to the number of lines that
 * fit the button's height, and the text is ellipsized at the end.
 */
package com.calritro.view.CalritroView;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.calritro.control.ControlIdFactory;
import com.calritro.control.ViewOperation;
import com.calritro.control.listener.BerControlClickListener;
import com.calritro.control.listener.BerTouchListener;
import com.calleto.calleto;

public class CalritroButton extends Button{

	private Context context = calleto.mContext;
	
	private String unClickAbleBackImg = null;
	
	private int   backImgWidth 		  = 5;
	private int   backImgHeight 	  = 5;
	
	/**
	 * Caches the last line count that was applied, so setMaxLines runs only when the count
	 * changes.
	 */
	int maxLine = 0;

	public CalritroButton()
	{
		super(calleto.mContext);
	}

	@SuppressWarnings("deprecation")
	public int UI_Nat_Btn_Create(int pParentCtrl,int x, int y, int w, int h)
	{
		this.setFocusable(true);
		//Set font padding to false. No space around text.
		this.setIncludeFontPadding(false);
		this.setPadding(0, 0, 0, 0);
		
		int viewId = ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_BUTTON);
		
		CalritroViewUtil.addCalriTroView(pParentCtrl, x, y, w, h,this,viewId);
		
		BerControlClickListener clickListener = new BerControlClickListener();
		this.setOnClickListener(clickListener);
		BerTouchListener tcL = new BerTouchListener(viewId);
		this.setOnTouchListener(tcL);
		// Removing the default button background leaves only an image set later through
		// UI_Nat_Btn_SetContentImage.
		this.setBackgroundDrawable(null);
		this.setGravity(Gravity.TOP|Gravity.LEFT);
		this.setEllipsize(TextUtils.TruncateAt.valueOf("END"));//将文字大于区域的时候显示... 
		ViewTreeObserver vto = this.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				// Integer division gives the lines that fully fit. For example, a height of 100 px
				// with 30 px lines gives 3, and the rest is cut with an ellipsis. The positive
				// check guards against division by zero.
				int h = getMeasuredHeight();
				int lienH = getLineHeight();
				if(lienH > 0){
				int line = h /lienH;
				if(maxLine != line){
					setMaxLines(line);
					maxLine = line;
				}
				}
				// Returning true lets the current frame draw.
				return true;
			}
		});
		return viewId;
		
	}
	//数据释放
	public void UI_Nat_Btn_Destroy(int ctrl)
	{
		CalritroViewUtil.destroyCalritroView(ctrl, this);
	}
	//设置按钮图片
	public  boolean   UI_Nat_Btn_SetContentImage(String pImgPath,int nImgWidth, int nImgHeight)
	{
		ViewOperation.rotateImage(pImgPath);
		// The requested size is stored before the image is applied, and the method returns
		// whatever setCalritroViewBackImg reports.
		this.backImgWidth = nImgWidth;
		this.backImgHeight = nImgHeight;
		return CalritroViewUtil.setCalritroViewBackImg(this, pImgPath, nImgWidth, nImgHeight);
	}
	//设置不可用的按钮图片
	public boolean   UI_Nat_Btn_SetDisableBckFile(String pImgPath)
	{
		this.unClickAbleBackImg = pImgPath;
		return true;
	}

}
