package com.garvivan.bleSdk;

/** Stand-in for the TPS BLE card-reader SDK (not available here): ends a scan when its time is up. */
class StopScanTask implements Runnable {
	private final TPScanner scanner;

	StopScanTask(TPScanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public void run() {
		scanner.stopScan();
	}
}
