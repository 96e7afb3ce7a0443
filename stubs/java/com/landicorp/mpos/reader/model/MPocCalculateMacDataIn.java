package com.landicorp.mpos.reader.model;

/** Stand-in for the Landi mPOS reader SDK (not available here): the data to compute a MAC over. */
public class MPocCalculateMacDataIn {
	private byte macKeyIndex;
	private byte[] macDataIn;
	private byte manufacturerCode;
	private byte[] random;

	public void setMacKeyIndex(byte macKeyIndex) {
		this.macKeyIndex = macKeyIndex;
	}

	public void setMacDataIn(byte[] macDataIn) {
		this.macDataIn = macDataIn;
	}

	public void setManufacturerCode(byte manufacturerCode) {
		this.manufacturerCode = manufacturerCode;
	}

	public void setRandom(byte[] random) {
		this.random = random;
	}
}
