package com.landicorp.mpos.util;

import java.util.Hashtable;

/** Stand-in for the Landi mPOS reader SDK (not available here): BER-TLV data read into its tags. */
public class TlvUtils {
	/** Tags of one or two bytes (two when the first ends in 0x1F), lengths short or 0x81/0x82 long. */
	public static Hashtable<String, BERTLV> parseTLV(byte[] data) {
		Hashtable<String, BERTLV> tlvs = new Hashtable<String, BERTLV>();
		int i = 0;
		while (i < data.length) {
			int tagLength = (data[i] & 0x1F) == 0x1F ? 2 : 1;
			if (i + tagLength >= data.length)
				break;
			String tag = StringUtil.bytesToHexString(java.util.Arrays.copyOfRange(data, i, i + tagLength), tagLength);
			i += tagLength;
			int length = data[i++] & 0xFF;
			if (length > 0x80) {
				int bytes = length & 0x7F;
				length = 0;
				for (int b = 0; b < bytes && i < data.length; b++)
					length = (length << 8) | (data[i++] & 0xFF);
			}
			if (i + length > data.length)
				break;
			tlvs.put(tag, new BERTLV(tag, java.util.Arrays.copyOfRange(data, i, i + length)));
			i += length;
		}
		return tlvs;
	}
}
