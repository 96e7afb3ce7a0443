package com.itron.android.lib;

import android.util.Log;

/** Stand-in for the itron audio-jack reader SDK (not available here): the SDK's log, to Android's. */
public class Logger {
	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getInstance(Class<?> type) {
		return new Logger(type.getSimpleName());
	}

	public void debug(String message) {
		Log.d(tag, message);
	}

	public void error(String message) {
		Log.e(tag, message);
	}
}
