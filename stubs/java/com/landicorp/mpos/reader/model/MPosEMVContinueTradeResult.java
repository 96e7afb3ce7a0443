package com.landicorp.mpos.reader.model;

/** Stand-in for the Landi mPOS reader SDK (not available here): how an EMV trade goes on. */
public class MPosEMVContinueTradeResult {
	public enum EMVContinueTradeOption {
		APPROVE, DENIAL, ONLINE_REQUEST
	}

	private EMVContinueTradeOption option;
	private byte[] dol;

	public void setOption(EMVContinueTradeOption option) {
		this.option = option;
	}

	public void setDol(byte[] dol) {
		this.dol = dol;
	}
}
