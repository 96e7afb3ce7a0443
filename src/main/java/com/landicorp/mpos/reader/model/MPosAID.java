/*
 * Holds one EMV application's terminal parameters as nullable fields filled through plain setters,
 * and toTLVs packs them into a list of BERTLV entries for the reader. Null fields are left out of
 * the list, except the card-scheme byte, which falls back to 0x02. The list order follows the
 * checks in toTLVs, not the field order, so aidVersion lands second, after the scheme entry.
 * Setters store the given reference without checking its length or content.
 */
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.reader.MPosPackTLVInterface;
import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

public class MPosAID implements MPosPackTLVInterface{
	
	/**
	 * Packed under tag FF69 only when not null; no default is written for it.
	 */
	private byte[] aidVersion;
	// AID卡组织标识 ，0x00 = 不指定卡组织，0x01 = VISA，0x02 = MasterCard
	private Byte aidType = null;
	// AID标识 - 如a00000000456010
	private byte[] aid = null;
	// 应用选择类型， 0x00 = 部分匹配， 0x01 = 全部匹配
	private Byte asi	= null;
	// 终端应用版本号 - 2字节
	private byte[] appVer = null;
	// 终端行为代码 - Terminal Action Code
	// Default - Default TAC
	private byte[] TACDefault = null;
	// Online - Online TAC
	private byte[] TACOnline = null;
	// Denial - Denial TAC
	private byte[] TACDenial = null;
	// 最低限额 - 4字节
	private byte[] floorLmt = null;
	// 交易随机抽中联机比例阈值，交易目标选择的随机数阀值（0~99999999）
	private byte[] randomLmt = null;
	// 交易目标选择的随机数阀值最大比例
	private Byte randomPerMax = null;
	// 交易目标选择的随机数阀值比例
	private Byte randomPer = null;
	// 缺省DDOL。 
	private byte[] DDOL = null;
	// 终端PIN能输入标识，终端存在PIN处理能力并可以输入PIN，置为“1” 
	private Byte terminalPinCap = null;
	public byte[] getAidVersion() {
		return aidVersion;
	}
	public void setAidVersion(byte[] aidVersion) {
		this.aidVersion = aidVersion;
	}
	public Byte getAidType() {
		return aidType;
	}
	public void setAidType(Byte aidType) {
		this.aidType = aidType;
	}
	public byte[] getAid() {
		return aid;
	}
	public void setAid(byte[] aid) {
		this.aid = aid;
	}
	public Byte getAsi() {
		return asi;
	}
	public void setAsi(Byte asi) {
		this.asi = asi;
	}
	public byte[] getAppVer() {
		return appVer;
	}
	public void setAppVer(byte[] appVer) {
		this.appVer = appVer;
	}
	public byte[] getTACDefault() {
		return TACDefault;
	}
	public void setTACDefault(byte[] tACDefault) {
		TACDefault = tACDefault;
	}
	public byte[] getTACOnline() {
		return TACOnline;
	}
	public void setTACOnline(byte[] tACOnline) {
		TACOnline = tACOnline;
	}
	public byte[] getTACDenial() {
		return TACDenial;
	}
	public void setTACDenial(byte[] tACDenial) {
		TACDenial = tACDenial;
	}
	public byte[] getFloorLmt() {
		return floorLmt;
	}
	public void setFloorLmt(byte[] floorLmt) {
		this.floorLmt = floorLmt;
	}
	public byte[] getRandomLmt() {
		return randomLmt;
	}
	public void setRandomLmt(byte[] randomLmt) {
		this.randomLmt = randomLmt;
	}
	public Byte getRandomPerMax() {
		return randomPerMax;
	}
	public void setRandomPerMax(Byte randomPerMax) {
		this.randomPerMax = randomPerMax;
	}
	public Byte getRandomPer() {
		return randomPer;
	}
	public void setRandomPer(Byte randomPer) {
		this.randomPer = randomPer;
	}
	public byte[] getDDOL() {
		return DDOL;
	}
	public void setDDOL(byte[] dDOL) {
		DDOL = dDOL;
	}
	public Byte getTerminalPinCap() {
		return terminalPinCap;
	}
	public void setTerminalPinCap(Byte terminalPinCap) {
		this.terminalPinCap = terminalPinCap;
	}
	
	@Override
	public List<BERTLV> toTLVs() throws Exception {
		List<BERTLV> bertlvs = new ArrayList<BERTLV>();
		// The scheme entry is emitted first on both branches, so receivers see FF5C even when the
		// caller never set aidType.
		if(getAidType()!=null)
		{
			// Single-byte fields are unboxed and wrapped into a one-byte value array.
			BERTLV aidTypeTLV = new BERTLV("FF5C", new byte[]{getAidType()});
			bertlvs.add(aidTypeTLV);
		}
		else 
		{
			//默认值 0x02 = MasterCard
			BERTLV aidTypeTLV = new BERTLV("FF5C", new byte[]{0x02});
			bertlvs.add(aidTypeTLV);
		}
		if(getAidVersion()!=null)
		{	
			BERTLV aidVersionTLV = new BERTLV("FF69", getAidVersion());
			bertlvs.add(aidVersionTLV);
		}
		if(getAid()!=null)
		{
			// 9F06 carries the AID bytes exactly as set; nothing here checks their length.
			BERTLV aidTLV = new BERTLV("9F06",getAid());
			bertlvs.add(aidTLV);
		}
		if(getAsi()!=null)
		{
			BERTLV asiTLV = new BERTLV("FF5D", new byte[]{getAsi()});
			bertlvs.add(asiTLV);
		}
		if(getAppVer()!=null)
		{
			BERTLV appVerTLV = new BERTLV("9F09", getAppVer());
			bertlvs.add(appVerTLV);
		}
		if(getTACDefault()!=null)
		{
			BERTLV tacDefaultTLV = new BERTLV("FF60", getTACDefault());
			bertlvs.add(tacDefaultTLV);
		}
		if(getTACOnline()!=null)
		{
			BERTLV tacOnlineTLV = new BERTLV("FF61", getTACOnline());
			bertlvs.add(tacOnlineTLV);
		}
		if(getTACDenial()!=null)
		{
			BERTLV tacDenialTLV = new BERTLV("FF62", getTACDenial());
			bertlvs.add(tacDenialTLV);
		}
		if(getFloorLmt()!=null)
		{
			BERTLV floorLmtTLV = new BERTLV("9F1B", getFloorLmt());
			bertlvs.add(floorLmtTLV);
		}
		if(getRandomLmt()!=null)
		{
			BERTLV randomLmtTLV = new BERTLV("FF63", getRandomLmt());
			bertlvs.add(randomLmtTLV);
		}
		if(getRandomPerMax()!=null)
		{
			// Like the scheme and ASI bytes, both percentage fields go out as one-byte values,
			// under FF64 and FF65.
			BERTLV randomPerMaxTLV = new BERTLV("FF64", new byte[]{getRandomPerMax()});
			bertlvs.add(randomPerMaxTLV);
		}
		if(getRandomPer()!=null)
		{
			BERTLV randomPerTLV = new BERTLV("FF65", new byte[]{getRandomPer()});
			bertlvs.add(randomPerTLV);
		}
		if(getDDOL()!=null)
		{
			BERTLV ddolTLV = new BERTLV("FF66", getDDOL());
			bertlvs.add(ddolTLV);
		}
		
		// The list is never empty, since the FF5C entry is added on both branches above.
		return bertlvs;
	}
}
