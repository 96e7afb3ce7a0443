/*
 * Exercises the POS drivers that PosFactory makes (type 0 ItronPos, 1 LianDiPos, 2 QPos) as the
 * engine would, and checks the callbacks they send back, which EngineLog records as "Pos.<method>
 * [...]" entries. A test plays the reader in one of two ways: by arming
 * CommandController.answerAsPresentReader for Itron, or by calling the driver's or QPOSService's
 * listener methods directly. Without that, requests end in error or no-device events. Answers
 * arrive on other threads, so posCalls polls the log. create tracks every driver so that tearDown
 * can release it and disarm the Itron reader, keeping one test's driver and reader out of the
 * next.
 */
package com.calritro.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calleto.Utils;
import com.calleto.calleto;
import com.calritro.pos.itron.ItronPos;
import com.calritro.pos.liandi.LianDiPos;
import com.calritro.pos.qpos.QPos;
import com.gardazo.xpos.QPOSService;
import com.itron.protol.android.CommandController;
import com.itron.protol.android.CommandReturn;
import com.landicorp.mpos.reader.BasicReaderDelegate.DeviceElectricity;

import engine.EngineLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The POS plug's drivers as the engine drives them; the readers are absent unless a test plays one. */
@RunWith(RobolectricTestRunner.class)
public class PosJobsTest {

	private calleto activity;
	/**
	 * Every driver a test made, released in tearDown.
	 */
	private final List<Pos> created = new ArrayList<Pos>();

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(calleto.class);
	}

	@After
	public void tearDown() {
		// null returns the Itron controller to having no reader, which the timeout tests rely on.
		CommandController.answerAsPresentReader(null);
		for (Pos pos : created)
			PosFactory.releasePos(pos);
	}

	private Pos create(int type, int connectType, String address) {
		// Arguments are type, connection type, 5, address and 0; only type and connection type
		// vary in these tests.
		Pos pos = PosFactory.createPos(type, connectType, 5, address, 0);
		created.add(pos);
		// Lets the work that creation posts to the main thread run before the log is cleared, so a
		// test sees only its own calls.
		ShadowLooper.idleMainLooper();
		EngineLog.clear();
		return pos;
	}

	/** The engine's calls on the POS natives, waiting a while for the reader's thread. */
	private static List<String> posCalls(int atLeast) throws InterruptedException {
		List<String> calls = new ArrayList<String>();
		// Up to 100 rounds of 20 ms, about two seconds, each re-reading the whole log and idling
		// the main looper for callbacks posted there; with fewer than atLeast calls it returns
		// what it has, and the caller's assertion or get(0) fails.
		for (int i = 0; i < 100; i++) {
			calls.clear();
			for (String call : EngineLog.calls())
				if (call.startsWith("Pos."))
					calls.add(call);
			if (calls.size() >= atLeast)
				break;
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return calls;
	}

	@Test
	public void pluginStartsWithTheEngineAndKeepsOneDriverEachType() {
		EngineLog.clear();
		// A second activity start after clearing the log, so the PosInit call made during this
		// start can be seen.
		activity = Robolectric.setupActivity(calleto.class);
		assertTrue(EngineLog.calls().contains("PosInit.nativeInit [2]"));
		Pos itron = create(0, 0, null);
		assertTrue(itron instanceof ItronPos);
		assertSame(itron, PosFactory.createPos(0, 0, 5, null, 0));
	}

	@Test
	public void itronRequestsTimeOutWithoutAReaderAndAnswerWithOne() throws Exception {
		Pos pos = create(0, 0, null);
		pos.display(pos, "hello", 5, PosActionType.PosPayActionTypeDisplay);
		// With no reader armed, the request ends in PosErrCodeError instead of waiting forever;
		// posCalls waits for that answer.
		assertEquals("[Pos.DisPlayCallback [ItronPos, " + PosErrType.PosErrCodeError + ", 3]]", posCalls(1).toString());

		CommandReturn present = new CommandReturn();
		present.Return_RecvData = new byte[] { 0x64 };
		CommandController.answerAsPresentReader(present);
		EngineLog.clear();
		pos.display(pos, "hello", 5, PosActionType.PosPayActionTypeDisplay);
		assertEquals("[Pos.DisPlayCallback [ItronPos, " + PosErrType.PosErrCodeSuccess + ", 3]]", posCalls(1).toString());
		EngineLog.clear();
		pos.getPosInfo(pos, 2, PosActionType.PosPayActionTypeGetInfo);
		// The reader's RecvData byte 0x64 reaches the engine as "64", its hex form.
		assertEquals("[Pos.posInfoCallback [ItronPos, 0, 2, 0, 64]]", posCalls(1).toString());
	}

	@Test
	public void itronChecksAMacAndAnswers() throws Exception {
		// An empty CommandReturn is enough for the reader to count as present.
		CommandController.answerAsPresentReader(new CommandReturn());
		Pos pos = create(0, 0, null);
		// The call returns 0 at once; the MAC result arrives later through checkMacCallback.
		assertEquals(0, pos.berPosCheckMac(pos, 1, "3132", "A1B2C3D4", "1234", PosActionType.PosPayActionTypeCheckMac));
		assertEquals("[Pos.checkMacCallback [ItronPos, " + PosErrType.PosErrCodeSuccess + ", 8]]", posCalls(1).toString());
	}

	@Test
	public void landiFindsNoReaderAndFailsToConnect() throws Exception {
		// Connection type 2 makes the driver search for readers instead of connecting.
		Pos searching = create(1, 2, null);
		// Advances the paused main looper's clock by six seconds so the search's delayed steps
		// run; the test expects an address callback even though no reader is found.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertTrue(posCalls(1).get(0).startsWith("Pos.getBluetoothOrWifiAddressCallback ["));
		EngineLog.clear();
		// The connect call returns 0 and reports its failure only later, through eventNotify.
		assertEquals(0, searching.PosConnectByBluetooth(searching, "M35", "00:11:22:33:44:55"));
		assertTrue(posCalls(1).get(0).startsWith("Pos.eventNotify [LianDiPos, "));
	}

	@Test
	public void landiReportsBatterySwipeAndMac() throws Exception {
		LianDiPos pos = (LianDiPos) create(1, 0, null);
		pos.getPosInfo(pos, 2, PosActionType.PosPayActionTypeGetInfo);
		// The test plays the reader by calling the driver's listener method; the enum name
		// NORMAL_BATTERY is what reaches the engine.
		pos.onGetDeviceElectricity(DeviceElectricity.NORMAL_BATTERY);
		assertEquals("[Pos.posInfoCallback [LianDiPos, 0, 2, 0, NORMAL_BATTERY]]", posCalls(1).toString());

		EngineLog.clear();
		pos.swiperCard(pos, 100, null, 0, 0, 0, PosActionType.PosPayActionTypeSwiperCard);
		// From track 2 "6222020200112233=2512", the card number reported is the part before '='.
		pos.onGetTrackDataPlain("", "6222020200112233=2512", "");
		assertEquals("[Pos.swiperCardCallback [LianDiPos, 0, 2, 6222020200112233, 6222020200112233=2512, null]]",
				posCalls(1).toString());
		EngineLog.clear();
		pos.swiperCard(pos, 100, null, 0, 0, 0, PosActionType.PosPayActionTypeSwiperCard);
		// With only track 1 and a fourth argument of 0, the callback's card-number field is null.
		pos.onGetTrackDataPlain("B6222020200112233^NAME", "", "");
		assertTrue(posCalls(1).toString(), posCalls(1).get(0).startsWith("Pos.swiperCardCallback [LianDiPos, 0, 2, null, "));
		EngineLog.clear();
		// With the fourth argument 1, the callback's first number becomes 1 instead of 0.
		pos.swiperCard(pos, 100, null, 1, 0, 0, PosActionType.PosPayActionTypeSwiperCard);
		pos.onGetTrackDataPlain("B6222020200112233^NAME", "", "");
		assertTrue(posCalls(1).toString(), posCalls(1).get(0).startsWith("Pos.swiperCardCallback [LianDiPos, 1, 2, "));

		EngineLog.clear();
		// Each MAC request waits for two reader answers; here onError takes the place of the
		// second, which gives the error callback with a null MAC.
		pos.PosCalcMac(pos, 0, "0123456789ABCDEF0123", "", PosActionType.PosPayActionTypeCalcMac);
		pos.onCalcMac(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
		pos.onError(1, "step two failed");
		pos.PosCalcMac(pos, 0, "0123456789ABCDEF0123", "", PosActionType.PosPayActionTypeCalcMac);
		// This request gets both answers, and only the second one's bytes are reported: each 9
		// becomes "09", eight times over.
		pos.onCalcMac(new byte[] { 1, 1, 1, 1, 1, 1, 1, 1 });
		pos.onCalcMac(new byte[] { 9, 9, 9, 9, 9, 9, 9, 9 });
		assertEquals("[Pos.calcMacCallback [LianDiPos, " + PosErrType.PosErrCodeError + ", 7, null], "
				+ "Pos.calcMacCallback [LianDiPos, 0, 7, 0909090909090909]]", posCalls(2).toString());
	}

	@Test
	public void qposFindsNoReaderAndAnswersWithOne() throws Exception {
		EngineLog.clear();
		// Made without create, because create clears the log and would drop the no-device event
		// sent while the driver is built.
		QPos pos = (QPos) PosFactory.createPos(2, 0, 5, null, 0);
		created.add(pos);
		assertTrue(posCalls(1).get(0).startsWith("Pos.eventNotify [QPos, " + PosDeviceEvent.PosDeviceEventNoDeviceDetected));
		// The listener the driver registered; calling it plays the reader's answers.
		QPOSService.QPOSServiceListener reader = QPOSService.getInstance(QPOSService.CommunicationMode.AUDIO).getListener();

		EngineLog.clear();
		pos.getPosInfo(pos, 2, PosActionType.PosPayActionTypeGetInfo);
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("hardwareVersion", "hw1");
		info.put("batteryLevel", "80");
		// Of the info the reader returns, only batteryLevel, "80", shows in the callback.
		reader.onQposInfoResult(info);
		assertEquals("[Pos.posInfoCallback [QPos, 0, 2, 0, 80]]", posCalls(1).toString());

		EngineLog.clear();
		// Returns 1, yet the reader's PIN answer still goes through, and the test expects its
		// pinBlock on posInfoCallback.
		assertEquals(1, pos.berPosInputPin(pos, 0, 6, "1234", "6222", PosActionType.PosPayActionTypeGetPinCipher));
		Hashtable<String, String> pin = new Hashtable<String, String>();
		pin.put("pinBlock", "ABCDEF");
		reader.onReturnGetPinResult(pin);
		assertEquals("[Pos.posInfoCallback [QPos, 0, 2, 1, ABCDEF]]", posCalls(1).toString());

		// an even-length track 2 has no 'F' padding, and track 3 may be absent: the reader's
		// answer is taken without an exception
		Hashtable<String, String> swipe = new Hashtable<String, String>();
		swipe.put("encTrack1", "");
		swipe.put("encTrack2", "6222D2512");
		reader.onDoTradeResult(QPOSService.DoTradeResult.MCR, swipe);
	}

	@Test
	public void declinedBluetoothReachesTheDrivers() throws Exception {
		create(2, 0, null);
		// A declined Bluetooth prompt delivered to the activity; after four seconds of looper
		// time, the QPos driver is expected to report it as PosDeviceBluetoothConnectedCancle.
		shadowOf(activity).callOnActivityResult(Utils.ENABLE_BLUETOOTH, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertTrue(posCalls(1).get(0).startsWith("Pos.eventNotify [QPos, " + PosDeviceEvent.PosDeviceBluetoothConnectedCancle));
	}

	@Test
	public void itronUpdatesKeysTakesInputAndReadsACard() throws Exception {
		CommandReturn present = new CommandReturn();
		// These fields make up the reader's canned answer for the key update, the input request
		// and the swipe below.
		present.Return_Track2 = new byte[] { 0x62, 0x22, 0x02, 0x0D, 0x25 };
		present.Return_PSAMPIN = new byte[] { (byte) 0xAB, (byte) 0xCD };
		present.Return_PSAMMAC = new byte[] { 0x12, 0x34 };
		present.Return_RecvData = "42".getBytes();
		CommandController.answerAsPresentReader(present);
		Pos pos = create(0, 0, null);
		pos.updateKeys(pos, 1, "11", "22", "33", "44", "55", "66", 0, PosActionType.PosPayActionTypeUpdateKeys);
		assertEquals("[Pos.updateKeysCallback [ItronPos, 0, 6]]", posCalls(1).toString());
		EngineLog.clear();
		assertEquals(0, pos.berPosRequestInput(pos, 1, 6, 1, "1234", "PIN", PosActionType.PosPayActionTypeRequestInput));
		assertTrue(posCalls(1).get(0).startsWith("Pos.requestInputCallback [ItronPos, 0, 4, "));
		EngineLog.clear();
		pos.swiperCard(pos, 100, "12345678", 0, 0, 0, PosActionType.PosPayActionTypeSwiperCard);
		assertTrue(posCalls(1).get(0), posCalls(1).get(0).startsWith("Pos.swiperCardCallback [ItronPos, 0, 2, "));
	}

	@Test
	public void qposRequestsTimeOutWithoutAReader() throws Exception {
		QPos pos = (QPos) create(2, 0, null);
		// Without a reader, UpdateTMK returns 1 and reports PosDeviceEventNoDeviceDetected.
		assertEquals(1, pos.UpdateTMK(pos, "0123", "4567", 0, PosActionType.PosPayActionTypeUpdateTMK));
		assertTrue(posCalls(1).get(0).startsWith("Pos.eventNotify [QPos, " + PosDeviceEvent.PosDeviceEventNoDeviceDetected));
		EngineLog.clear();
		// null result data gives 1; with data the call returns 0, and the no-device event follows
		// later.
		assertEquals(1, pos.berPosSetOnlineProcessResult(pos, null, 5));
		assertEquals(0, pos.berPosSetOnlineProcessResult(pos, "8A023030", 5));
		assertTrue(posCalls(1).get(0).startsWith("Pos.eventNotify [QPos, " + PosDeviceEvent.PosDeviceEventNoDeviceDetected));
	}

	/**
	 * For two equal blocks the XOR gives eight zero bytes, whose hex is sixteen '0' characters;
	 * hex-encoding those again turns each '0' (0x30) into "30".
	 */
	@Test
	public void macDataIsPaddedAndFolded() {
		// eight bytes a block, XORed, then hex of hex: one block "12345678" folds to itself
		assertEquals(Utils.byteArray2Hex(Utils.byteArray2Hex("12345678".getBytes()).getBytes()),
				Pos.getMacHex("12345678".getBytes()));
		// two equal blocks cancel out: sixteen "0" characters, as hex "30" each
		assertEquals(new String(new char[16]).replace("\0", "30"), Pos.getMacHex("1234567812345678".getBytes()));
	}
}
