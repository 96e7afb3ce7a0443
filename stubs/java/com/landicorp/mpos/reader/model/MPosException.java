package com.landicorp.mpos.reader.model;

/** Stand-in for the Landi mPOS reader SDK (not available here): a command that could not be packed. */
public class MPosException extends Exception {
	public MPosException(String message) {
		super(message);
	}
}
