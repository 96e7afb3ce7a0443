/*
 * Holds a reader's details as given to the constructor. The stub's DeviceBase never builds one and
 * answers null instead.
 */
package com.garvivan.bleSdk;

/** Stand-in for the TPS BLE card-reader SDK (not available here): what a reader tells of itself. */
public class BleDeviceVisualInfo {
	private String strBtName;
	private String strProdModel;
	private byte[] bytChipUid;
	private String strBtAddr;
	private byte bytProdHwVer;
	private byte bytProdSwVer;
	private byte bytVoltPercent;
	private byte bytChgState;

	public BleDeviceVisualInfo(String btName, String prodModel, byte[] chipUid, String btAddr, byte hwVer, byte swVer,
			byte voltPercent, byte chgState) {
		strBtName = btName;
		strProdModel = prodModel;
		bytChipUid = chipUid;
		strBtAddr = btAddr;
		bytProdHwVer = hwVer;
		bytProdSwVer = swVer;
		bytVoltPercent = voltPercent;
		bytChgState = chgState;
	}

	public String getStrBtName() {
		return strBtName;
	}

	public String getStrProdModel() {
		return strProdModel;
	}

	public byte[] getBytChipUid() {
		return bytChipUid;
	}

	public String getStrBtAddr() {
		return strBtAddr;
	}

	public byte getBytProdHwVer() {
		return bytProdHwVer;
	}

	public byte getBytProdSwVer() {
		return bytProdSwVer;
	}

	public byte getBytVoltPercent() {
		return bytVoltPercent;
	}

	public byte getBytChgState() {
		return bytChgState;
	}
}
