/*
 * Adapts the generic Pos interface to a card reader driven through the shared BasicReader, turning
 * each request into an asynchronous reader command and the reader's delegate callbacks back into
 * Pos result callbacks. A request method saves the caller's Pos and action type in a holder
 * object, sets the shared posActionType, sends the reader command and returns 0 at once. The
 * matching callback reads that holder, calls the base-class callback and clears the holder. Key
 * updates run as a chain of three loads, MAC calculation as two passes, and a swipe can go on into
 * PIN entry, each next step started from inside the previous step's callback. onError and
 * onInputPin choose what to report from posActionType alone, so starting a new operation before
 * the previous one answers changes where its reply goes.
 */
package com.calritro.pos.liandi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.calritro.pos.Pos;
import com.calritro.pos.PosDeviceEvent;
import com.calritro.pos.PosErrType;
import com.calritro.pos.PosInfo;
import com.calritro.pos.PosSwiperInfo;
import com.landicorp.mpos.reader.BasicReader;
import com.landicorp.mpos.reader.BasicReaderDelegate;
import com.landicorp.mpos.reader.model.LoadKeyParameter;
import com.landicorp.mpos.reader.model.MPocCalculateMacDataIn;
import com.landicorp.mpos.reader.model.MPosCapability;
import com.landicorp.mpos.reader.model.MPosDeviceInfo;
import com.landicorp.mpos.reader.model.MPosEMVCompleteResult;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosInputPinDataIn;
import com.landicorp.mpos.reader.model.MPosSelectApplicationResult;
import com.landicorp.mpos.reader.model.MPosTrackParameter;
import com.landicorp.mpos.util.ByteUtils;
import com.landicorp.mpos.util.StringUtil;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.calleto.CommonPutValue;
import com.calleto.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 联迪设备对象
 *
 */
@SuppressLint("DefaultLocale")
public class LianDiPos extends Pos implements BasicReaderDelegate,
		CommunicationManagerBase.DeviceSearchListener {

	private static final String TAG = "LianDiPos";

	// {{二次校验密钥}}
	private static byte[] secondMackey;
	/**
	 * Pass counter for the two-step MAC in onCalcMac. 0 means the first device reply is expected
	 * next, and anything above 0 means the second. onCalcMac and the MAC branch of onError set it
	 * back to 0. It is static, so every instance shares it.
	 */
	private static int calcCount = 0;

	/**
	 * MSG
	 */
	// 刷卡
	private static final int POSACTION_SWIPERCARDPERCARD = 0x01;
	// 更新密钥
	private static final int POSACTION_UPDATA_CPLIN = 0x02;
	// 输出文字
	private static final int POSACTION_DISPLAY = 0x03;
	// 计算MAC
	private static final int POSACTION_CALSMAC = 0x04;
	// 连接蓝牙
	private static final int POSACTION_LANYA_CONTECT = 0x05;
	// 输入密码
	private static final int POSACTION_INPUT_PSD = 0x06;
	// 搜索蓝牙设备
	private static final int POSACTION_SOURCHLANYA = 0x07;
	// 更新PIN密钥
	private static final int POSACTION_UPDATAPINKEY = 0x08;

	/**
	 * Holds the operation most recently started by a request method: one of the POSACTION_ codes,
	 * or 0 before any. onError and onInputPin switch on it to pick which caller to answer. It is
	 * static and overwritten by each new request, so it tracks one outstanding operation at a
	 * time. A PIN entry started inside a swipe keeps the swipe code, so its result is reported as
	 * a swipe result.
	 */
	private static int posActionType = 0;

	// 联迪中设备对象
	public static BasicReader reader = BasicReader.getInstance();
	// 联迪上下文对象
	private Context lianDiCtx;
	// 超时时间
	private int timeOut = 20;
	// 连接蓝牙中消息回调对象
	private SwiperCardInfo lanyaContectInfo = new SwiperCardInfo();
	// 刷卡消息回调对象
	private PosSwiperInfo posSwiperInfo = new PosSwiperInfo();
	// 这里主有两形式刷卡:一磁道刷卡二磁道加密刷卡,故刷卡类型为刷卡就不用回调对象中;作数据持有之用
	private SwiperCardInfo swiperCardInfo = new SwiperCardInfo();
	// 密钥更新消息回调对象
	private SwiperCardInfo updataKeyInfo = new SwiperCardInfo();
	// 将回调的内容持有之
	private UpdataKeyValues upDataKeyValues = new UpdataKeyValues();
	// 显示内容回调对象
	private SwiperCardInfo displayInfo = new SwiperCardInfo();
	// 计算Mac回调对象
	private SwiperCardInfo calcMacInfo = new SwiperCardInfo();
	// 密钥输入回调对象
	private SwiperCardInfo inputPsdInfo = new SwiperCardInfo();
	// 刷卡类型
	private int waitCardType = 0;
	// 蓝牙列表容器(该容器只用于本次搜索蓝牙使用)
	private List<LanYaInfo> lanyaList = new ArrayList<LanYaInfo>();

	// 设备初始化
	public boolean posIsInit = false;

	/**
	 * Fixed key into callBackInfos, so each getPosInfo call replaces the previous pending request
	 * and the info callbacks read back whichever was stored last.
	 */
	private int CALLBACKID_GET_POSINFO = 0x00;
	SparseArray<CallBack> callBackInfos = new SparseArray<CallBack>();

	/**
	 * Initialises the shared reader with the given context and registers this object as the
	 * receiver of its callbacks before any request is made. timeout is later cast to a byte and
	 * used as the PIN entry timeout. With connectType 2 and no address, a Bluetooth search starts
	 * at once, and its results come back through discoverOneDevice and discoverComplete.
	 */
	public LianDiPos(Context ctx, int connectType, int timeout, String address) {
		super(ctx);
		reader = BasicReader.getInstance();
		reader.init(ctx);
		this.lianDiCtx = ctx;
		this.timeOut = timeout;
		posIsInit = true;
		// 设置要跟设备进行交互的设备代理对象
		reader.setReaderDelegate(this);
		if (connectType == 2 && address == null) {
			doDiscovery();
		}
	}

	/**
	 * Shuts down the shared reader and puts the timeout back to its default of 20.
	 */
	@Override
	public void release() {
		reader.uninit();
		posIsInit = false;
		timeOut = 20;
	}

	/**
	 * 0: 已向设备发起请求或无需处理 1: 暂不支持的信息类型
	 */
	@Override
	public int getPosInfo(Pos pos, int infoType, int pActionType) {
		// The CallBack is stored before the reader is asked, because the reply arrives later on
		// the delegate and must find the caller's Pos there. For infoType 1, or any value other
		// than 0 and 2, nothing is sent and 1 is returned, but the CallBack has still replaced the
		// stored one.
		int returnValue = 0;
		CallBack callBackInfo = new CallBack();
		callBackInfo.setActionType(pActionType);
		callBackInfo.setPos(pos);
		callBackInfo.setInfoType(infoType);
		callBackInfos.put(CALLBACKID_GET_POSINFO, callBackInfo);
		if (infoType == 0) {
			// 具体回调查看onGetDeviceInfo()方法
			reader.getDeviceInfo();
		} else if (infoType == 1) {
			// 暂未提供接口
			returnValue = 1;
		} else if (infoType == 2) {
			// 具体回调查看onGetDeviceElectricity()方法
			reader.getDeviceElectricity();
		} else {
			// 暂未提供接口
			returnValue = 1;
		}
		return returnValue;
	}

	/**
	 * 搜索蓝牙设备
	 */
	private void doDiscovery() {
		// Setting posActionType first lets a failed search be reported through onError as an empty
		// Bluetooth list with an error code.
		posActionType = POSACTION_SOURCHLANYA;
		BasicReader.getInstance().startSearchDev(this, true, true, 3L);

	}

	/**
	 * 连接蓝牙设备
	 */
	public static void contectLanYa(String mBluezAddr) {
		// Keeps only the first 17 characters of the address, the length of a colon-separated
		// Bluetooth address such as AA:BB:CC:DD:EE:FF, so any text after it is dropped; a shorter
		// string throws StringIndexOutOfBoundsException. The open result arrives in onOpenSucc or
		// onOpenFail, which answer the caller recorded by PosConnectByBluetooth.
		Log.e(TAG, "" + mBluezAddr);
		DeviceInfo device = new DeviceInfo();
		device.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
		device.setIdentifier(mBluezAddr.substring(0, 17));
		BasicReader.getInstance().openDevice(device);
	}

	/**
	 * 进行刷卡，获取卡信息
	 */
	@Override
	public int swiperCard(Pos posObj, int money, String msg,
			int swipCardCtrlType, int encryptType, int pinKeyType, int action) {
		Log.i(TAG, "swiperCard!");
		// Both holders are replaced on every swipe, so track data, PAN or error codes from an
		// earlier card cannot carry into this result. The callbacks set them to null when
		// finished.
		swiperCardInfo = new SwiperCardInfo();
		posSwiperInfo = new PosSwiperInfo();
		posActionType = POSACTION_SWIPERCARDPERCARD;
		// 传入当前调用此方法的回调
		swiperCardInfo.setpActionType(action);
		swiperCardInfo.setContectPos(posObj);
		swiperCardInfo.setUseMoney(money);
		posSwiperInfo.actionType = action;
		// swipCardCtrlType chooses what happens after the tracks are read: 0 reports the tracks
		// straight away, and 1 first asks for a PIN (see onGetTrackDataPlain). Other values get no
		// branch there.
		waitCardType = swipCardCtrlType;
		// 采用不加密模式获取磁道数据
		MPosTrackParameter trackParameter = new MPosTrackParameter();
		trackParameter.setTrackKeyIndex((byte) 0x01);
		trackParameter.setManufacturerCode((byte) 0x01);
		trackParameter.setTimeout((byte) 0xF4);
		// Returns 0 right after sending the request; the card data arrives later in
		// onGetTrackDataPlain, or a failure in onError.
		reader.getTrackDataPlain(trackParameter);
		return 0;

	}

	/**
	 * 密钥更新
	 */
	@Override
	public int updateKeys(Pos posObj, int mastKeyIndex, String pinKey,
			String pinCheck, String macKey, String macCheck, String desKey,
			String desCheck, int mastKeyDataFormate, int pActionType) {
		// The key strings are kept because only the PIN key is loaded here. onLoadPinKeySucc loads
		// the MAC key, onLoadMacKeySucc the track key, and onLoadTrackKeySucc reports success, so
		// the values must last until the chain ends. A failure at any of the three steps reaches
		// onError under POSACTION_UPDATA_CPLIN.
		upDataKeyValues = new UpdataKeyValues();
		updataKeyInfo = new SwiperCardInfo();
		posActionType = POSACTION_UPDATA_CPLIN;

		Log.i(TAG, "updateKeys");
		upDataKeyValues.setPinKey(pinKey);
		upDataKeyValues.setPinCheck(pinCheck);
		upDataKeyValues.setMacKey(macKey);
		upDataKeyValues.setMacCheck(macCheck);
		upDataKeyValues.setDesKey(desKey);
		upDataKeyValues.setDesCheck(desCheck);

		updataKeyInfo.setpActionType(pActionType);
		updataKeyInfo.setContectPos(posObj);
		LoadKeyParameter pinKeyParameter = new LoadKeyParameter();
		// Each key is sent with its check value appended: a 32-digit hex key plus an 8-digit check
		// gives 40 digits, which hexString2ByteArray turns into 20 bytes. The master key index is
		// fixed at 0x01 for every load in the chain.
		String setPinKeyValueString = pinKey + pinCheck;
		byte[] pinKeyValueBytes = ByteUtils
				.hexString2ByteArray(setPinKeyValueString);
		pinKeyParameter.setKey(pinKeyValueBytes);
		pinKeyParameter.setMasterKeyIndex((byte) 0x01);
		pinKeyParameter.setKeyID((byte) 0);
		reader.loadPinKey(pinKeyParameter);
		return 0;
	}

	/**
	 * more 显示内容
	 */
	@Override
	public int display(Pos posObj, String msg, int showTime, int pActionType) {
		Log.e(TAG, "display text!");
		displayInfo = new SwiperCardInfo();
		displayInfo.setpActionType(pActionType);
		displayInfo.setContectPos(posObj);
		posActionType = POSACTION_DISPLAY;

		// Completion is reported from onDisplayLines and failure from onError; showTime is passed
		// to the reader unchanged.
		reader.displayLines(1, 2, msg, true, showTime);
		return 0;
	}

	/**
	 * more 计算MAC
	 */
	@Override
	public int PosCalcMac(Pos posObj, int macType, String AllValue,
			String noValue, int pActionType) {
		// posActionType is set before the request so that an error during either MAC pass is
		// answered from calcMacInfo.
		calcMacInfo = new SwiperCardInfo();
		posActionType = POSACTION_CALSMAC;

		// 将posOBj和pActionType 持有在以实现对此次调用回调
		calcMacInfo.setContectPos(posObj);
		calcMacInfo.setpActionType(pActionType);
		Log.i(TAG, "PosCalcMac start!");
		MPocCalculateMacDataIn in = new MPocCalculateMacDataIn();

		// 分两段计算Mac：先算前八字节，其结果与后八字节异或后再算一次（见onCalcMac）
		byte[] macKey = ByteUtils.hexString2ByteArray(Pos
				.getMacHex(AllValue.getBytes()));
		byte[] firstKey = new byte[8];
		// {{二次校验密钥}}
		secondMackey = new byte[8];
		// The bytes from getMacHex must number at least 16, or this loop throws
		// ArrayIndexOutOfBoundsException; bytes past the sixteenth are ignored. For bytes 00..0F,
		// firstKey gets 00..07 for the first pass and secondMackey gets 08..0F, which onCalcMac
		// later XORs into the first result.
		for (int i = 0; i < 16; i++) {
			if (i < 8) {
				firstKey[i] = macKey[i];
			} else {
				secondMackey[i - 8] = macKey[i];
			}
		}

		in.setMacKeyIndex((byte) 0x01);
		in.setMacDataIn(firstKey);
		in.setManufacturerCode((byte) 0x01);
		// The random value goes only into the first pass; the second request built in onCalcMac
		// sets none.
		if (noValue != null && !noValue.equals("")) {
			// 设置随机数
			byte[] random = noValue.getBytes();
			in.setRandom(random);
		}
		// The first result arrives in onCalcMac, which starts the second pass. calcCount must be 0
		// here, as left by the previous MAC or by its error branch.
		reader.calculateMac(in);
		return 0;
	}

	/**
	 * more 计算核对MAC
	 */
	@Override
	public int berPosCheckMac(Pos posObj, int macType, String AllValue,
			String noValue, String macValue, int pActionType) {
		// Returns 1 without contacting the reader or calling any callback.
		return 1;
	}

	@Override
	public int berPosRequestInput(Pos pos, int inputType, int minNumber,
			int maxNumber, String predefineKey, String showMsg, int pActionType) {
		// No device-specific handling; the base class decides the result.
		return super.berPosRequestInput(pos, inputType, minNumber, maxNumber,
				predefineKey, showMsg, pActionType);
	}

	/**
	 * more 根据蓝牙设备连接POS
	 */
	@Override
	public int PosConnectByBluetooth(Pos p, String name, String mac) {
		Log.i(TAG, "PosConnectByBluetooth start!");
		lanyaContectInfo = new SwiperCardInfo();
		posActionType = POSACTION_LANYA_CONTECT;

		lanyaContectInfo.setContectPos(p);
		// Action type 11 is fixed here and is what the connect events carry back, whatever the
		// caller passed elsewhere.
		lanyaContectInfo.setpActionType(11);
		// The device answers in onOpenSucc or onOpenFail, and both clear lanyaContectInfo
		// afterwards.
		contectLanYa(mac);
		return 0;
	}

	/**
	 * 密码输入
	 */
	@Override
	public int berPosInputPin(Pos p, int keyIndex, int amount, String random,
			String pan, int pactionType) {
		// Reports back through inputPinCallback: the PIN cipher from onInputPin on success, an
		// error from onError, or an immediate error below when no PAN is given.
		inputPsdInfo = new SwiperCardInfo();
		posActionType = POSACTION_INPUT_PSD;

		// 将posOBj和pActionType 持有在以实现对此次调用回调
		inputPsdInfo.setContectPos(p);
		inputPsdInfo.setpActionType(pactionType);
		Log.e(TAG, "input psd");
		if (pan != null && !pan.equals("")) {
			String panTemp = pan;
			byte[] amountAscBytes = Utils.intToAcsiiByte(amount);
			MPosInputPinDataIn posInputPinDataIn = new MPosInputPinDataIn();
			posInputPinDataIn.setPinKeyIndex((byte) keyIndex);
			posInputPinDataIn.setManufacturerCode((byte) 0x01);
			// The casts keep only the low 8 bits, so keyIndex and timeOut must fit in a byte; a
			// timeout of 200 would become -56.
			posInputPinDataIn.setTimeout((byte) timeOut);
			posInputPinDataIn.setAmount(ByteUtils
					.amountVarAsc2Bcd(amountAscBytes));
			// The PAN block must be 16 hex digits. The 19-digit 1234567890123456789 keeps its last
			// 16, 4567890123456789, and 12345678 becomes 0000000012345678.
			if (panTemp.length() > 16) {
				panTemp = panTemp.substring(panTemp.length() - 16);
			} else if (panTemp.length() < 16) {
				String stringTmps = "";
				for (int i = 0; i < (16 - panTemp.length()); i++) {
					stringTmps += "0";
				}
				panTemp = stringTmps + panTemp;
			}
			posInputPinDataIn.setFormatPANBlock(ByteUtils
					.hexString2ByteArray(panTemp));
			reader.inputPin(posInputPinDataIn);
		} else {
			// 输出异常
			Log.e(TAG, "getPanNumber is fail exctption!");
			// With no PAN, the error is reported synchronously, before this method returns 0, and
			// no reader request is made.
			inputPinCallback(inputPsdInfo.getContectPos(),
					PosErrType.PosErrCodeError, inputPsdInfo.getpActionType(),
					null, null);
			inputPsdInfo = null;
		}
		return 0;
	}

	/**
	 * Like the other empty callbacks below, this reply belongs to a reader function that no method
	 * in this class requests, so nothing is done with it.
	 */
	@Override
	public void onAcquireKeyLoadRequestData(byte[] requestData) {

	}

	@Override
	public void onAcquireTerminalAuthenticationData(byte[] authenticationData) {

	}

	@Override
	public void onAddAid() {

	}

	@Override
	public void onAddPubKey() {

	}

	@Override
	public void onBackLightOff() {

	}

	@Override
	public void onBackLightOn() {

	}

	@Override
	public void onBeep() {

	}

	@Override
	public void onCalcMac(byte[] macDataOut) {
		Log.i(TAG,
				"onCalcMac data ="
						+ StringUtil.bytesToHexString(macDataOut,
								macDataOut.length));
		String tempMacString = StringUtil.bytesToHexString(macDataOut,
				macDataOut.length);
		tempMacString = tempMacString.toUpperCase();
		// calcCount tells apart the two replies to one MAC request. The second reply is the final
		// MAC, returned to the caller as uppercase hex, after which the counter and secondMackey
		// are reset for the next calculation.
		if (calcCount > 0) {
			Log.i(TAG, "onCalcMac data =" + tempMacString);
			calcMacCallback(calcMacInfo.getContectPos(),
					PosErrType.PosErrCodeSuccess, calcMacInfo.getpActionType(),
					tempMacString);
			calcMacInfo = null;
			calcCount = 0;
			secondMackey = null;
		} else {
			// On the first reply, its leading 8 bytes are XORed in place with the second half of
			// the input and sent back under the same MAC key index; any bytes past the eighth are
			// left unchanged.
			calcCount++;
			MPocCalculateMacDataIn in = new MPocCalculateMacDataIn();
			for (int i = 0; i < 8; i++) {
				// Example: if the first reply begins 11 22 and secondMackey begins 0F 0F, the
				// bytes sent for the second pass begin 1E 2D.
				macDataOut[i] ^= secondMackey[i];
			}
			Log.i(TAG,
					"" + StringUtil.bytesToHexString(macDataOut, macDataOut.length));
			in.setMacKeyIndex((byte) 0x01);
			in.setMacDataIn(macDataOut);
			in.setManufacturerCode((byte) 0x01);
			reader.calculateMac(in);
		}
	}

	@Override
	public void onCheckICCardOn(boolean isCardOn) {

	}

	@Override
	public void onClearAids() {

	}

	@Override
	public void onClearPubKeys() {

	}

	@Override
	public void onClearReversal() {

	}

	@Override
	public void onClearScreen() {

	}

	@Override
	public void onClearScreenAndBackLightOff() {

	}

	@Override
	public void onClose() {

	}

	@Override
	public void onConfigDol() {

	}

	@Override
	public void onDeleteAid() {

	}

	@Override
	public void onDeletePubKey() {

	}

	@Override
	public void onDispatchServerAuthenticationData() {

	}

	@Override
	public void onDisplayFormattedLines() {

	}

	@Override
	public void onDisplayLines() {
		// Reports success of the last display request to the caller recorded by display.
		DisPlayCallback(displayInfo.getContectPos(),
				PosErrType.PosErrCodeSuccess, displayInfo.getpActionType());
		displayInfo = null;
	}

	@Override
	public void onEMVComplete(MPosEMVCompleteResult result) {

	}

	@Override
	public void onEMVContinueTrade(MPosEMVContinueTradeResult result) {

	}

	@Override
	public void onEMVProcess(MPosEMVProcessResult result) {

	}

	@Override
	public void onEMVStop() {

	}

	@Override
	public void onEnterFirmwareUpdateMode() {

	}

	@Override
	public void onError(int deviceError, final String errorMessage) {
		// Switches on posActionType, the last operation started, and reports failure to that
		// operation's saved caller before clearing its holder. A failure during the PIN step of a
		// swipe still arrives under the swipe code, and any failed key load arrives under
		// POSACTION_UPDATA_CPLIN. POSACTION_UPDATAPINKEY and unknown codes are only logged.
		switch (posActionType) {
		case POSACTION_SWIPERCARDPERCARD:
			Log.i(TAG, "into error---> POSACTION_SWIPERCARDPER"
					+ "CARDnumber=" + String.valueOf(deviceError)
					+ ";errorInfo=" + errorMessage);
			// actionType was already set from the caller in swiperCard, so only the error code is
			// filled in.
			posSwiperInfo.errCode = PosErrType.PosErrCodeError;
			swiperCardCallback(swiperCardInfo.getContectPos(), posSwiperInfo);
			swiperCardInfo = null;
			posSwiperInfo = null;
			break;
		case POSACTION_UPDATA_CPLIN:
			Log.i(TAG, "into error---> POSACTION_UPDATA_CPLIN" + "number="
					+ String.valueOf(deviceError) + ";errorInfo="
					+ errorMessage);
			updateKeysCallback(updataKeyInfo.getContectPos(),
					PosErrType.PosErrCodeError, updataKeyInfo.getpActionType());
			updataKeyInfo = null;
			break;
		case POSACTION_DISPLAY:
			Log.i(TAG, "into error---> POSACTION_DISPLAY" + "number="
					+ String.valueOf(deviceError) + ";errorInfo="
					+ errorMessage);
			DisPlayCallback(displayInfo.getContectPos(),
					PosErrType.PosErrCodeError, displayInfo.getpActionType());
			displayInfo = null;
			break;
		case POSACTION_CALSMAC:
			Log.i(TAG, "into error---> POSACTION_CALSMAC" + "number="
					+ String.valueOf(deviceError) + ";errorInfo="
					+ errorMessage);
			calcMacCallback(calcMacInfo.getContectPos(),
					PosErrType.PosErrCodeError, calcMacInfo.getpActionType(),
					null);
			calcMacInfo = null;
			// Resetting the counter makes the next PosCalcMac start again from the first pass.
			calcCount = 0;
			break;
		case POSACTION_LANYA_CONTECT:
			Log.i(TAG, "into error---> POSACTION_LANYA_CONTECT" + "number="
					+ String.valueOf(deviceError) + ";errorInfo="
					+ errorMessage);
			eventNotify(lanyaContectInfo.getContectPos(),
					PosDeviceEvent.PosDeviceEventError,
					PosErrType.PosErrCodeError,
					lanyaContectInfo.getpActionType(), null);
			lanyaContectInfo = null;
			break;
		case POSACTION_INPUT_PSD:
			Log.i(TAG, "into error---> POSACTION_INPUT_PSD" + "number="
					+ String.valueOf(deviceError) + ";errorInfo="
					+ errorMessage);
			inputPinCallback(inputPsdInfo.getContectPos(),
					PosErrType.PosErrCodeError, inputPsdInfo.getpActionType(),
					null, null);
			break;
		case POSACTION_SOURCHLANYA:
			Log.i(TAG, "into error---> POSACTION_SOURCHLANYA" + "number="
					+ String.valueOf(deviceError) + ";errorInfo="
					+ errorMessage);
			// A failed search answers with a null list and count 0 through the same callback that
			// discoverComplete uses.
			getBluetoothOrWifiAddressCallback(PosErrType.PosErrCodeError,
					PosDeviceEvent.PosDeviceEventSearchedBlueToothList, null, 0);
			break;
		case POSACTION_UPDATAPINKEY:
			Log.i(TAG, "into error---> POSACTION_UPDATAPINKEY" + "number="
					+ String.valueOf(deviceError) + ";errorInfo="
					+ errorMessage);
			break;
		default:
			Log.i(TAG, "" + String.valueOf(deviceError) + ";errorInfo="
					+ errorMessage);
			break;
		}
	}

	@Override
	public void onFinalSelect(MPosSelectApplicationResult result) {

	}

	@Override
	public void onGetDateTime(String dateTime) {

	}

	@Override
	public void onGetDeviceCapability(MPosCapability capability) {

	}

	@Override
	public void onGetDeviceElectricity(DeviceElectricity electricity) {
		// Answers the getPosInfo request stored under CALLBACKID_GET_POSINFO, reporting success
		// with the name() text of the reported electricity value as data.
		CallBack tempInfo = callBackInfos.get(CALLBACKID_GET_POSINFO);
		PosInfo posInfo = new PosInfo();
		posInfo.ActionType = tempInfo.getActionType();
		posInfo.infoType = tempInfo.getInfoType();
		posInfo.posResult = tempInfo.getPos();
		posInfo.errCode = PosErrType.PosErrCodeSuccess;
		posInfo.data = electricity.name();
		posInfoCallback(posInfo.posResult, posInfo);
	}

	@Override
	public void onGetDeviceInfo(MPosDeviceInfo deviceInfo) {
		// Only stored infoType 0 is answered. The serial number becomes the data with errCode 0,
		// or errCode is 1 with null data when the serial is null or empty. For stored types 1 and
		// 2 the PosInfo is filled in but no callback is made.
		Log.e(TAG, "onGetDeviceInfo=" + deviceInfo.deviceSN);

		StringBuffer msg = new StringBuffer("");
		msg.append("" + deviceInfo.deviceSN);
		msg.append("" + deviceInfo.hardwareSN);
		msg.append("" + deviceInfo.bootSoftVer);
		msg.append("" + deviceInfo.pinpadSN);
		msg.append("" + deviceInfo.productType);
		msg.append("" + deviceInfo.productModel);
		msg.append("" + deviceInfo.ctrlSoftVer);
		msg.append("" + deviceInfo.hardwareVer);
		msg.append("" + deviceInfo.filesysSoftVer);
		msg.append("" + deviceInfo.emvParamVersion);
		msg.append("" + deviceInfo.publicKeyVersion);
		// 获取刚刚存的值
		CallBack tempInfo = callBackInfos.get(CALLBACKID_GET_POSINFO);
		PosInfo posInfo = new PosInfo();
		posInfo.ActionType = tempInfo.getActionType();
		posInfo.infoType = tempInfo.getInfoType();
		posInfo.posResult = tempInfo.getPos();
		switch (tempInfo.getInfoType()) {
		// 获取设备ID
		case 0:
			if (deviceInfo.deviceSN == null || deviceInfo.deviceSN.equals("")) {
				posInfo.errCode = 1;
				posInfo.data = null;
			} else {
				posInfo.data = deviceInfo.deviceSN;
				posInfo.errCode = 0;
			}
			posInfoCallback(posInfo.posResult, posInfo);
			break;
		case 1:
			posInfo.data = null;
			break;
		case 2:
			posInfo.data = null;
			break;
		}

	}

	@Override
	public void onGetDolData(byte[] dolData) {

	}

	@Override
	public void onGetPAN(String pan) {
		// waitCardType, set by swiperCard, decides the follow-up: 0 reports the PAN at once, and 1
		// uses it to start PIN entry, whose result is delivered by onInputPin.
		if (waitCardType == 0) {
			swiperCardInfo.setPANPlain(pan);
			swiperCardCallback(swiperCardInfo.getContectPos(), posSwiperInfo);
			swiperCardInfo = null;
			posSwiperInfo = null;
		} else if (waitCardType == 1) {
			Log.e(TAG, "");
			if (pan == null || pan.equals("")) {
				// 输出异常
				Log.e(TAG, "getPanNumber is fail exctption!");
				posSwiperInfo.actionType = swiperCardInfo.getpActionType();
				posSwiperInfo.errCode = PosErrType.PosErrCodeError;
				swiperCardCallback(swiperCardInfo.getContectPos(),
						posSwiperInfo);
				swiperCardInfo = null;
				posSwiperInfo = null;
			} else {
				byte[] amountAscBytes = Utils.intToAcsiiByte(swiperCardInfo
						.getUseMoney());
				swiperCardInfo.setPANPlain(pan);
				MPosInputPinDataIn posInputPinDataIn = new MPosInputPinDataIn();
				// PIN key index 0x00 is fixed for PIN entry after a swipe, unlike berPosInputPin,
				// which takes the caller's keyIndex.
				posInputPinDataIn.setPinKeyIndex((byte) 0x00);
				posInputPinDataIn.setManufacturerCode((byte) 0x01);
				posInputPinDataIn.setTimeout((byte) timeOut);
				posInputPinDataIn.setAmount(ByteUtils
						.amountVarAsc2Bcd(amountAscBytes));
				posInputPinDataIn.setFormatPANBlock(ByteUtils
						.hexString2ByteArray(pan));
				reader.inputPin(posInputPinDataIn);
			}
		}

	}

	@Override
	public void onGetPANCipher(String panCipher) {

	}

	@Override
	public void onGetTrackDataCipher(String track1Cipher, String track2Cipher, String track3Cipher) {

	}

	/**
	 * more swipeCard用,获取数据
	 */
	/** The card number: track 2 before its '=' separator; null without track 2 or separator. */
	private static String panOf(String track2) {
		// For the track 2 text 1234567890123456=2512101 the result is 1234567890123456; a track
		// without '=' gives null, and so does a null track.
		return track2 != null && track2.indexOf("=") >= 0 ? track2.substring(0, track2.indexOf("=")) : null;
	}

	@Override
	public void onGetTrackDataPlain(String firstarg, String second,
			String third) {
		Log.i(TAG, "onGetTrackDataPlain");
		// In mode 0, one non-empty track is enough for success. The plain track strings are stored
		// in the trackCipher fields, track 3 is reported as null, and cardNo is null when track 2
		// has no '='.
		if (waitCardType == 0) {
			if ((firstarg != null && !firstarg.equals(""))
					|| (second != null && !second.equals(""))
					|| (third != null && !third.equals(""))) {
				Log.i(TAG, "swiperCardCallbackInfo CallBack info normal just waitcard!");
				posSwiperInfo.errCode = 0;
				posSwiperInfo.actionType = swiperCardInfo.getpActionType();
				swiperCardInfo.setTrackDataCipher(firstarg);
				swiperCardInfo.setTrackDataCipherSecond(second);
				swiperCardInfo.setTrackDataCipherThird(null);

				posSwiperInfo.trackCipher1 = firstarg;
				posSwiperInfo.trackCipher2 = second;
				posSwiperInfo.trackCipher3 = null;
				String cardNo = panOf(second);
				swiperCardInfo.setPANPlain(cardNo);
				posSwiperInfo.cardNo = cardNo;
				swiperCardCallback(swiperCardInfo.getContectPos(), posSwiperInfo);
				swiperCardInfo = null;
				posSwiperInfo = null;
			} else {
				// 输出异常
				Log.e(TAG, "swiperCardCallbackInfo getTrackipher exciption!");
				posSwiperInfo.actionType = swiperCardInfo.getpActionType();
				// errCode 1 is the failure value used here when all three tracks are null or
				// empty.
				posSwiperInfo.errCode = 1;
				swiperCardCallback(swiperCardInfo.getContectPos(), posSwiperInfo);
				swiperCardInfo = null;
				posSwiperInfo = null;
			}
		} else if (waitCardType == 1) {

			// the PIN block needs the card number from track 2
			if (panOf(second) != null) {
				// The tracks and PAN are held in swiperCardInfo because the final swipe result is
				// put together later in onInputPin, once the PIN block arrives.
				swiperCardInfo.setTrackDataCipher(firstarg);
				swiperCardInfo.setTrackDataCipherSecond(second);
				swiperCardInfo.setTrackDataCipherThird(null);
				String cardNo = panOf(second);
				swiperCardInfo.setPANPlain(cardNo);
				byte[] amountAscBytes = Utils.intToAcsiiByte(swiperCardInfo
						.getUseMoney());
				MPosInputPinDataIn posInputPinDataIn = new MPosInputPinDataIn();
				posInputPinDataIn.setPinKeyIndex((byte) 0x00);
				posInputPinDataIn.setManufacturerCode((byte) 0x01);
				posInputPinDataIn.setTimeout((byte) timeOut);
				posInputPinDataIn.setAmount(ByteUtils
						.amountVarAsc2Bcd(amountAscBytes));
				// PAN不足16位左补0，超过16位取后16位
				String panTemp = cardNo;
				if (panTemp.length() > 16) {
					panTemp = panTemp.substring(panTemp.length() - 16);
				} else if (panTemp.length() < 16) {
					String stringTmps = "";
					for (int i = 0; i < (16 - panTemp.length()); i++) {
						stringTmps += "0";
					}
					panTemp = stringTmps + panTemp;
				}
				posInputPinDataIn.setFormatPANBlock(ByteUtils
						.hexString2ByteArray(panTemp));
				// posActionType is still POSACTION_SWIPERCARDPERCARD, so the PIN reply becomes a
				// swipe result and a PIN error becomes a swipe error.
				reader.inputPin(posInputPinDataIn);

			} else {
				// 输出异常
				Log.e(TAG, "swiperCardCallbackInfo getCipher exciption!");
				posSwiperInfo.actionType = swiperCardInfo.getpActionType();
				posSwiperInfo.errCode = 1;
				swiperCardCallback(swiperCardInfo.getContectPos(), posSwiperInfo);
				swiperCardInfo = null;
				posSwiperInfo = null;
			}

		}

	}

	/**
	 * Converts the PIN block to uppercase hex and gives it to whichever operation posActionType
	 * names. A swipe gets it merged with the saved tracks and PAN, a standalone PIN request gets
	 * it through inputPinCallback, and other codes drop it.
	 */
	@Override
	public void onInputPin(byte[] pinBlockOut) {
		// 输入密码后，返回密文
		String msgPassword = StringUtil.bytesToHexString(pinBlockOut,
				pinBlockOut.length);
		msgPassword = msgPassword.toUpperCase();
		switch (posActionType) {
		case POSACTION_SWIPERCARDPERCARD:
			posSwiperInfo.actionType = swiperCardInfo.getpActionType();
			posSwiperInfo.cardNo = swiperCardInfo.getPANPlain();
			posSwiperInfo.errCode = 0;
			posSwiperInfo.trackCipher1 = swiperCardInfo.getTrackDataCipher();
			posSwiperInfo.trackCipher2 = swiperCardInfo
					.getTrackDataCipherSecond();
			posSwiperInfo.trackCipher3 = swiperCardInfo
					.getTrackDataCipherThird();
			posSwiperInfo.PinCipher = msgPassword;
			// No MAC is computed during a swipe, so the field is set to null.
			posSwiperInfo.mac = null;
			swiperCardCallback(swiperCardInfo.getContectPos(), posSwiperInfo);
			swiperCardInfo = null;
			posSwiperInfo = null;
			break;
		case POSACTION_INPUT_PSD:
			Log.i(TAG, "input on msgPassword");
			inputPinCallback(inputPsdInfo.getContectPos(),
					PosErrType.PosErrCodeSuccess, inputPsdInfo.getpActionType(),
					msgPassword, null);
			inputPsdInfo = null;
			break;
		default:
			break;
		}
	}

	@Override
	public void onLightOff() {

	}

	@Override
	public void onLightOn() {

	}

	@Override
	public void onLoadMacKeySucc() {
		/**
		 * 加载MAC密钥成功，开始加载Des密钥
		 */
		Log.i(TAG, "Updata Key MacKeySuccess!");
		LoadKeyParameter desKeyParameter = new LoadKeyParameter();
		String setDesKeyValueString = (upDataKeyValues.getDesKey() == null ? "" : upDataKeyValues.getDesKey())
				+ (upDataKeyValues.getDesCheck() == null ? "" : upDataKeyValues.getDesCheck());
		// This is the second step of the key chain. Null parts count as empty, and when both the
		// track key and its check are empty or null, that load is skipped and the whole update is
		// reported as successful here.
		if (setDesKeyValueString == null || setDesKeyValueString.equals("")) {
			Log.i(TAG, "Updata Key TrackKey nouse!");
			updateKeysCallback(updataKeyInfo.getContectPos(),
					PosErrType.PosErrCodeSuccess, updataKeyInfo.getpActionType());
			updataKeyInfo = null;
			upDataKeyValues = null;
		} else {
			byte[] dexKeyValueBytes = ByteUtils
					.hexString2ByteArray(setDesKeyValueString);
			desKeyParameter.setKey(dexKeyValueBytes);
			desKeyParameter.setMasterKeyIndex((byte) 0x01);
			// The track key uses key ID 0x00, against 0x01 for the MAC key and 0 for the PIN key,
			// all under master key index 0x01.
			desKeyParameter.setKeyID((byte) 0x00);
			reader.loadTrackKey(desKeyParameter);
		}
	}

	@Override
	public void onLoadPinKeySucc() {
		/**
		 * 加载密钥pinKey密钥成功，开始加载MAC密钥
		 */
		Log.i(TAG, "Updata Key pinKeySuccess!");
		LoadKeyParameter macKeyParameter = new LoadKeyParameter();
		// This is the first step of the chain: the MAC key with its check value appended, loaded
		// as key ID 0x01. The next step runs in onLoadMacKeySucc.
		String setMacKeyValueString = upDataKeyValues.getMacKey()
				+ upDataKeyValues.getMacCheck();

		byte[] macKeyValueBytes = ByteUtils
				.hexString2ByteArray(setMacKeyValueString);
		macKeyParameter.setKey(macKeyValueBytes);
		macKeyParameter.setMasterKeyIndex((byte) 0x01);
		macKeyParameter.setKeyID((byte) 0x01);
		reader.loadMacKey(macKeyParameter);
	}

	@Override
	public void onLoadSessionKeySucc() {

	}

	@Override
	public void onLoadTrackKeySucc() {
		/**
		 * 密钥加载完整结束
		 */
		Log.i(TAG, "Updata Key TrackKey Success!");
		// Last step of the chain. Both the caller holder and the saved key strings are dropped, so
		// a new updateKeys starts from scratch.
		updateKeysCallback(updataKeyInfo.getContectPos(),
				PosErrType.PosErrCodeSuccess, updataKeyInfo.getpActionType());
		updataKeyInfo = null;
		upDataKeyValues = null;
	}

	@Override
	public void onLoadX509CrtSucc() {

	}

	/**
	 * open div Onfailed
	 */
	@Override
	public void onOpenFail() {
		Log.e(TAG, "open Device fail!");
		// Reports the failed open to the caller saved by PosConnectByBluetooth, with the fixed
		// action type 11.
		eventNotify(lanyaContectInfo.getContectPos(),
				PosDeviceEvent.PosDeviceEventConnectedFailed,
				PosErrType.PosErrCodeConnectedFailed,
				lanyaContectInfo.getpActionType(), null);
		lanyaContectInfo = null;
	}

	/**
	 * open div OnSucc
	 */
	@Override
	public void onOpenSucc() {
		Log.e(TAG, "open Device Success!");
		// Success counterpart of onOpenFail, carrying the same fixed action type back to the
		// connecting caller.
		eventNotify(lanyaContectInfo.getContectPos(),
				PosDeviceEvent.BerPosDeviceEventConnected,
				PosErrType.PosErrCodeSuccess, lanyaContectInfo.getpActionType(),
				null);
		lanyaContectInfo = null;
	}

	@Override
	public void onPowerDownICCard() {

	}

	@Override
	public void onPowerUpICCard() {

	}

	@Override
	public void onPrint() {

	}

	@Override
	public void onQuerryKeyInfo(QuerryMasterKeyResult result, Byte keyInfo) {

	}

	@Override
	public void onReadReversal(byte[] reversal) {

	}

	@Override
	public void onRequestRSAPin(byte[] pinBlockOut) {

	}

	/**
	 * 重置设备
	 */
	@Override
	public void onResetDevice() {
		// Only logged; no caller is notified and no holder is cleared.
		Log.i(TAG, "into onResetDevice!!");

	}

	@Override
	public void onSendAPDU(byte[] apduResponse) {

	}

	@Override
	public void onSetBackLightLevel() {

	}

	@Override
	public void onSetDateTime() {

	}

	@Override
	public void onSetTLV() {

	}

	@Override
	public void onSetTerminalInfo() {

	}

	@Override
	public void onStartEmvTrade(MPosSelectApplicationResult result) {

	}

	/**
	 * 测试通信链路
	 */
	@Override
	public void onTestCommunicationLink() {
		Log.i(TAG, "into testCommunication!!");
	}

	@Override
	public void onUpdateMasterKey() {

	}

	@Override
	public void onWaitingCard(CardType cardType) {
	}

	@Override
	public void onWaitingCardUnplug() {
		Log.i(TAG, "Card is out!");
	}

	@Override
	public void onWriteReversal() {

	}

	/**
	 * 搜索蓝牙结束并获取列表的名称、MAC信息
	 */
	@Override
	public void discoverComplete() {
		Log.i(TAG, "discoverComplete is finished!");
		// The array is sized from the list before the empty check, so the no-device case passes an
		// empty array with count 0 rather than null.
		CommonPutValue[] comPutValue = new CommonPutValue[lanyaList.size()];
		if (lanyaList == null || lanyaList.size() == 0) {
			// POS机为空
			Log.i(TAG, "discover pos is null!");
			getBluetoothOrWifiAddressCallback(
					PosErrType.PosErrCodeNoDeviceDetected,
					PosDeviceEvent.PosDeviceEventSearchedBlueToothList, comPutValue, 0);
		} else {
			/**
			 * 将搜索到的设备名称和Mac转为数组回调
			 */
			Log.i(TAG, "discoverComplete lanyaList.size() =" + lanyaList.size());
			// Each device found becomes one entry in search order: its name as Ssid, and as Mac
			// its identifier, the value contectLanYa later trims to 17 characters.
			for (int i = 0; i < lanyaList.size(); i++) {
				CommonPutValue tempCurrent = new CommonPutValue();
				tempCurrent.Ssid = lanyaList.get(i).getPosName();
				tempCurrent.Mac = lanyaList.get(i).getPosAddress();
				comPutValue[i] = tempCurrent;
			}

			getBluetoothOrWifiAddressCallback(PosErrType.PosErrCodeSuccess,
					PosDeviceEvent.PosDeviceEventSearchedBlueToothList,
					comPutValue, comPutValue.length);
		}
	}

	@Override
	public void discoverOneDevice(DeviceInfo device) {
		Log.i(TAG, "discoverOneDevice get one!!");
		// Called by the search for each device found; the entry stays in lanyaList until
		// discoverComplete turns the list into the callback array.
		LanYaInfo tempInfo = new LanYaInfo();
		tempInfo.setPosName(device.getName());
		tempInfo.setPosAddress(device.getIdentifier());
		lanyaList.add(tempInfo);
	}

	/**
	 * 用于更新密钥时存储回调中值
	 * 
	 * 
	 */
	class UpdataKeyValues {
		/**
		 * Defaults are empty strings, but updateKeys overwrites every field with the caller's
		 * values, which may be null. Only the track key fields are null-checked when read.
		 */
		private String pinKey = "";
		private String pinCheck = "";
		private String macKey = "";
		private String macCheck = "";
		private String desKey = "";
		private String desCheck = "";

		public String getPinKey() {
			return pinKey;
		}

		public void setPinKey(String pinKey) {
			this.pinKey = pinKey;
		}

		public String getPinCheck() {
			return pinCheck;
		}

		public void setPinCheck(String pinCheck) {
			this.pinCheck = pinCheck;
		}

		public String getMacKey() {
			return macKey;
		}

		public void setMacKey(String macKey) {
			this.macKey = macKey;
		}

		public String getMacCheck() {
			return macCheck;
		}

		public void setMacCheck(String macCheck) {
			this.macCheck = macCheck;
		}

		public String getDesKey() {
			return desKey;
		}

		public void setDesKey(String desKey) {
			this.desKey = desKey;
		}

		public String getDesCheck() {
			return desCheck;
		}

		public void setDesCheck(String desCheck) {
			this.desCheck = desCheck;
		}
	}

	/**
	 * Per-operation context shared by all request types. Each request creates a fresh instance
	 * holding the caller's Pos and action type, which the reply callback passes back. Only swipes
	 * use the amount, PAN and track fields.
	 */
	class SwiperCardInfo {
		// 磁道加密数据
		private String trackDataCipher = "";
		// 明文磁道数据
		private String trackDataPlain = "";
		// 明文卡号
		private String PANPlain = "";
		// 卡密码
		private String cardPassword = "";
		// 二磁道加密数据
		private String trackDataCipherSecond = "";
		// 三磁道加密数据
		private String trackDataCipherThird = "";
		// 二磁道明文数据
		private String trackDataPlainSecond = "";
		// 三磁道明文数据
		private String trackDataPlainThird = "";
		// 当前回调的type暂定
		private int pActionType = 0;
		// 当前回调的pos暂定
		private Pos contectPos = null;
		// 此次交易的金额
		private int useMoney = 0;

		/**
		 * Amount as the integer passed to swiperCard; it is turned into ASCII digits and then BCD
		 * for the PIN request that follows a swipe.
		 */
		public int getUseMoney() {
			return useMoney;
		}

		public void setUseMoney(int money) {
			this.useMoney = money;
		}

		public Pos getContectPos() {
			return contectPos;
		}

		public void setContectPos(Pos contectPos) {
			this.contectPos = contectPos;
		}

		public int getpActionType() {
			return pActionType;
		}

		public void setpActionType(int pActionType) {
			this.pActionType = pActionType;
		}

		public String getTrackDataCipherSecond() {
			return trackDataCipherSecond;
		}

		public void setTrackDataCipherSecond(String trackDataCipherSecond) {
			this.trackDataCipherSecond = trackDataCipherSecond;
		}

		public String getTrackDataCipherThird() {
			return trackDataCipherThird;
		}

		public void setTrackDataCipherThird(String trackDataCipherThird) {
			this.trackDataCipherThird = trackDataCipherThird;
		}

		public String getTrackDataPlainSecond() {
			return trackDataPlainSecond;
		}

		public void setTrackDataPlainSecond(String trackDataPlainSecond) {
			this.trackDataPlainSecond = trackDataPlainSecond;
		}

		public String getTrackDataPlainThird() {
			return trackDataPlainThird;
		}

		public void setTrackDataPlainThird(String trackDataPlainThird) {
			this.trackDataPlainThird = trackDataPlainThird;
		}

		public String getTrackDataCipher() {
			return trackDataCipher;
		}

		public void setTrackDataCipher(String trackDataCipher) {
			this.trackDataCipher = trackDataCipher;
		}

		public String getTrackDataPlain() {
			return trackDataPlain;
		}

		public void setTrackDataPlain(String trackDataPlain) {
			this.trackDataPlain = trackDataPlain;
		}

		public String getPANPlain() {
			return PANPlain;
		}

		public void setPANPlain(String pANPlain) {
			PANPlain = pANPlain;
		}

		public String getCardPassword() {
			return cardPassword;
		}

		public void setCardPassword(String cardPassword) {
			this.cardPassword = cardPassword;
		}
	}

	/**
	 * 联迪内部核实信息 蓝牙名称、蓝牙地址
	 * 
	 * 
	 */
	class LanYaInfo {
		/**
		 * Name and identifier reported by the search for one device, copied into CommonPutValue by
		 * discoverComplete.
		 */
		private String posName;
		private String posAddress;

		public String getPosName() {
			return posName;
		}

		public void setPosName(String posName) {
			this.posName = posName;
		}

		public String getPosAddress() {
			return posAddress;
		}

		public void setPosAddress(String posAddress) {
			this.posAddress = posAddress;
		}
	}

	/**
	 * Carries the caller's Pos, action type and requested info type from getPosInfo to
	 * onGetDeviceInfo or onGetDeviceElectricity, which build a PosInfo from these fields.
	 */
	class CallBack {
		private Pos pos;
		private int actionType = 0;
		private int infoType = 0;
		private PosInfo posInfo;

		public int getInfoType() {
			return infoType;
		}

		public void setInfoType(int infoType) {
			this.infoType = infoType;
		}

		public int getActionType() {
			return actionType;
		}

		public void setActionType(int actionType) {
			this.actionType = actionType;
		}

		public Pos getPos() {
			return pos;
		}

		public void setPos(Pos pos) {
			this.pos = pos;
		}

		public PosInfo getPosInfo() {
			return posInfo;
		}

		public void setPosInfo(PosInfo posInfo) {
			this.posInfo = posInfo;
		}

	}
}
