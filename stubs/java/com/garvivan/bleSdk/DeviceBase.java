package com.garvivan.bleSdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Stand-in for the TPS BLE card-reader SDK (not available here): the link to a reader. No reader is connected: connecting fails,
 * the status is "not connected", and requests to the reader or its card fail, each answered through
 * the callback on the main looper. The DES helpers compute for real. */
public abstract class DeviceBase {
	protected TPSDeviceManager.TransferMode transferMode = TPSDeviceManager.TransferMode.UNENCRYPTED;
	protected byte[] encryptionKey = new byte[16];
	protected AuthState authState = AuthState.DESFIRE_AUTHENTICATION_NONE;
	/** 0 when no reader is connected. */
	protected int connectionState;
	protected TPSDeviceManagerCallback authCallback;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public DeviceBase(Context context) {
	}

	public void setCallBack(TPSDeviceManagerCallback callback) {
		authCallback = callback;
	}

	private void answer(Runnable answer) {
		if (authCallback != null)
			handler.post(answer);
	}

	public void requestConnectBleDevice(String address) {
		answer(new Runnable() {
			public void run() {
				authCallback.onReceiveConnectBtDevice(false);
			}
		});
	}

	public void requestDisConnectDevice() {
		connectionState = 0;
		answer(new Runnable() {
			public void run() {
				authCallback.onReceiveDisConnectDevice(true);
			}
		});
	}

	public void requestConnectionStatus() {
		answer(new Runnable() {
			public void run() {
				authCallback.onReceiveConnectionStatus(connectionState != 0);
			}
		});
	}

	public void requestGetDeviceVisualInfo() {
		answer(new Runnable() {
			public void run() {
				authCallback.onReceiveGetDeviceVisualInfo(null);
			}
		});
	}

	public void requestRfmSearchCard(byte mode) {
		answer(new Runnable() {
			public void run() {
				authCallback.onReceiveRfmSearchCard(false, null, null);
			}
		});
	}

	public void requestRfmClose() {
		answer(new Runnable() {
			public void run() {
				authCallback.onReceiveRfmClose(false);
			}
		});
	}

	protected void requestRfmSentApduCmd(byte[] packet) {
		answer(new Runnable() {
			public void run() {
				authCallback.onReceiveRfmSentApduCmd(null);
			}
		});
	}

	protected void sendEncryptedApdu(byte[] packet) {
		answer(new Runnable() {
			public void run() {
				authCallback.onReceiveDeviceAuth(null);
			}
		});
	}

	protected abstract void handleAuthResponse(byte[] response);

	/**
	 * One 8-byte block from in to out, ECB: mode 0 DES encrypt, 1 DES decrypt (8-byte key),
	 * 2 3DES encrypt, 3 3DES decrypt (16-byte key, K1 K2 K1).
	 */
	protected void UHL_DES(int mode, byte[] out, byte[] in, byte[] key) {
		try {
			boolean triple = mode >= 2;
			byte[] k = triple ? new byte[24] : java.util.Arrays.copyOf(key, 8);
			if (triple) {
				System.arraycopy(key, 0, k, 0, 16);
				System.arraycopy(key, 0, k, 16, 8);
			}
			String algorithm = triple ? "DESede" : "DES";
			Cipher cipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
			cipher.init(mode % 2 == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, algorithm));
			System.arraycopy(cipher.doFinal(in, 0, 8), 0, out, 0, 8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
