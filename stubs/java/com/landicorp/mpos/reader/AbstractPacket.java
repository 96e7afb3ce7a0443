package com.landicorp.mpos.reader;

import java.util.Arrays;

/** Stand-in for the Landi mPOS reader SDK (not available here): a command to the reader: its name and arguments. */
public class AbstractPacket {
	private final String command;
	private final Object[] arguments;

	public AbstractPacket(String command, Object... arguments) {
		this.command = command;
		this.arguments = arguments;
	}

	@Override
	public String toString() {
		return command + Arrays.deepToString(arguments);
	}
}
