/*
 * Creates each control of the view package inside a 320 by 470 window, made through the
 * BerWindowManager that calleto handed to the engine. It then calls the control's UI_Nat_ methods
 * as the engine does and checks both the Android views and the engine callbacks in EngineLog.
 * Touch and selection reports appear as calleto.sendTouchEvent entries, which events picks out for
 * one control id. Much of the work is posted to the main looper, so tests idle it before checking
 * what is shown.
 */
package com.calritro.view.CalritroView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calleto.calleto;
import com.calritro.control.BerWindowManager;
import com.calritro.control.ControlIdFactory;
import com.calritro.control.ViewOperation;

import engine.EngineLog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The engine's calls on the controls of the view package, in a window of calleto. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalritroViewJobsTest {

	private BerWindowManager windows;
	private ViewOperation views;
	private int win;

	@Before
	public void setUp() {
		Robolectric.setupActivity(calleto.class);
		// The objects calleto handed to the engine, fetched from EngineLog so the tests call them
		// as the engine would.
		windows = EngineLog.kept(BerWindowManager.class);
		views = EngineLog.kept(ViewOperation.class);
		// The window every control is placed in; its id is the first argument of the Create calls.
		win = windows.createBerWindow(0, 0, 0, 320, 470);
		// Idled before clearing, so the window's posted work and its log entries are done first.
		ShadowLooper.idleMainLooper();
		EngineLog.clear();
	}

	/**
	 * Keeps the "[id, event, a, b]" part of this control's touch reports; the comma after the id
	 * stops id 12 from matching 123.
	 */
	private static List<String> events(int id) {
		List<String> events = new ArrayList<String>();
		for (String call : EngineLog.calls())
			if (call.startsWith("calleto.sendTouchEvent [" + id + ","))
				events.add(call.substring("calleto.sendTouchEvent ".length()));
		return events;
	}

	private static void touch(View view, int action, int x, int y) {
		// Builds the event at time 0 with no meta state and sends it through the view's own
		// dispatch, as a real touch would arrive.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void staticTextIsShownThenDestroyed() {
		CalritroTextView text = new CalritroTextView();
		int id = text.UI_Nat_Static_Create(win, 10, 10, 200, 40);
		views.setViewText(id, "static", 4);
		ShadowLooper.idleMainLooper();
		assertTrue(text.isShown());
		assertEquals("static", text.getText().toString());
		// Destroy both detaches the view and frees its id, so findViewById no longer finds it.
		text.UI_Nat_Static_Destroy(id);
		assertNull(text.getParent());
		assertNull(ViewOperation.findViewById(id));
	}

	@Test
	public void buttonTakesAContentImageFromAnExistingFile() throws Exception {
		CalritroButton button = new CalritroButton();
		button.UI_Nat_Btn_Create(win, 0, 0, 100, 40);
		// A path with no file behind it is refused with false.
		assertFalse(button.UI_Nat_Btn_SetContentImage("/no/such.png", 20, 20));
		// ControlJobsTest.png writes a red 20 by 20 image and returns its path.
		String path = com.calritro.control.ControlJobsTest.png("content.png", 20, 20, Color.RED);
		assertTrue(button.UI_Nat_Btn_SetContentImage(path, 20, 20));
	}

	@Test
	public void gridListReportsCellsAndSelection() {
		CalritroListParent list = new CalritroListParent();
		int id = list.UI_Nat_List_Create(win, 0, 0, 300, 200);
		list.UI_Nat_List_AddColumn(150, "a");
		list.UI_Nat_List_AddColumn(150, "b");
		for (int line = 0; line < 30; line++) {
			list.UI_Nat_List_AddItemStr("a" + line);
			list.UI_Nat_List_SetItemStr(line, 1, "b" + line);
		}
		ShadowLooper.idleMainLooper();
		// 3002 is 30 lines times 100, plus 2 columns.
		assertEquals(3002, list.UI_Nat_List_GetTotalLineColumnNum());
		assertEquals("b1", list.UI_Nat_List_GetItem(1, 1)[8]);
		// Stays -1 until something is selected.
		assertEquals(-1, list.UI_Nat_List_GetCurSel());

		EngineLog.clear();
		View cell = list.getItem(1, 1).parentView;
		touch(cell, MotionEvent.ACTION_MOVE, 7, 9);
		cell.performClick();
		assertEquals("[[" + id + ", 2, " + ((9 << 16) | 7) + ", 0], [" + id + ", 4, 1, 1]]", events(id).toString());
		assertEquals(1, list.UI_Nat_List_GetCurSel());

		assertEquals(1, list.UI_Nat_List_SetCurSel(10));
		ShadowLooper.idleMainLooper();
		assertEquals(10, list.UI_Nat_List_GetCurSel());
		GridLayoutManager layout = (GridLayoutManager) list.calritroList.getLayoutManager();
		// line 10 starts at cell 20
		assertTrue(layout.findFirstVisibleItemPosition() <= 20 && 20 <= layout.findLastVisibleItemPosition());
		assertTrue(list.calritroList.UI_Nat_List_SetSelectedAndLineHeight(50, 30));

		// one line of two cells, its second cell selected
		CalritroListParent small = new CalritroListParent();
		small.UI_Nat_List_Create(win, 0, 0, 300, 200);
		small.UI_Nat_List_AddColumn(150, "a");
		small.UI_Nat_List_AddColumn(150, "b");
		small.UI_Nat_List_AddItemStr("a0");
		ShadowLooper.idleMainLooper();
		small.getItem(0, 1).parentView.performClick();
		assertTrue(small.calritroList.UI_Nat_List_SetSelectedAndLineHeight(50, 30));
	}

	@Test
	public void richViewHoldsItsRows() {
		CalritroRichView rich = new CalritroRichView();
		rich.UI_Nat_RichView_Create(win, 0, 0, 300, 200);
		assertTrue(rich.UI_Nat_RichView_AddColumn(300, "title"));
		// Only the middle string, "row", is set; the others are null.
		assertTrue(rich.UI_Nat_RichView_AddItem(new int[] { 0, 0xFF0000, 0x00FF00, 0, 0, 20, 0 }, new String[] { null, "row", null }));
		assertTrue(rich.UI_Nat_RichView_Append(0, 0, " more"));
		assertEquals("row more", rich.calritroList.getItem(0, 0).pszText);
		assertTrue(rich.UI_Nat_RichView_DelAllItem());
		// The total is lines times 100 plus columns, so dividing by 100 leaves the line count,
		// which is 0 after DelAllItem.
		assertEquals(0, rich.calritroList.UI_Nat_List_GetTotalLineColumnNum() / 100);
	}

	@Test
	public void richItemsHostControlsAndReportTheTop() {
		CalritroRichItemPullrefresh rich = new CalritroRichItemPullrefresh();
		int id = rich.createRecyclerView(win, 0, 0, 300, 400);
		// itemAddLine returns the new line's index, used below to add a control and to set a group
		// header.
		int line = rich.itemAddLine(0, "16777215", 0, "255", 60);
		int second = rich.itemAddLine(0, "16777215", 0, "255", 60);
		// The text control is made with parent 0 and is placed in the line only later, by
		// item_AddCtrl.
		int text = new CalritroTextView().UI_Nat_Static_Create(0, 0, 0, 100, 30);
		assertTrue(rich.item_AddCtrl(line, text, 0, 100, 0, 30));
		ShadowLooper.idleMainLooper();
		assertNotNull(ViewOperation.findViewById(text));
		assertTrue(ViewOperation.findViewById(text).isShown());
		List<String> events = events(id);
		// The list's last report is expected to be event 7.
		assertTrue(events.toString(), events.get(events.size() - 1).startsWith("[" + id + ", 7,"));

		assertEquals("no button was clicked", -1, rich.getFocusItemIndex());
		// setGroupHeader returns a value that getLineIndexByGroupHeader maps back to the same
		// line.
		assertEquals(second, rich.getLineIndexByGroupHeader(rich.setGroupHeader(second)));
		rich.delAllLine();
		// Deleting every line resets the focus line to -1.
		assertEquals(-1, rich.getFocusLineIndex());
	}

	@Test
	public void pagerSwitchesPagesAndKeepsItsPageWhenCyclingStops() {
		CalritroViewPagerParent pager = new CalritroViewPagerParent();
		// Made with parent 0, outside the window.
		int id = pager.UI_Nat_ScrView_Create(0, 0, 0, 300, 200);
		for (int i = 0; i < 5; i++)
			pager.UI_Nat_ScrView_AddPage();
		assertTrue(pager.UI_Nat_ScrView_SetFocusPageIndex(2));
		// Setting the page reports event 7 with the page index, here 2.
		assertEquals("[[" + id + ", 7, 2, 0]]", events(id).toString());
		// false turns cyclic scrolling on; the focus page must stay 2.
		assertTrue(pager.UI_Nat_ScrView_SetNoCycleScroll(false));
		assertEquals(2, pager.UI_Nat_ScrView_GetFocusPageIndex());
		EngineLog.clear();
		assertTrue(pager.UI_Nat_ScrView_SetFocusPageIndex(3));
		assertEquals("the page, not the cycling position", "[[" + id + ", 7, 3, 0]]", events(id).toString());
		assertTrue(pager.UI_Nat_ScrView_SetNoCycleScroll(true));
		// Stopping the cycling again keeps page 3.
		assertEquals(3, pager.UI_Nat_ScrView_GetFocusPageIndex());
	}

	@Test
	public void tabSwitchAsksTheEngine() {
		CalritroTableViewParent tab = new CalritroTableViewParent();
		int id = tab.UI_Nat_Table_Create(win, 0, 0, 320, 470);
		// Two page windows created with the tab as their parent, one for each nav item.
		int page1 = windows.createBerWindow(id, 0, 0, 320, 400);
		int page2 = windows.createBerWindow(id, 0, 0, 320, 400);
		tab.UI_Nat_Table_AddItem(null, null, 11, page1, 160, 60);
		int nav2 = tab.UI_Nat_Table_AddItem(null, null, 22, page2, 160, 60);
		ShadowLooper.idleMainLooper();
		EngineLog.clear();
		views.setViewText(nav2, "second", 4);
		// The fourth value, 37, becomes the nav item's text size.
		views.setViewFont(nav2, (byte) 0, 0, 37, (byte) 0);
		CalritroTableViewButtomItem item = (CalritroTableViewButtomItem) ViewOperation.findViewById(nav2);
		assertEquals(37f, item.txt.getTextSize(), 0.01f);
		item.performClick();
		// Clicking the second item reports 1 together with 11, the value given with the first
		// item, not the 22 of the item clicked.
		assertEquals("[CalritroTableViewParent.tableCallBack [" + id + ", 0, 1, 11]]", EngineLog.calls().toString());
	}

	@Test
	public void checkGroupReportsTheItemClicked() {
		CalritroCheckView check = new CalritroCheckView();
		int id = check.UI_Nat_Check_Create(win, 0, 0, 300, 100);
		check.UI_Nat_Check_AddItem("one");
		check.UI_Nat_Check_AddItem("two");
		check.UI_Nat_Check_AddItem("three");
		check.UI_Nat_Check_SetSelStatus(5);
		assertEquals(5, check.UI_Nat_Check_GetSelStatus());
		// GetItemStatus(2) reads 0 under status 5 and becomes 1 once the item at itemsList index 1
		// is clicked, which the event also reports as 2.
		assertEquals(0, check.UI_Nat_Check_GetItemStatus(2));
		check.itemsList.get(1).itemLayout.performClick();
		assertEquals("[[" + id + ", 4, 0, 2]]", events(id).toString());
		assertEquals(1, check.UI_Nat_Check_GetItemStatus(2));
	}

	@Test
	public void textBackgroundsComeFromColourOrImageFile() throws Exception {
		TextView view = new TextView(calleto.mContext);
		view.setId(ControlIdFactory.generalId(4));
		// A bare TextView, given an id and a 40 by 40 layout before any background is set.
		view.layout(0, 0, 40, 40);
		CalritroViewUtil.setImageBck(view, "color,16711680");
		// 16711680 is 0xFF0000; the background comes out opaque, as 0xFFFF0000.
		assertEquals(0xFFFF0000, ((ColorDrawable) view.getBackground()).getColor());
		CalritroViewUtil.setImageBck(view, com.calritro.control.ControlJobsTest.png("bck.png", 4, 4, Color.BLUE));
		// An image path gives a BitmapDrawable instead, as wide as the 4-pixel file.
		assertEquals(4, ((BitmapDrawable) view.getBackground()).getBitmap().getWidth());
	}
}
