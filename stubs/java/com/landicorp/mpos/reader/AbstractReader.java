package com.landicorp.mpos.reader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceSearchListener;
import com.landicorp.robert.comm.api.DeviceInfo;

/** Stand-in for the Landi mPOS reader SDK (not available here): the link to a reader. No reader is around: a search
 * finds none, opening one fails, and a command sent times out, each answered on the main looper. */
public abstract class AbstractReader {
	private static final int DEFAULT_TIMEOUT = 30 * 1000;

	protected int mCommandId;
	protected BasicReaderDelegate mReaderDelegate;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void init(Context context) {
	}

	public void uninit() {
	}

	public void setReaderDelegate(BasicReaderDelegate delegate) {
		mReaderDelegate = delegate;
	}

	public void startSearchDev(final DeviceSearchListener listener, boolean bluetooth, boolean audio, long timeout) {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				listener.discoverComplete();
			}
		}, timeout);
	}

	public void openDevice(DeviceInfo device) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mReaderDelegate != null)
					mReaderDelegate.onOpenFail();
			}
		});
	}

	protected void request(AbstractPacket packet) {
		request(packet, DEFAULT_TIMEOUT);
	}

	protected void request(AbstractPacket packet, int timeout) {
		timeOutAfter(timeout);
	}

	protected void exchangeData(byte[] data, int timeout) {
		timeOutAfter(timeout);
	}

	private void timeOutAfter(int timeout) {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				processResultOnTimeout();
			}
		}, timeout);
	}

	protected abstract BasicPacker createInstructionPacker();

	protected abstract void processResultOnReceive(byte[] receivedData);

	protected abstract void processResultOnError(int errCode, String message);

	protected abstract void processResultOnProgress(byte[] data);

	protected abstract void processResultOnSendOK();

	protected abstract void processResultOnTimeout();
}
