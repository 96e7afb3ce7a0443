package com.landicorp.mpos.util;

/** Stand-in for the Landi mPOS reader SDK (not available here): a tag, its length and its value. */
public class BERTLV {
	private final String tag;
	private final byte[] value;

	public BERTLV(String tag, byte[] value) {
		this.tag = tag;
		this.value = value;
	}

	public String getTag() {
		return tag;
	}

	public int getLength() {
		return value.length;
	}

	public byte[] getValueBytes() {
		return value;
	}
}
