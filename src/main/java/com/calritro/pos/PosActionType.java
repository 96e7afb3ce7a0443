/*
 * Integer codes for the kind of operation, passed as nActionType to Pos requests and echoed in
 * callbacks, PosInfo and PosSwiperInfo; values run 0 to 13 without gaps.
 */
package com.calritro.pos;

/**
 * Final constants, so the compiler copies them into callers; native code must use the same
 * numbers.
 */
public class PosActionType {
	public final static int PosPayActionTypeGetInfo = 0;
	
	public final static int PosPayActionTypeGetPinCipher = 1;
	
	public final static int PosPayActionTypeSwiperCard = 2;
	
	public final static int PosPayActionTypeDisplay = 3;
	
	public final static int PosPayActionTypeRequestInput = 4;
	
	public final static int BerPosPayActionTypeSetOnlineProcessResult = 5;
	
	public final static int PosPayActionTypeUpdateKeys = 6;
	
	public final static int PosPayActionTypeCalcMac = 7;
	
	public final static int PosPayActionTypeCheckMac = 8;
	
	public final static int PosPayActionTypeRequestPrint = 9;
	
	public final static int PosPayActionTypeUpdateTMK = 10;
	
	public final static int PosPayActionTypeEvent = 11;
	
	public final static int PosPayActionTypeFreedom = 12;
	
	public final static int PosPayActionTypeUnknown = 13;
	
}
