/*
 * Issues control ids that carry the control type in their last two decimal digits, and keeps a
 * per-id z value that starts at 0. Ids come from one shared counter, so ids of all types increase
 * together and never repeat within the process.
 */
package com.calritro.control;

import android.util.SparseArray;

public class ControlIdFactory {
	public final static int CONTROL_TYPE_WINDOW = 1;
	public final static int CONTROL_TYPE_RELATIVELAYOUT = 2;
	public final static int CONTROL_TYPE_BUTTON = 3;
	public final static int CONTROL_TYPE_TEXTVIEW = 4;
	public final static int CONTROL_TYPE_VIEWPAGER = 5;
	public final static int CONTROL_TYPE_RECYCLERVIEW = 6;
	public final static int CONTROL_TYPE_EDITTEXT = 7;
	public final static int CONTROL_TYPE_TAB = 8;
	public final static int CONTROL_TYPE_COMBOBOX = 9;
	public final static int CONTROL_TYPE_TAB_BUTTOM = 10;
	public final static int CONTROL_TYPE_TEM = 11;
	public final static int CONTROL_TYPE_ANIMATION = 12;
	public final static int CONTROL_TYPE_LIST = 13;
	public final static int CONTROL_TYPE_CHECK = 14;
	public final static int CONTROL_TYPE_MAP = 15;
	public final static int CONTROL_TYPE_QUICK = 16;
	public final static int CONTROL_TYPE_WEB = 17;
	public final static int CONTROL_TYPE_RICHVIEW = 18;
	public final static int CONTROL_TYPE_WHEEL = 19;
	public final static int CONTROL_TYPE_LIST_VIEW = 20;
	public final static int CONTROL_TYPE_IMAGE_VIEW = 21;
	public final static int CONTROL_TYPE_SCROLL_VIEW = 22;
	public final static int CONTROL_TYPE_REFRESH_VIEW = 23;
	public final static int CONTROL_TYPE_WRITINGPAD = 24;
	
	public final static int CONTROL_TYPE_MAX = 25;
	
	/**
	 * Each generated id is given z value 0. getViewZAxis also returns 0 for ids that were never
	 * registered.
	 */
	public static SparseArray<Integer> viewIdToZArray = new SparseArray<Integer>();
	public static int controlId = 0;

	/**
	 * Generates a control id whose last two decimal digits hold the control type.
	 * 
	 * @param controlType
	 * @return
	 */
	public synchronized static int generalId(int controlType) {
		if (controlType > CONTROL_TYPE_MAX || controlType < 1) {
			throw new RuntimeException("controlType error");
		}
		controlId++;
		// For example, if controlId is now 3 and the type is button (3), the id is 303;
		// getControlType(303) gives back 3. Types 1 to 25 always fit in the two low digits.
		int id =controlId * 100 + controlType;
		viewIdToZArray.put(id, 0);
		return id;
	}
	
	public static int getViewZAxis(int ctrlId){
		return viewIdToZArray.get(ctrlId, 0);
	}
	
	public static void setViewZAxis(int ctrlId,int zAxis){
		viewIdToZArray.put(ctrlId, zAxis);
	}

	/**
	 * Returns the control type encoded in the id.
	 * 
	 * @param resId
	 * @return
	 */
	public static int getControlType(int resId) {
		return resId % 100;
	}
	
}
