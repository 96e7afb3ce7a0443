package com.garvivan.bleSdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/** Stand-in for the TPS BLE card-reader SDK (not available here): hands each device a scan finds to the scanner's callback. */
class ScanCallbackListener implements BluetoothAdapter.LeScanCallback {
	private final TPScanner scanner;

	ScanCallbackListener(TPScanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		if (scanner.callback != null)
			scanner.callback.onReceiveScanDevice(device, rssi, scanRecord);
	}
}
