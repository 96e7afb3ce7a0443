package com.landicorp.mpos.reader.model;

/** Stand-in for the Landi mPOS reader SDK (not available here): a PIN entry to ask for. */
public class MPosInputPinDataIn {
	private byte pinKeyIndex;
	private byte manufacturerCode;
	private byte timeout;
	private byte[] amount;
	private byte[] formatPANBlock;

	public void setPinKeyIndex(byte pinKeyIndex) {
		this.pinKeyIndex = pinKeyIndex;
	}

	public void setManufacturerCode(byte manufacturerCode) {
		this.manufacturerCode = manufacturerCode;
	}

	public void setTimeout(byte timeout) {
		this.timeout = timeout;
	}

	public void setAmount(byte[] amount) {
		this.amount = amount;
	}

	public void setFormatPANBlock(byte[] formatPANBlock) {
		this.formatPANBlock = formatPANBlock;
	}
}
