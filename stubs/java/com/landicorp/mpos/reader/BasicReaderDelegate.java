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

	void onAcquireKeyLoadRequestData(byte[] requestData);

	void onAcquireTerminalAuthenticationData(byte[] authenticationData);

	void onAddAid();

	void onAddPubKey();

	void onBackLightOff();

	void onBackLightOn();

	void onBeep();

	void onCalcMac(byte[] macDataOut);

	void onCheckICCardOn(boolean isCardOn);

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

	void onEMVComplete(MPosEMVCompleteResult result);

	void onEMVContinueTrade(MPosEMVContinueTradeResult result);

	void onEMVProcess(MPosEMVProcessResult result);

	void onEMVStop();

	void onEnterFirmwareUpdateMode();

	void onError(int deviceError, String errorMessage);

	void onFinalSelect(MPosSelectApplicationResult result);

	void onGetDateTime(String dateTime);

	void onGetDeviceCapability(MPosCapability capability);

	void onGetDeviceElectricity(DeviceElectricity electricity);

	void onGetDeviceInfo(MPosDeviceInfo deviceInfo);

	void onGetDolData(byte[] dolData);

	void onGetPAN(String pan);

	void onGetPANCipher(String panCipher);

	void onGetTrackDataCipher(String track1Cipher, String track2Cipher, String track3Cipher);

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

	void onQuerryKeyInfo(QuerryMasterKeyResult result, Byte keyInfo);

	void onReadReversal(byte[] reversal);

	void onRequestRSAPin(byte[] pinBlockOut);

	void onResetDevice();

	void onSendAPDU(byte[] apduResponse);

	void onSetBackLightLevel();

	void onSetDateTime();

	void onSetTLV();

	void onSetTerminalInfo();

	void onStartEmvTrade(MPosSelectApplicationResult result);

	void onTestCommunicationLink();

	void onUpdateMasterKey();

	void onWaitingCard(CardType cardType);

	void onWaitingCardUnplug();

	void onWriteReversal();
}
