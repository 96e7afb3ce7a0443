package com.landicorp.mpos.reader.model;

/** Stand-in for the Landi mPOS reader SDK (not available here): a work key to load under a master key. */
public class LoadKeyParameter {
	private byte[] key;
	private byte masterKeyIndex;
	private byte keyID;

	public void setKey(byte[] key) {
		this.key = key;
	}

	public void setMasterKeyIndex(byte masterKeyIndex) {
		this.masterKeyIndex = masterKeyIndex;
	}

	public void setKeyID(byte keyID) {
		this.keyID = keyID;
	}
}
