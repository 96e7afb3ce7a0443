/*
 * Groups a listener handle, -1 until assigned, with a callback value and parameter, both 0.
 */
package com.calleto;

class SystemStatusListenerCallback {
	public int listenerHandle = -1;

	public int pCallback = 0;
	public int pCallbackParams = 0;
}
