/*
 * Wraps a CalritroViewPager in a RelativeLayout and overlays a row of page-index dots along the
 * bottom edge. Most UI_Nat_ScrView methods simply forward to the pager. Page add and delete calls
 * also keep the dot list in step with the pager's contentsList, and only do so when an index mode
 * other than off has been set. Either SetPageIndexShowMode overload builds the dot row from the
 * pages that exist at that moment. On each page selection the dots are recoloured and the cycle
 * position is reported through a CalritroViewListener.
 */
package com.calritro.view.CalritroView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calritro.control.ControlIdFactory;
import com.calritro.control.GetBitMapFromFile;
import com.calleto.calleto;

import java.util.ArrayList;

/**
 *
 * 功能说明： 原生彩循环控件扩展类
 *
 */
public class CalritroViewPagerParent extends RelativeLayout {

	/**
	 * Current index display mode; it starts at off, so the dot list stays null until a
	 * SetPageIndexShowMode overload runs.
	 */
	private int davShowType = 0;

	private final int SCR_VIEW_PAGE_INDEX_SHOW_MODE_OFF = 0;
	private final int SCR_VIEW_PAGE_INDEX_SHOW_MODE_COLOR = 1;
	private final int SCR_VIEW_PAGE_INDEX_SHOW_MODE_PIC = 2;

	private LinearLayout navDot = null;
	private Context context = calleto.mContext;
	private ArrayList<ImageView> dotImgs = null;
	/**
	 * Default dot diameter and gap, converted from dp with the shared static context; either
	 * SetPageIndexShowMode overload replaces both with raw values.
	 */
	private int dotImgWidth = CalritroViewUtil.dip2px(context, 5);
	private int dotSpacing = CalritroViewUtil.dip2px(context, 10);
	private ShapeDrawable navDotFocusColorShape;// 水平当前小圆点图片
	private ShapeDrawable navDotNotFocusColorShape;// 水平非当前小圆点图片
	private BitmapDrawable navDotFocusImg;// 水平当前小圆点图片
	private BitmapDrawable navDotNotFocusImg;// 水平非当前小圆点图片
	CalritroViewPager calritroViewPager;
	CalritroViewListener listener;

	/**
	 * The pager is added as the first child, so the dot row added later by addNavDot is drawn
	 * above it.
	 */
	public CalritroViewPagerParent() {
		super(calleto.mContext);
		calritroViewPager = new CalritroViewPager();
		addView(calritroViewPager);
		calritroViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		listener = new CalritroViewListener();// 创建BerbonViewListener监听器
	}

	public int UI_Nat_ScrView_Create(int pParentCtrl, int left, int top, int right, int bottom) {

		calritroViewPager.UI_Nat_ScrView_Create();
		// The id returned to the caller comes from ControlIdFactory, not from the pager, and is
		// the id under which this layout is registered with its parent.
		int pagerId = ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_VIEWPAGER);
		CalritroViewUtil.addCalriTroView(pParentCtrl, left, top, right, bottom, this, pagerId);
		return pagerId;
	}

	/*
	 * 功能：销毁布局控件释放内存 参数： int ctrl父控件对象 返回值：空
	 */
	public void UI_Nat_ScrView_Destroy(int ctrl) {
		// 销毁布局
		calritroViewPager.UI_Nat_ScrView_Destroy();
		CalritroViewUtil.destroyCalritroView(ctrl, this);
	}

	/*
	 * 功能：添加新的页面在RelativeLayout控件中 参数：空 返回值：id新的RelativeLayout
	 */
	public int UI_Nat_ScrView_AddPage() {
		// A page is added to the pager first, so contentsList.size() - 1 is the index of the new
		// page and its dot.
		int retId = calritroViewPager.UI_Nat_ScrView_AddPage();
		if (davShowType != SCR_VIEW_PAGE_INDEX_SHOW_MODE_OFF) {
			dotImgs.add(createImgView(calritroViewPager.contentsList.size() - 1));
		}
		return retId;
	}

	/*
	 * 功能：根据位置删除对应的页面在RelativeLayout控件中 参数： int nPageIndex页数 返回值：bRs如果删除成功
	 * ture 否则删除失败false
	 */
	public boolean UI_Nat_ScrView_DelPageByIndex(int nPageIndex) {
		boolean bRs = calritroViewPager.UI_Nat_ScrView_DelPageByIndex(nPageIndex);
		if (bRs && davShowType != SCR_VIEW_PAGE_INDEX_SHOW_MODE_OFF) {
			// Dots share indices with pages, so the dot at nPageIndex is removed from both the row
			// and the list once the pager confirms the deletion.
			navDot.removeView(dotImgs.get(nPageIndex));
			dotImgs.remove(nPageIndex);
			if (!dotImgs.isEmpty()) {
				// The current item may be a cycle position beyond the page count, so it is reduced
				// modulo the number of remaining dots.
				setNavImg(calritroViewPager.getCurrentItem() % dotImgs.size());
			}
		}
		return bRs;
	}

	public boolean UI_Nat_ScrView_DelAllPage() {
		// Dots are cleared before the pager is emptied, so no dot is left without a page.
		if (davShowType != SCR_VIEW_PAGE_INDEX_SHOW_MODE_OFF) {
			navDot.removeAllViews();
			dotImgs.clear();
		}
		return calritroViewPager.UI_Nat_ScrView_DelAllPage();
	}

	public int UI_Nat_ScrView_GetFocusPageIndex() {
		return calritroViewPager.UI_Nat_ScrView_GetFocusPageIndex();
	}

	public boolean UI_Nat_ScrView_SetFocusPageIndex(int pageIndex) {
		return calritroViewPager.UI_Nat_ScrView_SetFocusPageIndex(pageIndex);
	}

	/*
	 * 功能：将控件添加到滑动容器指定的页面上 参数：nPageIndex页面的位置pParentCtrl
	 * pParentCtrl父控件的位置UI_Nat_ScrView_Create控件创建 返回值：RelativeLayout的位置
	 */
	public int UI_Nat_ScrView_AddItemByIndex(int nPageIndex, int pParentCtrl) {
		return calritroViewPager.UI_Nat_ScrView_AddItemByIndex(nPageIndex, pParentCtrl);
	}

	public boolean UI_Nat_ScrView_DelItemFromPageByIndex(int nPageIndex, int nCtrlIndex) {
		return calritroViewPager.UI_Nat_ScrView_DelItemFromPageByIndex(nPageIndex, nCtrlIndex);
	}

	public boolean UI_Nat_ScrView_DelAllItem(int nPageIndex) {
		return calritroViewPager.UI_Nat_ScrView_DelAllItem(nPageIndex);
	}

	public int UI_Nat_ScrView_GetFocusItem() {
		return calritroViewPager.UI_Nat_ScrView_GetFocusItem();
	}

	public int UI_Nat_ScrView_GetItemByIndex(int nPageIndex, int nItemIndex) {
		return calritroViewPager.UI_Nat_ScrView_GetItemByIndex(nPageIndex, nItemIndex);
	}

	public boolean UI_Nat_ScrView_DelItemFromPage(int nPageIndex, int ctrl) {
		return calritroViewPager.UI_Nat_ScrView_DelItemFromPage(nPageIndex, ctrl);
	}

	public boolean UI_Nat_ScrView_SetNoCycleScroll(boolean bNoCycle) {
		return calritroViewPager.UI_Nat_ScrView_SetNoCycleScroll(bNoCycle);
	}

	public int UI_Nat_ScrView_GetChildCtrlIndex(int pCtrl) {
		return calritroViewPager.UI_Nat_ScrView_GetChildCtrlIndex(pCtrl);
	}

	public boolean UI_Nat_ScrView_SetPageIndexShowMode(int eShowMode, int uBckParams, int uActParams, int bIndexSize,
			int bVerBottomOffset, int bIndexSpace) {
		// uActParams 为焦点索引颜色，uBckParams为其它索引颜色
		dotSpacing = bIndexSpace;

		// Whatever the mode, this overload returns true; picture mode only keeps the spacing set
		// above.
		switch (eShowMode) {
		case SCR_VIEW_PAGE_INDEX_SHOW_MODE_OFF:
			davShowType = SCR_VIEW_PAGE_INDEX_SHOW_MODE_OFF;
			break;
		case SCR_VIEW_PAGE_INDEX_SHOW_MODE_COLOR:
			davShowType = SCR_VIEW_PAGE_INDEX_SHOW_MODE_COLOR;
			int argprFocus = uActParams;
			navDotFocusColorShape = new ShapeDrawable(new OvalShape());
			// OR-ing with 0xFF000000 forces full opacity: a colour of 0x3366CC becomes 0xFF3366CC.
			navDotFocusColorShape.getPaint().setColor((int) (0xFF000000L | argprFocus));

			int argxNotFocus = uBckParams;
			navDotNotFocusColorShape = new ShapeDrawable(new OvalShape());
			navDotNotFocusColorShape.getPaint().setColor((int) (0xFF000000L | argxNotFocus));
			// The size is applied before createNavDot so the new dots take it, and addNavDot runs
			// first so each dot has a row to join.
			dotImgWidth = bIndexSize; // 大小
			addNavDot(bVerBottomOffset);// y轴
			createNavDot();
			break;
		case SCR_VIEW_PAGE_INDEX_SHOW_MODE_PIC:
			// 图片模式由字符串路径的重载处理
			break;
		}
		return true;
	}

	public boolean UI_Nat_ScrView_SetPageIndexShowMode(int eShowMode, String uBckPath, String uActPath, int bIndexSize,
			int bVerBottomOffset, int bIndexSpace) {

		dotSpacing = bIndexSpace;
		dotImgWidth = bIndexSize; // 大小
		// This overload always switches to picture mode; eShowMode is not consulted.
		davShowType = SCR_VIEW_PAGE_INDEX_SHOW_MODE_PIC;

		// uActPath焦点路径
		// uBckPath其它焦点路径
		Bitmap bmpf = GetBitMapFromFile.getBitMap(uActPath, null);
		Bitmap bmpnf = GetBitMapFromFile.getBitMap(uBckPath, null);
		navDotFocusImg = new BitmapDrawable(context.getResources(), bmpf);
		navDotNotFocusImg = new BitmapDrawable(context.getResources(), bmpnf);
		addNavDot(bVerBottomOffset);
		createNavDot();
		return true;
	}

	private void setPicBack(ImageView img, int pos) {
		if (davShowType == SCR_VIEW_PAGE_INDEX_SHOW_MODE_COLOR) {
			// The focused dot is the pager's current item modulo the page count: with current item
			// 7 and 3 pages, 7 % 3 = 1, so dot 1 is highlighted.
			if (pos == calritroViewPager.getCurrentItem() % calritroViewPager.contentsList.size()) {
				img.setBackgroundDrawable(navDotFocusColorShape);
			} else {
				img.setBackgroundDrawable(navDotNotFocusColorShape);
			}
		} else if (davShowType == SCR_VIEW_PAGE_INDEX_SHOW_MODE_PIC) {
			if (pos == calritroViewPager.getCurrentItem() % calritroViewPager.contentsList.size()) {
				img.setBackgroundDrawable(navDotFocusImg);
			} else {
				img.setBackgroundDrawable(navDotNotFocusImg);
			}
		}
	}

	/**
	 * Only page selection is handled; scroll progress and scroll state are ignored.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// All dots are recoloured against the pager's current item, so the newly focused dot
			// is highlighted and the old one is reset.
			setNavImg(position);
			// Reports the newly selected page (the position within the cycle) under this control's id.
			listener.onTouchListener(getId(), 7, position % calritroViewPager.contentsList.size(), 0);
		}

	}

	void createNavDot() {
		// The list is rebuilt from scratch with one dot per existing page, so calling a
		// SetPageIndexShowMode overload again creates a fresh set of dots.
		dotImgs = new ArrayList<ImageView>();
		for (int i = 0; i < calritroViewPager.contentsList.size(); i++) {
			dotImgs.add(createImgView(i));
		}
	}

	ImageView createImgView(int pos) {
		ImageView imgView = new ImageView(context);
		// These params are replaced when the view is added to the row with the LinearLayout params
		// below.
		imgView.setLayoutParams(new LayoutParams(dotImgWidth, dotImgWidth));
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(dotImgWidth, dotImgWidth));
		// Each dot gets half the gap on both sides, so neighbours sit dotSpacing apart: 10 gives 5
		// + 5. An odd value loses one pixel to integer division, so 7 gives 3 + 3.
		para.leftMargin = dotSpacing / 2;
		para.rightMargin = dotSpacing / 2;
		// A dot is only attached and coloured once the row exists; otherwise it is returned
		// detached.
		if (navDot != null) {
			navDot.addView(imgView, para);
			setPicBack(imgView, pos);
		}
		return imgView;
	}

	void addNavDot(int disBottom) {
		// The row is created once and reused, so a later mode change only replaces its layout
		// params.
		if (navDot == null) {
			navDot = new LinearLayout(context);
			navDot.setOrientation(LinearLayout.HORIZONTAL);
			navDot.setGravity(Gravity.CENTER);
		}
		LayoutParams layoutParams = new LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = disBottom;
		// The row spans the full width, is centred and is pinned to the bottom, with disBottom as
		// its distance from the bottom edge.
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		navDot.setLayoutParams(layoutParams);
		// The getParent check keeps the row from being added twice when the display mode is set
		// again.
		if (navDot.getParent() == null) {
			addView(navDot);
		}
	}

	void setNavImg(int pos) {
		if (davShowType != SCR_VIEW_PAGE_INDEX_SHOW_MODE_OFF) {
			int length = calritroViewPager.contentsList.size();
			// The loop runs over the pager's page count, so it assumes dotImgs holds exactly one
			// dot per page.
			for (int i = 0; i < length; i++) {
				setPicBack(dotImgs.get(i), i);
			}
		}
	}
}
