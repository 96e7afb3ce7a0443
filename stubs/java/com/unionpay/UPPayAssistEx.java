package com.unionpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the UnionPay payment SDK (not available here): it asks the UnionPay plug-in's
 * screen to pay, for result 10; the plug-in answers through the Activity result, extra
 * "pay_result". Without the plug-in it answers -1, not installed.
 */
public class UPPayAssistEx {
	public static final String PAY_ACTION = "com.unionpay.uppay.PAY";
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int REQUEST_CODE = 10;

	public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
		Intent intent = new Intent(PAY_ACTION);
		intent.putExtra("paydata", orderInfo);
		intent.putExtra("mode", mode);
		try {
			((Activity) context).startActivityForResult(intent, REQUEST_CODE);
			return 0;
		} catch (ActivityNotFoundException e) {
			return PLUGIN_NOT_INSTALLED;
		}
	}
}
