package com.landicorp.mpos.reader.model;

/** Stand-in for the Landi mPOS reader SDK (not available here): what the reader can do, as it reports it. */
public class MPosCapability {
	private final byte[] capability;

	public MPosCapability(byte[] capability) {
		this.capability = capability;
	}
}
