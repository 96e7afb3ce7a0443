/*
 * Routes each share call either to SnsClient for social networks or to an Android intent for SMS
 * and mail, and reports the outcome through one listener. init must run first, because every path
 * uses the stored Activity. Results always reach the listener on the UI thread through complete,
 * and unInit drops the listener so late answers go nowhere.
 */
package com.calritro.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.calleto.calritro.R;
import com.calritro.plug.CommPlug;
import com.calritro.plug.MainEventNotify;

/**
 * The share plug: SMS and mail go to Android's own apps; the social networks go through their
 * clients. Each share ends in the listener with the network's name.
 */
public class AuthShare implements CommPlug {

	public interface OnShareCompleteListener {
		void onShareComplete(String sns, int responseCode, String responseMessage, String userID, String userInfo);
	}

	public static final String SHARE_SINA_WEIBO = "sinaweibo";
	public static final String SHARE_TENCENT_WEIBO = "tencentweibo";
	public static final String SHARE_SMS = "sms";
	public static final String SHARE_MAIL = "mail";
	public static final String SHARE_RENREN = "renren";
	public static final String SHARE_KAIXIN = "kaixin";
	public static final int CODE_COMPLETED = 0;
	public static final int CODE_FAILED = 1;

	private Activity mActivity;
	private OnShareCompleteListener mListener;

	@Override
	public void init(Activity activity, FrameLayout frameLayout, int appID, MainEventNotify notify) {
		mActivity = activity;
	}

	public void setShareListener(OnShareCompleteListener listener) {
		mListener = listener;
	}

	/** Answers on the main thread, whichever thread (a page's bridge) asked. */
	private void complete(final String sns, final int code, final int message) {
		// The message resource is resolved only when the Runnable runs, and the listener is read
		// then too, so a listener cleared by unInit in between receives nothing; userID and
		// userInfo are always null from here.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mListener != null)
					mListener.onShareComplete(sns, code, mActivity.getString(message), null, null);
			}
		});
	}

	/** A network's client: its answer comes to the listener. */
	private void social(String sns, final int unavailable, String... content) {
		// Only the unavailable case is answered here, with CODE_FAILED and the string resource the
		// caller chose.
		SnsClient.share(sns, content, new SnsClient.Callback() {
			public void onUnavailable(String sns) {
				complete(sns, CODE_FAILED, unavailable);
			}
		});
	}

	/** Hands the text to an app of Android's that takes uri. */
	private void send(String sns, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mActivity.startActivity(intent);
			// Reported as completed as soon as the app opens, not when the user sends; no
			// installed handler gives CODE_FAILED instead.
			complete(sns, CODE_COMPLETED, R.string.share_completed);
		} catch (android.content.ActivityNotFoundException e) {
			complete(sns, CODE_FAILED, R.string.share_failed);
		}
	}

	public void SNS_ShareSinaWeibo(String title, String text, String imagePath, String url, String comment,
			int pCallback, int pCallbackParam, boolean silent) {
		// The content is handed to SnsClient in the order given, so each network's fields keep
		// their parameter order.
		social(SHARE_SINA_WEIBO, R.string.share_failed, title, text, imagePath, url, comment);
	}

	public void SNS_ShareTencentWeibo(String title, String text, String imagePath, String url, String comment,
			int pCallback, int pCallbackParam, boolean silent) {
		social(SHARE_TENCENT_WEIBO, R.string.share_failed, title, text, imagePath, url, comment);
	}

	public void SNS_ShareWeiXinContent(String title, String text, String imagePath, String url, String site,
			int scene, int pCallback, int pCallbackParam, boolean silent) {
		// The weixin, qqzone and qqfriend shares use literal names and a client-missing message
		// instead of the generic share_failed.
		social("weixin", R.string.wechat_client_inavailable, title, text, imagePath, url, site);
	}

	public void Share_BySMS(String text, int pCallback, int pCallbackParam) {
		// An empty smsto: lets the user pick the recipient; the text goes in the sms_body extra.
		send(SHARE_SMS, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text));
	}

	public void Share_ByMail(String address, String subject, String text, int pCallback, int pCallbackParam) {
		// The address is appended straight after the mailto: scheme; subject and body go in the
		// standard extras.
		send(SHARE_MAIL, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address))
				.putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text));
	}

	public void Share_byQQZone(String title, String titleUrl, String text, String imagePath, String url,
			String site, String siteUrl, int pCallback, int pCallbackParam) {
		social("qqzone", R.string.qq_client_inavailable, title, titleUrl, text, imagePath, url, site, siteUrl);
	}

	public void Share_byQQFriend(String title, String titleUrl, String text, String imagePath, String url,
			int pCallback, int pCallbackParam) {
		social("qqfriend", R.string.qq_client_inavailable, title, titleUrl, text, imagePath, url);
	}

	public void Share_byRenRen(String title, String titleUrl, String text, String imagePath, String comment,
			int pCallback, int pCallbackParam) {
		social(SHARE_RENREN, R.string.share_failed, title, titleUrl, text, imagePath, comment);
	}

	public void Share_byKaiXin(String title, String text, int pCallback, int pCallbackParam) {
		social(SHARE_KAIXIN, R.string.share_failed, title, text);
	}

	@Override
	public void unInit() {
		// Only the listener is cleared; mActivity stays, so a share started afterwards still runs
		// but reports to no one.
		mListener = null;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public String getVersion() {
		return null;
	}
}
