package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK (not available here): the WeChat app is not installed, so a request
 * can't be sent. A null context is accepted.
 */
public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return appId != null;
			}

			// Always false here; the WeChat SDK hands the request to the installed WeChat app.
			public boolean sendReq(BaseReq request) {
				return false;
			}
		};
	}
}
