/*
 * Drives the page's SnsShare calls through the web page's JsManager bridge and checks the callback
 * URL the web view loads last, which carries each share's JSON answer back to the page. setUp
 * starts the activity, makes its app folder and opens a WebPage; share then runs exec and drains
 * the main looper so the answer has been loaded before it is read. The expected URLs are built
 * with page.answer, so they pass through the same argument encoding as real answers.
 */
package com.calritro.js;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calleto.calleto;
import com.calritro.share.AuthShare;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The page's share actions through the SnsShare module and the share plug. */
@RunWith(RobolectricTestRunner.class)
public class SnsShareTest {

	private calleto activity;
	private WebPage page;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(calleto.class);
		// WebPage points its web view at index.html under this path; mkdirs creates the folder
		// that path names.
		new File(activity.getCurrentAppPath()).mkdirs();
		page = new WebPage(activity, -1);
	}

	private String share(int id, String action, String args) {
		page.android.exec(id, "SnsShare", action, args);
		// The sms test shows an answer does not reach the web view until the main looper runs, so
		// idling here is what makes lastUrl show this call's answer rather than an earlier one.
		ShadowLooper.idleMainLooper();
		return page.lastUrl();
	}

	private String answer(int id, int code, String message) {
		// Every share answer has this JSON shape, with userID and userInfo as the text null;
		// page.answer encodes it the way JsManager does, so the result can be compared with
		// lastUrl directly.
		return page.answer(id, true, "{\"code\":" + code + ",\"message\":\"" + message + "\",\"userID\":\"null\",\"userInfo\":\"null\"}", false);
	}

	@Test
	public void smsAndMailGoToAndroidsApps() throws InterruptedException {
		String before = page.lastUrl();
		// The exec runs on a separate thread named JavaBridge, like a call from the page's script,
		// so the test can check that nothing reaches the web view until the main looper runs.
		Thread bridge = new Thread(new Runnable() {
			public void run() {
				page.android.exec(1, "SnsShare", "sms", "[\"hello\"]");
			}
		}, "JavaBridge");
		bridge.start();
		bridge.join();
		assertEquals("no answer off the main thread", before, page.lastUrl());
		ShadowLooper.idleMainLooper();
		assertEquals(answer(1, AuthShare.CODE_COMPLETED, "Shared"), page.lastUrl());
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("hello", sms.getStringExtra("sms_body"));
		// mail takes the address, subject and body; the started intent carries the address as
		// mailto data and the subject as an extra.
		assertEquals(answer(2, AuthShare.CODE_COMPLETED, "Shared"), share(2, "mail", "[\"a@b.c\",\"Hi\",\"text\"]"));
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals("mailto:a@b.c", mail.getDataString());
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void socialNetworksAnswerThatTheirClientIsUnavailable() {
		// The five string arguments every network's call starts with; some actions add trailing
		// arguments of their own.
		String five = "\"t\",\"x\",\"i\",\"u\",\"c\"";
		assertEquals(answer(3, AuthShare.CODE_FAILED, "Sharing failed"), share(3, "sinaWeibo", "[" + five + ",false]"));
		assertEquals(answer(4, AuthShare.CODE_FAILED, "Sharing failed"), share(4, "tencentWeibo", "[" + five + ",false]"));
		assertEquals(answer(5, AuthShare.CODE_FAILED, "WeChat is not installed"), share(5, "weixin", "[" + five + ",0,false]"));
		assertEquals(answer(6, AuthShare.CODE_FAILED, "QQ is not installed"), share(6, "qqZone", "[" + five + ",\"s\",\"su\"]"));
		assertEquals(answer(7, AuthShare.CODE_FAILED, "QQ is not installed"), share(7, "qqFriend", "[" + five + "]"));
		assertEquals(answer(8, AuthShare.CODE_FAILED, "Sharing failed"), share(8, "renren", "[" + five + "]"));
		assertEquals(answer(9, AuthShare.CODE_FAILED, "Sharing failed"), share(9, "kaixin", "[\"t\",\"x\"]"));
	}

	@Test
	public void completionNobodyAskedForReachesNoPageAndItsTextArrivesIntact() throws Exception {
		share(10, "kaixin", "[\"t\",\"x\"]");
		String before = page.lastUrl();
		// The plug's listener is private, so it is read by reflection to fire a completion
		// directly, as a network would.
		java.lang.reflect.Field listener = AuthShare.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		AuthShare.OnShareCompleteListener network = (AuthShare.OnShareCompleteListener) listener.get(activity.getPlug("share"));
		// The kaixin share was already answered, so this completion has no pending request and the
		// URL must stay unchanged.
		network.onShareComplete(AuthShare.SHARE_RENREN, 0, "done", "u", "i");
		assertEquals(before, page.lastUrl());

		share(11, "renren", "[\"t\",\"x\",\"i\",\"u\",\"c\"]");
		// The message holds quotes and a newline; the expected JSON escapes them as \" and \n, and
		// userID and userInfo now carry the listener's u and i rather than null.
		network.onShareComplete(AuthShare.SHARE_RENREN, 0, "said \"hi\"\n", "u", "i");
		assertEquals(page.answer(11, true, "{\"code\":0,\"message\":\"said \\\"hi\\\"\\n\",\"userID\":\"u\",\"userInfo\":\"i\"}", false),
				page.lastUrl());
	}
}
