/*
 * Reacts to two broadcast actions: a connectivity change hands the context to calleto for proxy
 * setup, and an ANSWER action only queries the telephony call state. The manager and network info
 * are kept in fields but fetched again on every broadcast.
 */
package com.calleto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * On a connectivity change with an available active network, calls calleto.setProxyTranst.
 */
public class StateChangeBroadcastReceiver extends BroadcastReceiver {
	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	private ConnectivityManager connectivityManager;
	private NetworkInfo info;

	@Override
	public void onReceive(Context mContext, Intent intent) {
		if (intent.getAction().equals(CONNECTIVITY_CHANGE_ACTION)) {
			connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				info = connectivityManager.getActiveNetworkInfo();
				// A change with no active network, or one that is not available, is ignored.
				if (info != null && info.isAvailable()) {
					calleto.setProxyTranst(mContext);
				}
			}
		}

		if (intent.getAction().equals("android.intent.action.ANSWER")) {  
			TelephonyManager telephonymanager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			switch (telephonymanager.getCallState()) {

			default:
				break;
			}
		}  

	}

}
