/*
 * While a present reader is set, every command returns that same CommandReturn object, so a change
 * one caller makes to it is seen by the next.
 */
package com.itron.protol.android;

import android.content.Context;

/** Stand-in for the itron audio-jack reader SDK (not available here): the reader's commands. No
 * reader is plugged in: every command times out (Return_Result 0x01), unless a test has set the
 * answer of a present reader with answerAsPresentReader. */
public class CommandController {
	private static final byte TIMED_OUT = 0x01;
	/**
	 * This is static, so an answer set in one test holds for every controller and every later test
	 * until it is set back to null.
	 */
	private static CommandReturn presentReader;

	private final CommandStateChangedListener listener;

	public CommandController(Context context, CommandStateChangedListener listener) {
		this.listener = listener;
	}

	/** Tests only: every command answers this, as a present reader would. */
	public static void answerAsPresentReader(CommandReturn answer) {
		presentReader = answer;
	}

	public CommandStateChangedListener getlistener() {
		return listener;
	}

	public void Init(byte[] checkKey) {
	}

	public void ReleaseDevice() {
	}

	private CommandReturn answer() {
		if (presentReader != null)
			return presentReader;
		CommandReturn timedOut = new CommandReturn();
		timedOut.Return_Result = TIMED_OUT;
		return timedOut;
	}

	public CommandReturn Get_CardTrack(int timeout) {
		return answer();
	}

	public CommandReturn Get_PIN(int mode, int keyIndex, byte[] data, byte[] random, byte[] pan, int timeout) {
		return answer();
	}

	public CommandReturn Get_CommBattery() {
		return answer();
	}

	public CommandReturn Get_PsamRandom(int length) {
		return answer();
	}

	public CommandReturn Get_RenewKey(int psamNo, byte[] pinKey, byte[] macKey, byte[] trackKey) {
		return answer();
	}

	public CommandReturn Cmd_Display(byte[] text, int timeout) {
		return answer();
	}

	public CommandReturn Get_CheckMAC(int mode, int keyIndex, byte[] data, byte[] mac) {
		return answer();
	}

	public CommandReturn Get_MAC(int mode, int keyIndex, byte[] random, byte[] data) {
		return answer();
	}

	public CommandReturn Get_ExtPsamNo() {
		return answer();
	}

	public CommandReturn Get_PsamNo() {
		return answer();
	}

	public CommandReturn Get_UserInput(int mode, int minLength, int maxLength, int keyIndex, byte[] random, byte[] prompt, int timeout) {
		return answer();
	}

	public CommandReturn Get_PtrState() {
		return answer();
	}

	public CommandReturn Get_EncTrack(int mode, int keyIndex, byte[] random, int timeout) {
		return answer();
	}

	public CommandReturn Set_PtrData(int copies, String[] lines, int timeout) {
		return answer();
	}

	public CommandReturn Get_ExtCtrlConOperator(int mode, int keyIndex, int trackMode, int pinMode, byte control, byte[] random, byte[] data, byte[] pan, int timeout) {
		return answer();
	}

	public CommandReturn Get_CardNo(int timeout) {
		return answer();
	}

	public CommandReturn Get_CommExit() {
		return answer();
	}

	public CommandReturn Get_VendorTerID() {
		return answer();
	}
}
