package com.garvivan.bleSdk;

import android.bluetooth.BluetoothDevice;

/** Stand-in for the TPS BLE card-reader SDK (not available here): hears the readers a scan finds. */
public interface TPScannerCallback {
	void onReceiveScanDevice(BluetoothDevice device, int rssi, byte[] scanRecord);

	void onScanDeviceStopped();
}
