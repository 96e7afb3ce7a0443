/*
 * Wraps an Android Bluetooth adapter to scan for devices, connect to one, exchange bytes with it
 * and report each step to a single BluetoothEventListener. Scanning uses LE scan when the device
 * has the LE feature and API 18 or later; otherwise it reports bonded devices and runs classic
 * discovery. Both paths dedupe by address into mDiscoveredDevices, and a 12 s timer stops the
 * scan. connectDevice needs an address already in that map, then runs a ConnectThread that opens
 * either a GATT connection or an RFCOMM socket. Results from binder, socket and timer threads are
 * posted as message codes to MyHandler, which turns them into listener events on the thread that
 * built this object, while adapter and ACL broadcasts arrive through bluetoothState.
 */
package com.calritro.card.bercard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * One instance owns one adapter, at most one ConnectThread and one listener; the constructor
 * registers bluetoothState, and releaseDevice is the only place that unregisters it.
 */
public class BluetoothTool {

    /**
     * Set once in the constructor from checkBLE; it picks LE scanning in startScan, GATT in
     * ConnectThread.run and the GATT write path in write.
     */
    private boolean isSurpportBle = false;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Device that listener events are reported for; set by connectDevice and again by the connect
     * thread, and never cleared here, so events after a disconnect still carry its name and
     * address.
     */
    private BluetoothDevice mCurrentConnecedDevice;

    private static final String TAG = BluetoothTool.class.getSimpleName();
    /**
     * Bit 13, value 8192, marks every private message code; on its own it means a chunk of
     * received bytes carried in msg.obj.
     */
    private static final int HAS_DATA = 1 << 13;
    /**
     * Status codes add a small value to that bit, e.g. CONNECTED is 8192 | 1 = 8193 and READ_FAULT
     * is 8192 | 7 = 8199, so none of them equals HAS_DATA.
     */
    private static final int CONNECTED = HAS_DATA | 1;
    private static final int CONNECTE_ERROR = HAS_DATA | 2;
    private static final int DISCONNECTED = HAS_DATA | 3;
    /**
     * Posted after a GATT write request is accepted, but MyHandler has no branch for it, so it
     * reaches no listener.
     */
    private static final int WRITE_SUCCESS = HAS_DATA | 4;
    private static final int WRITE_FAULT = HAS_DATA | 5;
    private static final int READ_SUCCESS = HAS_DATA | 6;
    private static final int READ_FAULT = HAS_DATA | 7;

    /**
     * Single listener; when it is null, events are dropped, since every report method checks it
     * first.
     */
    private BluetoothEventListener mEventListener;
    private Handler mHandler;
    /**
     * Current connection; connectDevice replaces it and disConnectDevice closes it and sets it to
     * null. sendData writes through it.
     */
    private ConnectThread mConnectThread;
    private Context mCtx;

    /**
     * Scan timeout timer; non-null means a timeout is pending, which keeps startTimer from arming
     * a second one.
     */
    private Timer mOutTimer;
    /**
     * 12 000 ms.
     */
    private final int TIME_OUT = 1000 * 12;

    /**
     * Devices seen in the current scan, keyed by address; connectDevice and commonConnect can only
     * use addresses found here, and startScan and releaseDevice empty it.
     */
    private HashMap<String, BluetoothDevice> mDiscoveredDevices = new HashMap<>();

    /**
     * True once a classic discovery has finished, so stopScan skips cancelDiscovery.
     */
    private boolean isDiscoverComplete;
    /**
     * Set when startScan had to enable the adapter; bluetoothState clears it and starts the scan
     * on STATE_ON.
     */
    private boolean scanWhenEnabled;

    /**
     * 蓝牙事件
     */
    public interface BluetoothEventListener {
        int DEVICE_FIND = 0;//查找到设备
        int DEVICE_CONNECTED = 1;//连接成功
        int DEVICE_DISCONNECTED = 2;//连接断开
        int DEVICE_CONNECT_ERROR = 3;//连接失败
        int DEVICE_DATA_COME = 4;//数据来自设备
        int DEVICE_READ_FAULT = 5;//读失败
        int DEVICE_WRITE_FAULT = 6;//写失败

        /**
         * type is one of the constants above; data is non-null only for DEVICE_DATA_COME, and name
         * and address are null when no device is known.
         */
        void onDeviceEvent(int type, String devName, String address, byte[] data);
    }

    /**
     * 定义一个handler
     */
    static class MyHandler extends Handler {
        /**
         * Weak reference so a queued message does not keep the tool alive; messages that arrive
         * after it is collected are dropped.
         */
        private WeakReference<BluetoothTool> bluetoothToolRef;

        public MyHandler(BluetoothTool bluetoothTool) {
            bluetoothToolRef = new WeakReference<BluetoothTool>(bluetoothTool);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BluetoothTool bluetoothTool = bluetoothToolRef.get();
            if (bluetoothTool != null) {
                // The device is read when the message is handled, not when it was posted, so a
                // connectDevice in between changes whose name is reported.
                BluetoothDevice mCurrentConnecedDevice = bluetoothTool.getCurrentDevice();
                // Codes are compared with ==, not as bit flags, so HAS_DATA matches only the bare
                // 8192 code.
                if (msg.what == HAS_DATA) {
                    bluetoothTool.hasData((byte[])msg.obj);
                } else if (msg.what == CONNECTED) {
                    bluetoothTool.sendEvent(BluetoothEventListener.DEVICE_CONNECTED, mCurrentConnecedDevice);
                } else if (msg.what == CONNECTE_ERROR) {
                    bluetoothTool.sendEvent(BluetoothEventListener.DEVICE_CONNECT_ERROR, mCurrentConnecedDevice);
                } else if (msg.what == DISCONNECTED) {
                    //断开事件由ACL_DISCONNECTED广播上报
                } else if (msg.what == READ_FAULT) {
                    bluetoothTool.sendEvent(BluetoothEventListener.DEVICE_READ_FAULT, mCurrentConnecedDevice);
                } else if (msg.what == WRITE_FAULT) {
                    bluetoothTool.sendEvent(BluetoothEventListener.DEVICE_WRITE_FAULT, mCurrentConnecedDevice);
                }
            }
        }
    }

    @SuppressLint("NewApi")
    public BluetoothTool(Context ctx) {
        // Built with no Looper argument, so it binds to the constructing thread's Looper; that
        // thread must have one, and all handler events are delivered on it.
        mHandler = new MyHandler(this);
        mCtx = ctx;

        isSurpportBle = checkBLE();
        if (isSurpportBle) {
            BluetoothManager bluetoothManager = (BluetoothManager) mCtx.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        } else {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // The same receiver is registered for three actions; its onReceive tells them apart.
        mCtx.registerReceiver(bluetoothState, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
        mCtx.registerReceiver(bluetoothState, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        mCtx.registerReceiver(bluetoothState, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
    }

    public BluetoothDevice getCurrentDevice() {
        return this.mCurrentConnecedDevice;
    }

    /**
     * Returns whether the address was already seen and records it if not. Example: the first
     * sighting of an address stores it and returns false, so the caller sends DEVICE_FIND; a
     * second sighting returns true and nothing is sent.
     */
    private boolean deviceDiscovered(BluetoothDevice device) {
        boolean hasDiscoverd;
        String deviceAddress = device.getAddress();
        if (mDiscoveredDevices.containsKey(deviceAddress)) {
            hasDiscoverd = true;
        } else {
            hasDiscoverd = false;
            mDiscoveredDevices.put(deviceAddress, device);
        }
        return hasDiscoverd;
    }

    //检测蓝牙模块是否支持低功耗蓝牙
    private boolean checkBLE() {
        // Both the LE feature and API 18 are required, since the LE scan and connectGatt calls
        // used here exist only from that level.
        return mCtx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * 蓝牙是否已开启
     *
     * @return 已开启返回true 否则返回false
     */
    public boolean isEnabled() {
        // With no adapter this reports false.
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    @SuppressLint("NewApi")
    public void startScan() {
        // With no adapter nothing happens and no event tells the caller.
        if (mBluetoothAdapter != null) {
            // Emptied before the enabled check, so devices from the last scan are reported again
            // as new.
            mDiscoveredDevices.clear();
            // enable() returns before the adapter is on; the scan starts when STATE_ON arrives.
            if (!mBluetoothAdapter.isEnabled()) {
                scanWhenEnabled = true;
                mBluetoothAdapter.enable();
                return;
            }

            if (mBluetoothAdapter.isDiscovering()) {
                mBluetoothAdapter.cancelDiscovery();
            }

            // Reset for the classic path; until ACTION_DISCOVERY_FINISHED sets it, stopScan
            // cancels discovery.
            isDiscoverComplete = false;
            if (isSurpportBle) {
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            } else {
                // Bonded devices are reported at once, synchronously on the calling thread, before
                // discovery finds anything.
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                for (BluetoothDevice device : pairedDevices) {
                    if (!deviceDiscovered(device)) {
                        sendEvent(BluetoothEventListener.DEVICE_FIND, device);
                    }
                }
                //注册DISCOVERY广播
                IntentFilter disvFilter = new IntentFilter();
                disvFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                disvFilter.addAction(BluetoothDevice.ACTION_FOUND);
                // This receiver is registered on each classic scan. It is removed only when
                // ACTION_DISCOVERY_FINISHED arrives with no discovery running.
                mCtx.registerReceiver(mDiscoverReceiver, disvFilter);
                mBluetoothAdapter.startDiscovery();
            }
            //启动定时器
            startTimer();
        }
    }

    public void stopScan() {
        if (mBluetoothAdapter != null) {
            // LE scan is always stopped; classic discovery is cancelled only while it may still be
            // running.
            if (isSurpportBle) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            } else {
                if (!isDiscoverComplete) {
                    mBluetoothAdapter.cancelDiscovery();
                }
            }
            stopTimer();
        }
    }

    //定时器
    private void startTimer() {
        // Does nothing while a timer is pending, so repeated scans within 12 s share one timeout.
        if (mOutTimer == null) {
            // Daemon timer; its own thread runs the task below, so stopScan runs off the caller's
            // thread.
            mOutTimer = new Timer(true);
            mOutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // stopScan cancels this timer and sets mOutTimer to null, which lets the
                    // following startTimer arm a fresh 12 s timer.
                    stopScan();
                    startTimer();
                }
            }, TIME_OUT);
        }
    }

    //销毁定时器
    private void stopTimer() {
        if (mOutTimer != null) {
            mOutTimer.cancel();
            mOutTimer = null;
        }
    }

    //释放蓝牙连接
    public void releaseDevice() {
        // Unregistering first means no ACL_DISCONNECTED event is reported for the disconnect
        // below.
        mCtx.unregisterReceiver(bluetoothState);
        disConnectDevice();
        mDiscoveredDevices.clear();
        stopScan();
    }

    //断开所有设备
    public void disConnectDevice() {
        if (mConnectThread != null) {
            mConnectThread.close();
            mConnectThread = null;
        }
    }

    //连接设备
    public void connectDevice(String address) {
        // Any scan is stopped before connecting.
        stopScan();
        // Only addresses found in the current scan are accepted; an unknown address returns with
        // no event.
        BluetoothDevice device = mDiscoveredDevices.get(address);
        if (device != null) {
            // Set here so a failure reported before the thread sets it again still names this
            // device.
            mCurrentConnecedDevice = device;
            disConnectDevice();
            // Each connection gets a fresh thread, since a Thread can be started only once.
            mConnectThread = new ConnectThread(address);
            mConnectThread.start();
        }
    }

    /**
     * Returns true whenever a connection thread exists, not whether bytes left; failures come back
     * as DEVICE_WRITE_FAULT for GATT or DEVICE_DISCONNECTED for a socket.
     */
    public boolean sendData(byte[] data) {
        boolean res = false;
        if (mConnectThread != null) {
            mConnectThread.write(data);
            res = true;
        }
        return res;
    }

    /**
     * Reports DEVICE_FIND for a name and address given directly, without a BluetoothDevice.
     */
    private void findDevice(String devName, String address) {
        if (mEventListener != null) {
            mEventListener.onDeviceEvent(BluetoothEventListener.DEVICE_FIND, devName, address, null);
        }
    }

    /**
     * Name and address come from the given device, or stay null when it is null; data is always
     * null for these events.
     */
    private void sendEvent(int enventId, BluetoothDevice device) {
        if (mEventListener != null) {
            String name = null;
            String address = null;
            if (device != null) {
                name = device.getName();
                address = device.getAddress();
            }
            mEventListener.onDeviceEvent(enventId, name, address, null);
        }
    }

    /**
     * Passes the received chunk through unchanged, tagged with the current device.
     */
    private void hasData(byte[] data) {
        if (mEventListener != null) {
            String name = null;
            String address = null;
            if (mCurrentConnecedDevice != null) {
                name = mCurrentConnecedDevice.getName();
                address = mCurrentConnecedDevice.getAddress();
            }
            mEventListener.onDeviceEvent(BluetoothEventListener.DEVICE_DATA_COME, name, address, data);
        }
    }

    //注册监听器
    public void setBluetoothEventListener(BluetoothEventListener l) {
        // Replaces any earlier listener; null silences all events.
        mEventListener = l;
    }

    /**
     * 搜索蓝牙设备回调函数
     */
    @SuppressLint("NewApi")
    private LeScanCallback mLeScanCallback = new LeScanCallback() {
        // Called for each advertisement, so one device arrives many times; deviceDiscovered lets
        // only the first per scan through. rssi and scanRecord are not used.
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (!deviceDiscovered(device)) {
                sendEvent(BluetoothEventListener.DEVICE_FIND, device);
            }
        }
    };

    //传统蓝牙搜索广播接收器
    private BroadcastReceiver mDiscoverReceiver = new BroadcastReceiver() {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Discovery can report the same device more than once, and bonded devices were
                // already reported, so duplicates are filtered by address.
                if (!deviceDiscovered(device)) {
                    sendEvent(BluetoothEventListener.DEVICE_FIND, device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action) && !mBluetoothAdapter.isDiscovering()) {
                isDiscoverComplete = true;
                mCtx.unregisterReceiver(mDiscoverReceiver);
            }
        }
    };

    //蓝牙连接线程
    private class ConnectThread extends Thread {
        /**
         * Set by close or by a read failure; it ends the socket read loop.
         */
        private boolean isStop = false;
        private BluetoothDevice mDevice;
        private BluetoothSocket mSocket;
        private String mAddress;
        private InputStream mInputStream;
        private OutputStream mOutputStream;
        /**
         * Service record UUID passed to createRfcommSocketToServiceRecord on the socket path.
         */
        private UUID target = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        //GATT相关
        private String bleGenericAccess = "00001800-0000-1000-8000-00805f9b34fb";
        private String bleGenericAttribute = "00001801-0000-1000-8000-00805f9b34fb";
        /**
         * Descriptor written with ENABLE_NOTIFICATION_VALUE on the notify characteristic.
         */
        private UUID bleClientConfig = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        /**
         * Chosen in onServicesDiscovered; while null, write reports a fault and readBle returns
         * false.
         */
        private BluetoothGattCharacteristic readCharacteristic = null;
        private BluetoothGattCharacteristic writeCharacteristic = null;
        private BluetoothGatt mGatt;

        /**
         * At construction mAddress is still null, so this branch always runs and close finds
         * nothing open.
         */
        public ConnectThread(String address) {
            if (!address.equals(mAddress)) {
                close();
                mGatt = null;
            }
            mAddress = address;
        }

        @Override
        public void run() {
            // isSurpportBle already includes the API check, so both tests pick the same path.
            if (isSurpportBle && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)) { //系统支持低功耗 使用低功耗进行连接
                // gattConnect only starts the connection and returns, ending this thread; the
                // later steps run in the GATT callbacks.
                gattConnect();
            } else {
                commonConnect();
            }
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        private void gattConnect() {
            // Skipped when a GATT object already exists, so no second connection is opened from
            // this thread.
            if (mGatt == null) {
                // The device is looked up by address from the adapter, not from
                // mDiscoveredDevices.
                mDevice = mBluetoothAdapter.getRemoteDevice(mAddress);
                mCurrentConnecedDevice = mDevice;
                // autoConnect is false, so a direct connection attempt is made.
                mGatt = mDevice.connectGatt(mCtx, false, new BluetoothGattCallback() {
                    @Override
                    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                        super.onConnectionStateChange(gatt, status, newState);
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            // A live link is only the first step; CONNECTED is posted once
                            // discovery ends.
                            mGatt.discoverServices();
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                            // A link that never came up is a connect error; no ACL broadcast tells of it.
                            Message msg = mHandler.obtainMessage(status == BluetoothGatt.GATT_SUCCESS ? DISCONNECTED : CONNECTE_ERROR);
                            mHandler.sendMessage(msg);
                            // Releases this GATT client after both a dropped link and a failed
                            // connect.
                            gatt.close();
                        }
                    }

                    @Override
                    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                        super.onCharacteristicWrite(gatt, characteristic, status);
                        Log.d(TAG, "rw onCharacteristicWrite status = " + status);
                    }

                    @Override
                    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                        super.onCharacteristicRead(gatt, characteristic, status);
                        Log.d(TAG, "rw onCharacteristicRead status = " + status);
                        // A read answer, from readBle, is delivered the same way as a
                        // notification.
                        dataFromBle(characteristic);
                    }

                    @Override
                    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                        dataFromBle(characteristic);
                    }

                    @Override
                    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                        // Services are walked even on failure; res only picks the message at the
                        // end.
                        boolean res = status == BluetoothGatt.GATT_SUCCESS;
                        List<BluetoothGattService> services = gatt.getServices();
                        for (BluetoothGattService service : services) {
                            String serviceId = service.getUuid().toString().toLowerCase();
                            if (!(serviceId.equals(bleGenericAccess) || serviceId.equals(bleGenericAttribute))) {
                                List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
                                for (BluetoothGattCharacteristic characteristic : characteristicList) {
                                    // Write is tested first, so a characteristic with both write
                                    // and notify is used only for writing. Later matches replace
                                    // earlier ones: with two writable characteristics the second
                                    // is used.
                                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                                        writeCharacteristic = characteristic;
                                    } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                        readCharacteristic = characteristic;
                                        // Local notification delivery is turned on first; the
                                        // descriptor write below asks the peripheral to send.
                                        boolean res1 = mGatt.setCharacteristicNotification(characteristic, true);
                                        Log.d(TAG, "rw setCharacteristicNotification res = " + res1);
                                        // The peripheral sends notifications only once its client configuration says so.
                                        BluetoothGattDescriptor config = characteristic.getDescriptor(bleClientConfig);
                                        if (config != null) {
                                            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                            mGatt.writeDescriptor(config);
                                        }
                                    }
                                }
                            }
                        }
                        // CONNECTED is reported only after service discovery, once the characteristics
                        // are known, not when the link comes up. A failed discovery is reported as a
                        // connect error.
                        Message msg = mHandler.obtainMessage(res ? CONNECTED : CONNECTE_ERROR);
                        mHandler.sendMessage(msg);
                    }
                });
            }
        }

        private void dataFromBle(BluetoothGattCharacteristic characteristic) {
            // Copied so the posted bytes do not change with the characteristic's value later; an
            // empty value posts nothing.
            byte[] value = characteristic.getValue();
            int len = value.length;
            if (len > 0) {
                byte[] data = new byte[len];
                System.arraycopy(value, 0, data, 0, len);
                Message msg = mHandler.obtainMessage(HAS_DATA);
                msg.obj = data;
                mHandler.sendMessage(msg);
            }
        }

        private void commonConnect() {
            try {
                // The socket path needs the device in the scan map; if it is gone, for example
                // after releaseDevice cleared it, the thread ends with no event.
                BluetoothDevice device = mDiscoveredDevices.get(mAddress);
                if (device == null) {
                    return;
                }
                mDevice = device;
                mCurrentConnecedDevice = device;
                mSocket = mDevice.createRfcommSocketToServiceRecord(target);
                // Blocks this thread until the link is up or fails; a failure lands in the catch
                // and is posted as CONNECTE_ERROR.
                mSocket.connect();
                mInputStream = mSocket.getInputStream();
                mOutputStream = mSocket.getOutputStream();

                Message msg = mHandler.obtainMessage(CONNECTED);
                mHandler.sendMessage(msg);

            } catch (IOException e) {
                e.printStackTrace();
                Message msg = mHandler.obtainMessage(CONNECTE_ERROR);
                mHandler.sendMessage(msg);
                return;
            }

            // Each read delivers at most 1024 bytes, so a longer burst arrives as several HAS_DATA
            // chunks. Example: 1500 bytes may come as 1024 then 476, each copied into an array of
            // exact size.
            byte[] buffer = new byte[1024];
            while (!isStop) {
                try {
                    int len = mInputStream.read(buffer);
                    if (len > 0) {
                        byte[] data = new byte[len];
                        System.arraycopy(buffer, 0, data, 0, len);
                        Message msg = mHandler.obtainMessage(HAS_DATA);
                        msg.obj = data;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // close() sets isStop first: its closed stream is no connect error.
                    if (!isStop) {
                        Message msg = mHandler.obtainMessage(CONNECTE_ERROR);
                        mHandler.sendMessage(msg);
                    }
                    isStop = true;
                }
            }
        }

        @SuppressLint("NewApi")
        public void close() {
            // Characteristics are cleared so write and readBle fail at once after close.
            if(mGatt != null) {
                writeCharacteristic = null;
                readCharacteristic = null;
                mGatt.disconnect();
                mGatt.close();
                mGatt = null;
            }
            if (mSocket != null) {
                try {
                    // Streams close before the socket; an IOException skips the remaining closes,
                    // but the fields are still set to null below.
                    isStop = true;
                    if (mInputStream != null) {
                        mInputStream.close();
                    }
                    if (mOutputStream != null) {
                        mOutputStream.close();
                    }
                    if (mSocket != null) {
                        mSocket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mSocket = null;
                mOutputStream = null;
                mInputStream = null;
            }
        }

        @SuppressLint("NewApi")
        public void write(byte[] data) {
            // Picks the path by isSurpportBle, the same test run uses, so it matches how the link
            // was opened.
            if (isSurpportBle) {//写入数据
                boolean res = false;
                if (mGatt != null && writeCharacteristic != null) {
                    writeCharacteristic.setValue(data);
                    // true only means the request was queued; the outcome is logged in
                    // onCharacteristicWrite.
                    res = mGatt.writeCharacteristic(writeCharacteristic);
                    Log.d(TAG, "ble write init " + res);
                }
                Message msg = mHandler.obtainMessage(res ? WRITE_SUCCESS : WRITE_FAULT);
                mHandler.sendMessage(msg);
            } else {
                if (mOutputStream != null) {
                    try {
                        mOutputStream.write(data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Sent directly on the caller's thread, not through mHandler.
                        sendEvent(BluetoothEventListener.DEVICE_DISCONNECTED, mCurrentConnecedDevice);
                    }
                }
            }
        }

        /**
         * 读低功耗蓝牙数据
         *
         * @return 读取请求是否发起成功
         */
        @SuppressLint("NewApi")
        public boolean readBle() {
            // The value arrives later in onCharacteristicRead and is posted as HAS_DATA like a
            // notification.
            boolean res = false;
            if (mGatt != null && readCharacteristic != null) {
                res = mGatt.readCharacteristic(readCharacteristic);
                Log.d(TAG, "readBle " + res);
                return res;
            }
            return res;
        }
    }

    //蓝牙设备连接接受广播
    private BroadcastReceiver bluetoothState = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACL intents carry no EXTRA_STATE, so state is -1 and they fall to default. Only
            // ACL_DISCONNECTED raises an event. STATE_ON starts a scan that waited for the adapter;
            // ACL_CONNECTED and other states are dropped.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            // Clearing the flag before startScan keeps a later STATE_ON from starting a scan
            // nobody asked for.
            if (state == BluetoothAdapter.STATE_ON && scanWhenEnabled) {
                scanWhenEnabled = false;
                startScan();
            }
            switch (state) {
                default: {
                    if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
                        // Reports the current device for any ACL disconnect, without checking the
                        // device in the intent.
                        sendEvent(BluetoothEventListener.DEVICE_DISCONNECTED, mCurrentConnecedDevice);
                    }
                }
                break;
            }
        }
    };

}
