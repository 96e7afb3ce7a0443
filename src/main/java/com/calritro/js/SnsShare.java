/*
 * Sends share requests from JavaScript to the "share" AuthShare plug for several social networks,
 * SMS and mail. It returns each completion to the callback id stored for that target. exec is
 * overridden to dispatch on the action name directly, so it runs on the calling thread, uses no
 * reflection, and lets argument errors propagate to the caller. Each action stores its callback id
 * in mCallbackIdMap before calling the plug, and the listener set once in the constructor maps the
 * sns name back to that id.
 */
package com.calritro.js;

import android.util.SparseIntArray;

import com.calritro.share.AuthShare;
import com.calleto.calleto;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsShare extends JsModule {
	
	/**
	 * Keys into mCallbackIdMap, one per share target; only their distinctness matters.
	 */
	private static final int ID_SINA_WEIBO = 0;
	private static final int ID_TENCENT_WEIBO = 1;
	private static final int ID_WEIXIN = 2;
	private static final int ID_SMS = 3;
	private static final int ID_MAIL = 4;
	private static final int ID_QQZONE = 5;
	private static final int ID_QQFRIEND = 6;
	private static final int ID_RENREN = 7;
	private static final int ID_KAIXIN = 8;
	
	private AuthShare mAuthShare;
	/**
	 * One pending id per target, so a second share to the same target replaces the first and only
	 * the latest callback hears the completion.
	 */
	private SparseIntArray mCallbackIdMap = new SparseIntArray();

	public SnsShare(MyWebView web, calleto lbt, JsManager manager) {
		super(web, lbt, manager);
		// setShareListener dereferences this plug right away, so the context must provide a
		// "share" plug.
		mAuthShare = (AuthShare)lbt.getPlug("share");
		setShareListener();
	}

	private void setShareListener() {
		mAuthShare.setShareListener(new AuthShare.OnShareCompleteListener() {
			@Override
			public void onShareComplete(String sns, int responseCode, String responseMessage,
					String userID, String userInfo) {
				// -1 means no id is known, either because the sns name is unrecognised or because
				// that target was never used; nothing is sent then.
				int callbackId = -1;
				if(sns.equals(AuthShare.SHARE_KAIXIN))
					callbackId = mCallbackIdMap.get(ID_KAIXIN, -1);
				else if(sns.equals(AuthShare.SHARE_MAIL))
					callbackId = mCallbackIdMap.get(ID_MAIL, -1);			
				else if(sns.equals("qqfriend"))
					callbackId = mCallbackIdMap.get(ID_QQFRIEND, -1);		
				else if(sns.equals("qqzone"))
					callbackId = mCallbackIdMap.get(ID_QQZONE, -1);
				else if(sns.equals(AuthShare.SHARE_RENREN))
					callbackId = mCallbackIdMap.get(ID_RENREN, -1);	
				else if(sns.equals(AuthShare.SHARE_SINA_WEIBO))
					callbackId = mCallbackIdMap.get(ID_SINA_WEIBO, -1);	
				else if(sns.equals(AuthShare.SHARE_SMS))
					callbackId = mCallbackIdMap.get(ID_SMS, -1);	
				else if(sns.equals(AuthShare.SHARE_TENCENT_WEIBO))
					callbackId = mCallbackIdMap.get(ID_TENCENT_WEIBO, -1);	
				else if(sns.equals("weixin"))
					callbackId = mCallbackIdMap.get(ID_WEIXIN, -1);	
				
				if(callbackId != -1) {
					// String.valueOf turns null fields into the text "null", and quote escapes
					// each one as a JSON string.
					String res = String.format("{\"code\":%d,\"message\":%s,\"userID\":%s,\"userInfo\":%s}", responseCode,
							JSONObject.quote(String.valueOf(responseMessage)), JSONObject.quote(String.valueOf(userID)),
							JSONObject.quote(String.valueOf(userInfo)));
					// The id stays in the map after the reply, so a later completion for the same
					// target calls it again.
					mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, mJsManager.composeArgs(res), false);
				}
			}
		});
	}

	@Override
	public void exec(int callbackId, String module, String action,
			JSONArray args) throws Exception {
		// Matching ignores case; an unknown action does nothing and sends no reply.
		if ("sinaWeibo".equalsIgnoreCase(action)) {
			sinaWeibo(callbackId, args);
		}else if ("tencentWeibo".equalsIgnoreCase(action)) {
			tencentWeibo(callbackId, args);
		}else if ("kaixin".equalsIgnoreCase(action)) {
			kaixin(callbackId, args);
		}else if ("weixin".equalsIgnoreCase(action)) {
			weixin(callbackId, args);
		}else if ("sms".equalsIgnoreCase(action)) {
			sms(callbackId, args);
		}else if ("mail".equalsIgnoreCase(action)) {
			mail(callbackId, args);
		}else if ("qqZone".equalsIgnoreCase(action)) {
			qqZone(callbackId, args);
		}else if ("qqFriend".equalsIgnoreCase(action)) {
			qqFriend(callbackId, args);
		}else if ("renren".equalsIgnoreCase(action)) {
			renren(callbackId, args);
		}
	}
	
	private void sinaWeibo(final int callbackId, JSONArray args) throws Exception{
		mCallbackIdMap.put(ID_SINA_WEIBO, callbackId);
		// Expects five strings followed by a boolean at index 5; a missing or mistyped entry
		// throws JSONException after the id is already stored.
		mAuthShare.SNS_ShareSinaWeibo(args.getString(0), args.getString(1),
				args.getString(2), args.getString(3), args.getString(4), 0, 0, args.getBoolean(5));
	}
	
	private void tencentWeibo(final int callbackId, JSONArray args) throws Exception{
		mCallbackIdMap.put(ID_TENCENT_WEIBO, callbackId);
		mAuthShare.SNS_ShareTencentWeibo(args.getString(0), args.getString(1),
				args.getString(2), args.getString(3), args.getString(4), 0, 0, args.getBoolean(5));
	}
	
	private void weixin(final int callbackId, JSONArray args) throws Exception{
		mCallbackIdMap.put(ID_WEIXIN, callbackId);
		// The same as the weibo shares, except for an int at index 5 and the boolean at index 6.
		mAuthShare.SNS_ShareWeiXinContent(args.getString(0), args.getString(1),
				args.getString(2), args.getString(3), args.getString(4), args.getInt(5), 0, 0, args.getBoolean(6));
	}
	
	private void sms(final int callbackId, JSONArray args) throws Exception{
		mCallbackIdMap.put(ID_SMS, callbackId);
		// Uses only the first argument.
		mAuthShare.Share_BySMS(args.getString(0), 0, 0);
	}
	
	private void mail(final int callbackId, JSONArray args) throws Exception{
		mCallbackIdMap.put(ID_MAIL, callbackId);
		// Expects three strings.
		mAuthShare.Share_ByMail(args.getString(0), args.getString(1), args.getString(2), 0, 0);
	}
	
	private void qqZone(final int callbackId, JSONArray args) throws Exception{
		mCallbackIdMap.put(ID_QQZONE, callbackId);
		// Expects seven strings.
		mAuthShare.Share_byQQZone(args.getString(0), args.getString(1),
				args.getString(2), args.getString(3), args.getString(4), args.getString(5), args.getString(6), 0, 0);
	}
	
	private void qqFriend(final int callbackId, JSONArray args) throws Exception{
		mCallbackIdMap.put(ID_QQFRIEND, callbackId);
		// Expects five strings.
		mAuthShare.Share_byQQFriend(args.getString(0), args.getString(1),
				args.getString(2), args.getString(3), args.getString(4), 0, 0);
	}
	
	private void renren(final int callbackId, JSONArray args) throws Exception{
		mCallbackIdMap.put(ID_RENREN, callbackId);
		mAuthShare.Share_byRenRen(args.getString(0), args.getString(1),
				args.getString(2), args.getString(3), args.getString(4), 0, 0);
	}
	
	private void kaixin(final int callbackId, JSONArray args) throws Exception{
		mCallbackIdMap.put(ID_KAIXIN, callbackId);
		// Expects two strings.
		mAuthShare.Share_byKaiXin(args.getString(0), args.getString(1), 0, 0);
	}
}
