package com.landicorp.mpos.util;

/** Stand-in for the Landi mPOS reader SDK (not available here): byte helpers. */
public class ByteUtils {
	public static byte[] hexString2ByteArray(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}

	/** An amount in ASCII digits as 6 bytes of BCD, right-aligned: "1200" gives 00 00 00 00 12 00. */
	public static byte[] amountVarAsc2Bcd(byte[] digits) {
		StringBuilder padded = new StringBuilder(new String(digits, java.nio.charset.StandardCharsets.US_ASCII));
		while (padded.length() < 12)
			padded.insert(0, '0');
		return hexString2ByteArray(padded.substring(padded.length() - 12));
	}
}
