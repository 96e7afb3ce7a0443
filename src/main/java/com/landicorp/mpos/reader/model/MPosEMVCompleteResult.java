/*
 * Carries the result of completing an EMV transaction: an AC decision from the nested enum plus
 * optional response data bytes, both null until their setters are called.
 */
package com.landicorp.mpos.reader.model;

public class MPosEMVCompleteResult  {

	public enum AC{
		// 交易终止，不接受
		AC_DENIAL,
		// 接受交易
		AC_APPROVE,
		// 降级处理
		IC_FALL_BACK,
		// 交易处理失败
		IC_TRADE_FAILED,
	}
	
	private AC ac = null;
	
	//如果AC为 IC_FALL_BACK, 降级标记为55域，必填	
	private byte[] responDOL = null;

//	*************Getter&Setter**************//
	public AC getAc() {
		return ac;
	}

	public void setAc(AC ac) {
		this.ac = ac;
	}

	public byte[] getResponDOL() {
		return responDOL;
	}

	public void setResponDOL(byte[] responDOL) {
		this.responDOL = responDOL;
	}
	
	
}
