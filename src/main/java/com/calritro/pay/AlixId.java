/*
 * Message codes counted up from BASE_ID, so the four values run from 1 to 4 and stay distinct.
 */
package com.calritro.pay;

public final class AlixId 
{                                                                                                 
	public final static int BASE_ID = 0;                                                           
	public final static int RQF_PAY = BASE_ID + 1;
	//启动安装
	public final static int RQF_INSTALL_CHECK = BASE_ID + 2;
	//下载失败
	public final static int RQF_DOWNLOAD_FAILED = BASE_ID + 3;
	//仅安装
	public final static int RQF_INSTALL_WITHOUT_DOWNLOAD = BASE_ID + 4;
}
