/*
 * Two static int fields, shared process-wide, that callers write and read directly.
 */
package com.google.zxing.client.android;

/**
 * The engine's pointers for the scan under way, handed back with its result.
 */
public class YUVTransfromHelper {
	public static int contextPointer;
	public static int qrCodeCallBackPointer;
}
