package com.garvivan.bleSdk;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the TPS BLE card-reader SDK (not available here): runs the scan's time-out on the main looper. */
class ScanTimeoutHandler extends Handler {
	ScanTimeoutHandler(TPScanner scanner) {
		super(Looper.getMainLooper());
	}
}
