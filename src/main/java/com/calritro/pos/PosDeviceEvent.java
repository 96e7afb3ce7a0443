/*
 * Device event codes 0 to 10 sent with eventNotify and stored in the DeviceEvent fields of PosInfo
 * and PosSwiperInfo.
 */
package com.calritro.pos;

public class PosDeviceEvent {
	/**
	 * Static but not final, so these values can be changed at run time.
	 */
	public static int BerPosDeviceEventConnected = 0;
	public static int PosDeviceEventConnectedFailed = 1;
	public static int PosDeviceEventUnPlugged = 2;
	public static int PosDeviceEventNoDeviceDetected = 3;
	public static int PosDeviceEventNoDeviceBusy = 4;
	public static int PosDeviceEventOperationCancel = 5;
	public static int PosDeviceEventSearchedBlueToothList = 6;
	public static int PosDeviceEventSearchedIPList = 7;
	public static int PosDeviceEventError = 8;
	public static int PosDeviceBluetoothConnectedCancle = 9;
	public static int PosDevicePosDisplayError = 10;
}
