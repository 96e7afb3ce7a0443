package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.reader.MPosPackTLVInterface;
import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one payment-scheme public key entry and packs it into a BER-TLV list for the reader to
 * store.
 */
public class MPosAddPublicKeyParameter implements MPosPackTLVInterface {
	
	private final static String DEBUG_TAG = "MPosPublicKey";
	// 公钥类型，2-EMV公钥
	private Byte type;
	// 公钥版本，可不输入
	private byte[] publicVersion;
	// Rid
	private byte[] rid;
	// Index RSA 公钥索引
	private Byte  index;
	// Expire Date YYMMDD
	private byte[] expireData;
	// HashAlgorithmFlag 1 =SHA-1
	private Byte  hashAlgorithmFlag;
	// AlgorithmFlag 1 = RSA
	private Byte  algorithmFlag;
	// Modulus 公钥模
	private byte[] mod;
	// Exponent 公钥 3或者 010001
	private byte[] exp;
	// Hash 20/32个字节 根据Hash算法表示长度
	private byte[] hash;
	// VERSION,  4 个字节 可不输入
	private byte[] version;

	/**
	 * @return the type
	 */
	public Byte getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(Byte type) {
		this.type = type;
	}
	/**
	 * @return the publicVersion
	 */
	public byte[] getPublicVersion() {
		return publicVersion;
	}
	/**
	 * @param publicVersion the publicVersion to set
	 */
	public void setPublicVersion(byte[] publicVersion) {
		this.publicVersion = publicVersion;
	}
	/**
	 * @return the rid
	 */
	public byte[] getRid() {
		return rid;
	}
	/**
	 * @param rid the rid to set
	 */
	public void setRid(byte[] rid) {
		this.rid = rid;
	}
	/**
	 * @return the index
	 */
	public Byte getIndex() {
		return index;
	}
	/**
	 * @param index the index to set
	 */
	public void setIndex(byte index) {
		// Takes a primitive byte, unlike the Byte getter, so this setter cannot put the index back
		// to null.
		this.index = index;
	}
	/**
	 * @return the expireData
	 */
	public byte[] getExpireData() {
		return expireData;
	}
	/**
	 * @param expireData the expireData to set
	 */
	public void setExpireData(byte[] expireData) {
		this.expireData = expireData;
	}
	/**
	 * @return the hashAlgorithmFlag
	 */
	public Byte getHashAlgorithmFlag() {
		return hashAlgorithmFlag;
	}
	/**
	 * @param hashAlgorithmFlag the hashAlgorithmFlag to set
	 */
	public void setHashAlgorithmFlag(byte hashAlgorithmFlag) {
		// Same primitive-byte pattern as setIndex. Once set, the field cannot return to null
		// through this setter.
		this.hashAlgorithmFlag = hashAlgorithmFlag;
	}
	/**
	 * @return the algorithmFlag
	 */
	public Byte getAlgorithmFlag() {
		return algorithmFlag;
	}
	/**
	 * @param algorithmFlag the algorithmFlag to set
	 */
	public void setAlgorithmFlag(byte algorithmFlag) {
		this.algorithmFlag = algorithmFlag;
	}
	/**
	 * @return the mod
	 */
	public byte[] getMod() {
		return mod;
	}
	/**
	 * @param mod the mod to set
	 */
	public void setMod(byte[] mod) {
		this.mod = mod;
	}
	/**
	 * @return the exp
	 */
	public byte[] getExp() {
		return exp;
	}
	/**
	 * @param exp the exp to set
	 */
	public void setExp(byte[] exp) {
		this.exp = exp;
	}
	/**
	 * @return the hash
	 */
	public byte[] getHash() {
		return hash;
	}
	/**
	 * @param hash the hash to set
	 */
	public void setHash(byte[] hash) {
		this.hash = hash;
	}
	/**
	 * @return the version
	 */
	public byte[] getVersion() {
		return version;
	}
	/**
	 * @param version the version to set
	 */
	public void setVersion(byte[] version) {
		this.version = version;
	}
	
	@Override
	public List<BERTLV> toTLVs() throws Exception {
		List<BERTLV> bertlvs = new ArrayList<BERTLV>();
		
		// The key type tag FF57 is always sent. Other tags are sent only when their field is set.
		if(getType()!=null)
		{
			BERTLV typeTLV = new BERTLV("FF57", new byte[]{getType()});
			bertlvs.add(typeTLV);
		}
		else
		{
			// new byte[1] is zero-filled, so an unset type goes out as one 0x00 byte.
			BERTLV typeTLV = new BERTLV("FF57", new byte[1]);
			bertlvs.add(typeTLV);
		}
		
		if(getRid()!=null)
		{
			BERTLV ridTLV = new BERTLV("FF5A", getRid());
			bertlvs.add(ridTLV);
		}
		
		if(getIndex()!=null)
		{
			// The index is packed as one byte.
			BERTLV indexTLV = new BERTLV("FF59", new byte[]{getIndex()});
			bertlvs.add(indexTLV);
		}
		
		if(getExpireData()!=null)
		{
			BERTLV expireDataTLV = new BERTLV("FF5B", getExpireData());
			bertlvs.add(expireDataTLV);
		}
		
		if(getMod()!=null)
		{
			BERTLV modTLV = new BERTLV("FF58", getMod());
			bertlvs.add(modTLV);
		}
		
		if(getExp()!=null)
		{
			BERTLV expTLV = new BERTLV("FF68", getExp());
			bertlvs.add(expTLV);
		}
		
		if(getHash()!=null)
		{
			BERTLV hashTLV = new BERTLV("FF67", getHash());
			bertlvs.add(hashTLV);
		}
		
		// The public version is packed last, after the hash. Moving it changes the packet layout.
		if(getPublicVersion()!=null)
		{
			BERTLV publicVersion = new BERTLV("FF6A", getPublicVersion());
			bertlvs.add(publicVersion);
		}
		return bertlvs;
	}
	

}
