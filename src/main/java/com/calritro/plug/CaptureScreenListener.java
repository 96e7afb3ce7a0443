package com.calritro.plug;

/**
 * 截屏时MapBar调用的监听类
 * 
 */
public interface CaptureScreenListener {
	/**
	 * 截屏时MapBar调用的监听
	 * @return boolean
	 */	
	public boolean capturenScreen();
}
