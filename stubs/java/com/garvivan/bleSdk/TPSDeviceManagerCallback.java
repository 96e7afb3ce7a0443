/*
 * DeviceBase never calls onReceiveInitCiphy, the update callbacks or onReceiveSetDeviceInitInfo.
 */
package com.garvivan.bleSdk;

/** Stand-in for the TPS BLE card-reader SDK (not available here): hears a reader's answers. */
public interface TPSDeviceManagerCallback {
	void onReceiveInitCiphy(boolean success);

	void onReceiveConnectBtDevice(boolean success);

	void onReceiveConnectionStatus(boolean connected);

	void onReceiveDeviceUpdate(boolean success);

	void onReceiveDeviceUpdateProgress(float progress);

	void onReceiveDisConnectDevice(boolean success);

	void onReceiveGetDeviceVisualInfo(BleDeviceVisualInfo info);

	void onReceiveRfmClose(boolean success);

	void onReceiveRfmSearchCard(boolean found, byte[] serialNumber, byte[] ats);

	void onReceiveRfmSentApduCmd(byte[] answer);

	void onReceiveSetDeviceInitInfo(BleDeviceInitInfo info);

	void onReceiveDeviceAuth(byte[] answer);
}
