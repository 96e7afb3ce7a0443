package com.itron.protol.android;

/** Stand-in for the itron audio-jack reader SDK (not available here): hears the reader's state and answers. */
public interface CommandStateChangedListener {
	void OnCheckCRCErr();

	void OnConnectErr();

	void OnDevicePlug();

	void OnDevicePresent();

	void OnDeviceUnPlug();

	void OnDeviceUnPresent();

	void OnKeyError();

	void OnNoAck();

	void OnPrinting();

	void OnTimeout();

	void OnWaitingOper();

	void OnWaitingPin();

	void OnWaitingcard();

	void onGetCardNo(String cardNo);

	void onGetKsn(String ksn);
}
