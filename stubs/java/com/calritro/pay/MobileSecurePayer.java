package com.calritro.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Stand-in for Alipay's secure-pay client (not available here): nobody can pay here, so every
 * order ends as the user's cancel, status 6001, posted to the handler as the client answers.
 */
public class MobileSecurePayer {
	private static final String CANCELLED = "resultStatus={6001};memo={操作已经取消。};result={}";

	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		Message.obtain(callback, what, CANCELLED).sendToTarget();
		return true;
	}
}
