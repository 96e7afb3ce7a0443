/*
 * Gathers integer result codes as constants and fills a static map from code to Chinese
 * description once, when the class loads. getDescription looks codes up in that map and falls back
 * to a fixed unknown-error text, while isReaderErrorCode splits codes by size alone. Codes 0x00 to
 * 0x14 and 0xFFF sit at or below the split; the 0x8Exx, 0xCAxx, 0xC1xx and 0xC2xx groups all sit
 * above it.
 */
package com.landicorp.mpos.reader.model;

import java.util.HashMap;
import java.util.Map;

public class MPosResultCode {

	//成功
	public final static int SUCC 							= 0x00;
	//错误的参数
	public final static int ERROR_PARAM 					= 0x01;
	//不支持
	public final static int NOT_SUPPORT 					= 0x02;
	//处理超时
	public final static int TIMEOUT 						= 0x03;
	
	//设别未打开或者已关闭
	public final static int DEVICE_CLOSED 					= 0x10;
	
	//打开设备失败
	public final static int OPEN_DEVICE_FAIL 				= 0x11;
	
	//数据发送失败
	public final static int SEND_DATA_FAIL 					= 0x12;
	
	//解析终端响应失败
	public final static int PARSE_TERMINAL_RESPONSE_FAIL 	= 0x13;

	
	// icc交易失败
	public final static int IC_TRADE_FAILED					= 0x14;
	
	//其他错误
	public final static int OTHER_ERROR 					= 0xFFF;
	
	/**
	 * 0x8E00 and every 0x8Exx code below exceed OTHER_ERROR (0xFFF), so isReaderErrorCode returns
	 * true for them.
	 */
	public final static                                     int MPOS_RET_ERROR					= 0x8E00;
	
	public final static                                     int	MPOS_RET_INVALID_CMD_LEN		= 0x8E01;    //整体指令长度出错
	public final static                                     int	MPOS_RET_INVALID_DATA_LEN		= 0x8E02;    //发送数据长度错，数据域和Lc不相符
	public final static                                     int	MPOS_RET_INVALID_CMD			= 0x8E03;    //不支持的指令（CLA、INS错误）
	public final static                                     int	MPOS_RET_INVALID_PARAMETERS		= 0x8E04;    //非法参数（P1、P2）
	public final static                                     int	MPOS_RET_INVALID_TRANS_DATA		= 0x8E05;    //非法传输数据
	public final static                                     int	MPOS_RET_INVALID_LE				= 0x8E06;    //Le不为0
	
	public final static                                     int	MPOS_RET_TIMEOUT				= 0x8E10;    //终端操作超时
	public final static                                     int	MPOS_RET_USER_CANCEL			= 0x8E11;    //用户取消操作
	public final static                                     int	MPOS_RET_CMD_CANCELED			= 0x8E12;    //收到取消指令
	
	public final static                                     int	MPOS_RET_FILESYS_ERROR			= 0x8E20;    //文件系统出错
	public final static                                     int	MPOS_RET_FILESYS_NOEXIST		= 0x8E22;    //不存在该文件、记录、流水
	
	public final static                                     int	MPOS_RET_PRINT_ERROR			= 0x8E30;    //打印机出错
	public final static                                     int	MPOS_RET_PRINT_PAPER_OUT		= 0x8E31;    //打印机缺纸
	
	public final static                                     int	MPOS_RET_INVALID_TRACK_DATA		= 0x8E40;    //磁条卡数据有误
	
	/**
	 * The 0xCAxx group is likewise above 0xFFF.
	 */
	public final static                                     int	MPOS_RET_PINPAD_ERROR			= 0xCA01;    		//密码键盘出错
	public final static                                     int	MPOS_RET_PINPAD_CHECK_KEY_ERROR	= 0xCA02;    		//密钥检验出错
	public final static                                     int	MPOS_RET_PINPAD_LOADKEY_ERROR	= 0xCA03;    		//下装密钥失败
	public final static                                     int	MPOS_RET_PINPAD_SELECT_KEY_ERROR= 0xCA04;    		//选择密钥出错
	
	
	
	/**
	 * Keys are the int codes boxed to Integer; the static block below fills the map before any
	 * static method of this class can run, since class initialization completes first.
	 */
	static Map<Integer, String> errorMap=new  HashMap<Integer,String>();
	static
	{
		// All keys put below are distinct, so no later put overwrites an earlier description.
		errorMap.put(SUCC, "成功");
		errorMap.put(ERROR_PARAM, "错误的参数");
		errorMap.put(NOT_SUPPORT, "不支持");
		errorMap.put(TIMEOUT, "处理超时");
		errorMap.put(DEVICE_CLOSED, "设别未打开或已关闭");
		errorMap.put(OPEN_DEVICE_FAIL, "打开设备失败");
		errorMap.put(SEND_DATA_FAIL, "数据发送失败");
		errorMap.put(PARSE_TERMINAL_RESPONSE_FAIL, "解析终端响应失败");	
		errorMap.put(IC_TRADE_FAILED, "IC卡交易失败");
		errorMap.put(OTHER_ERROR, "其他错误");
		
		errorMap.put(MPOS_RET_ERROR, "读卡器通用错误");
		errorMap.put(MPOS_RET_INVALID_CMD_LEN, "整体指令长度出错");    //整体指令长度出错
		errorMap.put(MPOS_RET_INVALID_DATA_LEN, "发送数据长度错，数据域和Lc不相符");    //发送数据长度错，数据域和Lc不相符
		errorMap.put(MPOS_RET_INVALID_CMD, "不支持的指令（CLA、INS错误）");    //不支持的指令（CLA、INS错误）
		errorMap.put(MPOS_RET_INVALID_PARAMETERS, "非法参数（P1、P2）");    //非法参数（P1、P2）
		errorMap.put(MPOS_RET_INVALID_TRANS_DATA, "非法传输数据");    //非法传输数据
		errorMap.put(MPOS_RET_INVALID_LE, "Le不为0");    //Le不为0
		
		errorMap.put(MPOS_RET_TIMEOUT, "终端操作超时");    //终端操作超时
		errorMap.put(MPOS_RET_USER_CANCEL, "用户取消操作");    //用户取消操作
		errorMap.put(MPOS_RET_CMD_CANCELED, "收到取消指令");    //收到取消指令
				
		errorMap.put(MPOS_RET_FILESYS_ERROR, "文件系统出错");    //文件系统出错
		errorMap.put(MPOS_RET_FILESYS_NOEXIST, "不存在该文件、记录、流水");    //不存在该文件、记录、流水		
		errorMap.put(MPOS_RET_PRINT_ERROR,"打印机出错");    //打印机出错
		errorMap.put(MPOS_RET_PRINT_PAPER_OUT,"打印机缺纸");    //打印机缺纸
		errorMap.put(MPOS_RET_INVALID_TRACK_DATA,"磁条卡数据有误");    //磁条卡数据有误
		 
		errorMap.put(MPOS_RET_PINPAD_ERROR,"密码键盘出错");    //密码键盘出错
		errorMap.put(MPOS_RET_PINPAD_CHECK_KEY_ERROR,"密钥检验出错");    //密钥检验出错
		errorMap.put(MPOS_RET_PINPAD_LOADKEY_ERROR,"下装密钥失败");    //下装密钥失败
		errorMap.put(MPOS_RET_PINPAD_SELECT_KEY_ERROR,"选择密钥出错");    //选择密钥出错
		
		
		// The 0xC2xx and 0xC1xx codes have no named constants; callers reach their texts only by
		// passing the raw number to getDescription.
		errorMap.put(0xc201,"整体指令MAC校验错");
		errorMap.put(0xc202,"整体指令解密出错");
		errorMap.put(0xc203,"整体指令解密密钥ID错");
		errorMap.put(0xc204,"整体指令计算Mac错");
		errorMap.put(0xc205,"整体指令加密出错");

		
		
		errorMap.put(0xc100,"必须的EMV TLV数据缺失");
		errorMap.put(0xc101,"存储满（AIDs列表或者公钥列表已经满）");
		errorMap.put(0xc102,"没有EMV卡片，或者卡片出错");
		errorMap.put(0xc103,"没有共同支持的AID");
		errorMap.put(0xc104,"AID不在共同支持的列表上");
		errorMap.put(0xc105,"DOL 数据未配置");
		errorMap.put(0xc106,"RSA 密钥未找到");
		errorMap.put(0xc107,"没有可用的RSA 密钥");
		errorMap.put(0xc108,"重复的RSA 密钥");
		errorMap.put(0xc109,"重复的AID");
		errorMap.put(0xc10a,"应答锁定");
		errorMap.put(0xc10b,"卡片锁定");

		// 0xC184 to 0xC18A are not contiguous: 0xC189 has no entry, so it maps to the
		// unknown-error text.
		errorMap.put(0xc184,"非接交易失败，但可以通过尝试接触交易");
		errorMap.put(0xc185,"IC卡被插入，但插入被禁用");
		errorMap.put(0xc186,"非接触交易不允许");
		errorMap.put(0xc187,"非接触应答出错");
		errorMap.put(0xc188,"支付设备请求返回持卡人认证，但是外部设备控制了读卡器 – 外部设备应该重新显示，并且重启非接交易处理");
		errorMap.put(0xc18a,"非接触交易失败，但可以通过走接触，此时读卡器禁用了接触功能");
	}
	
	/**
	 * Splits purely on magnitude with a strict greater-than: 0x14 gives false, 0xFFF itself gives
	 * false, 0x1000 and 0x8E10 give true, and any negative code gives false.
	 */
	public static  boolean isReaderErrorCode(int resultCode)
	{
		if(resultCode>OTHER_ERROR)
		{
			return true;
		}
		else 
		{
			return false;
		}

	}
	
	/**
	 * The int is boxed for the map lookup; a code with no entry yields null and is replaced by the
	 * unknown-error text, so the result is never null. Example: 0x8E21 falls between 0x8E20 and
	 * 0x8E22, has no entry, and returns 未知错误.
	 */
	public static String getDescription(int resultCode)
	{
		String desp=null;
		desp=errorMap.get(resultCode);
		if(desp==null)
			desp="未知错误";
		return desp;
	}
}
