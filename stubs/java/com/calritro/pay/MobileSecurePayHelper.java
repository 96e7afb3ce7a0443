package com.calritro.pay;

import android.app.Activity;

/**
 * Stand-in for Alipay's secure-pay client helper (not available here): the client is taken as
 * present, so a payment goes to MobileSecurePayer.
 */
public class MobileSecurePayHelper {
	private final Activity activity;

	public MobileSecurePayHelper(Activity activity) {
		this.activity = activity;
	}

	public boolean detectMobile_sp() {
		return activity != null;
	}
}
