package com.landicorp.mpos.reader.model;

import java.util.Arrays;

/** Stand-in for the Landi mPOS reader SDK (not available here): an answer: its data and the status words SW1 SW2 that end it. */
public class BasicResponsePacket {
	private final byte[] data;
	private final byte sw1;
	private final byte sw2;

	public BasicResponsePacket(byte[] answer) {
		data = Arrays.copyOfRange(answer, 0, Math.max(0, answer.length - 2));
		sw1 = answer.length >= 2 ? answer[answer.length - 2] : 0;
		sw2 = answer.length >= 1 ? answer[answer.length - 1] : 0;
	}

	public byte[] getData() {
		return data;
	}

	public byte getSw1() {
		return sw1;
	}

	public byte getSw2() {
		return sw2;
	}
}
