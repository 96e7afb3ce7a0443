/*
 * Listener calls are posted only while initListener has set both a handler and a listener, so a
 * request made before that call or after onDestroy gets no answer. getInstance with a different
 * mode replaces the shared instance, and the new one needs initListener again.
 */
package com.gardazo.xpos;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;

/**
 * Stand-in for the QPOS reader SDK (not available here). No reader is attached: opening the audio
 * link finds none, a Bluetooth connection finds none, and every request to the reader times out,
 * each through the listener on the given handler. Tests alone may play a present reader through
 * getListener.
 */
public class QPOSService {
	public enum CommunicationMode { AUDIO, BLUETOOTH_2Mode }

	public enum CardTradeMode { ONLY_INSERT_CARD, ONLY_SWIPE_CARD, SWIPE_INSERT_CARD, UNALLOWED_LOW_TRADE }

	public enum Display { TRY_ANOTHER_INTERFACE, PLEASE_WAIT, REMOVE_CARD, CLEAR_DISPLAY_MSG, PROCESSING, TRANSACTION_TERMINATED }

	public enum DoTradeResult { NONE, ICC, NOT_ICC, BAD_SWIPE, MCR, NO_RESPONSE }

	public enum EmvOption { START }

	public enum Error { CMD_NOT_AVAILABLE, TIMEOUT, DEVICE_RESET, UNKNOWN, DEVICE_BUSY, INPUT_OUT_OF_RANGE,
		INPUT_INVALID_FORMAT, INPUT_ZERO_VALUES, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR, COMM_ERROR,
		MAC_ERROR, CMD_TIMEOUT }

	public enum LcdModeAlign { LCD_MODE_ALIGNLEFT, LCD_MODE_ALIGNRIGHT, LCD_MODE_ALIGNCENTER }

	public enum TransactionResult { APPROVED, TERMINATED, DECLINED, CANCEL }

	public enum TransactionType { GOODS, SERVICES, CASH, INQUIRY }

	public enum UpdateInformationResult { UPDATE_SUCCESS, UPDATE_FAIL, UPDATE_PACKET_VEFIRY_ERROR, UPDATE_PACKET_LEN_ERROR }

	public interface QPOSServiceListener {
		void onDoTradeResult(DoTradeResult result, Hashtable<String, String> decodeData);

		void onError(Error errorState);

		void onQposIdResult(Hashtable<String, String> posIdTable);

		void onQposInfoResult(Hashtable<String, String> posInfoData);

		void onRequestBatchData(String tlv);

		void onReturnReversalData(String tlv);

		void onRequestQposConnected();

		void onRequestQposDisconnected();

		void onRequestNoQposDetected();

		void onRequestTransactionResult(TransactionResult transactionResult);

		void onRequestTransactionLog(String arg0);

		void onRequestOnlineProcess(String tlv);

		void onRequestWaitingUser();

		void onRequestCalculateMac(String salt_Data);

		void onRequestDisplay(Display arg0);

		void onGetCardNoResult(String cardNo);

		void onRequestTime();

		void onRequestUpdateWorkKeyResult(UpdateInformationResult result);

		void onReturnGetPinResult(Hashtable<String, String> result);

		void onRequestSelectEmvApp(ArrayList<String> appList);

		void onRequestSetAmount();

		void onRequestSignatureResult(byte[] arg0);

		void onReturnApduResult(boolean arg0, String arg1, int arg2);

		void onReturnPowerOffIccResult(boolean arg0);

		void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2, int arg3);

		void onReturnSetSleepTimeResult(boolean isSuccess);

		void onRequestSetPin();

		void onReturnCustomConfigResult(boolean arg0, String arg1);

		void onReturnSetMasterKeyResult(boolean isSuccess);

		void onRequestIsServerConnected();

		void onRequestFinalConfirm();

		void onBluetoothBondFailed();

		void onBluetoothBondTimeout();

		void onBluetoothBonded();

		void onBluetoothBonding();

		void onReturnBatchSendAPDUResult(LinkedHashMap<Integer, String> arg0);

		void onReturniccCashBack(Hashtable<String, String> arg0);

		void onLcdShowCustomDisplay(boolean bRet);

		void onUpdatePosFirmwareResult(UpdateInformationResult arg0);

		void onGetPosComm(int arg0, String arg1, String arg2);

		void onReturnDownloadRsaPublicKey(HashMap<String, String> arg0);

		void onEmvICCExceptionData(String arg0);

		void onGetInputAmountResult(boolean arg0, String arg1);

		void onPinKey_TDES_Result(String arg0);

		void onSetParamsResult(boolean isSuccess, Hashtable<String,Object> arg1);

		void onUpdateMasterKeyResult(boolean arg0, Hashtable<String, String> arg1);

		void onReturnNFCApduResult(boolean arg0, String arg1, int arg2);

		void onReturnPowerOffNFCResult(boolean arg0);

		void onReturnPowerOnNFCResult(boolean arg0, String arg1, String arg2, int arg3);

		void onCbcMacResult(String arg0);

		void onConfirmAmountResult(boolean arg0);

		void onReadBusinessCardResult(boolean arg0, String arg1);

		void onWriteBusinessCardResult(boolean arg0);
	}

	private static QPOSService instance;
	private final CommunicationMode mode;
	private Handler handler;
	private QPOSServiceListener listener;

	private QPOSService(CommunicationMode mode) {
		this.mode = mode;
	}

	public static QPOSService getInstance(CommunicationMode mode) {
		if (instance == null || instance.mode != mode)
			instance = new QPOSService(mode);
		return instance;
	}

	public void setConext(Context context) {
	}

	public void initListener(Handler handler, QPOSServiceListener listener) {
		this.handler = handler;
		this.listener = listener;
	}

	/** Tests only: the listener, to answer as a present reader would. */
	public QPOSServiceListener getListener() {
		return listener;
	}

	private void post(Runnable answer) {
		if (handler != null && listener != null)
			handler.post(answer);
	}

	private void noReader() {
		post(new Runnable() {
			public void run() {
				listener.onRequestNoQposDetected();
			}
		});
	}

	private void timeOut() {
		post(new Runnable() {
			public void run() {
				listener.onError(Error.TIMEOUT);
			}
		});
	}

	public void openAudio() {
		noReader();
	}

	public void closeAudio() {
	}

	/** Starts connecting; the answer comes through the listener. */
	public boolean connectBT(String address) {
		noReader();
		return true;
	}

	public void setCardTradeMode(CardTradeMode mode) {
	}

	/**
	 * This is fixed at false here even after connectBT returns true, unlike the reader SDK, where
	 * it tells whether the Bluetooth link is up.
	 */
	public boolean getBluetoothState() {
		return false;
	}

	public void disconnectBT() {
	}

	public void onDestroy() {
		listener = null;
		handler = null;
	}

	public void udpateWorkKey(String pinKey, String pinCheck, String trackKey, String trackCheck, String macKey, String macCheck, int keyIndex) {
		timeOut();
	}

	public void getPin(String data) {
		timeOut();
	}

	public void lcdShowCustomDisplay(LcdModeAlign align, String text, int timeout) {
		timeOut();
	}

	public void doTrade(int keyIndex, int timeout) {
		timeOut();
	}

	public void getQposId() {
		timeOut();
	}

	public void getQposInfo() {
		timeOut();
	}

	public void setMasterKey(String key, String checkValue, int keyIndex) {
		timeOut();
	}

	public void calcMacDoubleNoCheck(String data, int keyIndex, int timeout) {
		timeOut();
	}

	public void calcMacDouble(String data, int keyIndex) {
		timeOut();
	}

	public void sendOnlineProcessResult(String tlv) {
		timeOut();
	}

	public void doEmvApp(EmvOption option) {
		timeOut();
	}

	public void sendTime(String time) {
		timeOut();
	}

	public void selectEmvApp(int index) {
		timeOut();
	}

	public void setAmount(String amount, String cashback, String currency, TransactionType type) {
		timeOut();
	}

	public void isServerConnected(boolean connected) {
		timeOut();
	}

	public void finalConfirm(boolean confirmed) {
		timeOut();
	}

	public void resetQPOS() {
		timeOut();
	}

	/** The EMV data's tags by name: 5F34 the card sequence number, the rest as read. */
	public Hashtable<String, String> anlysEmvIccData(String tlv) {
		Hashtable<String, String> fields = new Hashtable<String, String>();
		fields.put("iccdata", tlv);
		int i = 0;
		while (i + 4 <= tlv.length()) {
			String tag = tlv.substring(i, i + 2);
			if ((Integer.parseInt(tag, 16) & 0x1F) == 0x1F)
				tag = tlv.substring(i, i + 4);
			i += tag.length();
			if (i + 2 > tlv.length())
				break;
			int length = Integer.parseInt(tlv.substring(i, i + 2), 16) * 2;
			i += 2;
			if (i + length > tlv.length())
				break;
			String value = tlv.substring(i, i + length);
			i += length;
			if (tag.equals("5F34"))
				fields.put("cardSquNo", value);
		}
		return fields;
	}
}
