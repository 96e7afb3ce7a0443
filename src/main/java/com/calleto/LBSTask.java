/*
 * Reads the current GSM cell id, area code and operator codes on a background thread and hands
 * them to an LBSTaskCallBack through a Handler. The constructor gets the TelephonyManager and
 * creates LBSHandler; doInBackground calls lbsInfo and posts a non-null result as message 0, which
 * LBSHandler passes to lbsConnected. The no-argument Handler binds to the constructing thread's
 * Looper, so the task must be built on a thread that has one, usually the UI thread.
 */
package com.calleto;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

public class LBSTask extends AsyncTask {
	private LBSTaskCallBack callBk = null;
	private Activity context = null;
	private TelephonyManager mTelMan = null;

	private LBSHandler handler = null;

	public LBSTask(Activity context, LBSTaskCallBack callBk) {
		this.callBk = callBk;
		this.context = context;

		gpsInit();
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(Object result) {
		
	}

	private void gpsInit(){
		mTelMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		handler = new LBSHandler();
	}
	
	/**
	 * Also callable directly and synchronously; returns null when there is no cell location or it
	 * is not a GsmCellLocation, so such networks produce no callback.
	 */
	public LBSData lbsInfo(){
		int cid = 0;
		int lac = 0;
		int mnc =0;
		int mcc =0;
		LBSData data = null;

		CellLocation location = mTelMan.getCellLocation();
		if (location != null && location instanceof GsmCellLocation) {
			GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
			cid = gsmCellLocation.getCid();
			lac = gsmCellLocation.getLac();
			
			
			String operator = mTelMan.getNetworkOperator();   
			// The first three characters are the MCC and the rest, two or three digits, the MNC,
			// e.g. "46001" gives mcc 460, mnc 1; an operator not yet known leaves both 0.
			if (operator != null && operator.length() > 4) {
				mcc = Integer.parseInt(operator.substring(0, 3));
				mnc = Integer.parseInt(operator.substring(3));
			}
        data = transData(mcc, mnc, cid, lac);
		}
	
		return data;
	}

	
	@Override
	protected Object doInBackground(Object... oo) {
		LBSData lbsData = lbsInfo();
		// Nothing is sent when there is no data or no callback, so the callback is simply never
		// called.
		if(lbsData != null && callBk != null){
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = lbsData;
			handler.sendMessage(msg);
		}
		return null;
	}
	
	/**
	 * Packs the four values into a new LBSData in the order the setters expect.
	 */
	private LBSData transData(int mcc,int mnc,int cid,int lac) {
		LBSData lbsData = new LBSData();
		lbsData.setCid(cid);
		lbsData.setLac(lac);
		lbsData.setMcc(mcc);
		lbsData.setMnc(mnc);

		return lbsData;
	}
	
	/**
	 * Plain holder whose fields stay 0 unless set.
	 */
	public static  class LBSData{
		int cid = 0;
		int lac = 0;  
		int mnc = 0;  
		int mcc = 0; 
		

		public int getMcc() {
			return mcc;
		}

		public void setMcc(int mcc) {
			this.mcc = mcc;
		}

		public int getMnc() {
			return mnc;
		}

		public void setMnc(int mnc) {
			this.mnc = mnc;
		}

		public int getLac() {
			return lac;
		}

		public void setLac(int lac) {
			this.lac = lac;
		}

		public int getCid() {
			return cid;
		}

		public void setCid(int cid) {
			this.cid = cid;
		}

		
	}
	
	/**
	 * Runs on the constructing thread's Looper; only message 0 is handled.
	 */
	private class LBSHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (callBk != null) {
				switch (msg.what) {
				case 0:
					callBk.lbsConnected((LBSData)msg.obj);
					break;
				}
			}
		}
	}
}
