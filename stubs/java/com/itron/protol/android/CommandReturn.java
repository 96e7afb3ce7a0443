package com.itron.protol.android;

/** Stand-in for the itron audio-jack reader SDK (not available here): what the reader answered a command: Return_Result 0x00 done,
 * 0x01 timed out, 0x0a cancelled by the user, and the data fields the command fills. */
public class CommandReturn {
	public byte Return_Result;
	public byte[] Return_Track2;
	public byte[] Return_Track3;
	public byte[] Return_PSAMTrack;
	public byte[] Return_PSAMMAC;
	public byte[] Return_PSAMPIN;
	public byte[] Return_PSAMNo;
	public byte[] Return_TerSerialNo;
	public byte[] Return_ENCCardNo;
	public byte[] Return_RecvData;
	public byte[] Return_PSAMRandom;
	public byte[] Return_CardNo;
}
