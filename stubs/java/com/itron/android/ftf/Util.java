package com.itron.android.ftf;

/** Stand-in for the itron audio-jack reader SDK (not available here): hex, BCD and string conversions. */
public class Util {
	private static final String HEX = "0123456789ABCDEF";

	/** length bytes from offset as upper-case hex. */
	public static String BinToHex(byte[] data, int offset, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = offset; i < offset + length; i++)
			sb.append(HEX.charAt((data[i] >> 4) & 0xF)).append(HEX.charAt(data[i] & 0xF));
		return sb.toString();
	}

	/** Hex text (even length) to bytes. */
	public static byte[] HexToBin(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}

	/** Digits packed two to a byte, a trailing odd digit padded with 0: "12345" gives 12 34 50. */
	public static byte[] StringToBcd(String digits) {
		if (digits.length() % 2 != 0)
			digits = digits + "0";
		return HexToBin(digits);
	}

	/** Packed digits back to text: 12 34 gives "1234". */
	public static String BcdToString(byte[] bcd) {
		return BinToHex(bcd, 0, bcd.length);
	}

	/** length bytes from offset as ASCII text. */
	public static String BytesToString(byte[] data, int offset, int length) {
		return new String(data, offset, length, java.nio.charset.StandardCharsets.ISO_8859_1);
	}
}
