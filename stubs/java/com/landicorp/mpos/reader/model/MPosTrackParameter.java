package com.landicorp.mpos.reader.model;

/** Stand-in for the Landi mPOS reader SDK (not available here): a card read to ask for. */
public class MPosTrackParameter {
	private byte trackKeyIndex;
	private byte manufacturerCode;
	private byte timeout;

	public void setTrackKeyIndex(byte trackKeyIndex) {
		this.trackKeyIndex = trackKeyIndex;
	}

	public void setManufacturerCode(byte manufacturerCode) {
		this.manufacturerCode = manufacturerCode;
	}

	public void setTimeout(byte timeout) {
		this.timeout = timeout;
	}
}
