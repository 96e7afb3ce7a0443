/*
 * Payment plugin for the CommPlug host. Each payment call stores its native callback pair in
 * mCallbackInfos under a fixed id, then starts the payment through the secure-pay helper,
 * UPPayAssistEx or the WeChat SDK. The outcome later arrives on a Handler or in onActivityResult,
 * where the pair is looked up by that id and passed to a native method. init must run first, since
 * it sets the activity that every payment and dialog uses. WeChat keeps its pair in static fields
 * instead of the map.
 */
package com.calritro.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.calritro.plug.CommPlug;
import com.calritro.plug.MainEventNotify;
import com.calleto.BerTools;
import com.calleto.CallbackInfo;
import com.calleto.calleto;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

/**
 * @class CalriTroPay
 *
 * @brief 支付插件：支付宝、银联、微信支付，回调由 libberbonpay.so 处理
 */
public class CalriTroPay implements CommPlug
{
	static
	{
		// Loaded when the class is first initialised, so the native methods resolve before
		// nativeInit is called.
		System.loadLibrary("berbonpay");
	}

	public static final String mMode = "01"; //银联支付模式
	private static final String TAG = "CalriTroPay";

	/**
	 * Return values of UPPayAssistEx.startPay checked below; any other value counts as started.
	 */
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int PLUGIN_VALID = 0;
	private static final int PLUGIN_NEED_UPGRADE = 2;
	private static final String PLUGIN_URL = "http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin";
	public static final int UPPAYREQUESTCODE = 10;
	private static final int ID_ALIPAY_CALLBACK = 1;

	/**
	 * Built once when the class loads, from whatever calleto.mContext holds at that moment.
	 */
	public static final IWXAPI msgApi = WXAPIFactory.createWXAPI(calleto.mContext, null);
	/**
	 * Hold the pair of the latest WeChat request; each new request overwrites them.
	 */
	public static int weixinPayCallBack;
	public static int weixinpCallbackParam;

	/**
	 * One pair per payment kind: if a second payment of the same kind starts before the first
	 * returns, the earlier result goes to the newer pair.
	 */
	private SparseArray<CallbackInfo> mCallbackInfos = new SparseArray<CallbackInfo>();
	private Activity userContext = null;
	private int appID = 0;
	
	private int calriTroAliPay(String info, int pCallback, int pCallbackParams)
	{
		// Returns -1 when detectMobile_sp reports false or pay returns false; an exception thrown
		// by pay is swallowed and leaves 0.
		int returnCode = 0;
		CallbackInfo callbackInfo = new CallbackInfo(pCallback, pCallbackParams);
		mCallbackInfos.put(ID_ALIPAY_CALLBACK, callbackInfo);
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(userContext);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (!isMobile_spExist)
		{
			// 安全支付插件不存在
			returnCode = -1;
		}
		else
		{
			try
			{
				MobileSecurePayer msp = new MobileSecurePayer();
				// The result is posted later to alipayHandler with what set to ID_ALIPAY_CALLBACK.
				boolean bRet = msp.pay(info, alipayHandler, ID_ALIPAY_CALLBACK, userContext);
				if (bRet)
				{
					returnCode = 0;
				}
				else
					returnCode = -1;
			}
			catch (Exception ex)
			{}
		}
		return returnCode;
	}
	
	/**
	 * 设置银联支付
	 *
	 * @brief 设置银联支付
	 *
	 * @return 是否接入成功
	 */
	public int calriTroUPPay(String serverString, int pCallback, int pCallbackParams)
	{
		int returnCode = 0;
		CallbackInfo callbackInfo = new CallbackInfo(pCallback, pCallbackParams);
		// Stored before startPay; onActivityResult reads it back when the result returns with
		// UPPAYREQUESTCODE.
		mCallbackInfos.put(ID_UPPAY_CALLBACK, callbackInfo);
		int ret = UPPayAssistEx.startPay(userContext, null, null, serverString, mMode);
		if (ret == PLUGIN_NOT_INSTALLED || ret == PLUGIN_NEED_UPGRADE)
		{
			returnCode = -1;
			Log.e(TAG, " plugin not found or need upgrade!!!");
            AlertDialog.Builder builder = new AlertDialog.Builder(userContext);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            // The negative button carries the install action, and the positive one only dismisses.
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener()
            {              
                @Override
                public void onClick(DialogInterface dialog, int which) 
                {   
                	// Copies the bundled plugin package to external storage, then opens it through
                	// a file URI; if the copy fails the dialog just closes.
                	boolean isSuccess = BerTools.copyApkFromAssets(userContext, "UPPayPluginEx2-2.1.0.apk", Environment.getExternalStorageDirectory().getAbsolutePath() +"/UPPayPluginEx2-2.1.0.apk");   
                	if (isSuccess) 
                	{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() +"/UPPayPluginEx2-2.1.0.apk"), "application/vnd.android.package-archive");  
						userContext.startActivity(intent);
					}
                	dialog.dismiss();
                }    
            });
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener()
            {              
                @Override
                public void onClick(DialogInterface dialog, int which) 
                {
                	dialog.dismiss();
                }
            });
            builder.create().show();
		}
		return returnCode;
	}
	public void calriTroZhongsyPay(String accesstoken, int rechargeMoneyType, int recharType, int rechargeAmount, String rechargeAccont, String rechargePhoneno, String rechargePhonenoType, String payid, int pCallBack, int pCallbackParam)
	{
		// No ZhongSY pay service answers here: the payment ends unpaid.
		mCallbackInfos.put(ID_ZHONGSY_PAY_CALLBACK, new CallbackInfo(pCallBack, pCallbackParam));
		// Because the result is posted rather than called, the native callback receives it on the
		// handler's thread after this method returns.
		zhongSYPayHandler.obtainMessage(ID_ZHONGSY_PAY_CALLBACK, "cancel").sendToTarget();
	}
	
	public int CalriTro_WeiXinPay(String appid, String partnerID, String prepayid, String package_str, String noncestr, String timeStamp, String sign, int pCallBack, int pCallbackParam)
	{
		 PayReq req = new PayReq();
		 req.appId = appid;
		 req.partnerId = partnerID;
		 req.prepayId = prepayid;
		 req.packageValue = package_str;
		 req.nonceStr = noncestr;
		 req.timeStamp = timeStamp;
		 req.sign = sign;
		 
		 weixinPayCallBack = pCallBack;
		 weixinpCallbackParam = pCallbackParam;
		 // The app id is registered on every call, before the request is sent.
		 msgApi.registerApp(appid);
		 // Without WeChat the request can't go out, and the payment ends unpaid.
		 if (!msgApi.sendReq(req))
			 BerUppayCallBack("cancel", weixinPayCallBack, weixinpCallbackParam);
		 
		 // Returns 0 whether or not sendReq succeeds.
		 return 0;
	}
	
	/**
	 * Made with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * constructing this object.
	 */
	private Handler alipayHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			try
			{
				String strRet = (String) msg.obj;
				Log.e(TAG, strRet);
				switch (msg.what)
				{				
				case ID_ALIPAY_CALLBACK:
					try
					{
						// 结果格式: resultStatus={..};memo={..};result={..}
						String tradeStatus = "resultStatus={";
						// Parses by marker positions. A missing marker gives an index of -1, so
						// substring throws and the inner catch drops the result without calling
						// back. An empty status becomes 0.
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();

						int imemoEnd = strRet.indexOf("};memo=");
						String memoString = "};memo={";
						String resultString = "};result={";
						int imemoNextStart = imemoEnd + memoString.length();
						int imemoLast = strRet.indexOf("};result=");
						int resultStart = imemoLast + resultString.length();
						int resultEnd = strRet.length() - 1;
						// For resultStatus={5};memo={ok};result={} the ranges are 14..15, 23..25
						// and 35..35, giving status 5, memo ok and an empty result that becomes
						// null.
						tradeStatus = strRet.substring(imemoStart, imemoEnd);
						int tradeIntStatus = 0;
						if (tradeStatus != null && !tradeStatus.equals(""))
							tradeIntStatus = Integer.parseInt(tradeStatus);
						String memoResult = strRet.substring(imemoNextStart, imemoLast);
						String resultText = strRet.substring(resultStart, resultEnd);
						if (resultText.equals(""))
							resultText = null;
						
						// The pair stored by calriTroAliPay.
						CallbackInfo aliPayCallback = mCallbackInfos.get(ID_ALIPAY_CALLBACK);
						BeraliPayCallBack(tradeIntStatus, memoResult, resultText, 
								aliPayCallback.pCallback, aliPayCallback.pCallbackParams);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				}

				super.handleMessage(msg);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	private Handler zhongSYPayHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// The pair is found by msg.what; only calriTroZhongsyPay posts here, always with
			// ID_ZHONGSY_PAY_CALLBACK.
			CallbackInfo zhongSYCallback = mCallbackInfos.get(msg.what);
			BerZhongSYPayCallBack((String) msg.obj, zhongSYCallback.pCallback, zhongSYCallback.pCallbackParams);
		}
		
	};
	
	public void init(Activity context, FrameLayout frameLayout, int appId, MainEventNotify notify)
	{
		nativeInit(2);	
		// Every payment method and dialog uses this activity.
		userContext = context;
		this.appID = appId;
	}
	@Override
	public String getVersion()
	{
		return null;
	}
	@Override
	public void unInit()
	{
		
	}
	
	@Override
	public void onStart()
	{
		
	}
	
	@Override
	public void onResume()
	{
		
	}
	
	@Override
	public void onPause()
	{
		
	}
	
	@Override
	public void onStop()
	{
		
	}
	
	@Override
	public void onDestroy()
	{

	}
	
	static class AlixOnCancelListener implements DialogInterface.OnCancelListener
	{
		Activity mcontext;

		AlixOnCancelListener(Activity context)
		{
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog)
		{
			// Cancelling the dialog is passed on as a back key press with a null event.
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only UnionPay results are handled; other request codes and a missing Intent are ignored.
		if (data == null || requestCode != UPPAYREQUESTCODE)
			return;

		//银联返回
		String responseMessage = data.getExtras().getString("pay_result");
		CallbackInfo upPayCallback = mCallbackInfos.get(ID_UPPAY_CALLBACK);
		// The pay_result text goes to the native side as it is, with the pair stored by
		// calriTroUPPay.
		BerUppayCallBack(responseMessage, upPayCallback.pCallback, upPayCallback.pCallbackParams);
	}

	public void onKeyDown(int keyCode, KeyEvent event)
	{

	}

	public native void nativeInit(int appId);
	
	//支付宝回调结束
	public native void BeraliPayCallBack(int tradeStatus, String memo, String resultJson, int pCallback, int pCallbackParams);

	//银联支付回调接口
	public native void BerUppayCallBack(String strRet, int pCallback, int pCallbackParams);
	
	public native void BerZhongSYPayCallBack(String strRet, int pCallback, int pCallbackParams);
	
	/**
	 * Keys in mCallbackInfos and message ids, distinct from ID_ALIPAY_CALLBACK (1).
	 */
	public final static int ID_UPPAY_CALLBACK = 12;
	public final static int ID_ZHONGSY_PAY_CALLBACK = 17;
}
