package com.landicorp.mpos.reader.model;

/** Stand-in for the Landi mPOS reader SDK (not available here): the data to compute a MAC over. */
public class MPocCalculateMacDataIn {
	private byte macKeyIndex;
	private byte[] macDataIn;
	private byte manufacturerCode;
	private byte[] random;

	public byte getMacKeyIndex() {
		return macKeyIndex;
	}

	public void setMacKeyIndex(byte macKeyIndex) {
		this.macKeyIndex = macKeyIndex;
	}

	public byte[] getMacDataIn() {
		return macDataIn;
	}

	public void setMacDataIn(byte[] macDataIn) {
		this.macDataIn = macDataIn;
	}

	public byte getManufacturerCode() {
		return manufacturerCode;
	}

	public void setManufacturerCode(byte manufacturerCode) {
		this.manufacturerCode = manufacturerCode;
	}

	public byte[] getRandom() {
		return random;
	}

	public void setRandom(byte[] random) {
		this.random = random;
	}
}
