package com.landicorp.mpos.reader;

import com.landicorp.mpos.reader.BasicReaderDelegate.WaitCardType;
import com.landicorp.mpos.reader.model.BasicResponsePacket;
import com.landicorp.mpos.reader.model.DOLType;
import com.landicorp.mpos.reader.model.LoadKeyParameter;
import com.landicorp.mpos.reader.model.MPocCalculateMacDataIn;
import com.landicorp.mpos.reader.model.MPosAID;
import com.landicorp.mpos.reader.model.MPosAddPublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosCandidateAID;
import com.landicorp.mpos.reader.model.MPosCardHolderValidResult;
import com.landicorp.mpos.reader.model.MPosDeletePublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosEMVStartParameter;
import com.landicorp.mpos.reader.model.MPosInputPinDataIn;
import com.landicorp.mpos.reader.model.MPosPBOCOnlineData;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.mpos.reader.model.MPosScreenLine;
import com.landicorp.mpos.reader.model.MPosTerminalInfo;
import com.landicorp.mpos.reader.model.MPosTrackParameter;
import com.landicorp.mpos.reader.model.PANParameter;
import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Landi mPOS reader SDK (not available here): the reader's commands as packets, named with their arguments,
 * and an answer's bytes as a response: the data, then the status words SW1 SW2. */
public class BasicPacker {

	public AbstractPacket packetResetDeviceCmd() {
		return new AbstractPacket("packetResetDeviceCmd");
	}

	public AbstractPacket packetGetDeviceCapabilityCmd() {
		return new AbstractPacket("packetGetDeviceCapabilityCmd");
	}

	public AbstractPacket packetGetDateTimeCmd() {
		return new AbstractPacket("packetGetDateTimeCmd");
	}

	public AbstractPacket packetSetDateTimeCmd(String dateTime) {
		return new AbstractPacket("packetSetDateTimeCmd", dateTime);
	}

	public AbstractPacket packetGetDeviceInfo() {
		return new AbstractPacket("packetGetDeviceInfo");
	}

	public AbstractPacket packetSetTerminalInfo(MPosTerminalInfo terminalInfo) {
		return new AbstractPacket("packetSetTerminalInfo", terminalInfo);
	}

	public AbstractPacket packetTestCommLink() {
		return new AbstractPacket("packetTestCommLink");
	}

	public AbstractPacket packetCheckICCardOn() {
		return new AbstractPacket("packetCheckICCardOn");
	}

	public AbstractPacket packetWaitingCard(WaitCardType waitCardType, String transactionAmount, int interval) {
		return new AbstractPacket("packetWaitingCard", waitCardType, transactionAmount, interval);
	}

	public AbstractPacket packetWaitingCardUnplug(int interval) {
		return new AbstractPacket("packetWaitingCardUnplug", interval);
	}

	public AbstractPacket packetPowerUpICCard() {
		return new AbstractPacket("packetPowerUpICCard");
	}

	public AbstractPacket packetPowerDownICCard() {
		return new AbstractPacket("packetPowerDownICCard");
	}

	public AbstractPacket packetSendAPDU(byte[] apdu) {
		return new AbstractPacket("packetSendAPDU", apdu);
	}

	public AbstractPacket packetClearScreenAndBackLightOff() {
		return new AbstractPacket("packetClearScreenAndBackLightOff");
	}

	public AbstractPacket packetSetBackLightLevel(byte level) {
		return new AbstractPacket("packetSetBackLightLevel", level);
	}

	public AbstractPacket packetBackLightOffCmd() {
		return new AbstractPacket("packetBackLightOffCmd");
	}

	public AbstractPacket packetBackLightOnCmd() {
		return new AbstractPacket("packetBackLightOnCmd");
	}

	public AbstractPacket packetClsCmd() {
		return new AbstractPacket("packetClsCmd");
	}

	public AbstractPacket packetDisplayCmd(int iRow, int iCol, String text, boolean isClearAfterDisp, int dispTimes) {
		return new AbstractPacket("packetDisplayCmd", iRow, iCol, text, isClearAfterDisp, dispTimes);
	}

	public AbstractPacket packetDisplayFormattedLines(ArrayList<MPosScreenLine> lines, boolean isClearAfterDisp, int dispTimes) {
		return new AbstractPacket("packetDisplayFormattedLines", lines, isClearAfterDisp, dispTimes);
	}

	public AbstractPacket packetBeepCmd(int time) {
		return new AbstractPacket("packetBeepCmd", time);
	}

	public AbstractPacket packetControlLightCmd(int state) {
		return new AbstractPacket("packetControlLightCmd", state);
	}

	public AbstractPacket packetGetDeviceElectricity() {
		return new AbstractPacket("packetGetDeviceElectricity");
	}

	public AbstractPacket packetPrintCmd(int cutterStep, ArrayList<MPosPrintLine> printorder) {
		return new AbstractPacket("packetPrintCmd", cutterStep, printorder);
	}

	public AbstractPacket packLoadX509CertCmd(char certIndex, byte[] certBytes) {
		return new AbstractPacket("packLoadX509CertCmd", certIndex, certBytes);
	}

	public AbstractPacket packReadX509PinCmd(char certIndex) {
		return new AbstractPacket("packReadX509PinCmd", certIndex);
	}

	public AbstractPacket packetReadReversalCmd() {
		return new AbstractPacket("packetReadReversalCmd");
	}

	public AbstractPacket packetWriteReversalCmd(byte[] reversalData) {
		return new AbstractPacket("packetWriteReversalCmd", reversalData);
	}

	public AbstractPacket packetClearReversalCmd() {
		return new AbstractPacket("packetClearReversalCmd");
	}

	public AbstractPacket packetAddAIDCmd(MPosAID aid) {
		return new AbstractPacket("packetAddAIDCmd", aid);
	}

	public AbstractPacket packetClearAidCmd() {
		return new AbstractPacket("packetClearAidCmd");
	}

	public AbstractPacket packetDeleteAid(MPosAID aid) {
		return new AbstractPacket("packetDeleteAid", aid);
	}

	public AbstractPacket packetADDPublicKeyCmd(MPosAddPublicKeyParameter key) {
		return new AbstractPacket("packetADDPublicKeyCmd", key);
	}

	public AbstractPacket packetDeletePubKeyCmd(MPosDeletePublicKeyParameter publicKey) {
		return new AbstractPacket("packetDeletePubKeyCmd", publicKey);
	}

	public AbstractPacket packetClearPubKeyCmd(byte category) {
		return new AbstractPacket("packetClearPubKeyCmd", category);
	}

	public AbstractPacket packetSetTLVCmd(List<BERTLV> tlvs) {
		return new AbstractPacket("packetSetTLVCmd", tlvs);
	}

	public AbstractPacket packetConfigDOL(DOLType dolType, List<String> tags) {
		return new AbstractPacket("packetConfigDOL", dolType, tags);
	}

	public AbstractPacket packetGetDOLPacket(DOLType dolType) {
		return new AbstractPacket("packetGetDOLPacket", dolType);
	}

	public AbstractPacket packetStartEMVTradeCmd(MPosEMVStartParameter startEMVParameter) {
		return new AbstractPacket("packetStartEMVTradeCmd", startEMVParameter);
	}

	public AbstractPacket packetFinalSelectCmd(MPosCandidateAID aid) {
		return new AbstractPacket("packetFinalSelectCmd", aid);
	}

	public AbstractPacket packetEMVProcessCmd(List<BERTLV> bertlvs) {
		return new AbstractPacket("packetEMVProcessCmd", bertlvs);
	}

	public AbstractPacket packetEMVContinueTradeCmd(MPosCardHolderValidResult result) {
		return new AbstractPacket("packetEMVContinueTradeCmd", result);
	}

	public AbstractPacket packetEMVComplete(MPosPBOCOnlineData onlineData) {
		return new AbstractPacket("packetEMVComplete", onlineData);
	}

	public AbstractPacket packetEMVStop() {
		return new AbstractPacket("packetEMVStop");
	}

	public AbstractPacket packetLoadTrackKeyCmd(LoadKeyParameter keyParameter) {
		return new AbstractPacket("packetLoadTrackKeyCmd", keyParameter);
	}

	public AbstractPacket packetLoadPinKeyCmd(LoadKeyParameter keyParameter) {
		return new AbstractPacket("packetLoadPinKeyCmd", keyParameter);
	}

	public AbstractPacket packetLoadMacKeyCmd(LoadKeyParameter keyParameter) {
		return new AbstractPacket("packetLoadMacKeyCmd", keyParameter);
	}

	public AbstractPacket packetLoadSessionKeyCmd(LoadKeyParameter keyParameter) {
		return new AbstractPacket("packetLoadSessionKeyCmd", keyParameter);
	}

	public AbstractPacket pakcetCalculateMacCmd(MPocCalculateMacDataIn macParameter) {
		return new AbstractPacket("pakcetCalculateMacCmd", macParameter);
	}

	public AbstractPacket packetInputPinCmd(MPosInputPinDataIn inputPinParameter) {
		return new AbstractPacket("packetInputPinCmd", inputPinParameter);
	}

	public AbstractPacket packetTrackDataCipherCmd(MPosTrackParameter trackParameter) {
		return new AbstractPacket("packetTrackDataCipherCmd", trackParameter);
	}

	public AbstractPacket packetTrackDataPlainCmd(MPosTrackParameter trackParameter) {
		return new AbstractPacket("packetTrackDataPlainCmd", trackParameter);
	}

	public AbstractPacket packetGetPANPlainCmd(PANParameter parameter) {
		return new AbstractPacket("packetGetPANPlainCmd", parameter);
	}

	public AbstractPacket packetGetPANCipherCmd(PANParameter parameter) {
		return new AbstractPacket("packetGetPANCipherCmd", parameter);
	}

	public AbstractPacket packetQuerryKeyInfoCMD() {
		return new AbstractPacket("packetQuerryKeyInfoCMD");
	}

	public AbstractPacket packetAcquireTerminalAuthenticationDataCMD() {
		return new AbstractPacket("packetAcquireTerminalAuthenticationDataCMD");
	}

	public AbstractPacket packetDispatchServerAuthenticationDataCMD(byte[] data) {
		return new AbstractPacket("packetDispatchServerAuthenticationDataCMD", data);
	}

	public AbstractPacket packetAcquireKeyLoadRequestDataCMD() {
		return new AbstractPacket("packetAcquireKeyLoadRequestDataCMD");
	}

	public AbstractPacket packetUpdateMasterKeyCMD(byte[] keyData) {
		return new AbstractPacket("packetUpdateMasterKeyCMD", keyData);
	}

	public BasicResponsePacket unpacketCmd(byte[] answer) {
		return new BasicResponsePacket(answer);
	}
}
