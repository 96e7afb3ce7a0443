/*
 * Bridges native code to a Bluetooth LE card reader. Native callers invoke the BerICCard methods
 * with an opaque callback id and parameter, which are stored in fields and passed back through the
 * native callback methods once TPSDeviceManager or TPScanner report results on this object.
 * Scanning gives each newly seen device an integer handle in deviceArray, and the connect, status,
 * card and APDU requests then work against the handle saved in connectedDevice. A broadcast
 * receiver tracks adapter on/off transitions and link loss, and searches are refused while the
 * adapter is changing state. Each kind of request keeps one callback pair, so a second request
 * replaces the first one's id before its answer arrives.
 */
package com.calritro.card.bercard;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.SparseArray;

import com.calleto.calleto;
import com.garvivan.bleSdk.BleDeviceInitInfo;
import com.garvivan.bleSdk.BleDeviceVisualInfo;
import com.garvivan.bleSdk.HexAscByteUtil;
import com.garvivan.bleSdk.TPSDeviceManager;
import com.garvivan.bleSdk.TPSDeviceManagerCallback;
import com.garvivan.bleSdk.TPScanner;
import com.garvivan.bleSdk.TPScannerCallback;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class ICCardOs implements TPSDeviceManagerCallback, TPScannerCallback {
	/**
	 * Static and only ever cleared in the shown code, so once any instance finds no BLE support,
	 * later instances skip Bluetooth setup as well.
	 */
	public static boolean isSupportBLE = true;
	public static int gdeviceHandle = 1;

	/**
	 * Pre-increments the shared counter, so the first handle handed out is 2 and each later one is
	 * one higher; handles are never reused, even after a new search clears deviceArray.
	 */
	public static int getDeviceHandle() {
		gdeviceHandle++;
		return gdeviceHandle;
	}

	private TPSDeviceManager mRequestPosImpl;
	private TPScanner scanner;// 搜索对象
	/**
	 * Read from the calleto static when the field is initialised, before the constructor body runs.
	 * Later code casts it to calleto to reach runOnUiThread and handler, so it must be that
	 * instance.
	 */
	Context mContext = calleto.mContext;
	public BluetoothAdapter mBluetoothAdapter;
	/**
	 * Maps handles from getDeviceHandle to scanned devices; BerICCardConnectDevice and the
	 * receiver look devices up here.
	 */
	public SparseArray<BluetoothDevice> deviceArray;
	/**
	 * Used as a seen-set during one search so that repeated advertisements of the same device are
	 * reported to native code only once.
	 */
	public HashMap<BluetoothDevice, Integer> searchedDeviceMap;
	public String connectedCardSN = null;
	public String connectedCardATS = null;

	/**
	 * Zero means no disconnect request is pending; onReceiveDisConnectDevice reports only when
	 * this is positive and then resets it to 0.
	 */
	public int disconnectedSuccessBack = 0;
	public int disconnectedSuccessBackParam;

	/**
	 * Zero means no link-loss callback has been registered through
	 * BerICCardSetDeviceDisconnectCallback.
	 */
	public int autoDisableCallBack = 0;
	public int autoDisableCallBackParam = 0;

	/**
	 * initCpuCard runs even when BLE is unsupported, so native code always gets this instance;
	 * when the adapter is missing, deviceArray, the scanner and the manager stay null.
	 */
	public ICCardOs() {
		checkBLE();
		initCpuCard(this);
		if (isSupportBLE == false)// 判断是否是低配置手机
			return;
		final BluetoothManager bluetoothManager = (BluetoothManager) mContext
				.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			isSupportBLE = false;
			return;
		}

		deviceArray = new SparseArray<BluetoothDevice>();
		searchedDeviceMap = new HashMap<BluetoothDevice, Integer>();

		mRequestPosImpl = new TPSDeviceManager(calleto.mContext);
		mRequestPosImpl.setCallBack(this);
		scanner = new TPScanner(mContext, this);
		// The same receiver is registered under three filters; the single unregisterReceiver call
		// in BerICCardReleaseDevice removes all of them.
		mContext.registerReceiver(bluetoothState, new IntentFilter(
				BluetoothDevice.ACTION_ACL_CONNECTED));
		mContext.registerReceiver(bluetoothState, new IntentFilter(
				BluetoothAdapter.ACTION_STATE_CHANGED));
		mContext.registerReceiver(bluetoothState, new IntentFilter(
				BluetoothDevice.ACTION_ACL_DISCONNECTED));
	}

	native void initCpuCard(ICCardOs cardOs);

	BroadcastReceiver bluetoothState = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			// ACL connect and disconnect intents carry no EXTRA_STATE, so state is -1 for them and
			// the switch matches no case before the ACL check below.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			switch (state) {
			case BluetoothAdapter.STATE_OFF:
				isBLEcloseing = false;
				isBLEOpenging = false;
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				isBLEcloseing = true;
				isDeviceConnected = false;
				if (autoDisableCallBack != 0)
					autoDisconncet(autoDisableCallBack, autoDisableCallBackParam);
				break;
			case BluetoothAdapter.STATE_ON:
				Log.e("ICCardOs ", "bolth turn on");
				isBLEcloseing = false;
				isBLEOpenging = false;
				// Set when a search found the adapter off; the scan then starts 4500 ms after the
				// adapter reports on, with the device lists emptied first.
				if (isOpenBLEStartScaned) {
					((calleto) mContext).handler.postDelayed(new Runnable() {
						public void run() {
							deviceArray.clear();
							searchedDeviceMap.clear();
							isOpenBLEStartScaned = false;

							icStartScan();
						}
					}, 4500);
				}
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
				isBLEOpenging = true;
				break;
			}
			String action = intent.getAction();
			// connectedDevice defaults to 0 and handles start at 2, so before any connect call
			// reader is null and link-loss events are ignored.
			BluetoothDevice reader = deviceArray.get(connectedDevice);
			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) && reader != null
					&& reader.equals(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE))) {// 已断开连接
				isDeviceConnected = false;
				if (autoDisableCallBack != 0)
					autoDisconncet(autoDisableCallBack, autoDisableCallBackParam);

			}

		}

	};
	boolean isOpenBLEStartScaned = false;
	boolean isBLEcloseing = false;
	boolean isBLEOpenging = false;

	/**
	 * Disconnects the reader and drops the manager, then removes the Bluetooth receiver; nothing
	 * is done when BLE was found unsupported.
	 */
	public void BerICCardReleaseDevice() {
		if (isSupportBLE) {
			if (mRequestPosImpl != null) {
				mRequestPosImpl.requestDisConnectDevice();
				mRequestPosImpl = null;
			}
			mContext.unregisterReceiver(bluetoothState);
		}

	}

	public void checkBLE() {
		if (!mContext.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			isSupportBLE = false;
		}
		// API level 18 is where Android added the BLE APIs, so older systems are marked
		// unsupported.
		if (android.os.Build.VERSION.SDK_INT < 18) {
			isSupportBLE = false;
		}
	}

	/**
	 * Repeats the checks of checkBLE but only returns the answer, leaving isSupportBLE untouched
	 * and not looking at the adapter.
	 */
	boolean BerICCardDeviceIsSupport() {
		if (!mContext.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			return false;
		}
		if (android.os.Build.VERSION.SDK_INT < 18) {
			return false;
		}
		return true;
	}

	public int searchCallBack;
	public int searchCallParam;
	/**
	 * Default scan timeout; only values strictly between 5000 and 60000 ms replace it, so a
	 * request for 3000 ms keeps whatever value was last accepted.
	 */
	int timeoutMS = 20000;
	int connectDeviceMs = 18000;

	public void BerICCardSearchDevice(int caLLBack, int Param, int mtimeoutMS) {
		if (mtimeoutMS > 5000 && mtimeoutMS < 60000)
			timeoutMS = mtimeoutMS;
		// While the adapter is switching, handle -1 is reported through the caller's own id
		// without storing it as the pending search.
		if (isBLEcloseing || isBLEOpenging) {
			searchCallBack(caLLBack, Param, -1, null, null);
			return;
		}
		if (mRequestPosImpl != null) {

		}
		searchCallBack = caLLBack;
		searchCallParam = Param;
		// 请求获取邻近设备列表
		if (isSupportBLE) {
			// With the adapter off, it is switched on and the scan is deferred to the STATE_ON
			// branch of the receiver.
			if (mBluetoothAdapter.isEnabled() == false) {
				isOpenBLEStartScaned = true;
				mBluetoothAdapter.enable();
				Log.e("ICCardOs ", "Bluetooth not turn on");
			} else {
				Log.e("ICCardOs ", "BerICCardSearchDevice ");
				// Stopping and clearing first means devices found by an earlier search are
				// reported again, each under a new handle.
				scanner.stopScan();
				deviceArray.clear();
				searchedDeviceMap.clear();
				icStartScan();
			}
		} else {
			searchCallBack(searchCallBack, searchCallParam, -1, null, null);
		}
	}

	void myScanBle() {
		if (mBluetoothAdapter.isEnabled() == true)
			scanner.startScan();
	}

	public native void searchCallBack(int callBack, int param, int deviceHandle,
			String strDeviceName, String strMacPosition);

	Timer scanTimeOutTimer = null;
	Timer connectDeviceTimer = null;

	/**
	 * Work is moved to the UI thread, so the seen-set check and handle assignment happen on one
	 * thread for every report.
	 */
	@Override
	public void onReceiveScanDevice(BluetoothDevice device, int rssi,
			byte[] scanRecord) {
		final BluetoothDevice deviceInner = device;
		((calleto) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Integer index = searchedDeviceMap.get(deviceInner);
				// Any report, including a duplicate, cancels the timeout; a report during the
				// first 1500 ms comes before the timer exists, so the timer is still armed
				// afterwards.
				stopTimer();
				if (index == null) {
					int mdeviceHandle = getDeviceHandle();
					deviceArray.put(mdeviceHandle, deviceInner);
					searchedDeviceMap.put(deviceInner, 1);
					String name;
					if (deviceInner.getName() == null) {
						// Fallback name passed to native code when the device advertises no name.
						name = "未知";
					} else {
						name = deviceInner.getName();
					}
					searchCallBack(searchCallBack, searchCallParam,
							mdeviceHandle, name, deviceInner.getAddress());
				}
			}
		});
	}

	/**
	 * Scanning starts immediately, is restarted after 1500 ms, and only then is the timeout armed;
	 * stopping the search before then cancels the restart. The timeout reports handle -2 from the
	 * daemon timer thread.
	 */
	public void icStartScan() {
		myScanBle();
		((calleto) mContext).handler.postDelayed(restartScan = new Runnable() {
			public void run() {
				if (scanner.isScanning()) {
					scanner.stopScan();

				}
				myScanBle();

				Log.e("ICCardOs ", "icStartScan");
				stopTimer();
				scanTimeOutTimer = new Timer(true);
				scanTimeOutTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						if (scanner.isScanning()) {
							scanner.stopScan();
						}
						searchCallBack(searchCallBack, searchCallParam, -2,
								null, null);

						// Cleared after firing so that a later stopTimer does not cancel a timer
						// that has already finished.
						scanTimeOutTimer = null;
						Log.e("ICCardOs ", "Bluetooth Scan time out");
					}

				}, timeoutMS);

			}
		}, 1500);
	}

	@Override
	public void onScanDeviceStopped() {
	}

	/**
	 * Does nothing when no connect timer is pending.
	 */
	public void stopConnectDeviceTimer() {
		if (connectDeviceTimer != null) {
			connectDeviceTimer.cancel();
			connectDeviceTimer = null;
		}
	}

	public void stopTimer() {
		if (scanTimeOutTimer != null) {
			scanTimeOutTimer.cancel();
			scanTimeOutTimer = null;
		}
	}

	private Runnable restartScan;

	public void BerICCardStopSearchDevice() {
		if (isSupportBLE) {
			Log.e("ICCardOs ", " BerICCardStopSearchDevice");
			((calleto) mContext).handler.removeCallbacks(restartScan);
			stopTimer();
			if (scanner.isScanning()) {
				scanner.stopScan();
			}
		}
	}

	public native void disconnecedCallBack(boolean blFlag, int callBack,
			int param);

	/**
	 * Set on a successful link and consumed by onReceiveGetDeviceVisualInfo, so the connect result
	 * is delivered once; isGetStatus does the same for status requests.
	 */
	public boolean isConnced = false;
	public boolean isGetStatus = false;
	public int connectedSuccessBack;
	public int connectedSuccessBackParam;
	public int statusCallBack;
	public int statusCallParam;

	native void connecedCallBack(int callBack, int param,
			String strDeviceName[], byte[] mBMSG);

	/**
	 * An unknown handle reports failure at once with null name and info; otherwise connectedDevice
	 * is recorded before the request so the receiver can match link loss to this reader.
	 */
	public void BerICCardConnectDevice(int mdeviceHandle, int caLLBack,
			int Param) {
		connectedSuccessBack = caLLBack;
		connectedSuccessBackParam = Param;
		BluetoothDevice device = deviceArray.get(mdeviceHandle);
		if (device != null) {
			isConnced = false;
			connectedDevice = mdeviceHandle;
			mRequestPosImpl.requestConnectBleDevice(device.getAddress());

			Log.e("ICCardOs ", "BerICCardConnectDevice");
			stopConnectDeviceTimer();
			connectDeviceTimer = new Timer(true);
			// Reports failure after 18000 ms unless onReceiveConnectBtDevice fails first or device
			// info arrives and cancels the timer.
			connectDeviceTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					Log.e("ICCardOs ", "BerICCardConnectDevice time out");
					connecedCallBack(connectedSuccessBack,
							connectedSuccessBackParam, null, null);

				}

			}, connectDeviceMs);

		} else {
			connecedCallBack(connectedSuccessBack, connectedSuccessBackParam,
					null, null);
		}
	}

	public void BerICCardSetDeviceDisconnectCallback(int CallBack, int Param) {
		autoDisableCallBack = CallBack;
		autoDisableCallBackParam = Param;
	}

	public native void autoDisconncet(int CallBack, int Param);

	/**
	 * The answer arrives in two steps: onReceiveConnectionStatus, then
	 * onReceiveGetDeviceVisualInfo, which calls statusCallBack.
	 */
	public void BerICCardGetDeviceStatus(int CallBack, int Param) {
		Log.e("ICCardOs ", "BerICCardGetDeviceStatus");
		statusCallBack = CallBack;
		statusCallParam = Param;
		if (isSupportBLE == true && mBluetoothAdapter.isEnabled() == true) {
			isGetStatus = false;
			mRequestPosImpl.requestConnectionStatus();

		} else {
			statusCallBack(statusCallBack, statusCallParam, null, null);
		}
	}

	public void BerICCardDisconnectDevice(int CallBack, int Param) {
		Log.e("ICCardOs ", "BerICCardDisconnectDevice");
		disconnectedSuccessBack = CallBack;
		disconnectedSuccessBackParam = Param;
		// When no reader is connected, success is reported at once without asking the manager.
		if (isDeviceConnected) {
			mRequestPosImpl.requestDisConnectDevice();
		} else {
			disconnecedCallBack(true, disconnectedSuccessBack,
					disconnectedSuccessBackParam);
		}
	}

	public int connectCardCallBack;
	public int connectCardCallParam;
	public int disconnectCardCallBack;
	public int disconnectCardCallParam;

	/**
	 * Unlike the other card calls this does not check isDeviceConnected; the result comes back
	 * through onReceiveRfmSearchCard.
	 */
	public void BerICCardConnectCard(int CallBack, int Param) {
		Log.e("ICCardOs ", "BerICCardConnectCard");
		connectCardCallBack = CallBack;
		connectCardCallParam = Param;

		byte bytCardType = 0;
		mRequestPosImpl.requestRfmSearchCard(bytCardType);
	}

	public void BerICCardDisconnectCard(int CallBack, int Param) {
		Log.e("ICCardOs ", "BerICCardDisconnectCard");
		disconnectCardCallBack = CallBack;
		disconnectCardCallParam = Param;
		if (isDeviceConnected) {
			mRequestPosImpl.requestRfmClose();
		} else {
			disconnectCardCallBack(true, disconnectCardCallBack,
					disconnectCardCallParam);
		}
	}

	public int apduCallBack;
	public int apduCallBackParam;

	public void BerICCardSendAPDU(int CallBack, int Param, byte[] b) {

		Log.e("ICCardOs ", "BerICCardSendAPDU");
		apduCallBack = CallBack;
		apduCallBackParam = Param;
		if (isDeviceConnected == false) {
			// Without a connected reader the caller gets null data and status word 1.
			apduCallBack(apduCallBack, apduCallBackParam, null, 1);
		} else {
			mRequestPosImpl.sendApduCmd(b);
		}
	}

	/**
	 * ICKey takes the key first, so the arguments are swapped here; the decrypt and DES variants
	 * below do the same.
	 */
	public byte[] TripleDESEncrypt(byte[] sDat, byte[] sKey) {
		return ICKey.encryptMode(sKey, sDat);
	}

	public byte[] TripleDESDecrypt(byte[] sDat, byte[] sKey) {
		return ICKey.decryptMode(sKey, sDat);
	}

	public byte[] DESDecrypt(byte[] sDat, byte[] sKey) {

		return ICKey.desEncode(sKey, sDat);
	}

	/**
	 * An IV shorter than 8 bytes is zero-padded on the right, e.g. {0x11,0x22,0x33} becomes
	 * {0x11,0x22,0x33,0,0,0,0,0}; longer than 8 returns null; the manager fills the 4-byte output.
	 */
	public byte[] CMAC(byte[] sDat, byte[] sInitVect, byte[] sKey) {
		byte[] bytMacOut = new byte[4];
		byte[] InitVect = null;
		if (sInitVect.length < 8) {
			InitVect = new byte[8];
			InitVect[0] = 0;
			InitVect[1] = 0;
			InitVect[2] = 0;
			InitVect[3] = 0;
			InitVect[4] = 0;
			InitVect[5] = 0;
			InitVect[6] = 0;
			InitVect[7] = 0;
			System.arraycopy(sInitVect, 0, InitVect, 0, sInitVect.length);
		} else if (sInitVect.length != 8) {
			Log.e("ICCardOs", "CMAC initVec.length=" + sInitVect.length);
			return null;

		} else {
			InitVect = sInitVect;
		}
		mRequestPosImpl.dea_mac(InitVect, sDat, sKey, bytMacOut);
		return bytMacOut;
	}

	/**
	 * Returns the card serial and ATS as hex strings, or null when no card is held; a failed card
	 * search or RF close clears them.
	 */
	public String[] BerICCardGetCardStatus() {
		if (connectedCardSN == null)
			return null;
		String[] str = new String[2];
		str[0] = connectedCardSN;
		str[1] = connectedCardATS;
		return str;
	}

	/**
	 * Only 8-byte input is accepted; the result is the first 8 bytes of encrypting the input
	 * followed by the first 8 bytes of encrypting its complement, where byte 0x12 becomes 0xED.
	 */
	public byte[] KeyDiversify(byte[] sDat, byte[] sKey) {

		int mlen = sDat.length;
		byte[] result = null;
		if (mlen == 8) {
			byte[] indataxor = new byte[8];
			for (int i = 0; i < mlen; i++) {
				indataxor[i] = (byte) (sDat[i] ^ (byte) 0xff);
			}
			byte[] kdd1 = ICKey.encryptMode(sKey, sDat);
			byte[] kdd2 = ICKey.encryptMode(sKey, indataxor);
			result = new byte[16];
			System.arraycopy(kdd1, 0, result, 0, 8);
			System.arraycopy(kdd2, 0, result, 8, 8);

		} else {
			return null;
		}
		return result;
	}

	@Override
	public void onReceiveInitCiphy(boolean isSuc) {

	}

	/**
	 * A successful link does not call the connect callback yet; device info is requested 2000 ms
	 * later and its answer finishes the connect, while failure cancels the timer and reports
	 * nulls.
	 */
	@Override
	public void onReceiveConnectBtDevice(boolean isSuc) {
		Log.e("ICCardOs onreceive ", "ssss onReceiveConnectBtDevice " + isSuc);
		isDeviceConnected = isSuc;
		if (isSuc) {
			isConnced = true;
			if (((calleto) mContext).handler != null)
				((calleto) mContext).handler.postDelayed(new Runnable() {
					public void run() {
						mRequestPosImpl.requestGetDeviceVisualInfo();
					}
				}, 2000);
		} else {
			stopConnectDeviceTimer();
			connecedCallBack(connectedSuccessBack, connectedSuccessBackParam,
					null, null);
		}
	}

	public native void disconnectCardCallBack(boolean blnIsSuc, int callBack,
			int param);

	/**
	 * Default 0 never matches a real handle because handles start at 2.
	 */
	public int connectedDevice;

	/**
	 * Info is fetched only when the stored handle still names a known device; otherwise the status
	 * callback gets nulls.
	 */
	@Override
	public void onReceiveConnectionStatus(boolean isSuc) {
		Log.e("ICCardOs onreceive ", "ssss onReceiveConnectionStatus " + isSuc);
		isDeviceConnected = isSuc;
		BluetoothDevice device = deviceArray.get(connectedDevice);
		if ((device != null) && isSuc) {
			isGetStatus = true;
			mRequestPosImpl.requestGetDeviceVisualInfo();
		} else {
			statusCallBack(statusCallBack, statusCallParam, null, null);
		}
	}

	public boolean isDeviceConnected = false;

	@Override
	public void onReceiveDeviceUpdate(boolean isSuc) {

	}

	@Override
	public void onReceiveDeviceUpdateProgress(float progress) {

	}

	/**
	 * A failed disconnect leaves isDeviceConnected unchanged, and the pending id is cleared either
	 * way so a later disconnect event reports nothing.
	 */
	@Override
	public void onReceiveDisConnectDevice(boolean isSuc) {
		Log.e("ICCardOs onreceive ", "ssss onReceiveDisConnectDevice " + isSuc);
		if (isSuc)
			isDeviceConnected = false;
		if (disconnectedSuccessBack > 0)
			disconnecedCallBack(isSuc, disconnectedSuccessBack,
					disconnectedSuccessBackParam);
		disconnectedSuccessBack = 0;
	}

	/**
	 * One info answer can satisfy both a pending connect and a pending status request.
	 */
	@Override
	public void onReceiveGetDeviceVisualInfo(BleDeviceVisualInfo dvi) {
		Log.e("ICCardOs onreceive ", "ssss onReceiveGetDeviceVisualInfo " + dvi);

		if (dvi != null) {
			String btName = dvi.getStrBtName();
			if (btName == null || btName.length() == 0) {
				btName = "unknow";
			}
			// Layout passed to native code: product model, chip UID as hex, Bluetooth name,
			// Bluetooth address.
			String[] strDeviceName = new String[4];
			strDeviceName[0] = dvi.getStrProdModel();
			strDeviceName[1] = HexAscByteUtil
					.byteArr2HexStr(dvi.getBytChipUid());
			strDeviceName[2] = btName;
			strDeviceName[3] = dvi.getStrBtAddr();
			// Layout: hardware version, software version, voltage percent, charge state.
			byte[] mBMSG = new byte[4];
			mBMSG[0] = dvi.getBytProdHwVer();
			mBMSG[1] = dvi.getBytProdSwVer();
			mBMSG[2] = dvi.getBytVoltPercent();
			mBMSG[3] = dvi.getBytChgState();
			if (isConnced == true) {
				stopConnectDeviceTimer();
				connecedCallBack(connectedSuccessBack,
						connectedSuccessBackParam, strDeviceName, mBMSG);
				isConnced = false;
				Log.e("ICCardOs onreceive ",
						"onReceiveGetDeviceVisualInfo1111111111111");
			}
			if (isGetStatus == true)

			{
				statusCallBack(statusCallBack, statusCallParam, strDeviceName,
						mBMSG);
				isGetStatus = false;
				Log.e("ICCardOs onreceive ",
						"onReceiveGetDeviceVisualInfo222222222222");
			}
		} else {

			if (isConnced == true) {
				stopConnectDeviceTimer();
				connecedCallBack(connectedSuccessBack,
						connectedSuccessBackParam, null, null);
				isConnced = false;
				Log.e("ICCardOs onreceive ", "onReceiveGetDeviceVisualInfo333333");
			}
			if (isGetStatus == true) {
				statusCallBack(statusCallBack, statusCallParam, null, null);
				isGetStatus = false;
				Log.e("ICCardOs onreceive ",
						"onReceiveGetDeviceVisualInfo4444444");
			}
		}
	}

	native void statusCallBack(int callBack, int param,
			String strDeviceName[], byte[] mBMSG);

	public native void apduCallBack(int callBack, int param, byte bytRecvData[],
			int statusWord);

	/**
	 * Card data is cleared whether or not the RF close succeeded.
	 */
	@Override
	public void onReceiveRfmClose(boolean isSucRfmClose) {
		Log.e("ICCardOs onreceive ", "onReceiveRfmClose");
		connectedCardSN = null;
		connectedCardATS = null;
		disconnectCardCallBack(isSucRfmClose, disconnectCardCallBack,
				disconnectCardCallParam);
	}

	@Override
	public void onReceiveRfmSearchCard(boolean isSuc, byte bytCardSn[],
			byte CardATS[]) {
		Log.e("ICCardOs onreceive ", "onReceiveRfmSearchCard");
		// A card counts as connected only when the search succeeded and both serial and ATS
		// arrived.
		if (CardATS != null & bytCardSn != null & isSuc) {
			connectedCardSN = HexAscByteUtil.byteArr2HexStr(bytCardSn);
			connectedCardATS = HexAscByteUtil.byteArr2HexStr(CardATS);
			connectCardCallBack(connectCardCallBack, connectCardCallParam,
					HexAscByteUtil.byteArr2HexStr(bytCardSn),
					HexAscByteUtil.byteArr2HexStr(CardATS));
			Log.e("ICCardOs onreceive ", "onReceiveRfmSearchCard 111111");
		} else {
			connectedCardSN = null;
			connectedCardATS = null;
			connectCardCallBack(connectCardCallBack, connectCardCallParam,
					null, null);
			Log.e("ICCardOs onreceive ", "onReceiveRfmSearchCard 2222222");
		}

	}

	native void connectCardCallBack(int callBack, int param,
			String strSn, String ats);

	@Override
	public void onReceiveRfmSentApduCmd(byte[] response) {
		if (response != null && response.length >= 2) {
			String rs = HexAscByteUtil.byteArr2HexStr(response);
			Log.e("ICCardOs onreceive ", "onReceiveRfmSentApduCmd " + rs);

			int mlen = response.length;
			if (mlen == 0) {
				apduCallBack(apduCallBack, apduCallBackParam, null, 0);
			}
			byte[] bytLen = new byte[2];
			// Example: response {0x6F,0x10,0x90,0x00} gives data {0x6F,0x10} and status 0x9000; a
			// two-byte response gives empty data.
			byte[] byt_Apdu = new byte[mlen - 2];
			System.arraycopy(response, 0, byt_Apdu, 0, mlen - 2);
			System.arraycopy(response, mlen - 2, bytLen, 0, 2);
			// status word from the last two bytes, unsigned, high byte first
			int mStatus = (bytLen[1] & 0xff) | ((bytLen[0] & 0xff) << 8);

			apduCallBack(apduCallBack, apduCallBackParam, byt_Apdu, mStatus);
		} else {
			// Null or one-byte responses report null data and status 0.
			apduCallBack(apduCallBack, apduCallBackParam, null, 0);
		}

	}

	@Override
	public void onReceiveSetDeviceInitInfo(BleDeviceInitInfo bleDeviceInitInfo) {

	}

	@Override
	public void onReceiveDeviceAuth(byte[] identification) {


	}

}
