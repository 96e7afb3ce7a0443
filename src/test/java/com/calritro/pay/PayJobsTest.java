/*
 * Calls each payment entry of the CalriTroPay plug the way the engine would and checks the single
 * callback it sends back, read from EngineLog calls whose names begin with CalriTroPay.Ber. The
 * log is cleared before the activity starts, so the plug's startup call stays visible to the first
 * test.
 */
package com.calritro.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calleto.calleto;
import com.unionpay.UPPayAssistEx;

import engine.EngineLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The pay plug as the engine drives it: every payment ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

	private calleto activity;
	private CalriTroPay pay;

	@Before
	public void setUp() {
		EngineLog.clear();
		activity = Robolectric.setupActivity(calleto.class);
		pay = (CalriTroPay) activity.getPlug("pay");
	}

	private static List<String> answers() {
		List<String> calls = new ArrayList<String>();
		// The Ber prefix keeps only callbacks, leaving out nativeInit and other logged calls.
		for (String call : EngineLog.calls())
			if (call.startsWith("CalriTroPay.Ber"))
				calls.add(call);
		return calls;
	}

	@Test
	public void plugStartsWithTheEngine() {
		assertTrue(EngineLog.calls().contains("CalriTroPay.nativeInit [2]"));
	}

	@Test
	public void alipayOrderEndsCancelled() throws Exception {
		// calriTroAliPay is private, so it is reached by reflection.
		Method aliPay = CalriTroPay.class.getDeclaredMethod("calriTroAliPay", String.class, int.class, int.class);
		aliPay.setAccessible(true);
		// The call returns 0 at once; the callback, with code 6001 and the callback values 1 and 2
		// last, is logged only after the looper runs.
		assertEquals(0, aliPay.invoke(pay, "partner=\"1\"&total_fee=\"0.01\"", 1, 2));
		ShadowLooper.idleMainLooper();
		assertEquals("[CalriTroPay.BeraliPayCallBack [6001, 操作已经取消。, null, 1, 2]]", answers().toString());
	}

	@Test
	public void unionPayAnswersThroughTheActivityResult() {
		assertEquals(0, pay.calriTroUPPay("tn-1", 3, 4));
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(UPPayAssistEx.PAY_ACTION, started.intent.getAction());
		assertEquals(CalriTroPay.UPPAYREQUESTCODE, started.requestCode);
		// The result goes to the activity with the request code UPPAYREQUESTCODE; the plug must
		// pass on pay_result and the values 3 and 4.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent().putExtra("pay_result", "cancel"));
		assertEquals("[CalriTroPay.BerUppayCallBack [cancel, 3, 4]]", answers().toString());
	}

	@Test
	public void weChatWithoutTheAppEndsUnpaid() {
		assertEquals(0, pay.CalriTro_WeiXinPay("app", "partner", "prepay", "Sign=WXPay", "nonce", "1700000000", "sign", 5, 6));
		// No looper idle here: the callback is already logged when the call returns, and it reuses
		// the BerUppayCallBack name.
		assertEquals("[CalriTroPay.BerUppayCallBack [cancel, 5, 6]]", answers().toString());
	}

	@Test
	public void zhongSYPaymentEndsUnpaid() {
		pay.calriTroZhongsyPay("token", 1, 1, 100, "account", "13800000000", "1", "pay-1", 7, 8);
		ShadowLooper.idleMainLooper();
		assertEquals("[CalriTroPay.BerZhongSYPayCallBack [cancel, 7, 8]]", answers().toString());
	}
}
