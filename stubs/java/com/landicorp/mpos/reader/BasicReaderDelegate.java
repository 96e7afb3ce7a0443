package com.landicorp.mpos.reader;

import com.landicorp.mpos.reader.model.MPosCapability;
import com.landicorp.mpos.reader.model.MPosDeviceInfo;
import com.landicorp.mpos.reader.model.MPosEMVCompleteResult;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosSelectApplicationResult;

/** Stand-in for the Landi mPOS reader SDK (not available here): hears the reader's answers, one method a command. */
public interface BasicReaderDelegate {
	enum CardType { IC_CARD, MAGNETIC_CARD }

	enum DeviceElectricity { BAD_BATTERY, NEED_CHARGE, LOW_BATTERY, NORMAL_BATTERY, HIGH_BATTERY, FULL_BATTERY }

	enum QuerryMasterKeyResult { HAS_MATERKEY, NO_MASTERKEY }

	enum WaitCardType { IC_CARD, MAGNETIC_CARD, MAGNETIC_IC_CARD }

	void onAcquireKeyLoadRequestData(byte[] arg0);

	void onAcquireTerminalAuthenticationData(byte[] arg0);

	void onAddAid();

	void onAddPubKey();

	void onBackLightOff();

	void onBackLightOn();

	void onBeep();

	void onCalcMac(byte[] macDataOut);

	void onCheckICCardOn(boolean arg0);

	void onClearAids();

	void onClearPubKeys();

	void onClearReversal();

	void onClearScreen();

	void onClearScreenAndBackLightOff();

	void onClose();

	void onConfigDol();

	void onDeleteAid();

	void onDeletePubKey();

	void onDispatchServerAuthenticationData();

	void onDisplayFormattedLines();

	void onDisplayLines();

	void onEMVComplete(MPosEMVCompleteResult arg0);

	void onEMVContinueTrade(MPosEMVContinueTradeResult arg0);

	void onEMVProcess(MPosEMVProcessResult arg0);

	void onEMVStop();

	void onEnterFirmwareUpdateMode();

	void onError(int deviceError, String errorMessage);

	void onFinalSelect(MPosSelectApplicationResult arg0);

	void onGetDateTime(String arg0);

	void onGetDeviceCapability(MPosCapability arg0);

	void onGetDeviceElectricity(DeviceElectricity arg0);

	void onGetDeviceInfo(MPosDeviceInfo arg0);

	void onGetDolData(byte[] arg0);

	void onGetPAN(String pan);

	void onGetPANCipher(String arg0);

	void onGetTrackDataCipher(String arg0, String arg1, String arg2);

	void onGetTrackDataPlain(String firstarg, String second, String third);

	void onInputPin(byte[] pinBlockOut);

	void onLightOff();

	void onLightOn();

	void onLoadMacKeySucc();

	void onLoadPinKeySucc();

	void onLoadSessionKeySucc();

	void onLoadTrackKeySucc();

	void onLoadX509CrtSucc();

	void onOpenFail();

	void onOpenSucc();

	void onPowerDownICCard();

	void onPowerUpICCard();

	void onPrint();

	void onQuerryKeyInfo(QuerryMasterKeyResult arg0, Byte arg1);

	void onReadReversal(byte[] arg0);

	void onRequestRSAPin(byte[] pinBlockOut);

	void onResetDevice();

	void onSendAPDU(byte[] arg0);

	void onSetBackLightLevel();

	void onSetDateTime();

	void onSetTLV();

	void onSetTerminalInfo();

	void onStartEmvTrade(MPosSelectApplicationResult arg0);

	void onTestCommunicationLink();

	void onUpdateMasterKey();

	void onWaitingCard(CardType arg0);

	void onWaitingCardUnplug();

	void onWriteReversal();
}
