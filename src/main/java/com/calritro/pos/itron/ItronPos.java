/*
 * Implements the Pos interface by forwarding each request to a CommandService. Before each request
 * starts it records the action type, and for info requests the info type, which
 * CommandService.onGetKsn reads to pick the callback that receives the result. The constructor
 * fixes the check extra to "1" and psam to "3.6", and passes the caller's timeout through. Most
 * request methods return 0 once the command thread is started and 1 when their input is rejected.
 */
package com.calritro.pos.itron;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calritro.pos.Pos;

public class ItronPos extends Pos {

	private static final String TAG = "ItronPos";
	private CommandService command;

	public ItronPos(Context ctx, int timeout) {
		super(ctx);

		Intent intent = new Intent();
		intent.putExtra("check", "1");
		intent.putExtra("psam", "3.6");
		intent.putExtra("timeout", timeout);

		command = new CommandService(this, mCtx, intent);

	}
	
	private Pos thisPos;
	private int actionType;
	private int infoType;
	
	public int getActionType() {
		return this.actionType;
	}
	
	public int getInfoType() {
		return this.infoType;
	}

	@Override
	public int display(Pos pos,String content,int disType,int actionType) {
		this.thisPos = pos;
		this.actionType = actionType;
		command.display(content, disType);
		return 0;
	}

	@Override
	public void release() {
		command.relese();
	}

	
	@Override
	public int swiperCard(Pos pos,int amount, String random, int optType,int trackEncType,int keyIndex, int actionType) {
		this.thisPos = pos;
		this.actionType = actionType;
		String money = null;
		// Only positive amounts are sent, e.g. 1500 becomes "1500"; 0 or a negative amount sends
		// null.
		if (amount > 0) {
			money = String.valueOf(amount);
		}
		command.getcardpsw(money, random, trackEncType);
		return 0;
	}

	@Override
	public int getPosInfo(Pos pos,int type,int actionType) {
		this.thisPos = pos;
		this.actionType = actionType;
		this.infoType = type;
		// Info type selects the device query: 0 hardware number, 1 KSN, 2 battery, 3 printer
		// state, 4 random; any other type starts nothing, yet 0 is still returned.
		switch (type) {
		case 0:
			command.getHardNo();
			break;
		case 1:
			command.getKsn();
			break;
		case 2:
			command.getBattery();
			break;
		case 3:
			command.getPrinterState();
			break;
		case 4:
			command.getRandom();
			break;
		default:
			break;
		}
		return 0;
	}

	@Override
	public int updateKeys(Pos pos,int mainKeyIndex, String pinKey, String pinCheck,
			String macKey, String macCheck, String desKey, String desCheck,int keyIndex, int actionType) {
		this.thisPos = pos;
		this.actionType = actionType;
		// Only the main key index and the three key strings are forwarded; the result is 1 even
		// though the command has been started.
		command.RenewKey(mainKeyIndex, pinKey, macKey, desKey);
		return 1;
	}

	@Override
	public int PosCalcMac(Pos pos,int keyIndex, String hexStr,String Random, int actionType) {
		this.thisPos = pos;
		this.actionType = actionType;
		// Blank or whitespace-only data returns 1 without starting anything; otherwise the
		// string's bytes are first reduced by Pos.getMacHex.
		if (hexStr != null && hexStr.trim().length() != 0) {
			command.getMac(Pos.getMacHex(hexStr.getBytes()),Random, keyIndex);
			return 0;
		}
		return 1;
	}

	@Override
	public int berPosCheckMac(Pos pos,int keyIndex, String hexStr, String mac,String random,int actionType) {
		this.thisPos = pos;
		this.actionType = actionType;
		// All three strings must be non-empty; otherwise 1 is returned and no MAC check starts.
		if (TextUtils.isEmpty(hexStr) || TextUtils.isEmpty(mac) || TextUtils.isEmpty(random)) { // 字符串为空
			return 1;
		}
		command.checkMac(keyIndex, hexStr, mac,random);
		return 0;
	}

	@Override
	public int berPosInputPin(Pos pos, int keyIndex,int amount, String random,String cardNo, int ActionType) {
		this.thisPos = pos;
		this.actionType = ActionType;
		// Only the random value is checked here; cardNo is forwarded as given.
		if (TextUtils.isEmpty(random)){ // 字符串为空
			return 1;
		}
		command.get_Pin(keyIndex, amount, random,cardNo);
		return 0;
	}

	@Override
	public int berPosRequestInput(Pos pos, int minLen, int maxLen, int keyIndex, String random,String prompt,int actionType) {
		this.thisPos = pos;
		this.actionType = actionType;
		if (TextUtils.isEmpty(random)) { // 字符串为空
			return 1;
		}
		command.getUserInput(minLen, maxLen, keyIndex, random,prompt);
		return 0;
	}
}
