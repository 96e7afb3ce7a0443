/*
 * Drives a card reader through one shared CommandController: most public methods send one device
 * command and read the CommandReturn it hands back. Each outcome goes to the controller's
 * listener, mostly as one string through onGetKsn; Get_CardTrack instead passes the card text to
 * onGetCardNo. Card and PIN methods fill a PosSwiperInfo and send its ObjToString text, with an
 * error code set from the result. Other methods send hex text, the
 * "true"/"false"/"cancel"/"timeOut" constants or null. In most result checks, Return_Result 0x01
 * is treated as timeout and 0x0a as user cancel. release hands the device back, and nothing in
 * this class stops later calls on the same controller after it.
 */
package com.calritro.pos.itron;

import android.content.Context;
import android.util.Log;

import com.calritro.pos.Pos;
import com.calritro.pos.PosErrType;
import com.calritro.pos.PosSwiperInfo;
import com.itron.android.lib.Logger;
import com.itron.protol.android.CommandController;
import com.itron.protol.android.CommandReturn;
import com.itron.protol.android.CommandStateChangedListener;

import java.io.UnsupportedEncodingException;

public class CmdImplement 
{
	static Logger logger = Logger.getInstance(CmdImplement.class);
	/**
	 * Built once in the constructor and used by every method; its getlistener() is the only way
	 * results get out, so the listener given to the constructor receives all reports.
	 */
	public CommandController cmdctrl = null;
	/**
	 * Wait passed to the device commands that take a timeout; printData, getCardNo and display use
	 * their own values instead.
	 */
	private int timeout;
	/**
	 * Fixed strings sent to onGetKsn as outcome markers; callers compare against these exact
	 * texts, so changing one changes the report they see.
	 */
	public static String success = "true";
	public static String error = "false";
	public static String cancel = "cancel";	
	public static String timeOut = "timeOut";
	public CmdImplement(Context ctx,CommandStateChangedListener listener, int timeout)
	{
		this.timeout = timeout;
		// Any zero or negative timeout falls back to 30, so a caller passing 0 or -5 still gets a
		// 30 wait.
		if(timeout <= 0)
			this.timeout = 30;
		cmdctrl = new CommandController(ctx, listener);
	}
	//获取卡片二、三磁道密文
	public boolean Get_CardTrack()
	{
		boolean isSuc;
		isSuc = false;
		// Uses the plain track command, so the tracks come back unencrypted, unlike
		// Get_EncCardTrack.
		CommandReturn cmdret = cmdctrl.Get_CardTrack(this.timeout);
		if(cmdret != null)
		{
			String cardNo = "";
			if(cmdret.Return_Track2 != null)
			{
				// Each present track is turned into hex text and followed by "FF" as a separator.
				// For example, if Return_Track2 is {0x12, 0x34} and there is no track 3, the
				// result is "1234FF". If only track 3 is present, the text starts directly with
				// its hex.
				cardNo = com.itron.android.ftf.Util.BinToHex(cmdret.Return_Track2, 0, cmdret.Return_Track2.length) + "FF";
			}
			if(cmdret.Return_Track3 != null)
			{
				cardNo += com.itron.android.ftf.Util.BinToHex(cmdret.Return_Track3, 0, cmdret.Return_Track3.length);
				cardNo += "FF";
			}
			// If neither track came back, the listener is not called at all and the method returns
			// false.
			if(!cardNo.equals(""))
			{
				cmdctrl.getlistener().onGetCardNo(cardNo);
				isSuc = true;
			}
		}		
		return isSuc;
	}
	//获取卡片二、三磁道加密密文
	public boolean  Get_EncCardTrack(String randomString)
	{
		boolean isSuc;
		// The initial true is overwritten in every branch below; the result depends only on which
		// branch runs.
		isSuc = true;
		byte[] randombuf = null;
		if(randomString != null)
			randombuf =  randomString.getBytes(); 		
		CommandReturn  ret = new CommandReturn();
		// The 0 and 1 are fixed command arguments; success is decided by whether encrypted track
		// data came back, not by Return_Result.
		ret = cmdctrl.Get_EncTrack( 0, 1, randombuf, timeout);
		if(ret != null && ret.Return_PSAMTrack != null)
		{
			cmdctrl.getlistener().onGetKsn("磁道密文:\n" + com.itron.android.ftf.Util.BinToHex(ret.Return_PSAMTrack, 0, ret.Return_PSAMTrack.length));

			isSuc = true;
		}
		else if(ret != null && ret.Return_Result == 0x01)
		{
			cmdctrl.getlistener().onGetKsn("命令处理超时");
			isSuc = false;
		}
		else if(ret != null && ret.Return_Result == 0x0a)
		{
			cmdctrl.getlistener().onGetKsn("用户取消");
			isSuc = false;
		}
		else if(ret != null)
		{
			cmdctrl.getlistener().onGetKsn("命令处理错误,返回状态" + (int) ret.Return_Result);
			isSuc = false;
		}
		else
		{
			// With no reply at all the listener gets null, while other failures get a Chinese
			// status text.
			cmdctrl.getlistener().onGetKsn(null);
			logger.error("cmdtest getksn=null");
			isSuc = false;
		}
		return isSuc;		
	}
	//打印
	public void printData()
	{
		// Each line starts with a two-character tag ("11", "12", "21", "22" or "00") followed by
		// the text. The tags are passed on to Set_PtrData as they are, so the tag and text must
		// stay together in one array element.
		String[] str = {
				"11" + "      商户名称：嘉禾通\n" + "商户存根            请妥善保管\n",
				"12" + "    商户名称：嘉禾通优选\n" + "持卡人存根             请妥善保管\n",
				"00" + "商户编号（MERCHAANT NO） 123456",
				"00" + "终端编号（TERMINAL NO） 123456",
				"00" + "发卡行：中国银行",
				"00" + "卡号（CARD NO）622209******6620",
				"00" + "交易类型（TRANS TYPE）",
				"00" + "    消费（SALE）",
				"00" + "交易时间（DATE/TIME）",
				"00" + "    2012/12/02   19:05:26",
				"00" + "参考号（REFERENCE NO）P000000000324",
				"00" + "交易金额（RMB）￥ 200.00",
				"00" + "交易金额：1000.00元",
				"00" + "备注（REFERENCE）：",
				"00" + "交易时间（DATE/TIME）",
				"00" + "    2012/12/02   19:05:26",
				"00" + "参考号（REFERENCE NO）P000000000324",
				"00" + "交易金额（RMB）￥ 200.00",
				"00" + "交易金额：1000.00元",
				"00" + "备注（REFERENCE）：",
				"21" + "持卡人签名" + "\n\n\n\n\n\n\n" +
				"本人确认以上交易，同意将其计入本卡账户"+"\n" +
				"I ACKNOWLEDGE SATISFACTORY RECEIPT OF RELATIVE GOODS/SERVICES",
				"22"};
		// The printer call uses a fixed wait of 60, not this.timeout. Only Return_Result 0 counts
		// as printed; a null reply reports failure.
		CommandReturn ret = cmdctrl.Set_PtrData( 1, str, 60);
		if(ret != null && ret.Return_Result == 0)
		{
			cmdctrl.getlistener().onGetKsn("打印成功");
		}
		else
		{
			cmdctrl.getlistener().onGetKsn("打印失败");
		}		
	}
	//磁道密文输入密码，取得密文
	public boolean getcardpswSubstep(String data,String randomString,int trackEncType)
	{
		boolean isSuc = false;
		PosSwiperInfo psi = new PosSwiperInfo();
		psi.errCode = PosErrType.PosErrCodeSuccess;
		psi.trackEncType = trackEncType;
		byte[] databuf = null;
		byte[] randombuf = null;
		byte[] panNum = null;
		// Step one of two: read the tracks in clear to get the card number, then ask for the PIN
		// with that number's PAN block.
		CommandReturn cmdret = cmdctrl.Get_CardTrack(this.timeout);
		if(cmdret == null)
		{
			cmdctrl.getlistener().onGetKsn(psi.ObjToString());
			return isSuc;
		}
		if(cmdret.Return_Track2 != null)
		{
			// The last byte of each track is left out before bcd2ascii converts the rest to text.
			psi.trackCipher2 = Pos.bcd2ascii(cmdret.Return_Track2, cmdret.Return_Track2.length - 1);
			int index = psi.trackCipher2.indexOf("=");
			// The card number is the text before the first "=". If "=" is missing or at position
			// 0, cardNo stays null and the method stops without asking for a PIN.
			if(index > 0)
			{
				psi.cardNo = psi.trackCipher2.substring (0, index);
			}
		}
		if(cmdret.Return_Track3 != null)
		{
			psi.trackCipher3 = Pos.bcd2ascii(cmdret.Return_Track3, cmdret.Return_Track3.length - 1);
		}
		// Both early exits report psi with whatever fields are already set and return false.
		// trackEncType and the track texts, if read, go with it.
		if(psi.cardNo == null)
		{
			cmdctrl.getlistener().onGetKsn(psi.ObjToString());
			return isSuc;
		}
		if(randomString != null)
			randombuf =  randomString.getBytes(); 
		if(data != null)
			databuf = data.getBytes();
		
		// May be null if the card number has fewer than 13 characters; Get_PIN is then called with
		// a null PAN.
		panNum = getPan(psi.cardNo);
		
		cmdret = cmdctrl.Get_PIN(0,1, databuf ,randombuf ,panNum, this.timeout);
		// On success, the MAC and PIN block are stored in psi as hex. The StringBuffer text is
		// built but not sent anywhere.
		if(cmdret != null && cmdret.Return_Result == 0)
		{
			StringBuffer sb = new StringBuffer();
			if(cmdret.Return_PSAMMAC != null)
			{
				sb.append("PSMMAC:" + com.itron.android.ftf.Util.BinToHex(cmdret.Return_PSAMMAC, 0, cmdret.Return_PSAMMAC.length) + "\n");
				psi.mac = com.itron.android.ftf.Util.BinToHex(cmdret.Return_PSAMMAC, 0, cmdret.Return_PSAMMAC.length);
			}				
			if(cmdret.Return_PSAMPIN != null)
			{
				sb.append("PSAMPIN:" + com.itron.android.ftf.Util.BinToHex(cmdret.Return_PSAMPIN, 0, cmdret.Return_PSAMPIN.length) + "\n");
				psi.PinCipher = com.itron.android.ftf.Util.BinToHex(cmdret.Return_PSAMPIN, 0, cmdret.Return_PSAMPIN.length);
			}
			psi.errCode = PosErrType.PosErrCodeSuccess;
			cmdctrl.getlistener().onGetKsn(psi.ObjToString());
			isSuc =  true;
		}
		else if(cmdret != null && cmdret.Return_Result == 0x01)
		{
			psi.errCode = PosErrType.PosErrCodeTimeOut;
			cmdctrl.getlistener().onGetKsn(psi.ObjToString());
		}
		else if(cmdret != null && cmdret.Return_Result == 0x0a)
		{
			psi.errCode = PosErrType.PosErrCodeOperationCancel;
			cmdctrl.getlistener().onGetKsn(psi.ObjToString());
		}
		else if(cmdret != null)
		{
			psi.errCode = PosErrType.PosErrCodeError;
			cmdctrl.getlistener().onGetKsn(psi.ObjToString());
		}
		else
		{
			// A null reply is reported with the timeout code, the same as Return_Result 0x01.
			psi.errCode = PosErrType.PosErrCodeTimeOut;
			cmdctrl.getlistener().onGetKsn(psi.ObjToString());
		}
		return isSuc;
	}
	
	/**
	 * Builds the 16-digit PAN field from the 12 digits before the last one, with "0000" in front,
	 * then converts it with StringToBcd. For example, "6222091234566620" (16 chars) gives
	 * substring(3, 15) = "209123456662", then "0000209123456662". Input that is null or shorter
	 * than 13 chars returns null.
	 */
	private byte[] getPan(String panString)
	{
		byte[] ret = null;
		String pan = null;
		if(panString != null && panString.length() >= 13)
		{
			int lenth = panString.length();
			pan = panString.substring(lenth - 13, lenth - 1);
			pan = "0000" + pan;
			ret = com.itron.android.ftf.Util.StringToBcd(pan);
		}
		return ret;
	}
	
	//磁道密文输入密码，取得密文
	public boolean getcardpsw(String data,String randomString)
	{
		byte[] databuf = null;
		CommandReturn cmdret = new CommandReturn();
		byte[] randombuf = null;
		if(randomString != null)
			randombuf =  randomString.getBytes();
		PosSwiperInfo psi = new PosSwiperInfo();
		psi.errCode = PosErrType.PosErrCodeSuccess;
		boolean isSuc = false;
		// Empty or null data skips the device call. The listener still gets psi with errCode
		// success, and the method returns false.
		if(data != null && !data.equals(""))
		{
			databuf = data.getBytes();
			// The number arguments are fixed values sent to the device without change. The random
			// and data bytes use the default charset, and the fourth buffer is null.
			cmdret = cmdctrl.Get_ExtCtrlConOperator(1, 1, 0x01, 0x01, (byte)0x5C, randombuf, databuf, null, this.timeout);
			// Success is judged by encrypted track data being present. A reply with track data
			// counts as success whatever Return_Result holds.
			if(cmdret != null && cmdret.Return_PSAMTrack != null)
			{
				psi.errCode = PosErrType.PosErrCodeSuccess;
				StringBuffer sb = new StringBuffer();
				if(cmdret.Return_PSAMMAC != null)
				{
					sb.append("PSMMAC:" + com.itron.android.ftf.Util.BinToHex(cmdret.Return_PSAMMAC, 0, cmdret.Return_PSAMMAC.length) + "\n");
					psi.mac = com.itron.android.ftf.Util.BinToHex(cmdret.Return_PSAMMAC, 0, cmdret.Return_PSAMMAC.length);
				}
				if(cmdret.Return_PSAMNo != null)
					sb.append("PSAMNo:" + com.itron.android.ftf.Util.BinToHex(cmdret.Return_PSAMNo, 0, cmdret.Return_PSAMNo.length) + "\n");
				if(cmdret.Return_PSAMPIN != null)
				{
					sb.append("PSAMPIN:" + com.itron.android.ftf.Util.BinToHex(cmdret.Return_PSAMPIN, 0, cmdret.Return_PSAMPIN.length) + "\n");
					psi.PinCipher = com.itron.android.ftf.Util.BinToHex(cmdret.Return_PSAMPIN, 0, cmdret.Return_PSAMPIN.length);
				}
				if(cmdret.Return_PSAMTrack != null)
				{
					sb.append("PSAMTrack:" + com.itron.android.ftf.Util.BinToHex(cmdret.Return_PSAMTrack, 0, cmdret.Return_PSAMTrack.length) + "\n"); 
					psi.trackCipher1 = com.itron.android.ftf.Util.BinToHex(cmdret.Return_PSAMTrack, 0, cmdret.Return_PSAMTrack.length);
				}
				if(cmdret.Return_TerSerialNo != null)					
					sb.append("TerSerialNo:" + com.itron.android.ftf.Util.BinToHex(cmdret.Return_TerSerialNo, 0, cmdret.Return_TerSerialNo.length) + "\n");
				if(cmdret.Return_ENCCardNo != null)
				{					
					// cardNo here is the hex of the encrypted card number the device returns, not
					// plain digits as in getcardpswSubstep.
					psi.cardNo = com.itron.android.ftf.Util.BinToHex(cmdret.Return_ENCCardNo, 0, cmdret.Return_ENCCardNo.length);
				}				
				cmdctrl.getlistener().onGetKsn(psi.ObjToString());
				isSuc =  true;
			}
			else if(cmdret != null && cmdret.Return_Result == 0x0a)
			{
				psi.errCode = PosErrType.PosErrCodeOperationCancel;
				cmdctrl.getlistener().onGetKsn(psi.ObjToString());
				isSuc = false;
			}
			else if(cmdret != null && cmdret.Return_Result == 0x01)
			{
				psi.errCode = PosErrType.PosErrCodeTimeOut;
				cmdctrl.getlistener().onGetKsn(psi.ObjToString());
				isSuc = false;
			}
			else if(cmdret != null)
			{
				psi.errCode = PosErrType.PosErrCodeError;
				cmdctrl.getlistener().onGetKsn(psi.ObjToString());
				isSuc = false;
			}
			else
			{
				// A null reply leaves errCode at success while returning false, so callers must
				// rely on the boolean here, not on errCode.
				cmdctrl.getlistener().onGetKsn(psi.ObjToString());
				logger.error("cmdtest getksn=null");
				isSuc = false;
			}
		}
		else
		{
			cmdctrl.getlistener().onGetKsn(psi.ObjToString());
			isSuc = false;
		}
		return isSuc;
	}
	/**
	 * @Title: getBattery 
	 * @Description: 获取终端电量
	 * @return boolean
	 */
	public boolean getBattery()
	{
		boolean isSuc = false;
		CommandReturn       ret = new CommandReturn();
        // The battery reply is passed on as raw hex; it is not read as a level here.
        ret = cmdctrl.Get_CommBattery();
        if(ret != null && ret.Return_RecvData != null)
        {        	
			cmdctrl.getlistener().onGetKsn(com.itron.android.ftf.Util.BinToHex(ret.Return_RecvData, 0, ret.Return_RecvData.length));
			isSuc = true;
        }
        else
        {
        	cmdctrl.getlistener().onGetKsn(error);
        }
		return isSuc;
	}
	/**
	 * @Title: getRandom 
	 * @Description: 获取随机数
	 * @return boolean
	 */
	public boolean getRandom()
	{
		boolean isSuc = false;
		CommandReturn ret = new CommandReturn();        
        // Asks for 8 random bytes. BytesToString converts them and the text is sent to the
        // listener; a missing reply sends "false".
        ret = cmdctrl.Get_PsamRandom( 8);
        if(ret != null && ret.Return_PSAMRandom != null)
        {
			String random = com.itron.android.ftf.Util.BytesToString(ret.Return_PSAMRandom, 0, ret.Return_PSAMRandom.length);
			cmdctrl.getlistener().onGetKsn(random);
			isSuc = true;
        }
        else
        {
        	cmdctrl.getlistener().onGetKsn(error);
        }
		return isSuc;
	}
	public void release()
	{
		logger.error("ReleaseDevice ");
		// Hands the device back through the controller; this is the last call a caller should make
		// on this object.
		cmdctrl.ReleaseDevice();
	}
	public void stopCSwiper()
	{
        // Sends the exit command, which is meant to end a command that is waiting on the device.
        cmdctrl.Get_CommExit();
	}
	
	public void RenewKey(int psamNo,String pinkey,String mackey,String dataKey)
	{
		// Each key comes in as hex text and is turned back into bytes with HexToBin before the
		// device call.
		byte[] pinKey = com.itron.android.ftf.Util.HexToBin(pinkey);
		byte[] macKey = com.itron.android.ftf.Util.HexToBin(mackey);
		byte[] dataKeyk = com.itron.android.ftf.Util.HexToBin(dataKey);
		CommandReturn ret = cmdctrl.Get_RenewKey( psamNo, pinKey, macKey, dataKeyk);
		if(ret != null && ret.Return_Result == 0x00)
		{
			cmdctrl.getlistener().onGetKsn(success);
		}
		else
		{
			// Failure is reported as null rather than the error constant, so listeners must handle
			// a null string.
			cmdctrl.getlistener().onGetKsn(null);
		}
	}
	/*
	获取卡号（ASCII）
	 */	
	public void getCardNo()
	{
		logger.debug("getCardNo()");
        // Uses a fixed wait of 30, not this.timeout, and builds the card number text from the
        // bytes with the default charset.
        CommandReturn ret = cmdctrl.Get_CardNo( 30);
        if((ret != null) && (ret.Return_CardNo != null))
        {        	
        	String text = "Return_CardNo:" + new String(ret.Return_CardNo);
        	cmdctrl.getlistener().onGetKsn(text);
        }
        else
            cmdctrl.getlistener().onGetKsn("获取卡号失败");		
	}		
	/**
	 将一段字符显示到屏幕上
	 */
	public void display(String s, int TimeOut)
	{
		logger.debug("CheckMAC()");
		CommandReturn ret = new CommandReturn();
		try
        {
			// The text is encoded as GBK so Chinese characters reach the device display. A null s
			// throws before any device call.
			ret  = cmdctrl.Cmd_Display(s.getBytes("GBK"),TimeOut);
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
		// Three outcomes: 0 sends "true", 0x0a sends "cancel", and anything else, including a null
		// reply, sends "false".
		if(ret != null && ret.Return_Result == 0x00)
		{
			cmdctrl.getlistener().onGetKsn(success);
			logger.error("显示成功");
		}					
		else if(ret != null && ret.Return_Result == 0x0a)
		{
			cmdctrl.getlistener().onGetKsn(cancel);
			logger.error("用户取消");
		}
		else
		{
			cmdctrl.getlistener().onGetKsn(error);
			logger.error("显示失败");
		}
		
	}
	/*
	 校验给定数据的MAC 值是否正确。
	 */	
	public void checkMAC(int psamNo,String MAC,String random)
	{
		logger.debug("CheckMAC()");
		byte[] randombuf = null;
		if(random != null)
			randombuf =  random.getBytes();
		// MAC must not be null, since getBytes is called on it directly. The MAC text is sent as
		// its character bytes, not converted from hex.
		CommandReturn ret = cmdctrl.Get_CheckMAC(0x00, psamNo, randombuf, MAC.getBytes());
		if(ret != null && ret.Return_Result == 0x00)
		{
			cmdctrl.getlistener().onGetKsn(success);
			logger.error("cmdtest MAC校驗成功");
		}
		else
		{
			cmdctrl.getlistener().onGetKsn(error);
			logger.error("cmdtest MAC校驗失敗");
		}
	}
	/*
	获取数据的MAC 值
	 */		
	public void getMAC(String data,String random,int keyIndex)
	{
		logger.debug("getMAC()");
		CommandReturn ret = new CommandReturn();
		byte[] randombuf = null;
		if(random != null)
			randombuf =  random.getBytes();
		// data must not be null. The returned MAC is converted with BcdToString, while most other
		// methods use BinToHex.
		ret = cmdctrl.Get_MAC(0x00,keyIndex,randombuf,data.getBytes());
		if(ret != null && ret.Return_PSAMMAC != null)
		{

			cmdctrl.getlistener().onGetKsn(com.itron.android.ftf.Util.BcdToString(ret.Return_PSAMMAC));					
		}
		else
		{
			logger.error("cmdtest getksn=null");
			cmdctrl.getlistener().onGetKsn(null);				
		}
	}
	/*
	密码键盘输入密码，产生PIN 块密文及MAC
	 */	
	public boolean get_Pin(int psamId,String data,String random,String pan)
	{
		boolean isSuc = false;
		byte[]  panbuf = null;
		byte[] randombuf = null;
		if(random != null)
			randombuf =  random.getBytes();
		CommandReturn ret = new CommandReturn();
		// The PAN goes to the device as the packed PAN block that getPan makes.
		if(pan != null)
			panbuf = getPan(pan);
		// data must not be null, unlike in getcardpswSubstep, where a null data is passed on as
		// null.
		ret = cmdctrl.Get_PIN(0x00, psamId, data.getBytes(), randombuf, panbuf, this.timeout);
		PosSwiperInfo psi = new PosSwiperInfo();
		if(ret != null && ret.Return_Result == 0x00)
		{
			StringBuffer sb = new StringBuffer();
			if(ret.Return_PSAMMAC != null)
			{
				sb.append("PSMMAC:" + com.itron.android.ftf.Util.BinToHex(ret.Return_PSAMMAC, 0, ret.Return_PSAMMAC.length) + "\n");
				psi.mac = com.itron.android.ftf.Util.BinToHex(ret.Return_PSAMMAC, 0, ret.Return_PSAMMAC.length);
			}
			if(ret.Return_PSAMNo != null)
				sb.append("PSAMNo:" + com.itron.android.ftf.Util.BinToHex(ret.Return_PSAMNo, 0, ret.Return_PSAMNo.length) + "\n");
			if(ret.Return_PSAMPIN != null)
			{
				sb.append("PSAMPIN:" + com.itron.android.ftf.Util.BinToHex(ret.Return_PSAMPIN, 0, ret.Return_PSAMPIN.length) + "\n");
				psi.PinCipher = com.itron.android.ftf.Util.BinToHex(ret.Return_PSAMPIN, 0, ret.Return_PSAMPIN.length);
			}
			if(ret.Return_PSAMTrack != null)
			{
				sb.append("PSAMTrack:" + com.itron.android.ftf.Util.BinToHex(ret.Return_PSAMTrack, 0, ret.Return_PSAMTrack.length) + "\n");
				psi.trackCipher1 = com.itron.android.ftf.Util.BinToHex(ret.Return_PSAMTrack, 0, ret.Return_PSAMTrack.length);
			}
			if(ret.Return_TerSerialNo != null)					
				sb.append("TerSerialNo:" + com.itron.android.ftf.Util.BinToHex(ret.Return_TerSerialNo, 0, ret.Return_TerSerialNo.length) + "\n");
			psi.errCode = PosErrType.PosErrCodeSuccess;
			cmdctrl.getlistener().onGetKsn(psi.ObjToString());
			isSuc = true;
		}
		else if(ret != null && ret.Return_Result == 0x01)
		{
			psi.errCode = PosErrType.PosErrCodeTimeOut;
			cmdctrl.getlistener().onGetKsn(psi.ObjToString());
		}
		else if(ret != null && ret.Return_Result == 0x0a)
		{
			psi.errCode = PosErrType.PosErrCodeOperationCancel;
			cmdctrl.getlistener().onGetKsn(psi.ObjToString());
		}
		else if(ret != null)
		{
			psi.errCode = PosErrType.PosErrCodeError;
			cmdctrl.getlistener().onGetKsn(psi.ObjToString());
		}
		else
		{
			// A null reply is reported with the timeout code, as in getcardpswSubstep.
			psi.errCode = PosErrType.PosErrCodeTimeOut;
			cmdctrl.getlistener().onGetKsn(psi.ObjToString());
			logger.error("cmdtest getksn=null");
		}				
		return isSuc;
	}
	/*
	获取终端序列号
	 */	
	public boolean getExPsamtNo()
	{
		boolean isSuc = false;
		CommandReturn ret = cmdctrl.Get_ExtPsamNo();
		if(ret != null && ret.Return_TerSerialNo != null)
		{			
			// The serial number is sent as hex. Return_Result 0x01 and a null reply both send
			// "timeOut", and any other failure sends "false".
			cmdctrl.getlistener().onGetKsn(com.itron.android.ftf.Util.BinToHex(ret.Return_TerSerialNo, 0, ret.Return_TerSerialNo.length));
			logger.error("cmdtest getHardNo="+com.itron.android.ftf.Util.BinToHex(ret.Return_TerSerialNo, 0,  ret.Return_TerSerialNo.length));
			isSuc = true;
		}
		else if(ret != null && ret.Return_Result == 0x01)
		{
			cmdctrl.getlistener().onGetKsn(timeOut);
		}
		else if(ret != null)
		{
			cmdctrl.getlistener().onGetKsn(error);
		}
		else 
		{
			cmdctrl.getlistener().onGetKsn(timeOut);
			logger.error("cmdtest getHardNo=null");
		}
		return isSuc;
	}
	/*
	获取PSAM 卡号（KSN）
	 */	
	public String getKSN( )
	{
		// Returns the number as text and also sends it to the listener, so a caller may use
		// either. Every failure returns null.
		String KSN = null;
		logger.debug("getKSN()");
		CommandReturn ret = cmdctrl.Get_PsamNo();
		if(ret != null && ret.Return_PSAMNo != null)
		{
			cmdctrl.getlistener().onGetKsn(com.itron.android.ftf.Util.BcdToString(ret.Return_PSAMNo));
			logger.error("cmdtest getksn=" + com.itron.android.ftf.Util.BcdToString(ret.Return_PSAMNo));	
			KSN = com.itron.android.ftf.Util.BcdToString(ret.Return_PSAMNo);
		}
		else if(ret != null && ret.Return_Result == 0x01)
		{
			cmdctrl.getlistener().onGetKsn(timeOut);
		}
		else if(ret != null)
		{
			cmdctrl.getlistener().onGetKsn(error);
		}
		else 
		{
			cmdctrl.getlistener().onGetKsn(timeOut);
			logger.error("cmdtest getksn=null");
		}
		return KSN;
	}
	/*
	获取用户输入信息
		minLen-输入的最小长度
		maxLen-输入的最大长度
	 */	
	public boolean getUserInput(int minLen, int maxLen, int keyIndex, String random, String prompt)
	{
		boolean isSuc = true;
		byte[] randombuf = null;
		if(random != null)
			randombuf = random.getBytes();
		// The prompt must not be null. The first argument is a fixed 0x01, and the min/max lengths
		// are passed on unchecked.
		CommandReturn ret = cmdctrl.Get_UserInput(0x01,minLen, maxLen,keyIndex,randombuf,prompt.getBytes(),this.timeout);
		// On result 0 the reply bytes are read as text with the default charset; any other result
		// sends null and returns false.
		if(ret != null && ret.Return_Result == 00)
		{

			cmdctrl.getlistener().onGetKsn(new String(ret.Return_RecvData));			
		}
		else
		{
			cmdctrl.getlistener().onGetKsn(null);
			isSuc = false;
		}
		return isSuc;
	}
	
	public boolean getVendorTerID()
	{
		boolean isSuc = false;
		// The reply is discarded, nothing is reported to the listener, and the method returns
		// false whatever the device does.
		cmdctrl.Get_VendorTerID();
		return isSuc;
	}
	
	public boolean getPrinterState()
	{
		boolean isSuc = false;
		CommandReturn ret = cmdctrl.Get_PtrState();
		if(ret != null && ret.Return_RecvData != null)
		{			
			// The printer status is logged and reported as raw hex; it is not read here.
			Log.d("itron","getPrinterState=" + com.itron.android.ftf.Util.BinToHex(ret.Return_RecvData, 0, ret.Return_RecvData.length));
			cmdctrl.getlistener().onGetKsn(com.itron.android.ftf.Util.BinToHex(ret.Return_RecvData, 0, ret.Return_RecvData.length));			
			isSuc = true;
		}
		else
		{
			cmdctrl.getlistener().onGetKsn(error);
		}	
		return isSuc;
	}

}
