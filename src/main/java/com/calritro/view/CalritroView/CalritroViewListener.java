/*
 * Names the notification codes for control events. It forwards each event, with its control id and
 * two parameters, to triggerKernelEvent from ListenerContext.
 */
package com.calritro.view.CalritroView;

import com.calritro.control.listener.ListenerContext;

public class CalritroViewListener extends ListenerContext{
    public final int NATIVE_CTRL_DOWN = 1;
	public final int NATIVE_CTRL_MOVE = 2;  
	public final int NATIVE_CTRL_LONGDOWN = 3; 
	public final int NATIVE_CTRL_CLICK = 4;
	public final int NATIVE_CTRL_GETFOCUS = 5;
	public final int NATIVE_CTRL_LOSTFOCUS = 6;
	public final int NATIVE_CTRL_REACH_TO_TOP = 7;
	public final int NATIVE_CTRL_REACH_TO_END = 8;
	public final int NATIVE_CTRL_CONTENT_CHANGING = 9;
	public final int NATIVE_CTRL_CONTENT_CHANGED = 10;
	/**
	 * Shares the value 7 with NATIVE_CTRL_REACH_TO_TOP, so the two codes cannot be told apart by
	 * value.
	 */
	public final int PIA_CM_CURRENT_CHANGED = 7;
	
	public void onTouchListener(int lpCtrl, int nCtrlNotifyCode, int pspParam1, int pspParam2) {
		triggerKernelEvent(lpCtrl,nCtrlNotifyCode,pspParam1,pspParam2); 
	} 
 
}
