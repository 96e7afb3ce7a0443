/*
 * Adapts a card reader driven through QPOSService to the Pos base class, over audio (connect type
 * 0) or Bluetooth (connect type 2). The constructor sets up the service and MyPosListener on the
 * UI thread. For Bluetooth it asks the user to enable the adapter, scans for readers, or connects
 * straight to a given address. Most request methods record the caller and an action type in the
 * single posInfo object, stored in map under "QPosInfo", and then send one reader command. The
 * listener reads that record back when the reader answers, to pick which base-class callback to
 * fire and with which caller. Only one request is tracked at a time: each new request overwrites
 * the pending one, and result data is written into the same object.
 */
package com.calritro.pos.qpos;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.calritro.pos.Pos;
import com.calritro.pos.PosActionType;
import com.calritro.pos.PosDeviceEvent;
import com.calritro.pos.PosErrType;
import com.calritro.pos.PosInfo;
import com.calritro.pos.PosSwiperInfo;
import com.gardazo.xpos.QPOSService;
import com.gardazo.xpos.QPOSService.CardTradeMode;
import com.gardazo.xpos.QPOSService.CommunicationMode;
import com.gardazo.xpos.QPOSService.Display;
import com.gardazo.xpos.QPOSService.DoTradeResult;
import com.gardazo.xpos.QPOSService.EmvOption;
import com.gardazo.xpos.QPOSService.Error;
import com.gardazo.xpos.QPOSService.LcdModeAlign;
import com.gardazo.xpos.QPOSService.QPOSServiceListener;
import com.gardazo.xpos.QPOSService.TransactionResult;
import com.gardazo.xpos.QPOSService.TransactionType;
import com.gardazo.xpos.QPOSService.UpdateInformationResult;
import com.calleto.CommonPutValue;
import com.calleto.Utils;
import com.calleto.calleto;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class QPos extends Pos {

    private final static String TAG = "QPos";

    /**
     * Static, so one service is shared by every QPos instance; the constructor's UI-thread task
     * assigns it and onDestory sets it back to null.
     */
    private static QPOSService posService = null;

    /**
     * Static as well; swiperCard passes it as the second timeout to doTrade, next to the per-call
     * timeOutA.
     */
    private static int timeOut = 0;

    /**
     * Fetched in the constructor's UI-thread task; BluetoothOpen, openBluetooth, getBluetoothList
     * and the enabled checks in the request methods all read it.
     */
    private static BluetoothAdapter mAdapter = null;
    private Context context;

    /**
     * Bound to the context's main looper and handed to initListener, so the listener's callbacks
     * are delivered through this handler.
     */
    private Handler handler;

    private String blueTootchAddress = "";

    private Dialog dialog;
    /**
     * The one pending-request record. Request methods fill ActionType, posResult and
     * bReleseObject. The listener also reuses this same object as the payload for posInfoCallback,
     * so result fields such as data and errCode overwrite what the request stored.
     */
    private PosInfo posInfo;

    private MyPosListener listener;

    /**
     * Every put in this class stores posInfo under "QPosInfo", so after construction a lookup of
     * that key returns the same object as the posInfo field.
     */
    private HashMap<String, Object> map;

    private openBlueToothBroad opToothBroad;
    private BluetoothReceiver bluetoothList;

    /**
     * 0 selects audio and 2 selects Bluetooth. Any other value builds no service here, and
     * posService keeps whatever an earlier instance left in it.
     */
    private int connectType = 0;

    private Pos pos;

    /**
     * Starts true. onDoTradeResult sets it true for a chip card and false for a magnetic swipe,
     * and PosCalcMac uses it to choose the MAC command.
     */
    private boolean isICC = true;

    /**
     * The context must be an calleto activity, because it is cast to run setup on the UI thread and
     * to start the enable-Bluetooth request. The address may be null, which makes the Bluetooth
     * path scan for devices instead of connecting.
     */
    public QPos(final Context c, final int connectTye, int timeOutA,
                final String address, int actionType) {
        super(c);
        context = c;
        // Callbacks that go through this handler run on the main thread, so listener code and UI
        // work run on the same thread.
        handler = new Handler(c.getMainLooper());
        timeOut = timeOutA;
        posInfo = new PosInfo();
        this.connectType = connectTye;
        map = new HashMap<String, Object>();
        // The record is seeded before any request so that connection events can already be routed
        // to this object. data holds the Bluetooth address and infoType the connect type;
        // openBlueToothBroad reads both back when the adapter turns on.
        posInfo.ActionType = PosActionType.PosPayActionTypeEvent;
        posInfo.posResult = this;
        posInfo.data = address;
        posInfo.infoType = connectTye;
        map.put("QPosInfo", posInfo);

        ((calleto) c).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // The listener is created only once, before any service is built, so initListener
                // below always receives a non-null listener.
                if (listener == null) {
                    listener = new MyPosListener();
                }

                mAdapter = BluetoothAdapter.getDefaultAdapter();
                Log.e(TAG, "connectType= " + connectTye);
                // Audio mode needs only the service and the context; the audio channel itself is
                // opened after initListener further down.
                if (connectTye == 0) {

                    posService = QPOSService
                            .getInstance(CommunicationMode.AUDIO);
                    posService.setConext(context);

                } else if (connectTye == 2) {
                    // Bluetooth mode creates both receivers before BluetoothOpen, because
                    // BluetoothOpen registers opToothBroad at once if the adapter is off.
                    posService = QPOSService
                            .getInstance(CommunicationMode.BLUETOOTH_2Mode);
                    posService.setConext(context);

                    bluetoothList = new BluetoothReceiver();
                    opToothBroad = new openBlueToothBroad();

                    // If the adapter is off, BluetoothOpen starts the enable request and returns
                    // false, and scanning or connecting is left to opToothBroad once the state
                    // reaches STATE_ON. If it is on, a null address starts discovery. A given
                    // address makes openBluetooth(false) do nothing, and the connection is made by
                    // connectBT below.
                    if (BluetoothOpen()) {
                        if (address != null) {
                            openBluetooth(false);
                        } else {
                            openBluetooth(true);
                        }
                    }

                }

                if (posService != null) {

                    // The listener and handler are attached before openAudio or connectBT, so the
                    // first results of those calls already have somewhere to go.
                    posService.initListener(handler, listener);
                    if (connectTye == 0) {
                        posService.openAudio();
                    }
                    // With the adapter on and an address given, the connection starts right away.
                    // With the adapter off, it is started instead by openBlueToothBroad after the
                    // user enables Bluetooth.
                    if (mAdapter.isEnabled()) {

                        Log.e(TAG, "address= " + address);

                        if (connectTye == 2 && address != null) {
                            posService.connectBT(address);
                        }

                    }
                }
            }
        });

    }

    @Override
    public void release() {
        // In audio mode the audio channel is closed and an error event with PosErrCodeUnsupported
        // is still sent. In Bluetooth mode an open connection is dropped, and without one the same
        // error event is sent. With no service at all the event is sent as well.
        if (posService != null) {
            if (connectType == 0) {
                posService.closeAudio();
                eventNotify(this, PosDeviceEvent.PosDeviceEventError, PosErrType.PosErrCodeUnsupported, PosActionType.PosPayActionTypeEvent, null);
            }
            if (connectType == 2) {
                if (posService.getBluetoothState() == true) {
                    posService.disconnectBT();
                } else {
                    eventNotify(this, PosDeviceEvent.PosDeviceEventError, PosErrType.PosErrCodeUnsupported, PosActionType.PosPayActionTypeEvent, null);
                }
            }
        } else {
            eventNotify(this, PosDeviceEvent.PosDeviceEventError, PosErrType.PosErrCodeUnsupported, PosActionType.PosPayActionTypeEvent, null);
        }

    }

    @Override
    public void onDestory() {

        Log.e(TAG, "pos onDestroy posService= " + posService);

        // Clearing the static field after onDestroy makes a second onDestory call skip the
        // service; a later QPos constructor assigns a fresh instance.
        if (posService != null) {
            posService.onDestroy();
            posService = null;
        }
    }


    @Override
    public void onCalcelInit() {
        // Asks the reader to reset, which drops whatever command it was handling; without a
        // service nothing happens.
        if (posService != null) {
            posService.resetQPOS();
        }
    }

    /**
     * The cancel event is posted 3 seconds later on the calleto handler, whether the user confirmed
     * or declined.
     */
    @Override
    public void OnActivityResult(final boolean OkOrCal) {
        // The runnable reads info.posResult only when it runs, 3000 ms later. info is the shared
        // posInfo, so a request made during the delay decides which caller receives the cancel
        // event.
        PosInfo InfoResult = (PosInfo) map.get("QPosInfo");
        if (InfoResult != null) {
            final PosInfo info = InfoResult;
            ((calleto) context).handler.postDelayed(new Runnable() {
                public void run() {
                    eventNotify(info.posResult, PosDeviceEvent.PosDeviceBluetoothConnectedCancle,
                            PosErrType.PosErrCodeOperationCancel, PosActionType.PosPayActionTypeEvent, null);
                }
            }, 3 * 1000);

        }
    }

    /**
     * Returns true when the adapter is already on. Otherwise it registers opToothBroad for
     * ACTION_STATE_CHANGED, starts the system enable request with request code
     * Utils.ENABLE_BLUETOOTH, and returns false. The caller then waits for opToothBroad instead of
     * connecting.
     */
    public boolean BluetoothOpen() {
        boolean bRet = true;

        if (!mAdapter.isEnabled()) {

            IntentFilter filter = new IntentFilter();

            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            context.registerReceiver(opToothBroad, filter);

            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            ((calleto) context).startActivityForResult(intent, Utils.ENABLE_BLUETOOTH);

            bRet = false;
        }

        return bRet;
    }

    /**
     * Only a true argument does anything. It registers bluetoothList for found devices and for the
     * end of discovery, then restarts discovery; any running scan is cancelled first so a new one
     * begins. It returns true in both cases.
     */
    public boolean openBluetooth(boolean bRet) {

        if (bRet) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            context.registerReceiver(bluetoothList, filter);
            if (mAdapter.isDiscovering()) {
                mAdapter.cancelDiscovery();
            }
            mAdapter.startDiscovery();
        }

        return true;
    }


    /**
     * Each entry is "name,address" as built by BluetoothReceiver; split takes the first part as
     * Ssid and the second as Mac. mode ends as the entry count: two entries give an array of 2 and
     * mode 2, and an empty list gives an empty array and mode 0.
     */
    public void onSelectBluetoothName(ArrayList<String> btList) {
        CommonPutValue comPutValue[] = new CommonPutValue[btList.size()];
        int mode = 0;
        for (int i = 0; i < btList.size(); i++) {
            String name = btList.get(i).split(",")[0];
            String address = btList.get(i).split(",")[1];

            CommonPutValue value = new CommonPutValue();
            value.Mac = address;
            value.Ssid = name;
            Log.e(TAG, "address= " + address);
            Log.e(TAG, "name= " + name);
            comPutValue[i] = value;
            mode = i + 1;
        }
        getBluetoothOrWifiAddressCallback(PosErrType.PosErrCodeSuccess, PosDeviceEvent.PosDeviceEventSearchedBlueToothList, comPutValue, mode);


    }

    /**
     * Lists bonded devices whose names start with VPOS, MPOS or POGO, each as "name,address".
     * index never changes from 0, so the list comes out in reverse of the set's iteration order:
     * matching bonded devices A then B give [B, A]. No bonded devices give an empty list.
     */
    public ArrayList<String> getBluetoothList() {
        ArrayList<String> list = new ArrayList<String>();
        Set<BluetoothDevice> s = mAdapter.getBondedDevices();
        if (s.size() != 0) {
            Iterator<BluetoothDevice> iterator = s.iterator();
            BluetoothDevice bt;
            int index = 0;
            while (iterator.hasNext()) {
                bt = iterator.next();
                String bt_name = bt.getName();
                Log.e(TAG, "BT connecting to bt_name: " + bt_name);
                if (bt_name.startsWith("VPOS") || bt_name.startsWith("MPOS") || bt_name.startsWith("POGO")) {
                    Log.e(TAG, "BT connecting to: " + bt.getAddress());
                    String btInfo = bt_name + "," + bt.getAddress();
                    // each match is inserted at the front of the list
                    list.add(index, btInfo);
                }
            }
        }
        return list;
    }

    @Override
    public int updateKeys(Pos posObj, int type, String pinKey, String pikCheck, String macKey, String makCheck, String desKey, String desCheck, int groupIndex, int actionType) {
        // In Bluetooth mode with the adapter off, a no-device event is sent and no command goes
        // out. Otherwise the keys go out in pin, des, mac order, each check value passed through
        // Pos.getMacRightValue, and onRequestUpdateWorkKeyResult delivers the outcome. The method
        // returns 0 either way.
        if (connectType == 2 && mAdapter.isEnabled() == false) {
            eventNotify(null, PosDeviceEvent.PosDeviceEventNoDeviceDetected, PosErrType.PosErrCodeNoDeviceDetected, PosActionType.PosPayActionTypeEvent, null);
        } else {

            posService.udpateWorkKey(pinKey, Pos.getMacRightValue(pikCheck), desKey, Pos.getMacRightValue(desCheck), macKey, Pos.getMacRightValue(makCheck), groupIndex);

            // The record is filled after the command is issued; the reader's answer comes back
            // through the handler, and the listener then reads these fields.
            posInfo.ActionType = actionType;
            posInfo.posResult = posObj;
            posInfo.bReleseObject = false;
            map.put("QPosInfo", posInfo);
        }
        return 0;
    }

    @Override
    public int berPosInputPin(Pos pos, int pinType, int nMaxLen, String KeyboardRandom, String CardNo, int pActionType) {

        // Only the record and the fixed string given to getPin reach the reader; the PIN block
        // comes back through onReturnGetPinResult. The method always returns 1.
        posInfo.ActionType = pActionType;

        posInfo.posResult = pos;
        posInfo.bReleseObject = false;
        map.put("QPosInfo", posInfo);
        posService.getPin("201402121655");
        return 1;
    }


    @Override
    public int display(Pos pos, String text, int timeout, int actionType) {
        // The text is encoded in GBK and sent as a hex string, centred on the reader's screen; the
        // outcome arrives in onLcdShowCustomDisplay. If GBK is not supported, the error is logged,
        // no command is sent, and 1 is still returned.
        posInfo.ActionType = actionType;
        posInfo.posResult = pos;
        posInfo.bReleseObject = false;
        map.put("QPosInfo", posInfo);
        try {
            byte[] paras = text.getBytes("GBK");
            Utils util = new Utils();
            posService.lcdShowCustomDisplay(LcdModeAlign.LCD_MODE_ALIGNCENTER, util.byteArray2Hex(paras), timeout);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "print text error");
            e.printStackTrace();
        }


        return 1;
    }


    @Override
    public int swiperCard(final Pos posObj, int amount, String amountDesc, int swipMode, int cardIdx, int timeOutA, int swipTimeInterval) {

        // ActionType is taken from swipTimeInterval. onDoTradeResult, onRequestOnlineProcess and
        // onRequestTransactionResult forward card results only when the stored value equals
        // PosActionType.PosPayActionTypeSwiperCard (the last does not check).
        if (connectType == 2 && mAdapter.isEnabled() == false) {
            eventNotify(null, PosDeviceEvent.PosDeviceEventNoDeviceDetected, PosErrType.PosErrCodeNoDeviceDetected, PosActionType.PosPayActionTypeEvent, null);
        } else {
            this.posInfo.ActionType = swipTimeInterval;
            this.posInfo.posResult = posObj;
            this.posInfo.bReleseObject = false;
            // The amount is stored as its decimal string so that onRequestSetAmount can send it
            // later: an amount of 1234 becomes "1234". An amount of 0 becomes "0" and is then sent
            // as an inquiry.
            this.posInfo.data = String.valueOf(amount);
            map.put("QPosInfo", this.posInfo);
            // The trade mode is set before doTrade starts the card wait; the result arrives
            // through onDoTradeResult. The method returns 0 in every path.
            posService.setCardTradeMode(CardTradeMode.UNALLOWED_LOW_TRADE);
            posService.doTrade(timeOutA, timeOut);
        }
        return 0;
    }



    @Override
    public int getPosInfo(Pos posObj, int tradeReqType, int pActionType) {

        // infoType is kept so the listener can tell the request kinds apart. onQposInfoResult
        // returns the battery level for type 2 and the hardware version for other types.
        posInfo.infoType = tradeReqType;
        posInfo.ActionType = pActionType;
        posInfo.posResult = posObj;
        posInfo.bReleseObject = false;
        map.put("QPosInfo", posInfo);
        int isSuccess = 0;
        // Types 0 and 1 both ask for the reader ID, which is answered in onQposIdResult, and type
        // 2 asks for the device info, answered in onQposInfoResult. These three return 0, and any
        // other type is handled by the base class, whose result is returned.
        switch (tradeReqType) {
            case 0:

                posService.getQposId();
                break;

            case 1: {
                posService.getQposId();

                break;
            }

            case 2: {

                posService.getQposInfo();
                break;
            }

            default:
                isSuccess = super.getPosInfo(posObj, tradeReqType, pActionType);
                break;
        }

        return isSuccess;
    }

    @Override
    public int UpdateTMK(Pos posObj, String key, String kcv, int groupIndex, int pActionType) {

        posInfo.ActionType = pActionType;
        posInfo.posResult = posObj;
        posInfo.bReleseObject = false;
        map.put("QPosInfo", posInfo);

        // The check value and key index are logged through calleto.setLogtoJni before the key is
        // sent; onReturnSetMasterKeyResult reports the outcome. The method always returns 1.
        calleto.setLogtoJni("java updateTMK", "--checkValue=" + kcv + "--keyIndex=" + groupIndex);
        posService.setMasterKey(key, Pos.getMacRightValue(kcv), groupIndex);

        return 1;
    }


    @Override
    public int PosCalcMac(Pos posObj, int md5Type, String Data, String ctx, int actionType) {

        posInfo.ActionType = actionType;
        posInfo.posResult = posObj;
        posInfo.bReleseObject = false;
        map.put("QPosInfo", posInfo);

        // The data bytes, in the platform default charset, are turned into hex by Pos.getMacHex.
        // After a chip card, or before any card, calcMacDoubleNoCheck is used; after a magnetic
        // swipe, calcMacDouble is used. The MAC comes back in onRequestCalculateMac, and a failure
        // comes back as MAC_ERROR in onError.
        if (isICC) {
            posService.calcMacDoubleNoCheck(Pos.getMacHex(Data.getBytes()), 0, 5);
        } else {
            posService.calcMacDouble(Pos.getMacHex(Data.getBytes()), 0);
        }


        return 1;
    }


    @Override
    public int PosConnectByBluetooth(Pos pos, String BlueName, String BuleAddress) {
        // A disabled adapter triggers a connect-failed event for the pending caller, but connectBT
        // is still called. The return value is 0 when connectBT returns true and 1 otherwise.
        PosInfo InfoResult = (PosInfo) map.get("QPosInfo");
        if (!mAdapter.isEnabled()) {
            eventNotify(InfoResult.posResult, PosDeviceEvent.PosDeviceEventConnectedFailed, PosErrType.PosErrCodeConnectedFailed, PosActionType.PosPayActionTypeEvent, null);
        }
        return posService.connectBT(BuleAddress) ? 0 : 1;
    }


    @Override
    public int berPosSetOnlineProcessResult(Pos pos, String data, int actionType) {
        // A null result sends nothing and returns 1. Otherwise the data goes to the reader and 0
        // is returned; onRequestBatchData and onReturnReversalData then both report under
        // BerPosPayActionTypeSetOnlineProcessResult.
        if (data != null) {
            posService.sendOnlineProcessResult(data);
            return 0;
        }
        return 1;
    }


    /**
     * Receives the reader's callbacks through the main-looper handler. Most of them look up the
     * pending record in map and pass the outcome to the caller stored in its posResult; request
     * callbacks from the reader during a chip transaction are answered here directly.
     */
    @SuppressLint("NewApi")
    class MyPosListener implements QPOSServiceListener {

        /**
         * Each trade outcome becomes one swipe result, and only when a card swipe is pending. NONE
         * is a timeout, NOT_ICC an error, BAD_SWIPE PosErrCodeDeviceBusy, and NO_RESPONSE no
         * device. MCR carries the magnetic card data. ICC starts the chip application, whose data
         * arrive later in onRequestOnlineProcess. Outcomes not listed give no callback.
         */
        @SuppressLint("NewApi")
        @Override
        public void onDoTradeResult(DoTradeResult result,
                                    Hashtable<String, String> decodeData) {
            PosInfo InfoResult = new PosInfo();
            PosSwiperInfo swiperInfo = new PosSwiperInfo();
            InfoResult = (PosInfo) map.get("QPosInfo");
            if (result == DoTradeResult.NONE) {
                if (InfoResult != null) {
                    if (InfoResult.ActionType == PosActionType.PosPayActionTypeSwiperCard) {
                        swiperInfo.errCode = PosErrType.PosErrCodeTimeOut;
                        swiperInfo.actionType = InfoResult.ActionType;
                        swiperCardCallback(InfoResult.posResult, swiperInfo);
                    }
                }

            } else if (result == DoTradeResult.ICC) {
                Log.e(TAG, "ICC\u5361\u5df2\u63d2\u5165");
                isICC = true;
                // The chip flow then goes on through the reader's request callbacks, such as
                // onRequestSetAmount, onRequestSelectEmvApp and onRequestTime, before
                // onRequestOnlineProcess delivers the card data.
                posService.doEmvApp(EmvOption.START);

            } else if (result == DoTradeResult.NOT_ICC) {
                Log.e(TAG, "card_inserted");
                if (InfoResult != null) {
                    if (InfoResult.ActionType == PosActionType.PosPayActionTypeSwiperCard) {
                        swiperInfo.errCode = PosErrType.PosErrCodeError;
                        swiperInfo.actionType = InfoResult.ActionType;
                        swiperCardCallback(InfoResult.posResult, swiperInfo);
                    }
                }

            } else if (result == DoTradeResult.BAD_SWIPE) {
                if (InfoResult != null) {
                    if (InfoResult.ActionType == PosActionType.PosPayActionTypeSwiperCard) {
                        swiperInfo.errCode = PosErrType.PosErrCodeDeviceBusy;
                        swiperInfo.actionType = InfoResult.ActionType;
                        swiperCardCallback(InfoResult.posResult, swiperInfo);
                    }
                }

            } else if (result == DoTradeResult.MCR) {
                // Marks the card as swiped, so a later PosCalcMac uses calcMacDouble.
                isICC = false;
                String maskedPAN = decodeData.get("maskedPAN");
                String encTrack1 = decodeData.get("encTrack1");
                String encTrack2 = decodeData.get("encTrack2");
                String encTrack3 = decodeData.get("encTrack3");
                String CardAppexpiryDate = decodeData.get("iccCardAppexpiryDate");

                String dec2 = "";
                String dec3 = "";
                int index = 0;

                // the card number is the part of track 2 before the 'D' separator
                if (!(encTrack2.isEmpty()) && encTrack2.length() != 0) {
                    // Example: for track 2 "1234567890123456D2512101FFFF", 'D' is at index 16, so
                    // the card number is "1234567890123456". This replaces the maskedPAN taken
                    // from decodeData.
                    index = encTrack2.indexOf("D");
                    maskedPAN = encTrack2.substring(0, index);
                }

                // cut the 'F' padding and turn the 'D' separator into '='
                if (!(encTrack2.isEmpty()) && encTrack2.length() != 0) {
                    // Continuing the example, the first 'F' is at 24, so the cut keeps
                    // "1234567890123456D2512101" and the replace gives "1234567890123456=2512101".
                    // Every 'D' is replaced, and a track without 'F' is kept at full length.
                    index = encTrack2.indexOf("F") < 0 ? encTrack2.length() : encTrack2.indexOf("F");
                    dec2 = encTrack2.substring(0, index);
                    dec2 = dec2.replace("D", "=");
                }
                // Track 3 is trimmed the same way, and stays an empty string when it is absent or
                // empty.
                if (encTrack3 != null && !(encTrack3.isEmpty()) && encTrack3.length() != 0) {
                    index = encTrack3.indexOf("F") < 0 ? encTrack3.length() : encTrack3.indexOf("F");
                    dec3 = encTrack3.substring(0, index);
                    dec3 = dec3.replace("D", "=");
                }

                String pinBlock = decodeData.get("pinBlock");
                PosInfo InfoResultA = (PosInfo) map.get("QPosInfo");
                if (InfoResultA != null) {
                    // A pending PIN-cipher request gets the pin block through posInfoCallback.
                    // posInfo and InfoResultA are the same object, so the infoType and ActionType
                    // assignments keep the values already stored.
                    if (InfoResultA.ActionType == PosActionType.PosPayActionTypeGetPinCipher) {
                        posInfo.data = pinBlock;
                        posInfo.errCode = PosErrType.PosErrCodeSuccess;
                        posInfo.infoType = InfoResultA.infoType;
                        posInfo.ActionType = InfoResultA.ActionType;
                        posInfoCallback(InfoResultA.posResult, posInfo);
                    }
                }

                if (InfoResultA != null) {
                    // CardType 0 marks a magnetic swipe; onRequestOnlineProcess uses 1 for chip
                    // data. Track 1 is passed on as received, while tracks 2 and 3 are passed on
                    // trimmed.
                    if (InfoResultA.ActionType == PosActionType.PosPayActionTypeSwiperCard) {
                        swiperInfo.errCode = PosErrType.PosErrCodeSuccess;
                        swiperInfo.cardNo = maskedPAN;
                        swiperInfo.trackCipher1 = encTrack1;
                        swiperInfo.trackCipher2 = dec2;
                        swiperInfo.trackCipher3 = dec3;
                        swiperInfo.PinCipher = pinBlock;
                        swiperInfo.actionType = InfoResultA.ActionType;
                        swiperInfo.CardType = 0;
                        swiperInfo.cardAppexDate = CardAppexpiryDate;
                        swiperCardCallback(InfoResultA.posResult, swiperInfo);
                    }
                }
            } else if (result == DoTradeResult.NO_RESPONSE) {
                // The reader did not answer the trade; only a pending card swipe is told, as no
                // device detected.
                PosInfo InfoResultA = (PosInfo) map.get("QPosInfo");

                if (InfoResultA != null) {
                    if (InfoResultA.ActionType == PosActionType.PosPayActionTypeSwiperCard) {
                        swiperInfo.errCode = PosErrType.PosErrCodeNoDeviceDetected;
                        swiperInfo.actionType = InfoResultA.ActionType;
                        swiperInfo.CardType = 0;
                        swiperCardCallback(InfoResultA.posResult, swiperInfo);
                    }
                }

            }
        }

        /**
         * Turns each reader error into one notification for the pending caller. DEVICE_RESET,
         * INPUT_ZERO_VALUES, CASHBACK_NOT_SUPPORTED, CRC_ERROR and COMM_ERROR do nothing here.
         * CMD_NOT_AVAILABLE and INPUT_OUT_OF_RANGE send the stored infoType as the event value.
         */
        @Override
        public void onError(Error errorState) {
            PosInfo InfoResult = new PosInfo();
            Log.e(TAG, "errorState= " + errorState);
            InfoResult = (PosInfo) map.get("QPosInfo");
            if (errorState == Error.CMD_NOT_AVAILABLE) {
                if (InfoResult != null) {
                    eventNotify(InfoResult.posResult, InfoResult.infoType, PosErrType.PosErrCodeTimeOut, PosActionType.PosPayActionTypeEvent, null);
                }

            } else if (errorState == Error.TIMEOUT) {
                // A timeout during a GetInfo request is reported as PosErrCodeTimeOut with that
                // action type. Any other pending action is reported as no device detected.
                if (InfoResult != null) {
                    if (InfoResult.ActionType == PosActionType.PosPayActionTypeGetInfo) {
                        eventNotify(InfoResult.posResult, PosDeviceEvent.PosDeviceEventNoDeviceDetected, PosErrType.PosErrCodeTimeOut, InfoResult.ActionType, null);
                    } else {
                        eventNotify(InfoResult.posResult, PosDeviceEvent.PosDeviceEventNoDeviceDetected, PosErrType.PosErrCodeNoDeviceDetected, PosActionType.PosPayActionTypeEvent, null);
                    }
                }
            } else if (errorState == Error.DEVICE_RESET) {

            } else if (errorState == Error.UNKNOWN) {
                if (InfoResult != null) {
                    eventNotify(InfoResult.posResult, PosDeviceEvent.PosDeviceEventNoDeviceBusy, PosErrType.PosErrCodeError, PosActionType.PosPayActionTypeEvent, null);
                }
            } else if (errorState == Error.DEVICE_BUSY) {
                // The result fields are written into the shared record, but the caller is notified
                // through eventNotify as a busy device with PosErrCodeConnectedFailed, not through
                // posInfoCallback.
                if (InfoResult != null) {
                    posInfo.data = null;
                    posInfo.errCode = PosErrType.PosErrCodeParamError;
                    posInfo.infoType = InfoResult.infoType;
                    posInfo.ActionType = InfoResult.ActionType;
                    eventNotify(InfoResult.posResult, PosDeviceEvent.PosDeviceEventNoDeviceBusy, PosErrType.PosErrCodeConnectedFailed, PosActionType.PosPayActionTypeEvent, null);
                }
            } else if (errorState == Error.INPUT_OUT_OF_RANGE) {
                if (InfoResult != null) {

                    eventNotify(InfoResult.posResult, InfoResult.infoType, PosErrType.PosErrCodeParamError, InfoResult.ActionType, null);
                }
            } else if (errorState == Error.INPUT_INVALID_FORMAT) {
                // A badly formatted input is the one parameter error that reaches posInfoCallback,
                // with null data and PosErrCodeParamError.
                if (InfoResult != null) {
                    posInfo.data = null;
                    posInfo.errCode = PosErrType.PosErrCodeParamError;
                    posInfo.infoType = InfoResult.infoType;
                    posInfo.ActionType = InfoResult.ActionType;
                    posInfoCallback(InfoResult.posResult, posInfo);

                }
            } else if (errorState == Error.INPUT_ZERO_VALUES) {

            } else if (errorState == Error.INPUT_INVALID) {
                if (InfoResult != null) {
                    posInfo.data = null;
                    posInfo.errCode = PosErrType.PosErrCodeParamError;
                    posInfo.infoType = InfoResult.infoType;
                    posInfo.ActionType = InfoResult.ActionType;
                    eventNotify(InfoResult.posResult, PosDeviceEvent.PosDeviceEventConnectedFailed, PosErrType.PosErrCodeError, PosActionType.PosPayActionTypeEvent, null);
                }

            } else if (errorState == Error.CASHBACK_NOT_SUPPORTED) {

            } else if (errorState == Error.CRC_ERROR) {

            } else if (errorState == Error.COMM_ERROR) {

            } else if (errorState == Error.MAC_ERROR) {
                // MAC failures go back through calcMacCallback with PosErrCodeParamError and no
                // data, matching the success path in onRequestCalculateMac.
                if (InfoResult != null) {
                    calcMacCallback(InfoResult.posResult, PosErrType.PosErrCodeParamError, PosActionType.PosPayActionTypeEvent, null);
                }
            } else if (errorState == Error.CMD_TIMEOUT) {
                // A command timeout goes to posInfoCallback with null data and PosErrCodeTimeOut.
                // The record is read here without the null check that the other branches make.
                posInfo.data = null;
                posInfo.errCode = PosErrType.PosErrCodeTimeOut;
                posInfo.infoType = InfoResult.infoType;
                posInfo.ActionType = InfoResult.ActionType;

                posInfoCallback(InfoResult.posResult, posInfo);
            }
        }

        @Override
        public void onQposIdResult(Hashtable<String, String> posIdTable) {
            PosInfo InfoResult2 = new PosInfo();
            String posId = "";
            // A missing "posId" entry gives an empty string, so the caller always receives a
            // non-null ID.
            if (posIdTable.get("posId") == null) {
                posId = "";
            } else {
                posId = posIdTable.get("posId");
            }
            InfoResult2 = (PosInfo) map.get("QPosInfo");
            if (InfoResult2 != null) {
                posInfo.data = posId;
                posInfo.errCode = PosErrType.PosErrCodeSuccess;
                posInfo.infoType = InfoResult2.infoType;
                posInfo.ActionType = InfoResult2.ActionType;
                posInfoCallback(InfoResult2.posResult, posInfo);
            }
        }

        @Override
        public void onQposInfoResult(Hashtable<String, String> posInfoData) {
            PosInfo InfoResult3 = new PosInfo();
            // Missing "hardwareVersion" or "batteryLevel" entries become empty strings. For
            // example, with infoType 2 pending and batteryLevel "80", the caller receives "80" as
            // data.
            String hardwareVersion = "";
            if (posInfoData.get("hardwareVersion") == null) {
                hardwareVersion = "";
            } else {
                hardwareVersion = posInfoData.get("hardwareVersion");
            }
            String batteryLevel = "";
            if (posInfoData.get("batteryLevel") == null) {
                batteryLevel = "";
            } else {
                batteryLevel = posInfoData.get("batteryLevel");
            }
            InfoResult3 = (PosInfo) map.get("QPosInfo");


            // Device info (type 2) delivers the battery level, other types the hardware version,
            // only when the pending action type is 0.
            if (InfoResult3 != null && InfoResult3.infoType != 2) {
                if (InfoResult3.ActionType == PosActionType.PosPayActionTypeGetInfo) {
                    posInfo.data = hardwareVersion;
                    posInfo.errCode = PosErrType.PosErrCodeSuccess;
                    posInfo.infoType = InfoResult3.infoType;
                    posInfo.ActionType = InfoResult3.ActionType;
                    posInfoCallback(InfoResult3.posResult, posInfo);
                }
            } else if (InfoResult3 != null) {
                if (InfoResult3.ActionType == PosActionType.PosPayActionTypeGetInfo) {
                    posInfo.data = batteryLevel;
                    posInfo.errCode = PosErrType.PosErrCodeSuccess;
                    posInfo.infoType = InfoResult3.infoType;
                    posInfo.ActionType = InfoResult3.ActionType;
                    posInfoCallback(InfoResult3.posResult, posInfo);
                }
            }
        }


        /**
         * Passes the reader's TLV to setOnLineResultCallBack as a success of the online-result
         * step.
         */
        @Override
        public void onRequestBatchData(String tlv) {
            Log.e(TAG, "\u8bbe\u7f6eonline\u7ed3\u679c");
            PosInfo InfoResults = (PosInfo) map.get("QPosInfo");
            setOnLineResultCallBack(InfoResults.posResult, PosErrType.PosErrCodeSuccess, PosActionType.BerPosPayActionTypeSetOnlineProcessResult, tlv);
        }

        /**
         * The reversal TLV goes through the same callback as the success path, but with
         * PosErrCodeError.
         */
        @Override
        public void onReturnReversalData(String tlv) {
            Log.e(TAG, "\u8bbe\u7f6eonline\u5931\u8d25\uff1a");
            PosInfo InfoResults = (PosInfo) map.get("QPosInfo");
            setOnLineResultCallBack(InfoResults.posResult, PosErrType.PosErrCodeError, PosActionType.BerPosPayActionTypeSetOnlineProcessResult, tlv);
        }

        @Override
        public void onRequestQposConnected() {
            Log.e(TAG, "\u627e\u5230\u88c5\u7f6e");
            PosInfo InfoResult = (PosInfo) map.get("QPosInfo");
            if (InfoResult != null) {
                // This is the connected event that Bluetooth and audio callers wait for after
                // construction.
                eventNotify(InfoResult.posResult, PosDeviceEvent.BerPosDeviceEventConnected, PosErrType.PosErrCodeSuccess, PosActionType.PosPayActionTypeEvent, null);
            }
        }

        @Override
        public void onRequestQposDisconnected() {
            PosInfo InfoResults2 = (PosInfo) map.get("QPosInfo");
            if (InfoResults2 != null) {
                // A disconnect is reported the same way as a missing reader.
                eventNotify(InfoResults2.posResult, PosDeviceEvent.PosDeviceEventNoDeviceDetected, PosErrType.PosErrCodeNoDeviceDetected, PosActionType.PosPayActionTypeEvent, null);
            }
            Log.e(TAG, "\u6ca1\u6709\u627e\u5230\u88c5\u7f6e");
        }

        @Override
        public void onRequestNoQposDetected() {

            Log.e(TAG, "\u88c5\u7f6e\u672a\u63d2\u4e0a");
            PosInfo InfoResults2 = (PosInfo) map.get("QPosInfo");
            if (InfoResults2 != null) {
                eventNotify(InfoResults2.posResult, PosDeviceEvent.PosDeviceEventNoDeviceDetected, PosErrType.PosErrCodeNoDeviceDetected, PosActionType.PosPayActionTypeEvent, null);
            }
        }

        /**
         * CANCEL maps to PosErrCodeOperationCancel, while DECLINED and TERMINATED map to
         * PosErrCodeError. Other results give no callback here, since chip card data have already
         * gone out through onRequestOnlineProcess.
         */
        @Override
        public void onRequestTransactionResult(
                TransactionResult transactionResult) {
            Log.e(TAG, "\u83b7\u5f97\u4ea4\u6613\u7ed3\u679c");

            PosInfo InfoResults1 = (PosInfo) map.get("QPosInfo");

            PosSwiperInfo swiperInfo = new PosSwiperInfo();
            if (transactionResult == TransactionResult.CANCEL) {
                swiperInfo.errCode = PosErrType.PosErrCodeOperationCancel;
                swiperInfo.actionType = InfoResults1.ActionType;
                swiperCardCallback(InfoResults1.posResult, swiperInfo);
            } else if (transactionResult == TransactionResult.DECLINED) {
                swiperInfo.errCode = PosErrType.PosErrCodeError;
                swiperInfo.actionType = InfoResults1.ActionType;
                swiperCardCallback(InfoResults1.posResult, swiperInfo);
            } else if (transactionResult == TransactionResult.TERMINATED) {
                swiperInfo.errCode = PosErrType.PosErrCodeError;
                swiperInfo.actionType = InfoResults1.ActionType;
                swiperCardCallback(InfoResults1.posResult, swiperInfo);
            }
        }

        @Override
        public void onRequestTransactionLog(String arg0) {
            Log.e(TAG, "\u4ea4\u6613\u65e5\u5fd7\uff1a");

        }


        @Override
        public void onRequestOnlineProcess(String tlv) {
            Log.e(TAG, "\u5728\u7ebf\u8fc7\u7a0b\u8bf7\u6c42");
            PosInfo InfoResults2 = new PosInfo();
            PosSwiperInfo swiperInfo = new PosSwiperInfo();
            InfoResults2 = (PosInfo) map.get("QPosInfo");

            // anlysEmvIccData splits the chip TLV into named fields. Tracks, card number and pin
            // block then go through the same steps as the magnetic branch in onDoTradeResult.
            Hashtable<String, String> hashtable = posService.anlysEmvIccData(tlv);
            String cardNo = null;


            String cardSerialNo = hashtable.get("cardSquNo");
            String iccData = hashtable.get("iccdata");

            String encTrack1 = hashtable.get("encTrack1");
            String encTrack2 = hashtable.get("encTrack2");
            String encTrack3 = hashtable.get("encTrack3");
            String CardAppexpiryDate = hashtable.get("iccCardAppexpiryDate");
            // cardNo stays null when track 2 is absent or empty; otherwise it is the part before
            // the first 'D'.
            if (encTrack2 != null && !encTrack2.isEmpty() && encTrack2.length() != 0) {
                int index = encTrack2.indexOf("D");
                cardNo = encTrack2.substring(0, index);
            }
            if (encTrack2 != null && !encTrack2.isEmpty() && encTrack2.length() != 0) {
                int index = encTrack2.indexOf("F") < 0 ? encTrack2.length() : encTrack2.indexOf("F");
                encTrack2 = encTrack2.substring(0, index);
                encTrack2 = encTrack2.replace("D", "=");
            }
            if (encTrack3 != null && !encTrack3.isEmpty() && encTrack3.length() != 0) {
                int index = encTrack3.indexOf("F") < 0 ? encTrack3.length() : encTrack3.indexOf("F");
                encTrack3 = encTrack3.substring(0, index);
                encTrack3 = encTrack3.replace("D", "=");
            }


            String pinBlock = hashtable.get("pinBlock");
            PosInfo InfoResultA = (PosInfo) map.get("QPosInfo");
            if (InfoResultA != null) {
                if (InfoResultA.ActionType == PosActionType.PosPayActionTypeGetPinCipher) {
                    posInfo.data = pinBlock;
                    posInfo.errCode = PosErrType.PosErrCodeSuccess;
                    posInfo.infoType = InfoResultA.infoType;
                    posInfo.ActionType = InfoResultA.ActionType;
                    posInfoCallback(InfoResultA.posResult, posInfo);
                }
            }

            // On top of the magnetic fields, the chip result carries the card sequence number and
            // the raw iccdata, with CardType 1.
            if (InfoResults2 != null) {
                if (InfoResults2.ActionType == PosActionType.PosPayActionTypeSwiperCard) {
                    swiperInfo.errCode = PosErrType.PosErrCodeSuccess;
                    swiperInfo.cardNo = cardNo;
                    swiperInfo.trackCipher1 = encTrack1;
                    swiperInfo.trackCipher2 = encTrack2;
                    swiperInfo.trackCipher3 = encTrack3;
                    swiperInfo.PinCipher = pinBlock;
                    swiperInfo.cardSerialNo = cardSerialNo;
                    swiperInfo.iccData = iccData;
                    swiperInfo.actionType = InfoResults2.ActionType;
                    swiperInfo.CardType = 1;
                    swiperInfo.cardAppexDate = CardAppexpiryDate;
                    swiperCardCallback(InfoResults2.posResult, swiperInfo);
                }
            }
        }

        @Override
        public void onRequestWaitingUser() {
            Log.e(TAG, "\u8bf7\u62cd\u5361\u6216\u5237\u5361\u6216\u63d2\u5165ICC\u5361");

        }

        /**
         * Sends the MAC with the pending record's own action type, while the MAC_ERROR path in
         * onError uses PosPayActionTypeEvent.
         */
        @Override
        public void onRequestCalculateMac(final String salt_Data) {
            PosInfo InfoResult = (PosInfo) map.get("QPosInfo");
            if (InfoResult != null) {
                calcMacCallback(InfoResult.posResult, PosErrType.PosErrCodeSuccess, InfoResult.ActionType, salt_Data);
            }

        }

        @Override
        public void onRequestDisplay(Display arg0) {

        }

        @Override
        public void onGetCardNoResult(String cardNo) {

        }


        @Override
        public void onRequestTime() {
            Log.e(TAG, "\u8981\u6c42\u7ec8\u7aef\u65f6\u95f4\u3002\u5df2\u56de\u8986");
            // Local device time formatted as 14 digits: year, month, day, then hour (24-hour),
            // minute and second.
            String terminalTime = new SimpleDateFormat("yyyyMMddHHmmss")
                    .format(Calendar.getInstance().getTime());

            posService.sendTime(terminalTime);

        }

        @Override
        public void onRequestUpdateWorkKeyResult(UpdateInformationResult result) {
            Log.e(TAG, "\u66f4\u65b0key");

            PosInfo InfoResults1 = (PosInfo) map.get("QPosInfo");
            // UPDATE_SUCCESS reports success. UPDATE_FAIL and both packet errors report
            // PosErrCodeError. Any other result sends no callback.
            if (result == UpdateInformationResult.UPDATE_SUCCESS) {
                if (InfoResults1 != null) {
                    updateKeysCallback(InfoResults1.posResult, PosErrType.PosErrCodeSuccess, PosActionType.PosPayActionTypeUpdateKeys);
                }
            } else if (result == UpdateInformationResult.UPDATE_FAIL) {
                if (InfoResults1 != null) {
                    updateKeysCallback(InfoResults1.posResult, PosErrType.PosErrCodeError, PosActionType.PosPayActionTypeUpdateKeys);
                }

            } else if (result == UpdateInformationResult.UPDATE_PACKET_VEFIRY_ERROR) {
                if (InfoResults1 != null) {
                    updateKeysCallback(InfoResults1.posResult, PosErrType.PosErrCodeError, PosActionType.PosPayActionTypeUpdateKeys);
                }
            } else if (result == UpdateInformationResult.UPDATE_PACKET_LEN_ERROR) {
                if (InfoResults1 != null) {
                    updateKeysCallback(InfoResults1.posResult, PosErrType.PosErrCodeError, PosActionType.PosPayActionTypeUpdateKeys);
                }
            }

        }

        @Override
        public void onReturnGetPinResult(Hashtable<String, String> result) {
            Log.e(TAG, "\u83b7\u53d6\u5bc6\u7801");
            String pinBlock;
            PosInfo InfoResult2 = (PosInfo) map.get("QPosInfo");
            // The pin block goes to posInfoCallback with the pending action type. infoType is left
            // as the earlier request set it.
            pinBlock = result.get("pinBlock");
            if (InfoResult2 != null) {
                posInfo.data = pinBlock;
                posInfo.errCode = PosErrType.PosErrCodeSuccess;
                posInfo.ActionType = InfoResult2.ActionType;
                posInfoCallback(InfoResult2.posResult, posInfo);
            }
        }

        @Override
        public void onRequestSelectEmvApp(ArrayList<String> appList) {
            Log.e(TAG, "\u8bf7\u9009\u62e9App -- S");
            // The first application in the list is always chosen, without asking the user.
            posService.selectEmvApp(0);
        }

        @Override
        public void onRequestSetAmount() {
            PosInfo InfoResult = (PosInfo) map.get("QPosInfo");
            if (InfoResult != null) {
                TransactionType transactionType;
                // an amount of "0" is sent as a balance inquiry
                if (InfoResult.data.equals("0")) {
                    InfoResult.data = "";
                    transactionType = TransactionType.INQUIRY;
                } else {
                    transactionType = TransactionType.GOODS;
                }
                posService.setAmount(InfoResult.data, null, "156", transactionType);
            }
        }

        @Override
        public void onRequestSignatureResult(byte[] arg0) {
            Log.e(TAG, "\u5728\u7ebf\u8fc7\u7a0b\u8bf7\u6c42");
        }

        @Override
        public void onReturnApduResult(boolean arg0, String arg1, int arg2) {

        }

        @Override
        public void onReturnPowerOffIccResult(boolean arg0) {

        }

        @Override
        public void onReturnPowerOnIccResult(boolean arg0, String arg1,
                                             String arg2, int arg3) {

        }

        @Override
        public void onReturnSetSleepTimeResult(boolean isSuccess) {
            Log.e(TAG, "\u662f\u5426\u8bbe\u7f6e\u6210\u529f\u7761\u7720\u65f6\u95f4");

        }

        @Override
        public void onRequestSetPin() {

        }

        @Override
        public void onReturnCustomConfigResult(boolean arg0, String arg1) {
        }


        @Override
        public void onReturnSetMasterKeyResult(boolean isSuccess) {
            // The master-key outcome goes to the pending caller as success or PosErrCodeError
            // under PosPayActionTypeUpdateTMK.
            PosInfo InfoResults1 = (PosInfo) map.get("QPosInfo");
            if (isSuccess) {
                updateTMKCallback(InfoResults1.posResult, PosErrType.PosErrCodeSuccess, PosActionType.PosPayActionTypeUpdateTMK);
            } else {
                updateTMKCallback(InfoResults1.posResult, PosErrType.PosErrCodeError, PosActionType.PosPayActionTypeUpdateTMK);
            }

        }

        @Override
        public void onRequestIsServerConnected() {
            // The reader is always told the server is connected, and the final confirmation below
            // is always accepted, so neither step waits for the user.
            posService.isServerConnected(true);
        }

        @Override
        public void onRequestFinalConfirm() {
            posService.finalConfirm(true);

        }

        @Override
        public void onBluetoothBondFailed() {
            Log.e(TAG, "\u84dd\u7259\u914d\u5bf9\u5931\u8d25");

            // A failed bond or a bond timeout is reported to the pending caller as no device
            // detected.
            PosInfo InfoResults2 = (PosInfo) map.get("QPosInfo");
            if (InfoResults2 != null) {
                eventNotify(InfoResults2.posResult, PosDeviceEvent.PosDeviceEventNoDeviceDetected, PosErrType.PosErrCodeNoDeviceDetected, PosActionType.PosPayActionTypeEvent, null);
            }

        }

        @Override
        public void onBluetoothBondTimeout() {
            Log.e(TAG, "\u84dd\u7259\u914d\u5bf9\u8d85\u65f6");
            PosInfo InfoResults3 = (PosInfo) map.get("QPosInfo");
            if (InfoResults3 != null) {
                eventNotify(InfoResults3.posResult, PosDeviceEvent.PosDeviceEventNoDeviceDetected, PosErrType.PosErrCodeNoDeviceDetected, PosActionType.PosPayActionTypeEvent, null);
            }

        }

        @Override
        public void onBluetoothBonded() {
            Log.e(TAG, "\u84dd\u7259\u914d\u5bf9\u6210\u529f");

        }

        @Override
        public void onBluetoothBonding() {
            Log.e(TAG, "\u84dd\u7259\u914d\u5bf9\u8981\u6267\u884c");

        }

        @Override
        public void onReturnBatchSendAPDUResult(
                LinkedHashMap<Integer, String> arg0) {

        }

        @Override
        public void onReturniccCashBack(Hashtable<String, String> arg0) {

        }

        @Override
        public void onLcdShowCustomDisplay(boolean bRet) {
            Log.e(TAG, "onLcdShowCustomDisplay b" + "Ret" + bRet);

            PosInfo InfoResults2 = (PosInfo) map.get("QPosInfo");
            if (InfoResults2 != null) {
                // Both outcomes use the PosDevicePosDisplayError event; only the error code,
                // success or error, tells them apart.
                if (bRet) {
                    eventNotify(InfoResults2.posResult, PosDeviceEvent.PosDevicePosDisplayError, PosErrType.PosErrCodeSuccess, PosActionType.PosPayActionTypeEvent, null);
                } else {
                    eventNotify(InfoResults2.posResult, PosDeviceEvent.PosDevicePosDisplayError, PosErrType.PosErrCodeError, PosActionType.PosPayActionTypeEvent, null);
                }

            }
        }

        @Override
        public void onUpdatePosFirmwareResult(
                UpdateInformationResult arg0) {

        }

        @Override
        public void onGetPosComm(int arg0, String arg1, String arg2) {

        }

        @Override
        public void onReturnDownloadRsaPublicKey(HashMap<String, String> arg0) {

        }

        @Override
        public void onEmvICCExceptionData(String arg0) {

        }

        @Override
        public void onGetInputAmountResult(boolean arg0, String arg1) {

        }

        @Override
        public void onPinKey_TDES_Result(String arg0) {

        }

        @Override
        public void onSetParamsResult(boolean isSuccess, Hashtable<String,Object> arg1)
        {

            }

        @Override
        public void onUpdateMasterKeyResult(boolean arg0,
                                            Hashtable<String, String> arg1) {

        }

        @Override
        public void onReturnNFCApduResult(boolean arg0, String arg1, int arg2) {

        }

        @Override
        public void onReturnPowerOffNFCResult(boolean arg0) {

        }

        @Override
        public void onReturnPowerOnNFCResult(boolean arg0, String arg1,
                                             String arg2, int arg3) {

        }


        @Override
        public void onCbcMacResult(String arg0) {

        }

        @Override
        public void onConfirmAmountResult(boolean arg0) {

        }

        @Override
        public void onReadBusinessCardResult(boolean arg0, String arg1) {

        }

        @Override
        public void onWriteBusinessCardResult(boolean arg0) {

        }
    }


    /**
     * Dismisses the dialog if one is set and clears the field, so a second call does nothing.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    @Override
    public int berPosCheckMac(Pos pos, int macType, String data, String keyCheckValue, String vectorData, int actionType) {
        // No override logic: the MAC check is left entirely to the base class.
        return super.berPosCheckMac(pos, macType, data, keyCheckValue, vectorData, actionType);
    }


    @Override
    public int berPosRequestInput(Pos pos, int minLen, int maxLen, int inputMode, String title, String errorCode, int posRequestInputType) {
        return super.berPosRequestInput(pos, minLen, maxLen, inputMode, title, errorCode, posRequestInputType);
    }


    /**
     * Formats an amount in minor units with two decimals: "5" gives "0.05", "12" gives "0.12", and
     * "1234" gives "12.34". Null, empty, non-integer text (including values beyond int range) and
     * anything starting with "0" give an empty string.
     */
    private String amount(String tradeAmount) {
        String rs = "";
        if (tradeAmount == null || "".equals(tradeAmount)) {
        } else {
            try {
                Integer.parseInt(tradeAmount);
            } catch (NumberFormatException e) {
                return rs;
            }
            if (tradeAmount.startsWith("0")) {
            } else
            {

                int len = tradeAmount.length();
                if (tradeAmount.length() == 1) {
                    rs = "0.0" + tradeAmount;
                } else if (tradeAmount.length() == 2) {
                    rs = "0." + tradeAmount;
                } else if (tradeAmount.length() > 2) {
                    rs = tradeAmount.substring(0, len - 2) + "." + tradeAmount.substring(len - 2, len);
                }
            }
        }
        return rs;
    }

    /**
     * Collects readers found during discovery. When discovery finishes, the list is handed to
     * onSelectBluetoothName, discovery stops, and the receiver unregisters itself. bReceiver lets
     * only the first finish event do this.
     */
    private class BluetoothReceiver extends BroadcastReceiver {

        ArrayList<String> list = new ArrayList<String>();
        private boolean bReceiver = false;

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.e(TAG, "device name= " + device.getName());
                // The null name check comes first, because unnamed devices can be reported. Only
                // names with the VPOS, POGO or MPOS prefixes are kept, as "name,address".
                if (device.getName() != null && (device.getName().startsWith("VPOS") || device.getName().startsWith("POGO") || device.getName().startsWith("MPOS")) ) {
                    String btInfo = device.getName() + "," + device.getAddress();
                    list.add(btInfo);
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (bReceiver == false) {
                    // The list is cleared only after onSelectBluetoothName has copied it into its
                    // array, so the caller still receives every found device.
                    onSelectBluetoothName(list);
                    mAdapter.cancelDiscovery();
                    context.unregisterReceiver(bluetoothList);
                    list.clear();
                }
                bReceiver = true;
            }
        }
    }

    /**
     * Registered by BluetoothOpen while the user is asked to enable Bluetooth, and unregistered by
     * its first STATE_ON or STATE_OFF change. STATE_OFF tells the pending caller the connection
     * was cancelled.
     */
    public class openBlueToothBroad extends BroadcastReceiver {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            PosInfo InfoResult5 = (PosInfo) map.get("QPosInfo");
            Log.e(TAG, "mAdapter.action= " + action);
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);

                switch (state) {


                    case BluetoothAdapter.STATE_ON:
                        Log.e(TAG, "BluetoothAdapter.STATE_ON");
                        // An empty or missing address in the record starts a device scan.
                        // Otherwise, in Bluetooth mode (infoType 2), the stored address is
                        // connected directly.
                        if (InfoResult5.data == null || InfoResult5.data.isEmpty()) {

                            openBluetooth(true);
                        } else {
                            if (InfoResult5.infoType == 2) {
                                if(InfoResult5.data!=null){
                                    posService.connectBT(InfoResult5.data);
                                }

                            }
                        }


                        // The receiver unregisters itself here so that later adapter state changes
                        // do not trigger another scan or connect.
                        context.unregisterReceiver(opToothBroad);

                        break;

                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.e(TAG, "BluetoothAdapter.STATE_TURNING_ON");
                        break;

                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.e(TAG, "BluetoothAdapter.STATE_TURNING_OFF");
                        break;

                    case BluetoothAdapter.STATE_OFF:
                        Log.e(TAG, "BluetoothAdapter.STATE_OFF");
                        if (InfoResult5 != null) {
                            eventNotify(InfoResult5.posResult, PosDeviceEvent.PosDeviceBluetoothConnectedCancle, PosErrType.PosErrCodeOperationCancel, PosActionType.PosPayActionTypeEvent, null);
                        }

                        context.unregisterReceiver(opToothBroad);

                        break;
                    default:
                        break;
                }

            }
        }
    }

}
