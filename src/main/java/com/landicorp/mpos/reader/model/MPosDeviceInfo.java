package com.landicorp.mpos.reader.model;

/**
 * A plain holder for reader identity fields. Strings start as "", so unset ones read empty rather
 * than null. The two version arrays stay null until filled.
 */
public class MPosDeviceInfo {
	
	//读卡器序列号
	public String deviceSN = "";
	
	//密码键盘序列号
	public String pinpadSN = "";
	
	//产品类型
	public String productType = "";
	
	//产品型号
	public String productModel = "";
	
	//bootloader 版本
	public String bootSoftVer = "";
	
	//控制程序版本
	public String ctrlSoftVer = "";
	
	//用户程序版本
	public String userSoftVer = "";
	
	//文件系统版本
	public String filesysSoftVer = "";
	
	//硬件版本
	public String hardwareVer = "";
	
	//硬件信息
	public String hardwareSN = "";
	
	//emv参数版本
	public byte[] emvParamVersion;
	
	//公共参数版本
	public byte[] publicKeyVersion;
	
}
