/*
 * Bridges POS requests to a CmdImplement device driver and relays the driver's callbacks back to
 * the owning ItronPos. Each public request method builds a Servicethreader with a numeric service
 * id and its parameters, then starts it, so the CmdImplement call runs on a new thread instead of
 * the caller's. Results come back through the CommandStateChangedListener methods. Textual results
 * arrive in onGetKsn, which picks the ItronPos callback from pos.getActionType(), so the caller
 * must set the action type before a request is started. The constructor reads the timeout, check
 * and psam extras from the Intent and initialises the driver with or without check_key.
 */
package com.calritro.pos.itron;

import android.content.Context;
import android.content.Intent;

import com.calritro.pos.PosActionType;
import com.calritro.pos.PosDeviceEvent;
import com.calritro.pos.PosErrType;
import com.calritro.pos.PosInfo;
import com.calritro.pos.PosSwiperInfo;
import com.itron.android.lib.Logger;
import com.itron.protol.android.CommandStateChangedListener;

public class CommandService implements CommandStateChangedListener{
	private Logger logger = Logger.getInstance(CommandService.class);
	private ItronPos pos;
	private Context context;
	/**
	 * Key handed to cmdctrl.Init whenever check is true, both in the constructor and in init().
	 */
	byte[] check_key = { 0x00, 0x00, 0x00, 0x00, 
							0x00, 0x00, 0x00, 0x00 };
	/**
	 * Set only when the Intent's "check" extra equals "1"; any other value keeps the driver
	 * initialised with null instead of check_key.
	 */
	private boolean check = false;
	private boolean random = false;
	/**
	 * Default of 30 is replaced by the Intent's "timeout" extra, which itself defaults to 30 when
	 * absent.
	 */
	private int timeOut = 30;
	
	
	public CommandService(ItronPos pos, Context context, Intent job) {
		this.pos = pos;
		this.context = context;
		timeOut = job.getIntExtra("timeout", 30);
		if (job.getStringExtra("check").equals("1")) {
			check = true;
		}
		
		if (cmdImplement != null) {
			if (check == true) {
				logger.debug("带校验");
				
				cmdImplement.cmdctrl.Init(check_key);

			} else {
				logger.debug("不带校验");
				cmdImplement.cmdctrl.Init(null);
			}
		} else {
			
			logger.error("初始化cmdImplement");
			// The driver receives this object as its listener together with the timeout, so every
			// device event comes back into the callbacks below.
			cmdImplement = new CmdImplement(context, this, this.timeOut);
			if (check == true) {
				logger.debug("带校验");
				cmdImplement.cmdctrl.Init(check_key);
			} else {
				logger.debug("不带校验");
				cmdImplement.cmdctrl.Init(null);
			}
		}
		// The psam extra only chooses which log line is written; it changes nothing else here.
		if (job.getStringExtra("psam").equals("3.2")) {
			logger.debug("PSAM3.2版本");
		} else {
			logger.debug("PSAM3.6版本");
		}

	}
	/**
	 * Re-initialises the driver with the same check choice as the constructor; ReleaseDevice runs
	 * first so Init starts from a released device.
	 */
	public void init(){
		logger.debug("初始化");
		cmdImplement.cmdctrl.ReleaseDevice();
		if (check == true) {
			cmdImplement.cmdctrl.Init(check_key);
		} else {
			cmdImplement.cmdctrl.Init(null);
		}
	}

	/**
	 * Carries one request to CmdImplement: serviceid picks the call in run(), and the meaning of
	 * param1..param4 depends on that id, e.g. for id 4 param4 is the key index and param1 the
	 * amount text. setParams and setLen must be called before start(), because run() only reads
	 * the fields.
	 */
	class Servicethreader extends Thread {
		private int serviceid;
		private String money;
		private String param1,param2,param3;
		private int param4;
		private int minLen,maxLen;
		
		public void setParams(String param1,String param2,String param3,int param4){
			this.param1 = param1;
			this.param2 = param2;
			this.param3 = param3;
			this.param4 = param4;
		}
		
		/**
		 * Only service id 10 (user input) reads these bounds; other ids leave them at 0.
		 */
		public void setLen(int minLen,int maxLen){
			this.minLen = minLen;
			this.maxLen = maxLen;
		}
		

		public Servicethreader(int serviceid, String money) {

			this.serviceid = serviceid;
			this.money = money;

		}

		public Servicethreader(int serviceid) {
			this.serviceid = serviceid;
		}

		@Override
		public void run() {

			// Ids are fixed by the public methods below, e.g. getHardNo uses 13 and
			// getPrinterState 14; an unknown id does nothing and no callback follows.
			switch (serviceid) {
			case 0 :
				cmdImplement.getKSN();
				break;
			case 1 :
				cmdImplement.Get_EncCardTrack(param1);
				break;
			case 2 :
				cmdImplement.getcardpswSubstep(param1,param2,param4);
				break;
			case 3 :
				cmdImplement.printData();
				break;
			case 4:
				cmdImplement.get_Pin(param4, param1,param2,param3);
				break;
			case 5:
				cmdImplement.RenewKey(param4,param1,param2,param3);
				break;
			case 6://calmac

				cmdImplement.getMAC(param1,param2,param4);
				break;
			case 7://checkmac
				cmdImplement.checkMAC(param4,param2,param3);
				break;
			case 8:
				cmdImplement.display(param1,param4);
				break;
			case 9:
				cmdImplement.getCardNo();
				break;
			case 10:
				cmdImplement.getUserInput(minLen, maxLen, param4, param1,param2);
				break;
			case 11:
				cmdImplement.getBattery();
				break;
			case 12:
				cmdImplement.getRandom();
				break;
			case 13:
				cmdImplement.getExPsamtNo();
				break;
			case 14:
				cmdImplement.getPrinterState();
				break;
			
			default:
				break;
			}
		}

	}

	/**
	 * Runs stopCSwiper on its own thread so stop() returns at once.
	 */
	class Stopthread extends Thread {

		@Override
		public void run() {

			cmdImplement.stopCSwiper();
		}

	}

	/**
	 * Holds only the request most recently started; each request method replaces it with a new
	 * thread.
	 */
	Servicethreader servicethreader;
	Stopthread stopthread;
	CmdImplement cmdImplement;

	public void getKsn() {

		servicethreader = new Servicethreader(0);

		servicethreader.start();

	}
	public void getHardNo() {

		servicethreader = new Servicethreader(13);

		servicethreader.start();

	}
	

	public void Get_CardTrack(String random) {

		servicethreader = new Servicethreader(1);

		servicethreader.setParams(random,null,null,0);
		servicethreader.start();

	}

	/**
	 * A null money, which ItronPos passes for amounts of 0 or less, is forwarded unchanged as
	 * param1.
	 */
	public void getcardpsw(String money,String random,int trackEncType) {
		servicethreader = new Servicethreader(2);
		servicethreader.setParams(money,random,null,trackEncType);
		servicethreader.start();
	}

	// 打印数据
	public void set_PtrData() {

			servicethreader = new Servicethreader(3);
			servicethreader.start();

		}

	
	/**
	 * The amount is turned into decimal text before it is passed on, e.g. 1500 becomes "1500", and
	 * keyIndex travels in param4.
	 */
	public void get_Pin(int keyIndex, int money, String random,
			String cardNo) {

		servicethreader = new Servicethreader(4);
		servicethreader.setParams(String.valueOf(money),random,
				cardNo, keyIndex);
		servicethreader.start();

	}

	public void stop() {
		logger.debug("停止");
		stopthread = new Stopthread();

		stopthread.start();
	}

	public void RenewKey(int index,String pinstr,String macstr,String desstr) {//设置密钥
		
		servicethreader = new Servicethreader(5);

		servicethreader.setParams(pinstr,macstr,desstr,index);
		
		servicethreader.start();
	}

	// 计算MAC
	public void getMac(String data, String random,int desindex) {

		servicethreader = new Servicethreader(6);

		servicethreader.setParams(data,random,null,desindex);
		servicethreader.start();

	}

	// 校验MAC
	public void checkMac(int wkIndex, String param1,
			String param2, String param3) {

		// Order into the thread is data text in param1, MAC in param2 and random in param3, with
		// wkIndex in param4.
		servicethreader = new Servicethreader(7);

		servicethreader.setParams(param1,param2,param3,wkIndex);
		
		servicethreader.start();
	}
	
	// 显示
	public void display(String content, int disType) {

		servicethreader = new Servicethreader(8);

		servicethreader.setParams(content,null,null,disType);
		servicethreader.start();
	}

	// 是否插卡
	public void getcard() {
		servicethreader = new Servicethreader(9);
		servicethreader.start();
	}

	// 用户输入
	public void getUserInput(int minLen,int maxLen,int desindex,String random,String prompt) {
		servicethreader = new Servicethreader(10);
		servicethreader.setParams(random,prompt,null,desindex);
		servicethreader.setLen(minLen, maxLen);
		servicethreader.start();
	}

	// 获取电量
	public void getBattery() {
		servicethreader = new Servicethreader(11);
		servicethreader.start();
	}
	
	// 获取打印机状态
	public void getPrinterState() {
		servicethreader = new Servicethreader(14);
		servicethreader.start();
	}

	// 获取随机数
	public void getRandom() {
		servicethreader = new Servicethreader(12);
		servicethreader.start();
	}

	@Override
	public void OnCheckCRCErr() {
		logger.debug("OnCheckCRCErr");
	}

	@Override
	public void OnConnectErr() {
		logger.debug("OnConnectErr");
		// Sent with the literal action value 11 rather than the pending request's action type.
		pos.eventNotify(pos, PosDeviceEvent.PosDeviceEventConnectedFailed, PosErrType.PosErrCodeConnectedFailed, 11,"connect failed");
	}

	@Override
	public void OnDevicePlug() {
		logger.debug("OnDevicePlug");
		pos.eventNotify(pos, PosDeviceEvent.BerPosDeviceEventConnected, PosErrType.PosErrCodeSuccess, PosActionType.PosPayActionTypeEvent, "device plugged");
	}

	@Override
	public void OnDevicePresent() {
		logger.debug("OnDevicePresent");
	}

	@Override
	public void OnDeviceUnPlug() {
		logger.debug("OnDeviceUnPlug");
		pos.eventNotify(pos, PosDeviceEvent.PosDeviceEventUnPlugged, PosErrType.PosErrCodeDisconnected, PosActionType.PosPayActionTypeEvent, "device unplugged");
	}

	@Override
	public void OnDeviceUnPresent() {
		logger.debug("OnDeviceUnPlug");
	}

	@Override
	public void OnKeyError() {
		logger.debug("OnDeviceUnPlug");
	}

	@Override
	public void OnNoAck() {
		logger.debug("OnDeviceUnPlug");
		
	}

	@Override
	public void OnPrinting() {
		logger.debug("OnPrinting");
	}

	@Override
	public void OnTimeout() {
		logger.debug("OnTimeout");
		pos.eventNotify(pos, PosDeviceEvent.PosDeviceEventError, PosErrType.PosErrCodeTimeOut, PosActionType.PosPayActionTypeEvent, "time out");
		
	}

	@Override
	public void OnWaitingOper() {
		logger.debug("OnWaitingOper");
		pos.eventNotify(pos, PosDeviceEvent.PosDeviceEventNoDeviceBusy, PosErrType.PosErrCodeDeviceBusy, PosActionType.PosPayActionTypeEvent, "device busy");
	}

	@Override
	public void OnWaitingPin() {
		logger.debug("OnWaitingPin");
	}

	@Override
	public void OnWaitingcard() {
		logger.debug("OnWaitingcard");
		// Hands a prompt string to the listener's onGetKsn, so it goes through the same result
		// path as a device reply.
		cmdImplement.cmdctrl.getlistener().onGetKsn("请刷卡");
	}

	@Override
	public void onGetCardNo(String cardNo) {
		logger.debug("onGetCardNo" + cardNo);
	}

	@Override
	public void onGetKsn(String ksn) {
		// Every text result is interpreted according to the action type last stored in the
		// ItronPos, so a reply that arrives after a new request has been started is read as that
		// new request's result.
		logger.error("onGetKsn" + ksn);
		// the action type of the pending request decides which callback receives the result
		switch (this.pos.getActionType()) {
		case PosActionType.PosPayActionTypeGetInfo:
			PosInfo posInfo = new PosInfo();
			// CmdImplement's error and timeOut marker strings become error codes with no data; any
			// other text is returned as the info data, e.g. a KSN or battery reading, tagged with
			// the stored info type.
			if (ksn.equals(CmdImplement.error)) {
				posInfo.errCode = PosErrType.PosErrCodeError;
			} else if (ksn.equals(CmdImplement.timeOut)) {
				posInfo.errCode = PosErrType.PosErrCodeTimeOut;
			} else {
				posInfo.errCode = PosErrType.PosErrCodeSuccess;
				posInfo.data = ksn;
			}
			posInfo.ActionType = this.pos.getActionType();
			posInfo.infoType = this.pos.getInfoType();
			this.pos.posInfoCallback(this.pos, posInfo);
			break;
		case PosActionType.PosPayActionTypeSwiperCard:
			PosSwiperInfo swiperInfo = new PosSwiperInfo();
			// The text is parsed into a PosSwiperInfo; when parsing returns null no swiper
			// callback is made.
			swiperInfo = swiperInfo.stringToObj(ksn);
			
			if (swiperInfo != null) {
				swiperInfo.actionType = this.pos.getActionType();
				this.pos.swiperCardCallback(this.pos, swiperInfo);
			}
			break;
			
		case PosActionType.PosPayActionTypeDisplay:
			// Only CmdImplement.success and error reach DisPlayCallback; any other non-null text
			// is reported as an operation cancel event.
			int errCode = 1;
			if (ksn == null) {
				errCode = PosErrType.PosErrCodeError;
				this.pos.DisPlayCallback(this.pos, errCode, this.pos.getActionType());
			} else if (ksn.equals(CmdImplement.success)) {
				errCode = PosErrType.PosErrCodeSuccess;
				this.pos.DisPlayCallback(this.pos, errCode, this.pos.getActionType());
			} else if (ksn.equals(CmdImplement.error)) {
				errCode = PosErrType.PosErrCodeError;
				this.pos.DisPlayCallback(this.pos, errCode, this.pos.getActionType());
			} else {
				errCode = PosErrType.PosErrCodeOperationCancel;
				this.pos.eventNotify(this.pos, PosDeviceEvent.PosDeviceEventOperationCancel, errCode, this.pos.getActionType(), null);
			}
			
			break;
		case PosActionType.PosPayActionTypeCalcMac:
			int errCodeMac = PosErrType.PosErrCodeSuccess;
			if (ksn == null) {
				errCodeMac = PosErrType.PosErrCodeError;
			}
			this.pos.calcMacCallback(this.pos, errCodeMac, this.pos.getActionType(), ksn);
			break;
		case PosActionType.PosPayActionTypeCheckMac:
			// The constant is compared first, so a null result counts as an error rather than
			// failing.
			int errCodeCheck = CmdImplement.success.equals(ksn) ? PosErrType.PosErrCodeSuccess : PosErrType.PosErrCodeError;
			this.pos.checkMacCallback(this.pos, errCodeCheck, this.pos.getActionType());
			break;
		case PosActionType.PosPayActionTypeRequestInput:
			int errCodeInput = PosErrType.PosErrCodeSuccess;
			// For input requests a null result is reported as a timeout, not as an error.
			if (ksn == null) {
				errCodeInput = PosErrType.PosErrCodeTimeOut;
			}
			this.pos.requestInputCallback(this.pos, errCodeInput, this.pos.getActionType(), ksn, null);
			break;
		case PosActionType.PosPayActionTypeUpdateKeys:
			int errCodeKey = PosErrType.PosErrCodeSuccess;
			if (ksn == null) {
				errCodeKey = PosErrType.PosErrCodeError;
			}
			this.pos.updateKeysCallback(this.pos, errCodeKey, this.pos.getActionType());
			break;
		case PosActionType.PosPayActionTypeGetPinCipher:
			PosSwiperInfo info = new PosSwiperInfo();
			// Error code, PIN cipher and MAC all come from the parsed text; an unparsable result
			// produces no callback.
			info = info.stringToObj(ksn);
			if (info != null) {
				this.pos.inputPinCallback(this.pos, info.errCode, this.pos.getActionType(), info.PinCipher, info.mac);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Delegates to CmdImplement.release with no other cleanup here.
	 */
	public void relese() {
		cmdImplement.release();
	}

	 

}
