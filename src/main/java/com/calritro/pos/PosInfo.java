/*
 * Plain data holder for one device-info result, handed back through Pos.posInfoCallback.
 */
package com.calritro.pos;

public class PosInfo {
	public int infoType;
	public int errCode;	
	public int ActionType;
	public Pos posResult;
	public boolean bReleseObject;
	public String data;
	public String mac;
	public int DeviceEvent;
}
