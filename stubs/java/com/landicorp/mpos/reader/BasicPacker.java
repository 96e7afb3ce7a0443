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

	public AbstractPacket packetSetDateTimeCmd(String arg0) {
		return new AbstractPacket("packetSetDateTimeCmd", arg0);
	}

	public AbstractPacket packetGetDeviceInfo() {
		return new AbstractPacket("packetGetDeviceInfo");
	}

	public AbstractPacket packetSetTerminalInfo(MPosTerminalInfo arg0) {
		return new AbstractPacket("packetSetTerminalInfo", arg0);
	}

	public AbstractPacket packetTestCommLink() {
		return new AbstractPacket("packetTestCommLink");
	}

	public AbstractPacket packetCheckICCardOn() {
		return new AbstractPacket("packetCheckICCardOn");
	}

	public AbstractPacket packetWaitingCard(WaitCardType arg0, String arg1, int arg2) {
		return new AbstractPacket("packetWaitingCard", arg0, arg1, arg2);
	}

	public AbstractPacket packetWaitingCardUnplug(int arg0) {
		return new AbstractPacket("packetWaitingCardUnplug", arg0);
	}

	public AbstractPacket packetPowerUpICCard() {
		return new AbstractPacket("packetPowerUpICCard");
	}

	public AbstractPacket packetPowerDownICCard() {
		return new AbstractPacket("packetPowerDownICCard");
	}

	public AbstractPacket packetSendAPDU(byte[] arg0) {
		return new AbstractPacket("packetSendAPDU", arg0);
	}

	public AbstractPacket packetClearScreenAndBackLightOff() {
		return new AbstractPacket("packetClearScreenAndBackLightOff");
	}

	public AbstractPacket packetSetBackLightLevel(byte arg0) {
		return new AbstractPacket("packetSetBackLightLevel", arg0);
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

	public AbstractPacket packetDisplayCmd(int arg0, int arg1, String arg2, boolean arg3, int arg4) {
		return new AbstractPacket("packetDisplayCmd", arg0, arg1, arg2, arg3, arg4);
	}

	public AbstractPacket packetDisplayFormattedLines(ArrayList<MPosScreenLine> arg0, boolean arg1, int arg2) {
		return new AbstractPacket("packetDisplayFormattedLines", arg0, arg1, arg2);
	}

	public AbstractPacket packetBeepCmd(int arg0) {
		return new AbstractPacket("packetBeepCmd", arg0);
	}

	public AbstractPacket packetControlLightCmd(int arg0) {
		return new AbstractPacket("packetControlLightCmd", arg0);
	}

	public AbstractPacket packetGetDeviceElectricity() {
		return new AbstractPacket("packetGetDeviceElectricity");
	}

	public AbstractPacket packetPrintCmd(int arg0, ArrayList<MPosPrintLine> arg1) {
		return new AbstractPacket("packetPrintCmd", arg0, arg1);
	}

	public AbstractPacket packLoadX509CertCmd(char arg0, byte[] arg1) {
		return new AbstractPacket("packLoadX509CertCmd", arg0, arg1);
	}

	public AbstractPacket packReadX509PinCmd(char arg0) {
		return new AbstractPacket("packReadX509PinCmd", arg0);
	}

	public AbstractPacket packetReadReversalCmd() {
		return new AbstractPacket("packetReadReversalCmd");
	}

	public AbstractPacket packetWriteReversalCmd(byte[] arg0) {
		return new AbstractPacket("packetWriteReversalCmd", arg0);
	}

	public AbstractPacket packetClearReversalCmd() {
		return new AbstractPacket("packetClearReversalCmd");
	}

	public AbstractPacket packetAddAIDCmd(MPosAID arg0) {
		return new AbstractPacket("packetAddAIDCmd", arg0);
	}

	public AbstractPacket packetClearAidCmd() {
		return new AbstractPacket("packetClearAidCmd");
	}

	public AbstractPacket packetDeleteAid(MPosAID arg0) {
		return new AbstractPacket("packetDeleteAid", arg0);
	}

	public AbstractPacket packetADDPublicKeyCmd(MPosAddPublicKeyParameter arg0) {
		return new AbstractPacket("packetADDPublicKeyCmd", arg0);
	}

	public AbstractPacket packetDeletePubKeyCmd(MPosDeletePublicKeyParameter arg0) {
		return new AbstractPacket("packetDeletePubKeyCmd", arg0);
	}

	public AbstractPacket packetClearPubKeyCmd(byte arg0) {
		return new AbstractPacket("packetClearPubKeyCmd", arg0);
	}

	public AbstractPacket packetSetTLVCmd(List<BERTLV> arg0) {
		return new AbstractPacket("packetSetTLVCmd", arg0);
	}

	public AbstractPacket packetConfigDOL(DOLType arg0, List<String> arg1) {
		return new AbstractPacket("packetConfigDOL", arg0, arg1);
	}

	public AbstractPacket packetGetDOLPacket(DOLType arg0) {
		return new AbstractPacket("packetGetDOLPacket", arg0);
	}

	public AbstractPacket packetStartEMVTradeCmd(MPosEMVStartParameter arg0) {
		return new AbstractPacket("packetStartEMVTradeCmd", arg0);
	}

	public AbstractPacket packetFinalSelectCmd(MPosCandidateAID arg0) {
		return new AbstractPacket("packetFinalSelectCmd", arg0);
	}

	public AbstractPacket packetEMVProcessCmd(List<BERTLV> arg0) {
		return new AbstractPacket("packetEMVProcessCmd", arg0);
	}

	public AbstractPacket packetEMVContinueTradeCmd(MPosCardHolderValidResult arg0) {
		return new AbstractPacket("packetEMVContinueTradeCmd", arg0);
	}

	public AbstractPacket packetEMVComplete(MPosPBOCOnlineData arg0) {
		return new AbstractPacket("packetEMVComplete", arg0);
	}

	public AbstractPacket packetEMVStop() {
		return new AbstractPacket("packetEMVStop");
	}

	public AbstractPacket packetLoadTrackKeyCmd(LoadKeyParameter arg0) {
		return new AbstractPacket("packetLoadTrackKeyCmd", arg0);
	}

	public AbstractPacket packetLoadPinKeyCmd(LoadKeyParameter arg0) {
		return new AbstractPacket("packetLoadPinKeyCmd", arg0);
	}

	public AbstractPacket packetLoadMacKeyCmd(LoadKeyParameter arg0) {
		return new AbstractPacket("packetLoadMacKeyCmd", arg0);
	}

	public AbstractPacket packetLoadSessionKeyCmd(LoadKeyParameter arg0) {
		return new AbstractPacket("packetLoadSessionKeyCmd", arg0);
	}

	public AbstractPacket pakcetCalculateMacCmd(MPocCalculateMacDataIn arg0) {
		return new AbstractPacket("pakcetCalculateMacCmd", arg0);
	}

	public AbstractPacket packetInputPinCmd(MPosInputPinDataIn arg0) {
		return new AbstractPacket("packetInputPinCmd", arg0);
	}

	public AbstractPacket packetTrackDataCipherCmd(MPosTrackParameter arg0) {
		return new AbstractPacket("packetTrackDataCipherCmd", arg0);
	}

	public AbstractPacket packetTrackDataPlainCmd(MPosTrackParameter arg0) {
		return new AbstractPacket("packetTrackDataPlainCmd", arg0);
	}

	public AbstractPacket packetGetPANPlainCmd(PANParameter arg0) {
		return new AbstractPacket("packetGetPANPlainCmd", arg0);
	}

	public AbstractPacket packetGetPANCipherCmd(PANParameter arg0) {
		return new AbstractPacket("packetGetPANCipherCmd", arg0);
	}

	public AbstractPacket packetQuerryKeyInfoCMD() {
		return new AbstractPacket("packetQuerryKeyInfoCMD");
	}

	public AbstractPacket packetAcquireTerminalAuthenticationDataCMD() {
		return new AbstractPacket("packetAcquireTerminalAuthenticationDataCMD");
	}

	public AbstractPacket packetDispatchServerAuthenticationDataCMD(byte[] arg0) {
		return new AbstractPacket("packetDispatchServerAuthenticationDataCMD", arg0);
	}

	public AbstractPacket packetAcquireKeyLoadRequestDataCMD() {
		return new AbstractPacket("packetAcquireKeyLoadRequestDataCMD");
	}

	public AbstractPacket packetUpdateMasterKeyCMD(byte[] arg0) {
		return new AbstractPacket("packetUpdateMasterKeyCMD", arg0);
	}

	public BasicResponsePacket unpacketCmd(byte[] answer) {
		return new BasicResponsePacket(answer);
	}
}
