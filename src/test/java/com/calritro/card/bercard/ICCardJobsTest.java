/*
 * Robolectric tests for ICCardOs, run with Bluetooth LE reported present and the adapter enabled.
 * The tests call the Ber* entry points the way the engine does. They play the reader's side by
 * calling the onReceive* callbacks directly, then read the results from EngineLog entries named
 * ICCardOs.<callback>. When no reader or card answers, each request must still produce its
 * callback in a failure form, mostly with null values.
 */
package com.calritro.card.bercard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.calleto.calleto;
import com.garvivan.bleSdk.BleDeviceVisualInfo;

import engine.EngineLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The IC-card reader as the engine drives it; reader and card are absent unless a test plays them. */
@RunWith(RobolectricTestRunner.class)
public class ICCardJobsTest {

	private calleto activity;
	private ICCardOs card;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(calleto.class);
		// The feature and adapter state are set before a new ICCardOs is created. The log is
		// cleared after the activity has started, so only card calls remain in it.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		EngineLog.clear();
		card = new ICCardOs();
	}

	/**
	 * The trailing space makes the name match exactly, so a name that is a prefix of another
	 * cannot pick up the longer name's entries.
	 */
	private static List<String> calls(String name) {
		List<String> calls = new ArrayList<String>();
		for (String call : EngineLog.calls())
			if (call.startsWith("ICCardOs." + name + " "))
				calls.add(call);
		return calls;
	}

	/**
	 * Starts a search and reports one device at -50 with empty scan data. Returns the handle given
	 * in the first searchCallBack.
	 */
	private int foundReader() {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		card.BerICCardSearchDevice(1, 2, 10000);
		card.onReceiveScanDevice(device, -50, new byte[0]);
		ShadowLooper.idleMainLooper();
		String found = calls("searchCallBack").get(0);
		// For example, "ICCardOs.searchCallBack [1, 2, 17, n, a]" splits on ", " into
		// "ICCardOs.searchCallBack [1", "2", "17", and so on, so index 2 is the handle.
		return Integer.parseInt(found.split(", ")[2]);
	}

	@Test
	public void searchTimesOutWithoutReadersAndReportsOneFound() throws Exception {
		// With no reader, the 5001 ms search must end on its own. The looper is advanced 1600 ms,
		// then the test polls real time for up to 70 × 100 ms.
		card.BerICCardSearchDevice(1, 2, 5001);
		ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
		for (int i = 0; i < 70 && calls("searchCallBack").isEmpty(); i++)
			Thread.sleep(100);
		// The timeout answer is -2 in the handle slot, with null name and null address.
		assertEquals("[ICCardOs.searchCallBack [1, 2, -2, null, null]]", calls("searchCallBack").toString());
		EngineLog.clear();
		card.BerICCardSearchDevice(1, 2, 5001);
		// Stopping right after starting must leave scanTimeOutTimer null. It must also log no
		// timeout answer, or foundReader would parse -2 from the first entry.
		card.BerICCardStopSearchDevice();
		ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
		assertTrue(card.scanTimeOutTimer == null);
		int handle = foundReader();
		// The found reader comes back with the parsed handle, a fixed name and the device's
		// address.
		assertEquals("ICCardOs.searchCallBack [1, 2, " + handle + ", 未知, 00:11:22:33:44:55]", calls("searchCallBack").get(0));
	}

	@Test
	public void connectingFailsWithoutAReaderAndReportsOneThatAnswers() {
		int handle = foundReader();
		// Connecting with no answer from the reader reports null for both info lists once the
		// looper runs.
		card.BerICCardConnectDevice(handle, 3, 4);
		ShadowLooper.idleMainLooper();
		assertEquals("[ICCardOs.connecedCallBack [3, 4, null, null]]", calls("connecedCallBack").toString());

		EngineLog.clear();
		card.BerICCardConnectDevice(handle, 3, 4);
		// A successful connect followed by the visual info produces one report. It reorders the
		// info: the second string first, the bytes {1, 2} as hex "0102", then the first string and
		// the address. The four trailing bytes follow as decimals, so 90 stays 90.
		card.onReceiveConnectBtDevice(true);
		card.onReceiveGetDeviceVisualInfo(new BleDeviceVisualInfo("TPS", "M1", new byte[] { 1, 2 }, "00:11:22:33:44:55",
				(byte) 1, (byte) 2, (byte) 90, (byte) 0));
		assertEquals("[ICCardOs.connecedCallBack [3, 4, [M1, 0102, TPS, 00:11:22:33:44:55], [1, 2, 90, 0]]]",
				calls("connecedCallBack").toString());
	}

	private Intent readerGone(String address) {
		return new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE,
				BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
	}

	@Test
	public void statusDisconnectAndAutoDisconnectNotice() {
		// With no reader connected, status answers null, null once the looper runs, and disconnect
		// answers true immediately.
		card.BerICCardGetDeviceStatus(5, 6);
		ShadowLooper.idleMainLooper();
		assertEquals("[ICCardOs.statusCallBack [5, 6, null, null]]", calls("statusCallBack").toString());
		card.BerICCardDisconnectDevice(7, 8);
		assertEquals("[ICCardOs.disconnecedCallBack [true, 7, 8]]", calls("disconnecedCallBack").toString());
		// Registers 9 and 10 for the automatic disconnect notice. An ACL-disconnect broadcast for
		// another address must not trigger it; only the connected reader's address does.
		card.BerICCardSetDeviceDisconnectCallback(9, 10);
		card.BerICCardConnectDevice(foundReader(), 3, 4);
		activity.sendBroadcast(readerGone("66:77:88:99:AA:BB"));
		ShadowLooper.idleMainLooper();
		assertTrue(calls("autoDisconncet").isEmpty());
		activity.sendBroadcast(readerGone("00:11:22:33:44:55"));
		ShadowLooper.idleMainLooper();
		assertEquals("[ICCardOs.autoDisconncet [9, 10]]", calls("autoDisconncet").toString());
	}

	@Test
	public void cardPowersOnAnswersApdusAndPowersOff() {
		// With no reader connected, powering the card answers null, null, and an APDU answers null
		// data with status 1.
		card.BerICCardConnectCard(11, 12);
		ShadowLooper.idleMainLooper();
		assertEquals("[ICCardOs.connectCardCallBack [11, 12, null, null]]", calls("connectCardCallBack").toString());
		card.BerICCardSendAPDU(13, 14, new byte[] { 0x00, (byte) 0xA4 });
		assertEquals("[ICCardOs.apduCallBack [13, 14, null, 1]]", calls("apduCallBack").toString());

		EngineLog.clear();
		// With a connected reader, the search-card callback completes the pending connect. The two
		// byte arrays come back as hex strings, and BerICCardGetCardStatus returns the same pair.
		card.onReceiveConnectBtDevice(true);
		card.BerICCardConnectCard(11, 12);
		card.onReceiveRfmSearchCard(true, new byte[] { 0x12, 0x34 }, new byte[] { 0x56 });
		assertEquals("[ICCardOs.connectCardCallBack [11, 12, 1234, 56]]", calls("connectCardCallBack").toString());
		assertArrayEquals(new String[] { "1234", "56" }, card.BerICCardGetCardStatus());
		card.BerICCardSendAPDU(13, 14, new byte[] { 0x00, (byte) 0xA4 });
		// The last two bytes of the response are the status word and the rest is data. So 01 90 00
		// gives data "01" and status 0x9000, which is 36864.
		card.onReceiveRfmSentApduCmd(new byte[] { 0x01, (byte) 0x90, 0x00 });
		assertEquals("ICCardOs.apduCallBack [13, 14, 01, 36864]", calls("apduCallBack").get(calls("apduCallBack").size() - 1));
		card.BerICCardDisconnectCard(15, 16);
		// Once the card reports closed, the card status is null again.
		card.onReceiveRfmClose(true);
		assertTrue(calls("disconnectCardCallBack").contains("ICCardOs.disconnectCardCallBack [true, 15, 16]"));
		assertEquals(null, card.BerICCardGetCardStatus());
	}

	@Test
	public void keyHelpersComputeTheStandardCiphers() throws Exception {
		// Two-key triple DES: the reference DESede key is the 16-byte key followed by its first 8
		// bytes again, giving 24 bytes.
		byte[] key = hex("0123456789ABCDEFFEDCBA9876543210");
		byte[] data = hex("0011223344556677");
		byte[] encrypted = card.TripleDESEncrypt(data, key);
		assertArrayEquals(des("DESede", hex("0123456789ABCDEFFEDCBA98765432100123456789ABCDEF"), data), encrypted);
		assertArrayEquals(data, card.TripleDESDecrypt(encrypted, key));
		byte[] desKey = hex("133457799BBCDFF1");
		// DESDecrypt must undo a single-DES ECB encryption done without padding.
		assertArrayEquals(hex("0123456789ABCDEF"), card.DESDecrypt(des("DES", desKey, hex("0123456789ABCDEF")), desKey));
		// The first 8 bytes of KeyDiversify equal the triple-DES encryption of the 8-byte input.
		// An input of 7 bytes gives null.
		byte[] diversified = card.KeyDiversify(data, key);
		assertArrayEquals(encrypted, java.util.Arrays.copyOf(diversified, 8));
		assertEquals(null, card.KeyDiversify(new byte[7], key));

		// retail MAC, one 8-byte block, padded with 80 00 ..: DES(DES(D ^ IV) ^ 8000000000000000)
		byte[] iv = hex("1111111111111111");
		byte[] des8 = hex("0123456789ABCDEF");
		byte[] first = des("DES", des8, xor(data, iv));
		byte[] expected = java.util.Arrays.copyOf(des("DES", des8, xor(first, hex("8000000000000000"))), 4);
		// A clone is passed so that the data array used for the expected value is not shared with
		// CMAC. Only the first 4 bytes of the last block are compared.
		assertArrayEquals(expected, card.CMAC(data.clone(), iv, des8));
	}

	@Test
	public void releaseLetsGoOfTheReader() {
		// After release, the reader's ACL disconnect must produce no autoDisconncet call.
		assertTrue(card.BerICCardDeviceIsSupport());
		card.BerICCardConnectDevice(foundReader(), 3, 4);
		card.BerICCardReleaseDevice();
		activity.sendBroadcast(readerGone("00:11:22:33:44:55"));
		ShadowLooper.idleMainLooper();
		assertTrue(calls("autoDisconncet").isEmpty());
	}

	/**
	 * ECB without padding, so the input must be a whole number of 8-byte blocks and the output has
	 * the same length.
	 */
	private static byte[] des(String algorithm, byte[] key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm));
		return cipher.doFinal(data);
	}

	private static byte[] xor(byte[] a, byte[] b) {
		byte[] out = new byte[a.length];
		for (int i = 0; i < a.length; i++)
			out[i] = (byte) (a[i] ^ b[i]);
		return out;
	}

	/**
	 * Two hex digits per byte. The cast keeps values above 7F as negative bytes, so "A4" gives
	 * -92.
	 */
	private static byte[] hex(String text) {
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}
}
