/*
 * Receives one result Bundle along with the type it was registered for.
 */
package com.calritro.js;

import android.os.Bundle;

public interface JsResultListener {
	void onResult(int type, Bundle data);
}
