package com.calritro.pay;

/**
 * @class BerAliPayTrade
 * 
 * @brief 用于支付等操作
 */
public class BerAliPayTrade
{
}
