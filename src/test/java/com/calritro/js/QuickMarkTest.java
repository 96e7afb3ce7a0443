/*
 * Tests, under Robolectric, the QR plug as it is driven from a page through JsQuickMark calls and
 * from the engine through Quickplug's methods. setUp registers a camera so that Camera.open works.
 * It builds the activity through a controller so tests can pause, resume and destroy it. It also
 * removes any scan views left by earlier tests, since Quickplug keeps them statically. Answers are
 * checked either as the return of page.call or as the page's last loaded URL, and engine calls are
 * checked in EngineLog.
 */
package com.calritro.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calleto.calleto;
import com.calleto.calritro.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.android.Quickplug;
import com.google.zxing.common.BitMatrix;

import engine.EngineLog;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

/** The QR plug: scan view, encode, decode from a file, as the page and the engine drive it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickMarkTest {

	private ActivityController<calleto> controller;
	private calleto activity;
	private WebPage page;
	private Quickplug quick;
	private FrameLayout plugFrame;

	@Before
	public void setUp() {
		// Camera.open needs at least one registered camera info in the shadow camera.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		controller = Robolectric.buildActivity(calleto.class).setup();
		activity = controller.get();
		new File(activity.getCurrentAppPath()).mkdirs();
		page = new WebPage(activity, -1);
		quick = (Quickplug) activity.getPlug("quick");
		plugFrame = (FrameLayout) activity.findViewById(R.id.frame);
		Quickplug.removeQuickViews();
		EngineLog.clear();
	}

	/** A camera frame (NV21) showing a QR code of text. */
	private static byte[] frameShowing(String text) throws Exception {
		// A camera is opened only to learn the preview size, then released so the plug can open
		// its own.
		Camera probe = Camera.open();
		Camera.Size size = probe.getParameters().getPreviewSize();
		probe.release();
		// NV21 is a full luma plane followed by half as many chroma bytes: 640x480 would need
		// 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		BitMatrix code = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++)
				if (code.get(x, y))
					frame[(y + 20) * size.width + x + 20] = 0;
		return frame;
	}

	/**
	 * Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper each time so a posted
	 * answer can land; returns the last URL, changed or not.
	 */
	private String waitForAnswer(String before) throws Exception {
		for (int i = 0; i < 100 && page.lastUrl().equals(before); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return page.lastUrl();
	}

	@Test
	public void pageCreatesACodeImageAndReadsItBack() throws Exception {
		// The answer arrives later, so the URL returned here serves as the before value that
		// waitForAnswer waits to see change.
		String before = page.call(3, "JsQuickMark", "createQuickMark", "[\"hello \\\"qr\\\"\",\"qr/code.png\"]");
		assertEquals(page.answer(3, true, "{\"result\":1}", false), waitForAnswer(before));
		assertTrue(new File(activity.getCurrentAppPath(), "qr/code.png").exists());
		assertTrue(EngineLog.calls().contains("Quickplug.QrCodeCallBack [1, 0, 0]"));

		// Reading the image back gives the text with its quotes escaped as \".
		assertEquals(page.answer(4, true, "{\"result\":\"hello \\\"qr\\\"\"}", false),
				page.call(4, "JsQuickMark", "recoQRCodeFromFile", "[\"qr/code.png\"]"));
	}

	@Test
	public void imageWithoutACodeAnswersNull() throws Exception {
		com.calleto.BerTools.saveBitmap(android.graphics.Bitmap.createBitmap(50, 50, android.graphics.Bitmap.Config.ARGB_8888),
				activity.getCurrentAppPath() + "/blank.png");
		// A blank image and a missing file both answer the string null.
		assertEquals(page.answer(5, true, "{\"result\":\"null\"}", false),
				page.call(5, "JsQuickMark", "recoQRCodeFromFile", "[\"blank.png\"]"));
		assertEquals(page.answer(6, true, "{\"result\":\"null\"}", false),
				page.call(6, "JsQuickMark", "recoQRCodeFromFile", "[\"none.png\"]"));
	}

	@Test
	public void scanViewReadsACodeFromTheCameraAndClosesForGood() throws Exception {
		page.call(6, "JsQuickMark", "recoQRCode", "[\"ctx\"]");
		assertEquals(1, plugFrame.getChildCount());
		// lastCamera takes the camera the scan view opened, so a frame can be fed to its preview
		// callback.
		ShadowCamera camera = org.robolectric.Shadows.shadowOf(lastCamera());
		camera.invokePreviewCallback(frameShowing("scanned"));
		// The context passed to recoQRCode comes back with the scanned text.
		assertEquals(page.answer(6, true, "{\"context\":\"ctx\",\"result\":\"scanned\"}", true), page.lastUrl());
		assertTrue(EngineLog.calls().contains("Quickplug.SetRecoQRCodeResult [scanned, 0, 0]"));

		assertEquals(page.answer(7, true, "{\"result\":0}", false), page.call(7, "JsQuickMark", "closeQuickMark", "[]"));
		assertEquals(0, plugFrame.getChildCount());
		// Once closed, the scan view must not come back on resume.
		controller.pause().resume();
		assertEquals(0, plugFrame.getChildCount());
	}

	@Test
	public void scanViewFollowsTheActivity() {
		quick.getRecoQRCodeResult(1, 2);
		controller.pause();
		assertEquals(0, plugFrame.getChildCount());
		controller.resume();
		assertEquals(1, plugFrame.getChildCount());
		controller.pause().stop().destroy();
		assertEquals(0, plugFrame.getChildCount());
	}

	@Test
	public void overlayViewClicksReachThePageAndARemovedOneStaysAway() {
		String added = page.call(8, "JsQuickMark", "addQuickMarkView",
				"[\"{\\\"left\\\":10,\\\"top\\\":20,\\\"right\\\":110,\\\"bottom\\\":60,\\\"textAttribute\\\":{\\\"text\\\":\\\"Torch\\\"}}\"]");
		// The first overlay gets handle 100; a later click sends the answer to call 8 again with
		// clicked true.
		assertEquals(page.answer(8, true, "{\"handle\":100,\"clicked\":\"false\"}", true), added);
		page.call(9, "JsQuickMark", "recoQRCode", "[\"ctx\"]");
		Button overlay = (Button) findByText(plugFrame, "Torch");
		assertEquals(View.VISIBLE, overlay.getVisibility());
		overlay.performClick();
		assertEquals(page.answer(8, true, "{\"handle\":100,\"clicked\":\"true\"}", true), page.lastUrl());
		assertEquals(page.answer(10, true, "{\"result\":0}", false), page.call(10, "JsQuickMark", "removeQuickMarkView", "[100]"));
		assertNull(findByText(plugFrame, "Torch"));
		controller.pause().resume();
		// After removal the button is out of the frame, but pause and resume bring it back hidden
		// (GONE).
		assertEquals(View.GONE, findByText(plugFrame, "Torch").getVisibility());

		page.call(11, "JsQuickMark", "addQuickMarkView", "[\"{\\\"textAttribute\\\":{\\\"text\\\":\\\"Light\\\"}}\"]");
		// The second overlay here gets handle 110, and hiding it is kept after the scan view is
		// closed and reopened.
		assertEquals(page.answer(12, true, "{\"result\":0}", false), page.call(12, "JsQuickMark", "setQuickMarkViewHidden", "[110,true]"));
		page.call(13, "JsQuickMark", "closeQuickMark", "[]");
		page.call(14, "JsQuickMark", "recoQRCode", "[\"ctx\"]");
		assertEquals(View.GONE, findByText(plugFrame, "Light").getVisibility());
	}

	@Test
	public void engineStylesTitleButtonsAndFocusArea() {
		// styled and closed before any scan view was opened
		Quickplug.userCaptureContext = null;
		quick.setQuickMarkFocusAreaBorder(1, 0xFF0000);
		quick.setQuickMarkFocusLineColor(0x00FF00);
		// Closing while no scan view is open must not fail.
		quick.closeCaptureActivity();
		quick.setQuickMarkTitleHide(false);
		quick.setDimensionalTitleStyle("Scan a code", 4, 60, (byte) 0, 20, (byte) 0, 0xFFFFFF);
		quick.setQuickMarkButtonHide(0, false);
		quick.setQuickMarkButtonPos(0, 10, 400, 110, 450);
		quick.setQuickMarkButtonEventHandle(0, 77);
		quick.getRecoQRCodeResult(1, 2);
		TextView title = (TextView) findByText(plugFrame, "Scan a code");
		assertEquals(60, title.getLayoutParams().height);
		findByText(plugFrame, "Back").performClick();
		// Clicking Back reports button 0 with the event handle 77 set above.
		assertTrue(EngineLog.calls().contains("Quickplug.CaptureOnClick [0, 1, 77]"));
		assertEquals(page.answer(11, true, "{\"result\":0}", false),
				page.call(11, "JsQuickMark", "setQuickMarkFocusAreaPos", "[40,80,280,320]"));
		// The focus area set by the page is read back through Quickplug's static getter.
		assertEquals(40, Quickplug.getQuickMarkFocusAreaPos().getLeft());
		assertEquals(320, Quickplug.getQuickMarkFocusAreaPos().getBottom());
	}

	private static Camera lastCamera() throws Exception {
		// Reads the private camera field of the open capture context; userCaptureContext must not
		// be null, so a scan view has to be open.
		java.lang.reflect.Field field = Quickplug.userCaptureContext.getClass().getDeclaredField("camera");
		field.setAccessible(true);
		return (Camera) field.get(Quickplug.userCaptureContext);
	}

	/**
	 * Depth-first search; returns the first TextView (Buttons included) whose text equals text, or
	 * null.
	 */
	private static View findByText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findByText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
