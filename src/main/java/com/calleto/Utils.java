/*
 * Static helpers: a Bluetooth request code and two byte conversions.
 */
package com.calleto;

public class Utils {
	/** Request code of the intent that asks the user to turn Bluetooth on. */
	public static final int ENABLE_BLUETOOTH = 1;

	/** Upper-case hex, two digits a byte. */
	public static String byteArray2Hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02X", b & 0xff));
		return sb.toString();
	}

	/** The ASCII digits of an amount, e.g. 1200 → "1200". */
	public static byte[] intToAcsiiByte(int amount) {
		// Negative amounts keep their sign: -5 gives the bytes of "-5".
		return String.valueOf(amount).getBytes();
	}
}
