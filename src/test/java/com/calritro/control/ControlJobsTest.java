/*
 * Robolectric tests, with native graphics so bitmaps hold real pixels, for the windows and
 * controls the engine builds through BerWindowManager and ViewOperation. setUp starts calleto and
 * takes the instances of both classes kept by EngineLog. It then creates a window 320 wide and 400
 * high and clears the log, so each test starts with one shown window and no logged calls. Controls
 * are addressed by int ids that ViewOperation.findViewById maps back to views. What controls
 * report is read from calleto.sendTouchEvent entries, each of the form [id, code, a, b]. png
 * writes solid-colour images for controls that take file paths.
 */
package com.calritro.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calleto.IMFaceProcess;
import com.calleto.calleto;
import com.calritro.view.CalritroView.CalritroButton;
import com.calritro.view.CalritroView.CalritroListParent;
import com.calritro.view.CalritroView.CalritroTextView;

import engine.EngineLog;
import engine.ShadowIMFaceProcess;
import engine.ShadowBerEditText1;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The engine's calls on the windows and controls that calleto's BerWindowManager serves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlJobsTest {

	private calleto activity;
	private BerWindowManager windows;
	private ViewOperation views;
	private int win;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(calleto.class);
		// kept returns the instance of each class that EngineLog recorded, so the tests call the
		// same objects calleto holds.
		windows = EngineLog.kept(BerWindowManager.class);
		views = EngineLog.kept(ViewOperation.class);
		// Window changes are applied on the main looper, hence the idle before the log is cleared.
		win = windows.createBerWindow(0, 0, 0, 320, 400);
		ShadowLooper.idleMainLooper();
		EngineLog.clear();
	}

	static List<String> events() {
		// Strips the method name, so each entry reads "[id, code, a, b]", the same way the asserts
		// write it.
		List<String> events = new ArrayList<String>();
		for (String call : EngineLog.calls())
			if (call.startsWith("calleto.sendTouchEvent"))
				events.add(call.substring("calleto.sendTouchEvent ".length()));
		return events;
	}

	/**
	 * Writes a w by h PNG filled with one colour into calleto's cache dir and returns its path.
	 * The quality of 100 does not matter for lossless PNG.
	 */
	public static String png(String name, int w, int h, int color) throws Exception {
		File file = new File(calleto.mContext.getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	static void touch(View view, int action, int x, int y) {
		// Down time and event time are both now, and the metaState is 0.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private int text(String value) {
		// A static text control from 10,10 to 110,40 in the test window, with its text set using
		// the last argument 4.
		int id = new CalritroTextView().UI_Nat_Static_Create(win, 10, 10, 110, 40);
		views.setViewText(id, value, 4);
		return id;
	}

	@Test
	public void windowIsShownHiddenAndDestroyed() {
		// The last two digits of the window id are 01.
		assertEquals(1, win % 100);
		View root = ViewOperation.findViewById(win);
		assertTrue(root.isShown());
		assertEquals("the window keeps its height below the screen's", 400, root.getLayoutParams().height);
		// Hiding and showing take effect on the main looper, so each is followed by an idle before
		// isShown is checked.
		assertTrue(views.hiddenView(win, true));
		ShadowLooper.idleMainLooper();
		assertFalse(root.isShown());
		assertTrue(windows.showWindow(win));
		ShadowLooper.idleMainLooper();
		assertTrue(root.isShown());
		// Destroying removes the window from BerWindowManager's lookup and detaches its view.
		windows.destroyBerWindow(win);
		ShadowLooper.idleMainLooper();
		assertNull(BerWindowManager.getWindObject(win));
		assertFalse(root.isAttachedToWindow());

		// A window the size of the drawing surface, set to type 2, must still be shown.
		int full = windows.createBerWindow(0, 0, 0, activity.getDCWidth(), activity.getDCHeight());
		ShadowLooper.idleMainLooper();
		windows.setWindowType(full, 2);
		assertTrue(ViewOperation.findViewById(full).isShown());
	}

	@Test
	public void windowTapAndFocus() {
		int ed = BerEditText1.create(win, 10, 10, 200, 50);
		// the window's backdrop, around the box that holds its content
		((View) ViewOperation.findViewById(win).getParent()).performClick();
		// A click on the backdrop reports code 4 for the window id, with both values 0.
		assertEquals("[[" + win + ", 4, 0, 0]]", events().toString());
		// Focusing an edit box makes its window the focused window and the box that window's focus
		// control. Clearing the focus sets the control back to -1.
		assertTrue(views.setViewFocus(ed));
		assertEquals(win, windows.getFoucsWindow());
		assertEquals(ed, windows.getWindowFocusCtrl(win));
		assertTrue(views.clearViewFocus(ed));
		assertEquals(-1, windows.getWindowFocusCtrl(win));
	}

	@Test
	public void controlsAreFoundUntilDestroyed() {
		// An image view created without a parent can still be found by id. setViewParent moves it
		// under the window's view, and destroyCalritroView removes its id from the lookup.
		int id = BerImageView.createImageView(0, 0, 10, 10);
		View view = ViewOperation.findViewById(id);
		assertTrue(views.setViewParent(id, win));
		assertSame(view.getParent(), ViewOperation.findViewById(win));
		com.calritro.view.CalritroView.CalritroViewUtil.destroyCalritroView(id, view);
		assertNull(ViewOperation.findViewById(id));
	}

	@Test
	public void textIsSetAndReadAndEditBoxReportsItsLength() {
		int id = text("hello");
		assertEquals("hello", views.getViewText(id));
		// Setting "abc" must report code 10 with 0 and the text length 3.
		int ed = BerEditText1.create(win, 10, 50, 200, 90);
		views.setViewTag(ed, 1);
		views.setViewText(ed, "abc", 1);
		assertEquals("abc", views.getViewText(ed));
		assertTrue(events().contains("[" + ed + ", 10, 0, 3]"));
	}

	@Test
	public void faceCodesInTextAndEditBoxesShowTheEnginesIcons() throws Exception {
		// Two 8x8 icons, yellow and blue. The shadowed IMFaceProcess gets the icon files, the
		// codes /:) and /;) with their names, a pattern matching either code or a bracketed name,
		// the icon folder, and the two control ids.
		String smile = png("smile.png", 8, 8, Color.YELLOW);
		png("wink.png", 8, 8, Color.BLUE);
		int id = new CalritroTextView().UI_Nat_Static_Create(win, 10, 10, 110, 40);
		int ed = BerEditText1.create(win, 10, 50, 200, 90);
		views.setViewTag(ed, 1);
		ShadowIMFaceProcess.setFaces("smile.png,wink.png", "/:),/;)", "[smile],[wink]", "/:\\)|/;\\)|\\[[a-z]+\\]",
				new File(smile).getParent() + File.separator, id, ed);
		try {
			// Created after setFaces, so it reads the face tables just set.
			ViewOperation.iMFaceProcess = new IMFaceProcess(activity, null);
			for (int control : new int[] { id, ed }) {
				// The text keeps its characters, and each code is covered by an ImageSpan of its
				// icon: /:) at 3-6 and /;) at 11-14. The first pixel of each icon reads ffffff00
				// and ff0000ff.
				views.setViewText(control, "hi /:) and /;)", 1);
				Spanned text = (Spanned) ((TextView) ViewOperation.findViewById(control)).getText();
				List<String> faces = new ArrayList<String>();
				for (ImageSpan face : text.getSpans(0, text.length(), ImageSpan.class))
					faces.add(text.getSpanStart(face) + "-" + text.getSpanEnd(face) + " "
							+ Integer.toHexString(((BitmapDrawable) face.getDrawable()).getBitmap().getPixel(0, 0)));
				assertEquals("hi /:) and /;)", text.toString());
				assertEquals("[3-6 ffffff00, 11-14 ff0000ff]", faces.toString());
			}
			// Null text leaves the control empty.
			views.setViewText(id, null, 1);
			assertEquals("", ((TextView) ViewOperation.findViewById(id)).getText().toString());
		} finally {
			// Restores empty face tables so that later tests see no faces.
			ShadowIMFaceProcess.setFaces("", "", "", null, null);
		}
	}

	@Test
	public void textColourReturnsThePreviousOne() {
		int id = text("colour");
		// setViewTextColor returns the colour it replaced. Its alpha byte is masked off before
		// comparing, and the new 0x00FF00 shows as opaque Color.GREEN.
		views.setViewTextColor(id, 0xFF0000);
		assertEquals(0xFF0000, views.setViewTextColor(id, 0x00FF00) & 0xFFFFFF);
		assertEquals(Color.GREEN, ((TextView) ViewOperation.findViewById(id)).getCurrentTextColor());
	}

	@Test
	public void positionSizeAndResponseRect() {
		int id = text("pos");
		// Left, top, right, bottom: 20,30,120,80 gives a width of 100 and a height of 50.
		views.setViewPos(id, 20, 30, 120, 80);
		ShadowLooper.idleMainLooper();
		assertEquals(new Rect(20, 30, 120, 80), views.getViewRect(id));
		assertEquals(100, views.getViewWidth(id));
		assertEquals(50, views.getViewHeight(id));

		int reference = new CalritroButton().UI_Nat_Btn_Create(win, 20, 100, 120, 200);
		int placed = BerImageView.createImageView(0, 0, 50, 50);
		ShadowLooper.idleMainLooper();
		// The button spans 100 to 200, so the top works out to 100 + (100 - 0) / 2 = 150.
		assertTrue(views.setRelativeControl(placed, reference, 4, 0, 0, true, 0));
		ShadowLooper.idleMainLooper();
		// centred on its reference from the reference's top, as measured before it was placed (0 high)
		assertEquals(150, views.getViewRect(placed).top);

		// A control created with a layout id as its parent goes inside that layout. The layout
		// itself is then moved under the window.
		int group = BerRelativeLayout.createRelativeLayout(0, 0, 300, 300);
		int nested = new CalritroButton().UI_Nat_Btn_Create(group, 0, 0, 50, 50);
		assertSame(ViewOperation.findViewById(group), ViewOperation.findViewById(nested).getParent());
		assertTrue(views.setViewParent(group, win));
		int inner = new CalritroButton().UI_Nat_Btn_Create(group, 0, 0, 50, 50);
		// After setViewResponseRect(20, 20, 20, 20), a touch-down at 5,5 in the layout must be
		// reported as code 4 for inner, not for nested at the same place.
		views.setViewResponseRect(inner, 20, 20, 20, 20);
		ShadowLooper.idleMainLooper();
		EngineLog.clear();
		((BerRelativeLayout) ViewOperation.findViewById(group)).onTouchDownEvent(5, 5);
		assertEquals("[[" + inner + ", 4, 0, 0]]", events().toString());
	}

	@Test
	public void visibilityEnabledAndAlpha() {
		int id = text("vis");
		View view = ViewOperation.findViewById(id);
		// hiddenView(true) gives INVISIBLE, not GONE, so the control keeps its space in the
		// layout.
		views.hiddenView(id, true);
		assertEquals(View.INVISIBLE, view.getVisibility());
		views.hiddenView(id, false);
		assertEquals(View.VISIBLE, view.getVisibility());
		views.setViewDisabled(id);
		assertFalse(view.isEnabled());
		views.setViewEnabled(id);
		assertTrue(view.isEnabled());
		// A transparency of 255 gives alpha 0, fully transparent.
		views.setViewTransparent(id, 255);
		assertEquals(0f, view.getAlpha(), 0.01f);
	}

	@Test
	public void backgroundsOfColourImageAndListFill() throws Exception {
		int id = BerImageView.createImageView(0, 0, 50, 50);
		views.setViewParent(id, win);
		// A colour given without alpha becomes opaque: 0x123456 turns into 0xFF123456.
		views.setViewBackgroundColor(id, 0x123456);
		assertEquals(0xFF123456, ((ColorDrawable) ViewOperation.findViewById(id).getBackground()).getColor());
		views.setViewBackgroundImage(id, png("bg.png", 8, 8, Color.RED));
		assertNotNull(ViewOperation.findViewById(id).getBackground());

		CalritroListParent list = new CalritroListParent();
		int listId = list.UI_Nat_List_Create(win, 0, 100, 300, 300);
		list.UI_Nat_List_AddColumn(300, "t");
		list.UI_Nat_List_AddItemStr("row");
		// Called with 0 and the list id, it must give the list's item 0,0 an opaque green
		// background once the looper runs.
		views.setViewNormalBckColor(0, listId, 0x00FF00);
		ShadowLooper.idleMainLooper();
		assertEquals(0xFF00FF00, ((ColorDrawable) list.getItem(0, 0).bckImg.getBackground()).getColor());
	}

	@Test
	public void editBoxAddsTextWithinItsLimitAndReportsFocus() {
		int ed = BerEditText1.create(win, 10, 10, 200, 50);
		views.setViewTag(ed, 1);
		BerEditText1 edit = (BerEditText1) ViewOperation.findViewById(ed);
		// setMaxLen(4) cuts text added by addString, so "abcdef" keeps "abcd", and clean empties
		// the box.
		edit.setMaxLen(4);
		edit.addString("abcdef");
		assertEquals("abcd", edit.getEditText());
		edit.clean();
		assertEquals("", edit.getEditText());
		// Half a second of real time passes before the log is cleared. Requesting focus must then
		// report code 9 followed by code 5.
		SystemClock.sleep(500);
		EngineLog.clear();
		edit.requestFocus();
		assertEquals("[[" + ed + ", 9, 0, 0], [" + ed + ", 5, 0, 0]]", events().toString());
	}

	@Test
	public void editBoxWithAFormatTakesTyping() {
		// The shadow gives edit boxes created afterwards the input format "000.000.". Typed digits
		// are kept as typed, and with a maximum length of 6 at least the first six digits of
		// 1234567 remain.
		ShadowBerEditText1.setInputFormat("000.000.");
		try {
			int ed = BerEditText1.create(win, 10, 10, 200, 50);
			views.setViewTag(ed, 1);
			BerEditText1 edit = (BerEditText1) ViewOperation.findViewById(ed);
			edit.append("1");
			edit.append("2");
			assertEquals("12", edit.getEditText());

			int limited = BerEditText1.create(win, 10, 60, 200, 100);
			views.setViewTag(limited, 1);
			edit = (BerEditText1) ViewOperation.findViewById(limited);
			edit.setMaxLen(6);
			edit.append("1234567");
			assertTrue(edit.getEditText().startsWith("123456"));
		} finally {
			ShadowBerEditText1.setInputFormat(null);
		}
	}

	@Test
	public void listRowsOfAnUnknownTypeAndSelectionsAfterAClear() {
		int id = BerListView.createList(win, 0, 0, 300, 300);
		BerListView list = (BerListView) ViewOperation.findViewById(id);
		// Layout 1 holds an element of type 9. Layout 2 holds a 30x30 type-2 element tagged
		// "pick". A row of each layout is added, and both must be built, giving two children.
		list.setLayout("[{\"type\":9,\"width\":-1,\"height\":40}]", 1);
		list.setLayout("[{\"width\":-1,\"height\":40},{\"type\":2,\"width\":30,\"height\":30,\"identify\":\"pick\"}]", 2);
		list.setLineTypes(2);
		// Select mode 2; a click on "pick" must check its CheckedButton.
		list.setSelectMode(2);
		list.addData("[{\"layoutType\":1},{\"layoutType\":2}]", 2);
		list.notifyDataChanged();
		ShadowLooper.idleMainLooper();
		assertEquals(2, list.getChildCount());
		list.getChildAt(1).findViewWithTag("pick").performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(((CheckedButton) list.getChildAt(1).findViewWithTag("pick")).isChecked());

		// After clearData and new rows, row 1 must not keep the earlier check.
		list.clearData();
		list.addData("[{\"layoutType\":2},{\"layoutType\":2}]", 2);
		list.notifyDataChanged();
		ShadowLooper.idleMainLooper();
		assertFalse(((CheckedButton) list.getChildAt(1).findViewWithTag("pick")).isChecked());
	}

	@Test
	public void comboboxPicksAnItem() {
		int id = BerCombobox.create(win, 10, 10, 200, 50);
		BerCombobox box = (BerCombobox) ViewOperation.findViewById(id);
		box.addItem("one");
		box.addItem("two");
		// Lines are numbered from 0, so 1 picks "two".
		box.setSelectLine(1);
		assertEquals("two", box.getText());
		assertEquals(1, box.getSelectedLine());
	}

	@Test
	public void jsonListBuildsRowsReportsClicksAndRefresh() {
		int id = BerListView.createList(win, 0, 0, 300, 300);
		BerListView list = (BerListView) ViewOperation.findViewById(id);
		// Layout 1 is a full-width row 40 high with a wrap-sized text element tagged "name", which
		// addData fills from each row's "name" key.
		list.setLayout("[{\"width\":-1,\"height\":40},{\"type\":0,\"width\":-2,\"height\":-2,\"identify\":\"name\"}]", 1);
		list.setLineTypes(1);
		list.addData("[{\"layoutType\":1,\"name\":\"first\"},{\"layoutType\":1,\"name\":\"second\"}]", 1);
		list.notifyDataChanged();
		ShadowLooper.idleMainLooper();
		assertEquals(2, list.getChildCount());
		TextView second = (TextView) list.getChildAt(1).findViewWithTag("name");
		assertEquals("second", second.getText().toString());
		// A click at position 1 is reported as code 4 with 2 as the first value.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("[[" + id + ", 4, 2, 0]]", events().toString());

		// Refresh uses callback 77, mode 1 and a top distance of 10. A 100 px drag down in the
		// SwipeRefreshLayout that wraps the list must call refreshing with 77, 1, true. It must
		// also leave the top bar loading until refreshComplete(1) sets it back to pull.
		list.setRefreshCallback(77);
		list.setRefreshMode(1);
		list.setPreviousRefreshDistance(1, 10);
		ShadowLooper.idleMainLooper();
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
		touch(refresh, MotionEvent.ACTION_DOWN, 50, 50);
		touch(refresh, MotionEvent.ACTION_MOVE, 50, 100);
		touch(refresh, MotionEvent.ACTION_MOVE, 50, 150);
		touch(refresh, MotionEvent.ACTION_UP, 50, 150);
		assertTrue(EngineLog.calls().contains("BerListView.refreshing [77, 1, true]"));
		assertEquals(RefreshProgressBar.STATE_LOADING, refresh.getTopBar().getState());
		list.refreshComplete(1);
		assertEquals(RefreshProgressBar.STATE_PULL, refresh.getTopBar().getState());
	}

	@Test
	public void imageViewShowsFileAndUrlImages() throws Exception {
		int id = BerImageView.createImageView(0, 0, 50, 50);
		BerImageView image = (BerImageView) ViewOperation.findViewById(id);
		image.setImagePath(png("a.png", 6, 4, Color.BLUE));
		assertEquals(6, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		image.setImageUrl("file://" + png("b.png", 3, 2, Color.BLUE));
		assertEquals(3, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		final byte[] served = java.nio.file.Files.readAllBytes(new File(png("c.png", 7, 2, Color.BLUE)).toPath());
		// Port 0 binds any free port. The handler answers with the PNG bytes and their exact
		// length.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/c.png", exchange -> {
			exchange.sendResponseHeaders(200, served.length);
			exchange.getResponseBody().write(served);
			exchange.close();
		});
		server.start();
		try {
			image.setImageUrl("http://localhost:" + server.getAddress().getPort() + "/c.png");
			for (int i = 0; i < 100 && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() != 7; i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
			}
			assertEquals(7, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void animationShowsFramesAndReportsClicks() throws Exception {
		int id = BerAnimationView.create(win, 0, 0, 100, 100);
		BerAnimationView anim = (BerAnimationView) ViewOperation.findViewById(id);
		// addFrame returns frame indices counting from 0. After 150 ms, either frame may be
		// showing, so both colours are accepted. A click then reports code 4.
		assertEquals(0, anim.addFrame(png("f1.png", 10, 10, Color.RED)));
		assertEquals(1, anim.addFrame(png("f2.png", 10, 10, Color.GREEN)));
		anim.start(100);
		ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.MILLISECONDS);
		Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		anim.draw(new android.graphics.Canvas(shown));
		anim.stop();
		assertTrue(shown.getPixel(50, 50) == Color.RED || shown.getPixel(50, 50) == Color.GREEN);
		anim.performClick();
		assertEquals("[[" + id + ", 4, 0, 0]]", events().toString());
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void animationDrawsAFrameThatIsNoImageAsBlank() throws Exception {
		int id = BerAnimationView.create(win, 0, 0, 100, 100);
		BerAnimationView anim = (BerAnimationView) ViewOperation.findViewById(id);
		// A file holding text instead of an image is still accepted as frame 0. Drawing it leaves
		// the centre pixel at 0, transparent black.
		File noImage = new File(calleto.mContext.getCacheDir(), "no.png");
		try (FileOutputStream out = new FileOutputStream(noImage)) {
			out.write("text".getBytes());
		}
		assertEquals(0, anim.addFrame(noImage.getPath()));
		anim.start(100);
		Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		anim.draw(new android.graphics.Canvas(shown));
		assertEquals(0, shown.getPixel(50, 50));
	}

	@Test
	public void wheelPicksByDragAndBySelection() throws Exception {
		int id = BerWheelContainer.create(win, 0, 0, 200, 200);
		BerWheelContainer container = (BerWheelContainer) ViewOperation.findViewById(id);
		// A wheel with four items gets id 1 and starts with selection 1. After setting 3, a drag
		// from y 50 up to y 30 moves the selection to 4, and setSelectedItem(9) is refused.
		int wheel = container.addWheel(0, 0, 20, png("wheel.png", 100, 100, Color.WHITE), 5,
				new String[] { "a", "b", "c", "d" });
		assertEquals(1, wheel);
		assertEquals(1, container.getSelectedItem(wheel));
		assertTrue(container.setSelectedItem(wheel, 3));
		assertEquals(3, container.getSelectedItem(wheel));
		View view = container.getChildAt(0);
		touch(view, MotionEvent.ACTION_DOWN, 50, 50);
		touch(view, MotionEvent.ACTION_UP, 50, 30);
		assertEquals(4, container.getSelectedItem(wheel));
		assertFalse(container.setSelectedItem(wheel, 9));
	}

	@Test
	public void textMetricsForTheEngine() {
		// The result is read as size / 1000 and size % 1000, and both parts must be positive.
		int size = new PiaFont().getTextWidthAndHeight("abc", 20f);
		assertTrue(size / 1000 > 0);
		assertTrue(size % 1000 > 0);
	}

	@Test
	public void bitmapsAreReadOnceFromFile() throws Exception {
		String path = png("cache.png", 5, 5, Color.RED);
		// A second read of the same path must return the same Bitmap object.
		Bitmap bitmap = GetBitMapFromFile.getBitMap(path, null);
		assertEquals(5, bitmap.getWidth());
		assertSame(bitmap, GetBitMapFromFile.getBitMap(path, null));
	}

	@Test
	public void buttonReportsTouchAndClick() {
		int id = new CalritroButton().UI_Nat_Btn_Create(win, 0, 0, 100, 40);
		View button = ViewOperation.findViewById(id);
		// Down at 3,4, move to 5,6, then up. This gives code 1 with x and y, then code 2 with x in
		// the low 16 bits and y above them ((6 << 16) | 5 = 393221). Code 0 follows on up, then
		// the click as code 4.
		touch(button, MotionEvent.ACTION_DOWN, 3, 4);
		touch(button, MotionEvent.ACTION_MOVE, 5, 6);
		touch(button, MotionEvent.ACTION_UP, 5, 6);
		ShadowLooper.idleMainLooper();
		assertEquals("[[" + id + ", 1, 3, 4], [" + id + ", 2, " + ((6 << 16) | 5) + ", 0], [" + id + ", 0, 5, 6], ["
				+ id + ", 4, 0, 0]]", events().toString());
	}
}
