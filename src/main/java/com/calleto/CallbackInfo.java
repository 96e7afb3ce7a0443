/*
 * A plain holder: the two engine pointers are set at construction, while arg0, arg1 and tag stay 0
 * and null until the caller fills them.
 */
package com.calleto;

/**
 * An engine callback: the callback pointer and its parameter pointer, handed back to the engine
 * with a result. arg0, arg1 and tag carry what the caller needs when the result comes.
 */
public class CallbackInfo {
	public int pCallback;
	public int pCallbackParams;
	public int arg0;
	public int arg1;
	public Object tag;

	public CallbackInfo(int pCallback, int pCallbackParams) {
		this.pCallback = pCallback;
		this.pCallbackParams = pCallbackParams;
	}
}
