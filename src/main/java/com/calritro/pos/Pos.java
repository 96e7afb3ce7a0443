/*
 * Abstract base for one kind of card-payment terminal driver, plus static helpers that build MAC
 * strings and turn BCD bytes into digits. Each request method here (keys, display, swipe, info,
 * MAC, input, PIN, print, online result, Bluetooth connect) does nothing and returns 1 unless a
 * subclass overrides it. Results go back through the native callback methods, passing the same Pos
 * object and an action type from PosActionType. PosFactory creates instances and then sets the
 * event callback and connect type on them.
 */
package com.calritro.pos;

import android.content.Context;
import android.util.Log;

import com.calleto.CommonPutValue;
import com.calleto.Utils;

public abstract class Pos {
	/**
	 * Starts at 0; this class only stores and returns it.
	 */
	private int cardType = 0;
	
	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	/**
	 * Opaque int that PosFactory sets again on every createPos call; kept here for subclasses.
	 */
	protected int mEventCallback;
	protected Context mCtx;
	protected int mConnectType;

	public Pos(android.content.Context ctx) {
		mCtx = ctx;
	}

	public void setEventCallback(int eventCallback) {
		mEventCallback = eventCallback;
	}

	public void setConnectType(int connecttype) {
		mConnectType = connecttype;
	}
	
	public abstract void release();
	
	public void onDestory() { }
	
	public void onCalcelInit() { }
	
	public void OnActivityResult(boolean OkOrCal) {
		
	}

	/**
	 * Default for every request method below: ignore the arguments and return 1, so a device that
	 * does not override an operation still answers without doing anything.
	 */
	public int updateKeys(Pos pObject,int nMainKeyIndex, String encryptedPinKey, String PinKeyCheck,
			String EncrptedMacKey, String macKeyCheck, String encryptedDesKey,
			String desKeyCheck, int nAppId, int nActionType) {

		return 1;
	}
	
	// Display some content 
	public int display(Pos pObject, String content, int index,int nActionType){
		return 1;
	}

	public int swiperCard(Pos pObject,int appID, String mac, int trackType, int fEncrypt, int keyIndex,int nActionType ) {
		return 1;
	}

	public int getPosInfo(Pos pObject,int nInfoType,int nActionType) {
		return 1;
	}
	
	//可取实例和计算的接口
	public int PosCalcMac(Pos pObject,int nDataLen, String CalcData,String MacKeyIn,int MacCalcMode){
		return 1;
	}
	
	public int berPosCheckMac(Pos pObject,int nMacLen, String MacCipher, String CalcData, String MacKeyIn,
			int MacCheckMode){
		return 1;
	}
	
	public int berPosRequestInput(Pos pObject,int ActionType, int nDataType,
			int nMaxLen, String StringText,String time,int nOption) {
		return 1;
	}
	
	public int berPosInputPin(Pos pObject,int nPinInputMode, int nMaxLen, String KeyboardRandom,
			String CardNo, int nOption){
		return 1;
	}
	
	//////////<内部用的习惯性参数及代码>/////////////
	public int UpdateTMK(Pos pObject,String encryptedMasterKey,
            String CheckData,int nKeyIndex,int nActionType){
		return 1;
	}


	public int PosConnectByBluetooth(Pos pObject,String strName,String strAddres){
		return 1;
	}
	
	public int berPosPrint(Pos pObject, String data, int nActionType) {
		return 1;
	}
	
	public int berPosSetOnlineProcessResult(Pos pObject, String data, int nActionType) {
		return 1;
	}
	
	/**
	 * Right-pads with zeros and cuts to exactly 16 chars, e.g. "ABC" gives "ABC0000000000000", and
	 * a 20-char input keeps only its first 16; the result is also logged.
	 */
	public static String getMacRightValue(String str){
		String a =  str+"0000000000000000";
		String b = a.substring(0, 16);
		Log.e("calleto","value= "+b);
		return b;
	}
	
	/**
	 * Zero-pads the buffer to whole 8-byte blocks, XORs the blocks together, hex-encodes the
	 * 8-byte result with Utils.byteArray2Hex, then encodes the bytes of that hex text again; an
	 * empty buffer returns null.
	 */
	public static String getMacHex(byte[] macBuffer){
		String mResult = null;
		if (macBuffer.length == 0)
			return mResult;
		int len = macBuffer.length;
		int enDatalen;

		// E.g. 10 bytes: 10 % 8 = 2, so it is padded to 16; the six zero bytes leave the XOR of
		// the second block unchanged.
		if (len % 8 > 0) {
			enDatalen = (len / 8 + 1) * 8;
			byte[] temp = new byte[enDatalen];

			System.arraycopy(macBuffer, 0, temp, 0, len);
			macBuffer = temp;
		}

		int blockLen = macBuffer.length / 8;
		// 获得MAC_Value(第一块)
		byte[] MAC_VALUE = new byte[8];
		System.arraycopy(macBuffer, 0, MAC_VALUE, 0, 8);
		// 循环半异或算法得到MAC
		byte[] temp = new byte[8];
		for (int i = 1; i < blockLen; i++) {

			System.arraycopy(macBuffer, 8 * i, temp, 0, 8);
			for (int k = 0; k < temp.length; k++)
				MAC_VALUE[k] = (byte) (MAC_VALUE[k] ^ temp[k]);
		}
		String hex1=Utils.byteArray2Hex(MAC_VALUE);
		mResult = Utils.byteArray2Hex(hex1.getBytes());
		return mResult;
		
	}
	
	/**
	 * Writes each of the first len bytes as two chars, high nibble first, each nibble plus '0';
	 * 0x12 gives "12", but a nibble above 9 gives a non-digit such as ':'. len must not exceed
	 * data.length; null data gives "".
	 */
	public static String bcd2ascii(byte[] data, int len) {
		StringBuffer sb = new StringBuffer();
		if (data == null)
			return sb.toString();
		for (int i = 0; i < len; i++) {
			char c1 = (char) (((data[i] >> 4) & 0x0F) + 0x30);
			char c2 = (char) ((data[i] & 0x0F) + 0x30);
			sb.append(c1);
			sb.append(c2);
		}
		return sb.toString();
	}
	
	//////////<内部用的习惯性参数及代码>done/////////////

	public native void eventNotify(Pos pObject,int eDeviceEvent,int nErrCode, int nActionType,String text);

	/**
	 * Native methods, bound through JNI from the library PosInit loads; implementations call them
	 * to hand each request's error code and result back to the native side.
	 */
	public native void updateKeysCallback(Pos pObject,int nErrCode, int nActionType);
	
	//显示摇卡等提示回调
	public native void DisPlayCallback(Pos pObject,int nErrCode,int nActionType);

	public native void posInfoCallback(Pos pObject,PosInfo pInfo);

	public native void swiperCardCallback(Pos pObject,PosSwiperInfo posInfo);

	public native void calcMacCallback(Pos pObject,int nErrCode,int nActionType,String caMAC );
	
	public native void checkMacCallback(Pos pObject,int nErrCode,int nActionType);
	
	public native void getBluetoothOrWifiAddressCallback(int ErrCode, int nDeviceEvent,
			CommonPutValue[] pList,int nArrayNumber);
	
	public native void requestInputCallback(Pos pObject,int ErrCode,int nActionType,
			String InputData, String randomnumber);
	
	public native void inputPinCallback(Pos pObject,int ErrCode, int nActionType, String Pincipher,
			String mac);
	
	public native void setOnLineResultCallBack(Pos pObject,int ErrCode, int nActionType, String data);
	
	public native void updateTMKCallback(Pos pObject,int ErrCode, int nActionType);
	
}
