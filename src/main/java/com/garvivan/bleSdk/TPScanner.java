/*
 * Wraps BluetoothAdapter LE scanning with a scanning flag and an optional timeout. scan starts the
 * adapter scan and, when asked, posts stopScanRunnable to the handler; stopScan cancels that post,
 * stops the adapter scan and notifies the callback. The flag keeps repeated starts from launching
 * a second scan and limits the stop notification to scans that were actually running.
 */
package com.garvivan.bleSdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.UUID;

public class TPScanner {

    static final UUID[] serviceUuids = {UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")};
    private BluetoothAdapter bluetoothAdapter;
    private boolean scanning;
    private final Handler handler;
    TPScannerCallback callback;
    private BluetoothAdapter.LeScanCallback scanCallback;
    private Runnable stopScanRunnable;

    public TPScanner(Context context, TPScannerCallback callback) {
        this.scanCallback = new ScanCallbackListener(this);
        this.handler = new ScanTimeoutHandler(this);
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.bluetoothAdapter = bluetoothManager.getAdapter();
        this.callback = callback;
        // Without an adapter, the only results are a long toast and a printed stack trace. The
        // exception is caught at once, construction completes, and scan later does nothing because
        // bluetoothAdapter stays null.
        if (this.bluetoothAdapter == null) {
            try {
                Toast.makeText(context, "设备不支持蓝牙!", 1).show();
                throw new Exception("设备不支持蓝牙!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.stopScanRunnable = new StopScanTask(this);
    }

    /**
     * The flag and the timeout are both set before startLeScan. A call with scheduleTimeout false
     * leaves the scan running until stopScan.
     */
    private void scan(long timeout, boolean scheduleTimeout) {
        if (!this.scanning && this.bluetoothAdapter != null) {
            this.scanning = true;
            if (scheduleTimeout) {
                this.handler.postDelayed(this.stopScanRunnable, timeout);
            }
            this.bluetoothAdapter.startLeScan(this.scanCallback);
        }
    }

    public boolean isScanning() {
        return this.scanning;
    }

    public void startScan() {
        scan(0, false);
    }

    public void startScan(long timeout) {
        scan(timeout, true);
    }

    public void stopScan() {
        // The pending timeout is removed even when no scan is running, so a stale post cannot stop
        // a later scan.
        this.handler.removeCallbacks(this.stopScanRunnable);
        if (this.scanning) {
            this.bluetoothAdapter.stopLeScan(this.scanCallback);
            this.scanning = false;
            if (this.callback != null) {
                this.callback.onScanDeviceStopped();
            }
        }
    }
}
