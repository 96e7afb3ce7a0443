/*
 * A relative layout that holds several wheel views, each keyed by an id from its own counter.
 * create builds the container and hands it to CalritroViewUtil under a control id. addWheel
 * decodes a background image, scales its size by the container's display scale and adds the wheel
 * at the given margins. Every other per-wheel method looks the wheel up by that id and returns 0
 * or false when it is absent.
 */
package com.calritro.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import com.calritro.view.CalritroView.CalritroViewUtil;
import com.calleto.calleto;

public class BerWheelContainer extends RelativeLayout {

	/**
	 * Holds the last wheel id handed out. It is incremented before each use, so the first wheel
	 * gets 1 and 0 never names a wheel.
	 */
	private int wheelId = 0;
    private int textSize = 25;
    private int fontFlags=1;

	private SparseArray<BerWheelView> wheelList = new SparseArray<BerWheelView>();

	public BerWheelContainer(Context context, int width, int height) {
		super(context);
	}
	
	public static int create(int pwindId, int x, int y, int w, int h){
		
		int nid = ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_WHEEL);
		
		// w and h are read as right and bottom edges, so x=10 and w=110 give a width of 100.
		BerWheelContainer view = new BerWheelContainer(calleto.mContext, w - x, h - y);
		
		CalritroViewUtil.addCalriTroView(pwindId, x, y, w, h, view, nid);
		
		return nid;		
	}

    public void setTextSize(int size){
        textSize = size;
    }

    public int getTextSize(){
        return textSize;
    }

    public void setFontFlags(int fontFlags){
        this.fontFlags=fontFlags;
    }

    public int getFontFlags(){
        return fontFlags;
    }

	public int addWheel(int x , int y,int itemH, String backImg, int showItem, String[] data){
		Bitmap btm = BitmapFactory.decodeFile(backImg);
		// An image that cannot be decoded returns 0 before any wheel id is consumed.
		if (btm == null) return 0;

		float xScale = ViewOperation.getViewDisplayXScale(getId());
		float yScale = ViewOperation.getViewDisplayYScale(getId());

		// The wheel's box is the image size times the display scale, truncated. For example, a 200
		// px image at an xScale of 1.5 gives 300.
		int imgW = (int) (btm.getWidth() * xScale);
		int imgH = (int) (btm.getHeight() * yScale);

		
		wheelId++;
		BerWheelView wheel = new BerWheelView(calleto.mContext, this);
		wheelList.put(wheelId, wheel);
		wheel.setBackground(new BitmapDrawable(calleto.mContext.getResources(),btm));
		wheel.setItems(data);
		wheel.setItemHeight(itemH);
		wheel.setShowItems(showItem);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgW, imgH);
		params.topMargin = y; 
		params.leftMargin = x;
		addView(wheel, params);

		return wheelId;

	}

	public int getSelectedItem(int id){
		BerWheelView wheel = wheelList.get(id);
		if (wheel == null) return 0;
		
		// One is added to the wheel's selection, keeping 0 as the answer for an unknown id.
		return wheel.getSelectItem() + 1;
	}
	
	public boolean setSelectedItem(int id,int itemTag){
		BerWheelView wheel = wheelList.get(id);
		if (wheel == null) return false;
		
		return wheel.setSelectItem(itemTag);
	}
	public boolean setScrollAudio(int wheelId,String path){
		BerWheelView wheel = wheelList.get(wheelId);
		if (wheel == null) return false;
		
		return wheel.setScrollVoice(path);
	}
	
	public boolean setWheelData(int wheelId,String[] data){
		BerWheelView wheel = wheelList.get(wheelId);
		if (wheel == null) return false;
		
		wheel.setItems(data);
		return true;
	}
	
	public void destory(){
	    // Each stored wheel is destroyed in key order.
	    int size = wheelList.size();
	    for (int i = 0; i < size; i++){
	        BerWheelView wheelView = wheelList.get(wheelList.keyAt(i));
	        wheelView.destroy();
	    }
	}
}
