package com.calritro.pay;

/**
 * @class BerAliPayMerchant
 * 
 * @brief 用于支付宝商户申请等操作
 */
public class BerAliPayMerchant
{
}
