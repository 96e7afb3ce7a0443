/*
 * Drives a card reader over a request/response link: each public command method records which
 * command it is sending in mCommandId, has mInstructionPacker build the request packet, and hands
 * it to the inherited request or exchangeData calls. Replies come back through
 * processResultOnReceive, which unpacks them and passes them to processRespPacket.
 * processRespPacket treats any status word other than 0x9000 as an error and otherwise switches on
 * mCommandId to parse the payload's TLV tags and call the matching mReaderDelegate callback.
 * Failures, malformed payloads, timeouts and link errors all end in processError, which reports a
 * numeric code and its MPosResultCode description through onError. A single shared mCommandId
 * decides how a reply is read, so a reply is only interpreted correctly if no other command has
 * been sent after the one it answers.
 */
package com.landicorp.mpos.reader;

import android.util.Log;

import com.landicorp.mpos.reader.BasicReaderDelegate.CardType;
import com.landicorp.mpos.reader.BasicReaderDelegate.DeviceElectricity;
import com.landicorp.mpos.reader.BasicReaderDelegate.QuerryMasterKeyResult;
import com.landicorp.mpos.reader.BasicReaderDelegate.WaitCardType;
import com.landicorp.mpos.reader.model.BasicResponsePacket;
import com.landicorp.mpos.reader.model.DOLType;
import com.landicorp.mpos.reader.model.LoadKeyParameter;
import com.landicorp.mpos.reader.model.MPocCalculateMacDataIn;
import com.landicorp.mpos.reader.model.MPosAID;
import com.landicorp.mpos.reader.model.MPosAddPublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosCandidateAID;
import com.landicorp.mpos.reader.model.MPosCapability;
import com.landicorp.mpos.reader.model.MPosCardHolderValidResult;
import com.landicorp.mpos.reader.model.MPosDeletePublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosDeviceInfo;
import com.landicorp.mpos.reader.model.MPosEMVCompleteResult;
import com.landicorp.mpos.reader.model.MPosEMVCompleteResult.AC;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult.EMVContinueTradeOption;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult.CardHolderAuthentication;
import com.landicorp.mpos.reader.model.MPosEMVStartParameter;
import com.landicorp.mpos.reader.model.MPosException;
import com.landicorp.mpos.reader.model.MPosInputPinDataIn;
import com.landicorp.mpos.reader.model.MPosPBOCOnlineData;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.mpos.reader.model.MPosResultCode;
import com.landicorp.mpos.reader.model.MPosScreenLine;
import com.landicorp.mpos.reader.model.MPosSelectApplicationResult;
import com.landicorp.mpos.reader.model.MPosSelectApplicationResult.SelectApplication;
import com.landicorp.mpos.reader.model.MPosTerminalInfo;
import com.landicorp.mpos.reader.model.MPosTrackParameter;
import com.landicorp.mpos.reader.model.PANParameter;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.StringUtil;
import com.landicorp.mpos.util.TlvUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * @version 1.0.5
 */
public class BasicReader extends AbstractReader {
	/**
	 * Tag used for the status-word log in processRespPacket and the "Send ok" message in
	 * processResultOnSendOK.
	 */
	private final static String DEBUG_TAG = "BasicReader";
	/**版本号*/
	private final static String VERSION = "1.0.5";
	/**Commands*/
	protected final static int SEND_COMMAND = -1;
	/**
	 * Command identifiers: the sending method stores one in mCommandId and processRespPacket
	 * switches on it. Those used as case labels must stay distinct, since Java rejects duplicate
	 * case labels. Related commands share leading bytes; for example, the screen and backlight
	 * commands 0x05050100 to 0x05050104 differ only in the last byte.
	 */
	protected final static int RESET = 0x05010100;
	protected final static int GET_DEVICE_CAPABILITY  = 0x05010300;			
	protected final static int GET_DATE_TIME = 0x05010400;			
	protected final static int SET_DATE_TIME = 0x05010500;		
	protected final static int GET_DEVICE_INFO = 0x05010600;            
	protected final static int SET_TERMINAL_INFO = 0x05010700;
	protected final static int TEST_COMM_LINK = 0x05010800;
	protected final static int CHECK_ICCARD_ON =  0x05020100; 
    protected final static int  WAITING_CARD = 0x05020200;
    protected final static int  WAITING_CARD_UNPLUG = 0x05020300;
	protected final static int POWER_UP_ICCARD = 0x05030100;
	protected final static int POWER_DOWN_ICCARD = 0x05030200;
	protected final static int SEND_APDU = 0x05040100;
	protected final static int CLEAR_SCREEN_BACKLIGHT_OFF = 0x05050100;
	/**
	 * SET_BACKLIGHT_LEVEL, BACKLIGHT_OFF, BACKLIGHT_ON and CLEAR_SCREEN each have their own
	 * identifier even though they share the 0x050501 prefix, so each reply reaches its own
	 * delegate callback.
	 */
	protected final static int SET_BACKLIGHT_LEVEL = 0x05050101;
	protected final static int BACKLIGHT_OFF = 0x05050102;
	protected final static int BACKLIGHT_ON = 0x05050103;
	protected final static int CLEAR_SCREEN = 0x05050104;
    protected final static int DISPLAY_LINE = 0x05050200;
    protected final static int DISPLAY_FORMAT = 0x05050300;
	protected final static int BEEP = 0x05070100;
	protected final static int LIGHT_ON = 0x05070200;
	/**
	 * LIGHT_ON and LIGHT_OFF build the same packet with different arguments; only these two
	 * identifiers let processRespPacket choose onLightOn or onLightOff.
	 */
	protected final static int LIGHT_OFF = 0x05070201;
	protected final static int GET_DEVICE_ELECTRICITY = 0x05070300;	
	protected final static int PRINT_DATA = 0x05080400;
	protected final static int RESET_PRINTER = 0x05080100;
	protected final static int GET_PRINTER_STATE = 0x05080200;
	protected final static int PRINT_BITMAP = 0x05080500;
	protected final static int SET_PRINTER_FORMAT = 0x05080300;
    protected final static int LOAD_X509_CERT = 0x13010100;
	protected final static int READ_X509_CERT = 0x13010200;
	protected final static int GET_RSA_PIN = 0x13020100;
	protected final static int WRITE_REVERSAL = 0x05100500;
	protected final static int READ_REVERSAL = 0x05100600;
	protected final static int CLEAR_REVERSAL = 0x05100700;
	/**
	 * The 0x0801xxxx identifiers cover stored EMV parameters (AIDs, public keys, TLVs, DOL lists),
	 * and the 0x0802xxxx identifiers cover the transaction stages that follow.
	 */
	protected final static int ADD_AID = 0x08010100;
	protected final static int CLEAR_AIDS = 0x08010200; 
	protected final static int DELETE_AID = 0x08010300;
	protected final static int ADD_PUBLIC_KEY = 0x08010400;
	protected final static int DELETE_PUBLIC_KEY = 0x08010500;	
	protected final static int CLEAR_PUBLIC_KEY= 0x08010600;
	protected final static int SET_TLV = 0x08010700;
	protected final static int CONFIG_USER_INTERFACE_OPTION = 0x08010800;
	protected final static int CONFIG_DOL = 0x08010900;
	protected final static int GET_DOL_DATA = 0x08011000;
	/**
	 * Replies to EMV_START through EMV_COMPLETE all carry a one-byte result in tag FF71, and
	 * processRespPacket decodes that byte separately for each stage.
	 */
	protected final static int EMV_START = 0x08020100;
	protected final static int EMV_FINAL_SELECT_APPLICATION = 0x08020200;
	protected final static int EMV_PROCESS = 0x08020300;
	protected final static int EMV_CONTINUE_PROCESS = 0x08020400;
	protected final static int EMV_COMPLETE = 0x08020500;
	protected final static int EMV_STOP = 0x08020600;
	/**
	 * The four key-loading commands differ only in the final byte; each success reply reaches a
	 * separate onLoad...KeySucc callback.
	 */
	protected final static int LOAD_TRACK_KEY = 0x09010100;
	protected final static int LOAD_PIN_KEY = 0x09010101;
	protected final static int LOAD_MAC_KEY = 0x09010102;
	protected final static int LOAD_SESSION_KEY = 0x09010103;
	protected final static int CAL_MAC = 0x09020100;
	protected final static int INPUT_PIN = 0x09030100;
	protected final static int GET_TRACKDATA_CIPHER = 0x09040100;
	protected final static int GET_TRACKDATA_PLAIN = 0x09040101;
	protected final static int GET_PAN_CIPHER = 0x09050100;
	protected final static int GET_PAN_PLAIN = 0x09050101;
    protected final static int QUERRY_KEY_INFO = 0x11010100;                    //查询主密钥
	protected final static int ACQUIRE_TERMINAL_AUTHENTICATION_DATA = 0x11020100;
	protected final static int DISPATCH_SERVER_AUTHENTICATION_DATA = 0x11030100;
	protected final static int ACQUIRE_KEY_LOAD_REQUEST_DATA = 0x11040100;
	protected final static int UPDATE_MASTERKEY = 0x11050100;
	/**
	 * This negative value is never put into a packet; it only marks mCommandId while
	 * enterFirmwareUpdateMode sends raw bytes, so the reply can be routed to
	 * onEnterFirmwareUpdateMode.
	 */
	protected final static int ENTERFIRMWAREUPDATEMODE = -255;
    
	/**
	 * Holds the single shared instance created lazily by getInstance.
	 */
	private static BasicReader mBasicReader = null;
	/**
	 * Runs as a field initializer, so the overridable createInstructionPacker is called during
	 * construction. A subclass override therefore runs before that subclass's own fields are
	 * initialized and must not depend on them.
	 */
	protected BasicPacker mInstructionPacker = createInstructionPacker();
    
	/**
	 * Returns the VERSION constant of this library, not anything read from the device.
	 */
	public static String getLibVersion() {
		return VERSION;
	}
	
	/**
	 * Lazy singleton: synchronized, so concurrent first calls build only one instance. Later calls
	 * return the cached one.
	 */
	public static synchronized BasicReader getInstance() 
	{
		if (null != mBasicReader)
			return mBasicReader;
		
		try 
		{
			// If the constructor throws, the field stays null and null is returned, so the next
			// call tries to construct again.
			mBasicReader = new BasicReader();
		}
		catch (Exception ex) 
		{
			mBasicReader = null;
		}
		
		return mBasicReader;
	}
	
	/**
	 * Every command method below follows this pattern. It sets mCommandId, packs the request and
	 * sends it. The reply arrives asynchronously through processResultOnReceive. If packing or
	 * sending throws, the exception is only printed and no delegate callback fires for that
	 * command.
	 */
	public synchronized void resetDevice() 
	{
		// This must be set before request is called: processRespPacket reads mCommandId when the
		// reply arrives to decide how to parse it.
		mCommandId = RESET;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetResetDeviceCmd();
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * On success the payload is parsed by processResult_onGetDeviceCapability, which needs tag
	 * FF2F.
	 */
	public synchronized void getDeviceCapability() 
	{
		mCommandId = GET_DEVICE_CAPABILITY;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetGetDeviceCapabilityCmd();
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * The reply payload is decoded as GBK text in full and passed to onGetDateTime.
	 */
	public synchronized void getDateTime() 
	{
		mCommandId = GET_DATE_TIME;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetGetDateTimeCmd();
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The dateTime string goes to the packer unchanged; its format is whatever
	 * packetSetDateTimeCmd expects. A success reply carries no data and triggers onSetDateTime.
	 */
	public synchronized void setDateTime(String dateTime) 
	{
		mCommandId = SET_DATE_TIME;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetSetDateTimeCmd(dateTime);
			request(rqPacket);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * The reply is turned into an MPosDeviceInfo by processResult_onGetDeviceInfo, where every tag
	 * is optional.
	 */
	public synchronized void getDeviceInfo() 
	{
		mCommandId = GET_DEVICE_INFO;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetGetDeviceInfo();
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Success is reported through onSetTerminalInfo with no payload.
	 */
	public synchronized void setTerminalInfo(MPosTerminalInfo terminalInfo) 
	{
		mCommandId = SET_TERMINAL_INFO;
		try {
			AbstractPacket rqPacket = mInstructionPacker.packetSetTerminalInfo(terminalInfo);
			request(rqPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the status word matters here; a 0x9000 reply calls onTestCommunicationLink.
	 */
	public synchronized void testCommunicationLink() 
	{
		mCommandId = TEST_COMM_LINK;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetTestCommLink();
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * A success reply always reports true to onCheckICCardOn. Any other status word goes to
	 * onError instead, so this class never passes false.
	 */
	public synchronized void checkICCardOn() 
	{
		mCommandId = CHECK_ICCARD_ON;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetCheckICCardOn();
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * The amount and interval go into the packet; the reply is read from tag FF4E in
	 * processRespPacket and mapped to IC or magnetic card.
	 */
	public synchronized void waitingCard(WaitCardType waitCardType, String transactionAmount, int interval)
	{
		mCommandId = WAITING_CARD;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetWaitingCard(waitCardType, transactionAmount, interval);
			// The 60000 ms wait is fixed regardless of the interval argument, which only travels
			// inside the packet.
			request(rqPacket, 60000);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * interval is placed in the packet only; the request uses the default timeout of
	 * request(AbstractPacket).
	 */
	public synchronized void waitingCardUnplug(int interval) 
	{
		mCommandId = WAITING_CARD_UNPLUG;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetWaitingCardUnplug(interval);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Success calls onPowerUpICCard; no answer data is passed on from this reply.
	 */
	public synchronized void powerUpICCard() 
	{
		mCommandId = POWER_UP_ICCARD;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetPowerUpICCard();
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Success calls onPowerDownICCard.
	 */
	public synchronized void powerDownICCard() 
	{
		mCommandId = POWER_DOWN_ICCARD;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetPowerDownICCard();
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * The reply payload is passed to onSendAPDU unparsed, so the caller receives the card's raw
	 * response bytes.
	 */
	public synchronized void sendAPDU(byte[] apdu) 
	{
		mCommandId = SEND_APDU;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetSendAPDU(apdu);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * One command both clears the screen and switches off the backlight; success calls
	 * onClearScreenAndBackLightOff.
	 */
	public synchronized void clearScreenAndBackLightOff() 
	{
		mCommandId = CLEAR_SCREEN_BACKLIGHT_OFF;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetClearScreenAndBackLightOff();
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The level byte is packed unchanged; its accepted range is set by the packer and device.
	 */
	public synchronized void setBackLightLevel(byte level) 
	{
		mCommandId = SET_BACKLIGHT_LEVEL;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetSetBackLightLevel(level);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Success calls onBackLightOff.
	 */
	public synchronized void BackLightOff() 
	{
		mCommandId = BACKLIGHT_OFF;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetBackLightOffCmd();
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Success calls onBackLightOn.
	 */
	public synchronized void BackLightOn() 
	{
		mCommandId = BACKLIGHT_ON;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetBackLightOnCmd();
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Success calls onClearScreen.
	 */
	public synchronized void clearScreen() 
	{
		mCommandId = CLEAR_SCREEN;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetClsCmd();
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Row, column, text, the clear-after flag and dispTimes are all packed together; the reply
	 * only confirms through onDisplayLines.
	 */
	public synchronized void displayLines(int iRow, int iCol, 
			String text, boolean isClearAfterDisp, int dispTimes) 
	{
		mCommandId = DISPLAY_LINE;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetDisplayCmd(iRow, iCol, text,
					isClearAfterDisp, dispTimes);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike displayLines, the caller chooses how long to wait for the reply.
	 */
	public synchronized void displayFormattedLines(ArrayList<MPosScreenLine> lines,
			boolean isClearAfterDisp, int dispTimes, int responseTimeout) 
	{
		mCommandId = DISPLAY_FORMAT;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetDisplayFormattedLines(lines, isClearAfterDisp,
					dispTimes);
			// responseTimeout is passed to request unchanged, whereas requestRSAPin multiplies its
			// timeout by 1000 first.
			request(rqPacket, responseTimeout);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * time is packed as given; success calls onBeep.
	 */
	public synchronized void beep(int time) 
	{
		mCommandId = BEEP;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetBeepCmd(time);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Argument 1 selects on; LightOff passes 0 to the same packer method.
	 */
	public synchronized void LightOn() 
	{
		mCommandId = LIGHT_ON;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetControlLightCmd(1);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public synchronized void LightOff() 
	{
		mCommandId = LIGHT_OFF;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetControlLightCmd(0);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * The reply is decoded in processRespPacket from the single-byte value of tag FF54.
	 */
	public synchronized void getDeviceElectricity() 
	{
		mCommandId = GET_DEVICE_ELECTRICITY;
		try
		{
			AbstractPacket rqPacket = mInstructionPacker.packetGetDeviceElectricity();
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * cutterStep and the print lines are packed together, and the caller's timeout goes to request
	 * unchanged.
	 */
	public synchronized void print(int cutterStep, ArrayList<MPosPrintLine> printorder, 
			int timeout) throws MPosException 
	{
		mCommandId = PRINT_DATA;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetPrintCmd(cutterStep, printorder);
			request(rqPacket, timeout);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * certIndex selects the certificate slot; success calls onLoadX509CrtSucc.
	 */
	public synchronized void loadX509Crt(char certIndex, byte[] certBytes) 
	{
		mCommandId = LOAD_X509_CERT;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packLoadX509CertCmd(certIndex, certBytes);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The reply's tag FF48 value is passed to onRequestRSAPin.
	 */
	public synchronized void requestRSAPin(char certIndex, int timeout) 
	{
		mCommandId = GET_RSA_PIN;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packReadX509PinCmd(certIndex);
			// timeout is taken in seconds and converted here: for example 30 becomes 30000 for
			// request.
			request(rqPacket, timeout * 1000);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The reply payload is parsed by processResult_onReadReversal, which needs tag FF5E.
	 */
	public synchronized void readReversal() 
	{
		mCommandId = READ_REVERSAL;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetReadReversalCmd();
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	/**
	 * reversalData is packed as given; success calls onWriteReversal.
	 */
	public synchronized void writeReversal(byte[] reversalData) 
	{
		mCommandId = WRITE_REVERSAL;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetWriteReversalCmd(reversalData);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * Success calls onClearReversal.
	 */
	public synchronized void clearReversal() {
		mCommandId = CLEAR_REVERSAL;
		try {
			AbstractPacket rqPacket = mInstructionPacker.packetClearReversalCmd();
			request(rqPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Success calls onAddAid; the AID contents are encoded by packetAddAIDCmd.
	 */
	public synchronized void AddAid(MPosAID aid) 
	{
		mCommandId = ADD_AID;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetAddAIDCmd(aid);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Success calls onClearAids.
	 */
	public synchronized void clearAids() 
	{
		mCommandId = CLEAR_AIDS;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetClearAidCmd();
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * Success calls onDeleteAid.
	 */
	public synchronized void deleteAid(MPosAID aid) 
	{
		mCommandId = DELETE_AID;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetDeleteAid(aid);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Success calls onAddPubKey.
	 */
	public synchronized void addPubKey(MPosAddPublicKeyParameter key) 
	{
		mCommandId = ADD_PUBLIC_KEY;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetADDPublicKeyCmd(key);
			request(rqPacket);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Success calls onDeletePubKey.
	 */
	public synchronized void deletePubKey(MPosDeletePublicKeyParameter publicKey) 
	{
		mCommandId = DELETE_PUBLIC_KEY;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetDeletePubKeyCmd(publicKey);
			request(rqPacket);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * category is packed as a single byte; success calls onClearPubKeys.
	 */
	public synchronized void clearPubKey(byte category) 
	{
		mCommandId = CLEAR_PUBLIC_KEY;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetClearPubKeyCmd(category);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * The list of TLVs is packed in one request; success calls onSetTLV.
	 */
	public synchronized void setTLVCmd(List<BERTLV> tlvs) 
	{
		mCommandId = SET_TLV;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetSetTLVCmd(tlvs);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * dolType chooses which list the tag names configure; success calls onConfigDol.
	 */
	public synchronized void configDOL(DOLType dolType, List<String> tags) 
	{
		mCommandId = CONFIG_DOL;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetConfigDOL(dolType, tags);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * The reply payload is handed to onGetDolData without parsing.
	 */
	public synchronized void getDOLData(DOLType dolType)
	{
		mCommandId = GET_DOL_DATA;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetGetDOLPacket(dolType);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Starts the EMV sequence; the reply's FF71 byte tells whether application selection finished,
	 * needs a manual choice, fell back, or failed.
	 */
	public synchronized void startEMVTrade(MPosEMVStartParameter startEMVParameter) 
	{
		mCommandId = EMV_START;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetStartEMVTradeCmd(startEMVParameter);
			// Waits a fixed 60000 ms, as waitingCard does, instead of the default timeout.
			request(rqPacket, 60000);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * The reply is parsed exactly like EMV_START's and reported through the same onStartEmvTrade
	 * callback.
	 */
	public synchronized void finalSelectCmd(MPosCandidateAID aid) 
	{
		mCommandId = EMV_FINAL_SELECT_APPLICATION;
		try
		{
			AbstractPacket rqPacket = mInstructionPacker.packetFinalSelectCmd(aid);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * The reply gives the cardholder verification method from FF6C and the PAN from FF03, or a
	 * fallback or failure result.
	 */
	public synchronized void EMVProcess(List<BERTLV> bertlvs) 
	{
		mCommandId = EMV_PROCESS;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetEMVProcessCmd(bertlvs);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The reply gives approve, decline or online request, with a response DOL for approve and
	 * online.
	 */
	public synchronized void EMVContinueTrade(MPosCardHolderValidResult result) 
	{
		mCommandId = EMV_CONTINUE_PROCESS;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetEMVContinueTradeCmd(result);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * The reply gives the final approve or decline with a response DOL, or a fallback or failed
	 * result, all through onEMVComplete.
	 */
	public synchronized void EMVComplete(MPosPBOCOnlineData onlineData) 
	{
		mCommandId = EMV_COMPLETE;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetEMVComplete(onlineData);
			request(rqPacket);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Success calls onEMVStop.
	 */
	public synchronized void EMVStop() 
	{
		mCommandId = EMV_STOP;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetEMVStop();
			request(rqPacket);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Success calls onLoadTrackKeySucc.
	 */
	public synchronized void loadTrackKey(LoadKeyParameter keyParameter) 
	{
		mCommandId = LOAD_TRACK_KEY;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetLoadTrackKeyCmd(keyParameter);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Success calls onLoadPinKeySucc.
	 */
	public synchronized void loadPinKey(LoadKeyParameter keyParameter) 
	{
		mCommandId = LOAD_PIN_KEY;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetLoadPinKeyCmd(keyParameter);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Success calls onLoadMacKeySucc.
	 */
	public synchronized void loadMacKey(LoadKeyParameter keyParameter) 
	{
		mCommandId = LOAD_MAC_KEY;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetLoadMacKeyCmd(keyParameter);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Success calls onLoadSessionKeySucc.
	 */
	public synchronized void loadSessionKey(LoadKeyParameter keyParameter) 
	{
		mCommandId = LOAD_SESSION_KEY;
		try {
			AbstractPacket rqPacket = mInstructionPacker.packetLoadSessionKeyCmd(keyParameter);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * The MAC comes back in tag FF0E and is passed on as raw bytes to onCalcMac.
	 */
	public synchronized void calculateMac(MPocCalculateMacDataIn macParameter) 
	{
		mCommandId = CAL_MAC;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.pakcetCalculateMacCmd(macParameter);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Uses a fixed 90000 ms timeout, longer than any other fixed wait in this class.
	 */
	public synchronized void inputPin(MPosInputPinDataIn inputPinParameter) 
	{
		mCommandId = INPUT_PIN;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetInputPinCmd(inputPinParameter);
			// The PIN block is returned in tag FF07 and delivered through onInputPin.
			request(rqPacket, 90000);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * The three encrypted tracks come back in FF23, FF24 and FF25 and are delivered as hex
	 * strings.
	 */
	public synchronized void getTrackDataCipher(MPosTrackParameter trackParameter) {
		mCommandId = GET_TRACKDATA_CIPHER;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetTrackDataCipherCmd(trackParameter);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * The three plain tracks come back in FF0B, FF0C and FF0D and are delivered as ASCII strings.
	 */
	public synchronized void getTrackDataPlain(MPosTrackParameter trackParameter) 
	{
		mCommandId = GET_TRACKDATA_PLAIN;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetTrackDataPlainCmd(trackParameter);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}


	/**
	 * The PAN comes back in FF03 and is decoded as ASCII before onGetPAN.
	 */
	public synchronized void getPANPlain(PANParameter parameter){
		mCommandId = GET_PAN_PLAIN; 
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetGetPANPlainCmd(parameter);
			request(rqPacket);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * The encrypted PAN comes back in FF0F and is delivered as a hex string.
	 */
	public synchronized void getPANCipher(PANParameter parameter)
	{
		mCommandId = GET_PAN_CIPHER;
		try 
		{
			AbstractPacket rqPacket = mInstructionPacker.packetGetPANCipherCmd(parameter);
			request(rqPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
    /**
     * The reply's first byte tells whether a master key is present; see the QUERRY_KEY_INFO case.
     */
    public synchronized void querryKeyInfo()                              //查询主密钥
    {
        mCommandId = QUERRY_KEY_INFO;
        try {

            AbstractPacket rqPacket = mInstructionPacker.packetQuerryKeyInfoCMD();
            request(rqPacket);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    /**
     * The authentication data in the reply is passed unparsed to
     * onAcquireTerminalAuthenticationData.
     */
    public synchronized void acquireTerminalAuthenticationData(){
    		mCommandId = ACQUIRE_TERMINAL_AUTHENTICATION_DATA;
    		try {
    			AbstractPacket rqPacket = mInstructionPacker.packetAcquireTerminalAuthenticationDataCMD();
    			request(rqPacket);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    }
    
    /**
     * data is packed as given; success calls onDispatchServerAuthenticationData with no payload.
     */
    public synchronized void dispatchServerAuthenticationData(byte[] data){
    		mCommandId = DISPATCH_SERVER_AUTHENTICATION_DATA;
    		try {
    			AbstractPacket rqPacket = mInstructionPacker.packetDispatchServerAuthenticationDataCMD(data);
    			request(rqPacket);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    }
    
    /**
     * The reply payload is passed unparsed to onAcquireKeyLoadRequestData.
     */
    public synchronized void acquireKeyLoadRequestData(){
    		mCommandId = ACQUIRE_KEY_LOAD_REQUEST_DATA;
    		try {
    			AbstractPacket rqPacket = mInstructionPacker.packetAcquireKeyLoadRequestDataCMD();
    			request(rqPacket);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    }
    
    
    /**
     * keyData is packed as given; success calls onUpdateMasterKey.
     */
    public synchronized void updateMasterKey(byte[] keyData){
		mCommandId = UPDATE_MASTERKEY;
		try {
			AbstractPacket rqPacket = mInstructionPacker.packetUpdateMasterKeyCMD(keyData);
			request(rqPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 该指令不经打包，直接下发原始数据
     */
	public void enterFirmwareUpdateMode() 
	{
    	// Set before sending so processRespPacket can route a success reply to
    	// onEnterFirmwareUpdateMode. Unlike the other commands this method is not synchronized.
    	mCommandId = ENTERFIRMWAREUPDATEMODE;
    	// These bytes are sent exactly as written and do not pass through mInstructionPacker.
    	byte[] bytData = { (byte) 0xF6, 0x00, 0x07, 0x53, 0x44, (byte) 0xDD, 0x5A, (byte) 0xA5, 0x00, (byte) 0xFF, (byte) 0xCA, 0x03 };
    	// 20 * 1000 gives a 20000 ms timeout for the raw exchange.
    	exchangeData(bytData, 20 * 1000);
    }
	
    @Override
    protected BasicPacker createInstructionPacker() 
    {
    	// Default packer used by the field initializer of mInstructionPacker; subclasses can
    	// override this to supply their own BasicPacker.
    	BasicPacker instructionPacket = new BasicPacker();
        return instructionPacket;
    }

    /**
     * Central reply handler. A status word other than 0x9000 becomes processError with that
     * numeric status. Otherwise the payload is interpreted for the command recorded in mCommandId.
     * Code 19 is what this method reports whenever a payload is missing or has an unexpected tag,
     * length or value.
     */
    protected  void processRespPacket(BasicResponsePacket respPacket)
    {
        // Each byte is masked with 0xFF so a byte such as 0x90, which is -112 as a signed Java
        // byte, is printed as "90" and not as a sign-extended value.
        Log.e(DEBUG_TAG,  "SW1:"+  Integer.toHexString(respPacket.getSw1() & 0xff)+ " SW2:"+  Integer.toHexString(respPacket.getSw2() & 0xff));
        // Combines SW1 and SW2 into one number: SW1 0x90 and SW2 0x00 give 144 * 256 + 0 = 0x9000.
        // Masking keeps negative bytes from making the result negative.
        int code = (respPacket.getSw1()&0xFF)*256+(respPacket.getSw2()&0xFF);
        if (code != 0x9000) {
            // The status word itself is passed as the result code, so the delegate receives, for
            // example, 0x6A82 unchanged.
            processError(code);
        } else {
            // Inside these cases, a break nested in an if exits the whole switch, which is how
            // each branch stops after its one callback or error.
            switch (mCommandId) {
            	case ENTERFIRMWAREUPDATEMODE:
            		mReaderDelegate.onEnterFirmwareUpdateMode();
            		break;
                case RESET:
                	mReaderDelegate.onResetDevice();
                    break;
                case GET_DEVICE_CAPABILITY:
                	processResult_onGetDeviceCapability(respPacket.getData());
                    break;
                case GET_DATE_TIME:
                	String strDateTime = null;
					try 
					{
						// The whole payload is the date/time text; a null payload is not checked
						// here.
						strDateTime = new String(respPacket.getData(), "GBK");
						mReaderDelegate.onGetDateTime(strDateTime);
					}
					catch (UnsupportedEncodingException e) 
					{
						e.printStackTrace();
						// Only reached if the platform lacks GBK; the error replaces the
						// onGetDateTime callback.
						processError(19);
					}
                    
                    break;
                case SET_DATE_TIME:
                	mReaderDelegate.onSetDateTime();
                    break;
                case GET_DEVICE_INFO:
                {
                	final MPosDeviceInfo deviceInfo = processResult_onGetDeviceInfo(respPacket.getData());
                	mReaderDelegate.onGetDeviceInfo(deviceInfo);
                	break;
                }
                case SET_TERMINAL_INFO:
                	mReaderDelegate.onSetTerminalInfo();
                    break;
                case TEST_COMM_LINK:
                	mReaderDelegate.onTestCommunicationLink();
                    break;
                case CHECK_ICCARD_ON:
                	// Only a 0x9000 reply gets here, so the card-present flag is hard-coded true;
                	// any other status went to processError above.
                	mReaderDelegate.onCheckICCardOn(true);
                    break;
                case WAITING_CARD:
                	if (null != respPacket.getData())
                	{
                    	// The card result is the one-byte value of tag FF4E.
                    	final Hashtable<String, BERTLV> map = TlvUtils.parseTLV(respPacket.getData());
                    	final BERTLV tlv = map.get("FF4E");		//卡片识别结果
                    	if (null != tlv)
                    	{
                    		if (tlv.getLength() != 1) 
                    		{
                    			// A value length other than one byte is rejected before the value
                    			// is read.
                    			processError(19);
                    			break;
    						}
                    		else
                    		{
                        		final byte card = tlv.getValueBytes()[0];
                        		// 0x02 maps to IC_CARD and 0x01 to MAGNETIC_CARD; any other byte
                        		// is an error.
                        		if (card == 0x02)
                        		{
                        			mReaderDelegate.onWaitingCard(CardType.IC_CARD);
                        			break;
                        		}
                        		else if (card == 0x01) 
                        		{
                        			mReaderDelegate.onWaitingCard(CardType.MAGNETIC_CARD);
                        			break;
								}
                        		else 
                        		{
                        			processError(19);
                        			break;
								}
							}
                    	}
                    	// Reached only when FF4E is absent, because every branch inside the tlv
                    	// check ends with a break out of the switch.
                    	processError(19);
                	}
                	else
                	{
                		processError(19);
                	}
                    break;
                case WAITING_CARD_UNPLUG:
                	mReaderDelegate.onWaitingCardUnplug();
                    break;
                case POWER_UP_ICCARD:
                	mReaderDelegate.onPowerUpICCard();
                    break;
                case POWER_DOWN_ICCARD:
                	mReaderDelegate.onPowerDownICCard();
                    break;
                case SEND_APDU:
                	mReaderDelegate.onSendAPDU(respPacket.getData());
                    break;
                case CLEAR_SCREEN_BACKLIGHT_OFF:
                	mReaderDelegate.onClearScreenAndBackLightOff();
                    break;
                case SET_BACKLIGHT_LEVEL:
                	mReaderDelegate.onSetBackLightLevel();
                    break;
                case BACKLIGHT_OFF:
                	mReaderDelegate.onBackLightOff();
                    break;
                case BACKLIGHT_ON:
                	mReaderDelegate.onBackLightOn();
                    break;
                case CLEAR_SCREEN:
                	mReaderDelegate.onClearScreen();
                    break;
                case DISPLAY_LINE:
                	mReaderDelegate.onDisplayLines();
                    break;
                case DISPLAY_FORMAT:
                	mReaderDelegate.onDisplayFormattedLines();
                	break;
                case BEEP:
                	mReaderDelegate.onBeep();
                    break;
                case LIGHT_ON:
                	mReaderDelegate.onLightOn();
                    break;
                case LIGHT_OFF:
                	mReaderDelegate.onLightOff();
                    break;
                case GET_DEVICE_ELECTRICITY:
                {
                	byte[] bytData = respPacket.getData();
                	// Starts at BAD_BATTERY, so a level byte outside 0x00 to 0x05 is also reported
                	// as BAD_BATTERY.
                	DeviceElectricity elec = DeviceElectricity.BAD_BATTERY;
                	if (null == bytData) 
                	{
    					processError(19);
						break;                		
					}
                	
                	Hashtable<String, BERTLV> tlvList = TlvUtils.parseTLV(respPacket.getData());
                	BERTLV tlv = tlvList.get("FF54");
                	// The level must be exactly one byte in tag FF54; a missing tag, missing value
                	// or longer value is an error.
                	if (null == tlv	|| null == tlv.getValueBytes() || tlv.getValueBytes().length != 1) 
                	{
    					processError(19);
						break;                		
					}
                	            	
                	// Maps 0x00 to 0x05 onto six increasing levels, for example 0x03 gives
                	// NORMAL_BATTERY and 0x05 gives FULL_BATTERY.
                	final byte bytElec = tlv.getValueBytes()[0];
                    if (bytElec == 0x00)			//电量不足，请充电 
                    {
                    	elec = DeviceElectricity.BAD_BATTERY;
                    }
                    else if (bytElec == 0x01)			//电量低，可能无法交易，请充电     
                    {
						elec = DeviceElectricity.NEED_CHARGE;
					}
                    else if (bytElec == 0x02)			//电量较低，电量不足         
                    {
                    	elec = DeviceElectricity.LOW_BATTERY;
					}
                    else if (bytElec == 0x03)			//电量一般               
                    {
                    	elec = DeviceElectricity.NORMAL_BATTERY;
					}
                    else if (bytElec == 0x04)			//电量充足               
                    {
                    	elec = DeviceElectricity.HIGH_BATTERY;
					}
                    else if (bytElec == 0x05)			//电量冲满                
                    {
                    	elec = DeviceElectricity.FULL_BATTERY;
					}
                    
                	// Called once for any one-byte value, including unknown ones that kept the
                	// default.
                	mReaderDelegate.onGetDeviceElectricity(elec);
                }
                	break;
                case PRINT_DATA:
                	mReaderDelegate.onPrint();
                    break;
                case INPUT_PIN:
                	if (null != respPacket.getData()) 
                	{
                    	// The PIN result must be in tag FF07; a payload without it, or with no
                    	// payload, gives code 19.
                    	final Hashtable<String, BERTLV> map = TlvUtils.parseTLV(respPacket.getData());
                    	final BERTLV tlv = map.get("FF07");
                    	if (null != tlv)
                    	{
                    		// The value bytes are passed as-is, with no decoding.
                    		mReaderDelegate.onInputPin(tlv.getValueBytes());
						}
                    	else 
                    	{
                    		processError(19);
						}
					}
                	else 
                	{
                		processError(19);
					}
                    break;
                case GET_TRACKDATA_CIPHER:
                	processResult_onGetTrackCipher(respPacket.getData());
                    break;
                case GET_TRACKDATA_PLAIN:
                	processResult_onGetTrackPlain(respPacket.getData());
                    break;    
                case GET_PAN_CIPHER:
                	processResult_onGetPANCipher(respPacket.getData());
                	break;
                case GET_PAN_PLAIN:
                	processResult_onGetPanPlain(respPacket.getData());
                	break;
                case CAL_MAC:
                	if (null != respPacket.getData()) 
                	{
                    	// The MAC must be in tag FF0E; otherwise code 19.
                    	final Hashtable<String, BERTLV> map = TlvUtils.parseTLV(respPacket.getData());
                    	final BERTLV tlv = map.get("FF0E");
                    	if (null != tlv)
                    	{
                    		mReaderDelegate.onCalcMac(tlv.getValueBytes());
						}
                    	else 
                    	{
                    		processError(19);
						}
					}
                	else 
                	{
                		processError(19);
					}
                    break;
                case LOAD_TRACK_KEY:
                	mReaderDelegate.onLoadTrackKeySucc();
                    break;
                case LOAD_PIN_KEY:
                	mReaderDelegate.onLoadPinKeySucc();
                    break;
                case LOAD_MAC_KEY:
                	mReaderDelegate.onLoadMacKeySucc();
                    break;
                case LOAD_SESSION_KEY:
                	mReaderDelegate.onLoadSessionKeySucc();
                    break;
                case LOAD_X509_CERT:
                	mReaderDelegate.onLoadX509CrtSucc();
                	break;
                case GET_RSA_PIN:
                {
                	// The encrypted PIN is read from tag FF48 of the reply.
                	Hashtable<String, BERTLV> map = TlvUtils.parseTLV(respPacket.getData());
                	BERTLV tlv = map.get("FF48");
                    //rsa加密后的数据
                    mReaderDelegate.onRequestRSAPin(tlv.getValueBytes());
                    break;
                }
                case ADD_AID:
                	mReaderDelegate.onAddAid();
                    break;
                case CLEAR_AIDS:
                	mReaderDelegate.onClearAids();
                    break;
                case DELETE_AID:
                	mReaderDelegate.onDeleteAid();
                    break;
                case ADD_PUBLIC_KEY:
                	mReaderDelegate.onAddPubKey();
                    break;
                case DELETE_PUBLIC_KEY:
                	mReaderDelegate.onDeletePubKey();
                    break;
                case CLEAR_PUBLIC_KEY:
                	mReaderDelegate.onClearPubKeys();
                    break;
                case SET_TLV:
                	mReaderDelegate.onSetTLV();
                    break;
                case READ_REVERSAL:
                	processResult_onReadReversal(respPacket.getData());
                    break;
                case WRITE_REVERSAL:
                	mReaderDelegate.onWriteReversal();
                    break;
                case CLEAR_REVERSAL:
                	mReaderDelegate.onClearReversal();
                    break;
                case CONFIG_DOL:
                	mReaderDelegate.onConfigDol();
                    break;
                case GET_DOL_DATA:
                	mReaderDelegate.onGetDolData(respPacket.getData());
                    break;
                case EMV_START:			//包里有要处理的数据
                {
                	// A fresh result object per reply; the AID list is set to null in every branch
                	// below.
                	final MPosSelectApplicationResult result = new MPosSelectApplicationResult();
                	if (null == respPacket.getData()) 
                	{
                		processError(19);
                		break;
					}
                	
                	// The payload is split into a tag-to-TLV table, so tag order in the reply does
                	// not matter.
                	final Hashtable<String, BERTLV> tlvList = TlvUtils.parseTLV(respPacket.getData());	//解析接收到的数据
                	BERTLV tlv = tlvList.get("FF71");
                	// FF71 must hold exactly one byte before its value is compared.
                	if (null != tlv && null != tlv.getValueBytes() && tlv.getValueBytes().length == 1) 
                	{	
                		if ( tlv.getValueBytes()[0] == (byte) 0xA0)		//应用选择成功
                        {
                			// If FF71 is the only tag, selection finished (SELECT_COMPLETE). Any
                			// extra tag means the caller must pick an application (SELECT_MANUAL):
                			// for example FF71=A0 plus one other tag gives a key set of size 2.
                			if (tlvList.keySet().size() == 1)
                			{
                        		result.setResult(SelectApplication.SELECT_COMPLETE);
                        		result.setAids(null);
                        		mReaderDelegate.onStartEmvTrade(result);
                        		break;
                        	}
                			else 
                			{
                            	result.setResult(SelectApplication.SELECT_MANUAL);
                            	result.setAids(null);
                            	mReaderDelegate.onStartEmvTrade(result);
								break;
							}
                        }
                        else if (tlv.getValueBytes()[0] == (byte) 0xFE)		//IC卡降级寻卡成功
                        {
                        	// FF71=0xFE reports IC_CARD_FALLBACK as a normal result, not an error.
                        	result.setResult(SelectApplication.IC_CARD_FALLBACK);
                        	result.setAids(null);
                        	mReaderDelegate.onStartEmvTrade(result);
                        	break;
                        }
                        else if ( tlv.getValueBytes()[0] == (byte) 0xFF)		//IC卡交易失败
                        {
                        	// FF71=0xFF reports code 20 instead of the generic code 19 used for
                        	// malformed replies.
                        	processError(20);
                        	break;
                        }
                        else	
                        {
                        	processError(19);
                        	break;
						}
                	}
                	else 
                	{
                    	processError(19);
                    	break;
					}
                }
                case EMV_FINAL_SELECT_APPLICATION:
                {
                	// Same decoding as EMV_START: A0 alone gives complete, A0 with other tags
                	// gives manual, FE gives fallback, FF gives code 20.
                	final MPosSelectApplicationResult result = new MPosSelectApplicationResult();
                	if (null == respPacket.getData()) 
                	{
                		processError(19);
                		break;
					}
                	
                	final Hashtable<String, BERTLV> tlvList = TlvUtils.parseTLV(respPacket.getData());	//解析接收到的数据
                	BERTLV tlv = tlvList.get("FF71");
                	if (null != tlv && null != tlv.getValueBytes() && tlv.getValueBytes().length == 1) 
                	{	
                		if ( tlv.getValueBytes()[0] == (byte) 0xA0)		//应用选择成功
                        {
                			if (tlvList.keySet().size() == 1)
                			{
                        		result.setResult(SelectApplication.SELECT_COMPLETE);
                        		result.setAids(null);
                        		// Delivered through onStartEmvTrade, the same callback as the
                        		// EMV_START reply.
                        		mReaderDelegate.onStartEmvTrade(result);
                        		break;
                        	}
                			else 
                			{
                            	result.setResult(SelectApplication.SELECT_MANUAL);
                            	result.setAids(null);
                            	mReaderDelegate.onStartEmvTrade(result);
								break;
							}
                        }
                        else if (tlv.getValueBytes()[0] == (byte) 0xFE)		//IC卡降级寻卡成功
                        {
                        	result.setResult(SelectApplication.IC_CARD_FALLBACK);
                        	result.setAids(null);
                        	mReaderDelegate.onStartEmvTrade(result);
                        	break;
                        }
                        else if ( tlv.getValueBytes()[0] == (byte) 0xFF)		//IC卡交易失败
                        {
                        	processError(20);
                        	break;
                        }
                        else	
                        {
                        	processError(19);
                        	break;
						}
                	}
                	else 
                	{
                		processError(19);
                		break;
					}
                }
                case EMV_PROCESS:			//包里有数据要处理
                {
                	// Filled only in the A0 and FE branches; the other outcomes end in
                	// processError.
                	final MPosEMVProcessResult result = new MPosEMVProcessResult();
                	if (null == respPacket.getData()) 
                	{
                		processError(19);
                		break;
					}
                	Hashtable<String, BERTLV> tlvList = TlvUtils.parseTLV(respPacket.getData());
                	BERTLV tlv = tlvList.get("FF71");
                	if (null != tlv && null != tlv.getValueBytes() && tlv.getValueBytes().length == 1) 
                	{	
                		// A0 means the card processing succeeded and two more tags must be
                		// present: FF6C with the verification method and FF03 with the PAN.
                		if (tlv.getValueBytes()[0] == (byte) 0xA0)			//IC卡交易成功
                        {
                			CardHolderAuthentication ch = null;
                			String pan = null;
                			
                        	if (null == respPacket.getData()) 
                        	{
                        		processError(19);
								break;
							}
                        	else 
                        	{
                        	
                        		// FF6C must be one byte: 0x01 gives ONLINE_PIN_AUTH, 0x02
                        		// OFFLINE_PIN_AUTH, 0x05 CREDENTIAL_AUTH. Any other value, such as
                        		// 0x03, gives code 19 and no onEMVProcess call.
                        		tlv = tlvList.get("FF6C");
                        		if (null != tlv && null != tlv.getValueBytes() && tlv.getValueBytes().length == 1) 
                        		{
									if (tlv.getValueBytes()[0] == (byte) 0x01)
                            		{                            	
	                            		ch = CardHolderAuthentication.ONLINE_PIN_AUTH;
									}
                            		else if (tlv.getValueBytes()[0] == (byte) 0x02)	//脱机密码
                            		{
                            			ch = CardHolderAuthentication.OFFLINE_PIN_AUTH;
									}
                            		else if (tlv.getValueBytes()[0] == (byte) 0x05)	//验证证书
                            		{	
                            			ch = CardHolderAuthentication.CREDENTIAL_AUTH;
									}
                            		else 
                            		{
                            			processError(19);
                            			break;
                            		}								
								}
                        		else 
                        		{
                        			processError(19);
                        			break;
								}
                        		
                        		// The PAN uses the same tag, FF03, that
                        		// processResult_onGetPanPlain reads.
                        		tlv = tlvList.get("FF03");			//获取卡号
                        		if (tlv == null) 
                        		{
                        			processError(19);
                        			break;
								}
                        		
                    			try 
                    			{
                    				// The PAN bytes are read as ASCII digits into a String.
                    				pan = new String(tlv.getValueBytes(), "US-ASCII");
                    			}
                    			catch (UnsupportedEncodingException e) 
                    			{
                    				e.printStackTrace();
                    				processError(19);
                    			}
                        	}
                        	
                        	result.setAuthentication(ch);
                        	result.setPan(pan);
                        	// Reached only after both FF6C and FF03 were accepted, since every
                        	// failure above breaks out of the switch.
                        	mReaderDelegate.onEMVProcess(result);
                        	break;
                        }
                        else if (tlv.getValueBytes()[0] == (byte) 0xFE)		//降级为磁条卡
                        {
                        	// For FE only the authentication is set to IC_FALL_BACK; the PAN stays
                        	// unset.
                        	result.setAuthentication(CardHolderAuthentication.IC_FALL_BACK);
                        	mReaderDelegate.onEMVProcess(result);
                        	break;
                        }
                        else if (tlv.getValueBytes()[0] == (byte) 0xFF)		//IC卡交易失败
                        {
                        	// FF maps to code 20, matching the failure code used by EMV_START and
                        	// EMV_FINAL_SELECT_APPLICATION.
                        	processError(20);
                        	break;
                        }
                        else	
                        {
                        	processError(19);
                        	break;
						}
                	}
                	else 
                	{
                		processError(19);
                		break;
					}
                }
                case EMV_CONTINUE_PROCESS:			//包里有数据要处理
                {
                	final MPosEMVContinueTradeResult result = new MPosEMVContinueTradeResult();
                	if (null == respPacket.getData()) 
                	{
                		processError(19);
						break;
					}
                	
                	Hashtable<String, BERTLV> tlvList = TlvUtils.parseTLV(respPacket.getData());
                	BERTLV tlv = tlvList.get("FF71");

                	if (null != tlv && null != tlv.getValueBytes() && tlv.getValueBytes().length == 1) 
                	{	
                		// 0x00 approves and requires tag FF56 carrying the response DOL.
                		if ( tlv.getValueBytes()[0] == 0x00)			//批准
                        {
                			final EMVContinueTradeOption emvProcessOption = EMVContinueTradeOption.APPROVE;
                			tlv = tlvList.get("FF56");		//DOL
                			if (null != tlv && null != tlv.getValueBytes()) 
                			{
                				// The first value byte of FF56 is dropped. For example, a 5-byte
                				// value yields a 4-byte DOL copied from index 1 onward.
                				byte[] dol = new byte[tlv.getValueBytes().length - 1];
                				System.arraycopy(tlv.getValueBytes(), 1, dol, 0, tlv.getValueBytes().length - 1);
                				result.setOption(emvProcessOption);
                				result.setDol(dol);
                				mReaderDelegate.onEMVContinueTrade(result);
                				break;
							}
                			else 
                			{
                				processError(19);
                				break;
							}
                        }
                        else if (tlv.getValueBytes()[0] == 0x01)			//脱机拒绝
                        {
                			// 0x01 is an offline decline; no DOL is read or set.
                			final EMVContinueTradeOption emvProcessOption = EMVContinueTradeOption.DENIAL;
                			result.setOption(emvProcessOption);
                        	mReaderDelegate.onEMVContinueTrade(result);
                        	break;
                        }
                        else if (tlv.getValueBytes()[0] == 0x02)			//请求联机
                        {
                			// 0x02 asks for online authorisation and, like approval, needs FF56
                			// with its first byte stripped.
                			final EMVContinueTradeOption emvProcessOption = EMVContinueTradeOption.ONLINE_REQUEST;
                			tlv = tlvList.get("FF56");		//DOL
                			if (null != tlv && null != tlv.getValueBytes()) 
                			{
                				byte[] dol = new byte[tlv.getValueBytes().length - 1];
                				System.arraycopy(tlv.getValueBytes(), 1, dol, 0, tlv.getValueBytes().length - 1);
                				result.setOption(emvProcessOption);
                				result.setDol(dol);
                				mReaderDelegate.onEMVContinueTrade(result);
                				break;
							}
                			else 
                			{
                				processError(19);
                				break;
							}
                        }
                        else if (tlv.getValueBytes()[0] == (byte) 0xA0)			//交易成功
                        {
                        	// A0 is accepted by earlier stages but is treated as malformed at this
                        	// stage.
                        	processError(19);
                        	break;
                        }
                        else if (tlv.getValueBytes()[0] == (byte) 0xFF)		//IC卡交易失败
                        {
                        	processError(20);
                        	break;
                        }
                        else	
                        {
                        	processError(19);
                        	break;
						}
                	}
                	else 
                	{
                		processError(19);
                		break;
					}
                }
                case EMV_COMPLETE:
                {
                	// AC carries the outcome; approve and decline also carry the response DOL from
                	// FF56.
                	MPosEMVCompleteResult result = new MPosEMVCompleteResult();
                	if (null == respPacket.getData()) 
                	{
                		processError(19);
                		break;
					}
                	Hashtable<String, BERTLV> tlvList = TlvUtils.parseTLV(respPacket.getData());
                	BERTLV tlv = tlvList.get("FF71");
                	if (null != tlv && null != tlv.getValueBytes() && tlv.getValueBytes().length == 1) 
                	{
                		AC ac = null;
                		// 0x00 gives AC_APPROVE and 0x01 gives AC_DENIAL; both require FF56 and
                		// drop its first byte, as in EMV_CONTINUE_PROCESS.
                		if ( tlv.getValueBytes()[0] == 0x00)			//允许
                        {
                			ac = AC.AC_APPROVE;
                			tlv = tlvList.get("FF56");		//DOL
                			if (null != tlv && null != tlv.getValueBytes()) 
                			{
                				byte[] dol = new byte[tlv.getValueBytes().length - 1];
                				System.arraycopy(tlv.getValueBytes(), 1, dol, 0, tlv.getValueBytes().length - 1);
                				result.setAc(ac);
                				result.setResponDOL(dol);
                				mReaderDelegate.onEMVComplete(result);
                				break;
							}
                			else 
                			{
                				processError(19);
                				break;
							}
                        }
                        else if (tlv.getValueBytes()[0] == 0x01)			//拒绝
                        {
                        	ac = AC.AC_DENIAL;
                			tlv = tlvList.get("FF56");		//DOL
                			if (null != tlv && null != tlv.getValueBytes()) 
                			{
                				byte[] dol = new byte[tlv.getValueBytes().length - 1];
                				System.arraycopy(tlv.getValueBytes(), 1, dol, 0, tlv.getValueBytes().length - 1);
                				result.setAc(ac);
                				result.setResponDOL(dol);
                				mReaderDelegate.onEMVComplete(result);
                				break;
							}
                			else 
                			{
                				processError(19);
                				break;
							}
                        }
                        else if (tlv.getValueBytes()[0] == (byte) 0xA0)			//交易成功
                        {
                        	// A0 is treated as malformed here, as in EMV_CONTINUE_PROCESS.
                        	processError(19);
                        	break;
                        }
                        else if (tlv.getValueBytes()[0] == (byte) 0xFE)		//降级为磁条卡交易
                        {
                        	// At this stage fallback is delivered through onEMVComplete with
                        	// IC_FALL_BACK, not as an error.
                        	result.setAc(AC.IC_FALL_BACK);
                        	mReaderDelegate.onEMVComplete(result);
                        	break;
                        }
                        else if (tlv.getValueBytes()[0] == (byte) 0xFF)		//IC卡交易失败
                        {
                        	// Unlike the earlier stages, FF is reported as AC IC_TRADE_FAILED
                        	// through onEMVComplete, not as code 20.
                        	result.setAc(AC.IC_TRADE_FAILED);
                        	mReaderDelegate.onEMVComplete(result);
                        	break;
                        }
                        else	
                        {
                        	// Any other value sets IC_TRADE_FAILED on a result that is never
                        	// delivered; only code 19 reaches the delegate.
                        	result.setAc(AC.IC_TRADE_FAILED);
                        	processError(19);
                        	break;
						}
                	}
                	else 
                	{
                		processError(19);
                		break;
					}
                }
                case EMV_STOP:
                {
                	mReaderDelegate.onEMVStop();
                	break;
                }
                case QUERRY_KEY_INFO:
                {
                    // Only the first payload byte is used; an empty payload gives code 19.
                    if(respPacket.getData().length>0)
                    {
                        // A first byte of 0xFF, which reads as -1 as a signed byte, means no
                        // master key. Any other value, for example 0x03, is passed on boxed as 3
                        // with HAS_MATERKEY.
                        if(-1!=respPacket.getData()[0])
                        {
                            mReaderDelegate.onQuerryKeyInfo(QuerryMasterKeyResult.HAS_MATERKEY,respPacket.getData()[0]);
                        }
                        else
                        {
                            mReaderDelegate.onQuerryKeyInfo(QuerryMasterKeyResult.NO_MASTERKEY,null);
                        }
                    }
                    else
                    {
                        processError(19);
                    }
                }
                break;
                case ACQUIRE_TERMINAL_AUTHENTICATION_DATA:
                	mReaderDelegate.onAcquireTerminalAuthenticationData(respPacket.getData());
                	break;
                case DISPATCH_SERVER_AUTHENTICATION_DATA:
                	mReaderDelegate.onDispatchServerAuthenticationData();
                	break;
                case ACQUIRE_KEY_LOAD_REQUEST_DATA:
                	mReaderDelegate.onAcquireKeyLoadRequestData(respPacket.getData());
                	break;
                case UPDATE_MASTERKEY:
                	mReaderDelegate.onUpdateMasterKey();
                	break;
                // A 0x9000 reply for an mCommandId with no case here produces no delegate callback
                // at all.
                default:
                    break;
            }
        }
    }
    
	@Override
	protected void processResultOnReceive(byte[] receivedData)
    {
    	// A reply shorter than two bytes is rejected before unpacking; the status word read later
    	// occupies two bytes.
    	if (receivedData.length < 2)
    	{
    		processError(19);
		}
    	else 
    	{
            // The same packer that built requests also parses replies into status bytes and data.
            BasicResponsePacket respPacket= mInstructionPacker.unpacketCmd(receivedData);
            processRespPacket(respPacket);
		}
    }
	
	private void processError(int retCode)
	{
		// Every failure path in this class ends here, so onError always receives a code together
		// with the description MPosResultCode gives for it.
		mReaderDelegate.onError(retCode, MPosResultCode.getDescription(retCode));
	}

   @Override
   protected void processResultOnError(int errCode, String message)
    {
        // The link's own errCode and message are not forwarded; the delegate always sees code
        // 4095.
        processError(4095);
    }
	
	@Override
	protected void processResultOnProgress(byte[] data){}
    
	@Override
	protected void processResultOnSendOK()
	{
		// Only logs; the delegate is told nothing until the reply or a timeout arrives.
		Log.d(DEBUG_TAG, "Send ok");
	}
    
   	@Override
   	protected void processResultOnTimeout()
    {
    	// A timeout with no reply is reported to the delegate as code 3.
    	processError(3);
   	}

    private void processResult_onGetDeviceCapability(byte[] result)
    {
    	// Capability bytes come from tag FF2F; the existing note above the lookup does not
    	// describe this tag's use, which is to build MPosCapability.
    	Hashtable<String, BERTLV> tlvHashTable = TlvUtils.parseTLV(result);
        //硬件SN
        BERTLV tlvPowerFreq = tlvHashTable.get("FF2F".toUpperCase());
        if (null == tlvPowerFreq) 
        {
			processError(19);
		}
        else 
        {
        	// MPosCapability is built from the raw value bytes; their layout is decoded inside
        	// that class.
        	MPosCapability capability = new MPosCapability(tlvPowerFreq.getValueBytes());
        	mReaderDelegate.onGetDeviceCapability(capability);
		}
    }
    
    private void processResult_onReadReversal(byte[] result)
    {
    	// The reversal record must be in tag FF5E; otherwise code 19 and no onReadReversal.
    	Hashtable<String, BERTLV> tlvHashTable = TlvUtils.parseTLV(result);
    	BERTLV tlvReversal = tlvHashTable.get("FF5E".toUpperCase());
    	if (null == tlvReversal) 
    	{
    		processError(19);
		}
    	else 
    	{
    		// The stored reversal bytes are returned unchanged, as written by writeReversal on the
    		// device side.
    		mReaderDelegate.onReadReversal(tlvReversal.getValueBytes());
		}
    }
    
    private   MPosDeviceInfo  processResult_onGetDeviceInfo(byte[] result)
    {
        // Unlike the other parsers, this one never reports an error. Each field is filled only if
        // its tag is present, so a reply missing a tag leaves that field at its default.
        final MPosDeviceInfo deviceInfo = new MPosDeviceInfo();
        Hashtable<String,BERTLV> tlvHashTable=TlvUtils.parseTLV(result);

        //设备SN
        BERTLV  tlvDeviceSN= tlvHashTable.get("FF21".toUpperCase());
        // FF21 holds the device serial as ASCII text.
        if (null != tlvDeviceSN) 
        {
			try 
			{
				// US-ASCII is a charset every Java platform must support, so these catch blocks do
				// not fire in practice.
				deviceInfo.deviceSN=new String(tlvDeviceSN.getValueBytes(),"US-ASCII");
			}
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
        }

        //pinpad的SN
        BERTLV PinpadSNTLV = tlvHashTable.get("FF22".toUpperCase());
        // FF22 holds the PIN pad serial.
        if (null != PinpadSNTLV) 
        {
        	try 
        	{
                deviceInfo.pinpadSN=new String(PinpadSNTLV.getValueBytes(),"US-ASCII");
			}
        	catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
        }

        //应用层软件版本信息
        BERTLV userVerTlv= tlvHashTable.get("FF26".toUpperCase());
        // FF26 holds the application software version.
        if (null != userVerTlv) 
        {
        	try 
        	{
                deviceInfo.userSoftVer=new String(userVerTlv.getValueBytes(),"US-ASCII");
			}
        	catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
        }

        //控制层软件信息
        BERTLV ctrlVerTlv = tlvHashTable.get("FF27".toUpperCase());
        // FF27 holds the control software version.
        if (null != ctrlVerTlv) 
        {
        	try 
        	{
                deviceInfo.ctrlSoftVer=new String(ctrlVerTlv.getValueBytes(),"US-ASCII");
			}
        	catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
        }

        //BOOT软件版本信息
        BERTLV BootVerTlv=tlvHashTable.get("FF28".toUpperCase());
        // FF28 holds the boot software version.
        if (null != BootVerTlv) 
        {
        	try 
        	{
                deviceInfo.bootSoftVer=new String(BootVerTlv.getValueBytes(),"US-ASCII");
			}
        	catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
        }

        //文件系统软件版本
        BERTLV filesysVerTlv=tlvHashTable.get("FF2A".toUpperCase());
        // FF2A holds the file system version.
        if (null != filesysVerTlv) 
        {
        	try 
        	{
                deviceInfo.filesysSoftVer=new String(filesysVerTlv.getValueBytes(),"US-ASCII");
			}
        	catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
        }

        //硬件版本
        BERTLV hardwareTlv=tlvHashTable.get("FF29".toUpperCase());
        // FF29 holds the hardware version.
        if (null != hardwareTlv) 
        {
        	try
        	{
                deviceInfo.hardwareVer=new String(hardwareTlv.getValueBytes(),"US-ASCII");
			}
        	catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
        }

        //硬件SN
        BERTLV hardwareSNTLV=tlvHashTable.get("FF1E".toUpperCase());
        // FF1E holds the hardware serial.
        if (null != hardwareSNTLV) 
        {
        	try
        	{
                deviceInfo.hardwareSN=new String(hardwareSNTLV.getValueBytes(),"US-ASCII");
			}
        	catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
        }

        //EMV参数TLV
        BERTLV emvParamVersionTLV = tlvHashTable.get("FF69");
        // FF69 and FF6A are kept as raw bytes, not decoded to text like the fields above.
        if (null != emvParamVersionTLV) {
            deviceInfo.emvParamVersion = emvParamVersionTLV.getValueBytes();  //EMV参数TLV
        }

        //EMV公钥TLV
        BERTLV publicKeyTLV = tlvHashTable.get("FF6A");
        if (null != publicKeyTLV) {
            deviceInfo.publicKeyVersion = publicKeyTLV.getValueBytes();       //EMV公钥TLV
        }

        // Returned to the GET_DEVICE_INFO case, which forwards it to onGetDeviceInfo.
        return deviceInfo;
    }
    
    private CardType processResult_onWaitingCard(byte[] result)
    {
    	CardType cardType = null;
    	if (result[0] == 0x00) 
    	{
    		cardType = CardType.IC_CARD;
		}
    	else if (result[0] == (byte) 0xFF) 
    	{
			cardType = CardType.MAGNETIC_CARD;
		}
    	
    	return cardType;
    }

    private DeviceElectricity processResult_onGetDeviceElectricity(byte[] result)
    {
    	DeviceElectricity electricity = null;
        if (result[0]==0x00){
        	electricity = DeviceElectricity.BAD_BATTERY;		            		
        }
        else if (result[1]==0x01){
        	electricity = DeviceElectricity.NEED_CHARGE;
        }
        else if (result[2]==0x02){
        	electricity = DeviceElectricity.LOW_BATTERY;
        }
        else if (result[3]==0x03){
        	electricity = DeviceElectricity.NORMAL_BATTERY;
        }
        else if (result[4]==0x04){
        	electricity = DeviceElectricity.HIGH_BATTERY;
        }
        else if (result[5]==0x05){
        	electricity = DeviceElectricity.FULL_BATTERY;
        }
        
        return electricity;
    }
    
    private void processResult_onGetTrackPlain(byte[] result)
    {
    	// All three plain tracks are required: the first missing tag among FF0B, FF0C and FF0D
    	// ends the method with code 19 and no callback.
    	Hashtable<String,BERTLV> tlvHashTable = TlvUtils.parseTLV(result);
    	String track1, track2, track3;
    	try 
    	{
            BERTLV track1Tlv=tlvHashTable.get("FF0B".toUpperCase());
            if (track1Tlv == null) 
            {
    			processError(19);
    			return;
			}
            // Each track is decoded as ASCII, so a maintainer changing the encoding must change
            // all three.
            track1 = new String(track1Tlv.getValueBytes(),"US-ASCII");

            BERTLV track2Tlv=tlvHashTable.get("FF0C".toUpperCase());
            if (track2Tlv == null) 
            {
    			processError(19);
    			return;
			}
            track2 = new String(track2Tlv.getValueBytes(),"US-ASCII");
            
            BERTLV track3Tlv=tlvHashTable.get("FF0D".toUpperCase());
            if (track3Tlv == null) 
            {
    			processError(19);
    			return;
			}
            track3 = new String(track3Tlv.getValueBytes(),"US-ASCII");
		}
    	catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
			processError(19);
			return;
		}
    	
        // Reached only when all three tracks were found and decoded.
        mReaderDelegate.onGetTrackDataPlain(track1, track2, track3);
    }

    private void processResult_onGetTrackCipher(byte[] result)
    {
    	// Encrypted tracks use tags FF23, FF24 and FF25, all required in the same way as the plain
    	// tracks.
    	Hashtable<String,BERTLV> tlvHashTable = TlvUtils.parseTLV(result);
        String track1, track2, track3;
        
        try 
        {
            BERTLV track1Tlv=tlvHashTable.get("FF23".toUpperCase());
            if (track1Tlv == null)
            {
    			processError(19);
    			return;
			}
            // Converted to hex text using the full value length, so a 3-byte value becomes 6
            // characters.
            track1 = StringUtil.bytesToHexString(track1Tlv.getValueBytes(), track1Tlv.getValueBytes().length);

            BERTLV track2Tlv=tlvHashTable.get("FF24".toUpperCase());
            if (track2Tlv == null)
            {
    			processError(19);
    			return;
			}
            track2 = StringUtil.bytesToHexString(track2Tlv.getValueBytes(), track2Tlv.getValueBytes().length);
            
            BERTLV track3Tlv=tlvHashTable.get("FF25".toUpperCase());
            if (track3Tlv == null)
            {
    			processError(19);
    			return;
			}
            track3 = StringUtil.bytesToHexString(track3Tlv.getValueBytes(), track3Tlv.getValueBytes().length);
        }
        catch (Exception e)
        {
        	// Any exception while building the strings, not only encoding errors, becomes code 19.
        	e.printStackTrace();
			processError(19);
			return;		
		}
        
        // All three hex strings are delivered together in track order.
        mReaderDelegate.onGetTrackDataCipher(track1, track2, track3);
    }
    
    private void processResult_onGetPANCipher(byte[] result) {
    	// The encrypted PAN must be in tag FF0F.
    	Hashtable<String, BERTLV> tlvHashTable = TlvUtils.parseTLV(result);
    	BERTLV panTlv = tlvHashTable.get("FF0F".toUpperCase());
    	if (null == panTlv) 
    	{
			processError(19);
		}
    	else 
    	{
    		// Delivered as hex text of all value bytes, not as raw bytes.
    		mReaderDelegate.onGetPANCipher(StringUtil.bytesToHexString(panTlv.getValueBytes(), panTlv.getValueBytes().length));
		}
    }
    
    private void processResult_onGetPanPlain(byte[] result)
    {
    	try 
    	{
	    	// The plain PAN is read from FF03, the same tag the EMV_PROCESS case uses for the card
	    	// number.
	    	Hashtable<String, BERTLV> tlvHashTable = TlvUtils.parseTLV(result);
	    	BERTLV panTlv = tlvHashTable.get("FF03".toUpperCase());
	    	if (null == panTlv) 
	    	{
				processError(19);
			}
	    	else 
	    	{
				// Decoded as ASCII before onGetPAN; a missing tag was reported above with code 19
				// instead.
				String pan = new String(panTlv.getValueBytes(), "US-ASCII");
				mReaderDelegate.onGetPAN(pan);
			}
		}
    	catch (UnsupportedEncodingException e) 
    	{
			e.printStackTrace();
			processError(19);
		}
    }
}
