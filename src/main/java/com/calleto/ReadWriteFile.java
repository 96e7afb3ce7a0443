/*
 * Only keeps the Context it was made with; it has no methods.
 */
package com.calleto;

import android.content.Context;

/**
 * Reads and writes the app's private files.
 */
public class ReadWriteFile {
	private Context mContext;

	public ReadWriteFile(Context context) {
		mContext = context;
	}
}
