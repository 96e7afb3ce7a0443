package com.landicorp.mpos.reader.model;

/** Stand-in for the Landi mPOS reader SDK (not available here): how the card holder is verified, and the card number. */
public class MPosEMVProcessResult {
	public enum CardHolderAuthentication {
		ONLINE_PIN_AUTH, OFFLINE_PIN_AUTH, CREDENTIAL_AUTH, IC_FALL_BACK
	}

	private CardHolderAuthentication authentication;
	private String pan;

	public void setAuthentication(CardHolderAuthentication authentication) {
		this.authentication = authentication;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}
}
