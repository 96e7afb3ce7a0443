package com.calritro.share;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the social networks' sign-in and share SDKs (not available here): no network's
 * client is installed, so each share is answered, on the main looper, that the client is
 * unavailable.
 */
public class SnsClient {

	public interface Callback {
		void onUnavailable(String sns);
	}

	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void share(final String sns, String[] content, final Callback callback) {
		handler.post(new Runnable() {
			public void run() {
				callback.onUnavailable(sns);
			}
		});
	}
}
