package com.landicorp.mpos.reader.model;

/** Stand-in for the Landi mPOS reader SDK (not available here): a card read to ask for. */
public class MPosTrackParameter {
	private byte trackKeyIndex;
	private byte manufacturerCode;
	private byte timeout;

	public byte getTrackKeyIndex() {
		return trackKeyIndex;
	}

	public void setTrackKeyIndex(byte trackKeyIndex) {
		this.trackKeyIndex = trackKeyIndex;
	}

	public byte getManufacturerCode() {
		return manufacturerCode;
	}

	public void setManufacturerCode(byte manufacturerCode) {
		this.manufacturerCode = manufacturerCode;
	}

	public byte getTimeout() {
		return timeout;
	}

	public void setTimeout(byte timeout) {
		this.timeout = timeout;
	}
}
