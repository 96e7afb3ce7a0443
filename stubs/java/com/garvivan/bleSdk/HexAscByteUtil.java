package com.garvivan.bleSdk;

/** Stand-in for the TPS BLE card-reader SDK (not available here): bytes as hex. */
public class HexAscByteUtil {
	/** Upper-case hex, two digits a byte; "" for null. */
	public static String byteArr2HexStr(byte[] bytes) {
		if (bytes == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02X", b & 0xFF));
		return sb.toString();
	}
}
