package com.landicorp.mpos.util;

/** Stand-in for the Landi mPOS reader SDK (not available here): text helpers. */
public class StringUtil {
	/** The first length bytes as upper-case hex. */
	public static String bytesToHexString(byte[] bytes, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length && i < bytes.length; i++)
			sb.append(String.format("%02X", bytes[i] & 0xFF));
		return sb.toString();
	}
}
