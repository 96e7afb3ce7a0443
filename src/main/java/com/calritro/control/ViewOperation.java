/*
 * Maps integer control ids to Android views and applies property changes to them: text, colors,
 * fonts, backgrounds, position, padding, focus, visibility and parent. Every lookup goes through
 * the static findViewById, which tries in turn the last registered view, a bounded cache, the
 * window manager, the registry of detached controls and their descendants, and finally rich items.
 * Controls are registered with addControl while still unattached, and they leave the registry when
 * setViewParent or setRelativeControl attaches them. Per-view state lives in keyed view tags: a
 * text color map under ber_text_color, per-state backgrounds under state_normal_bg and a fill mode
 * under ber_view_bkg_mode. setViewBackground and setViewBorder both rebuild the background from
 * the per-state map, so their results combine.
 */
package com.calritro.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.os.Build;
import android.text.InputType;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calritro.view.CalritroView.CalritroButton;
import com.calritro.view.CalritroView.CalritroCheckView;
import com.calritro.view.CalritroView.CalritroList;
import com.calritro.view.CalritroView.CalritroListParent;
import com.calritro.view.CalritroView.CalritroRichItemPullrefresh;
import com.calritro.view.CalritroView.CalritroRichView;
import com.calritro.view.CalritroView.CalritroTableViewButtomItem;
import com.calritro.view.CalritroView.CalritroTableViewParent;
import com.calritro.view.CalritroView.CalritroViewListener;
import com.calritro.view.CalritroView.CalritroViewPager;
import com.calritro.view.CalritroView.CalritroViewUtil;
import com.calleto.IMFaceProcess;
import com.calleto.calritro.R;
import com.calleto.calleto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ViewOperation {
    private static final String TAG = "ViewOperation";

    /**
     * 初次启动设置窗口管理类
     *
     * @param windowManager
     */
    public void setWindowManager(BerWindowManager windowManager) {

        // The instance manager stored here is read only by setViewToFront for window ids; every
        // other window lookup in this class uses static BerWindowManager methods, so this must be
        // set before setViewToFront is used on a window.
        mBerWindowManager = windowManager;
    }

    /**
     * 定义所有创建的控件集合
     */
    private static SparseArray<View> globalViewList = new SparseArray<View>();

    /**
     * viewCacheList： viewCacheList用来cache view
     */
    private static SparseArray<View> viewCacheList = new SparseArray<View>();

    /**
     * Upper bound for viewCacheList. When an insert pushes the size past 50, the first 10 entries
     * (CACHE_SIZE / 5) are deleted; SparseArray keeps keys sorted, so these are the 10 smallest
     * ids, not the oldest ones. For example, 51 cached ids shrink to 41.
     */
    private static final int CACHE_SIZE = 50;

    /**
     * Null until setWindowManager is called.
     */
    private BerWindowManager mBerWindowManager;

    /**
     * 每次最后操作的控件
     */
    private static View lastOperationView;

    /**
     * The lookup order matters: the fast path and the cache answer first, so an id that resolved
     * once keeps returning the same view object until delControl drops it or the cache trim
     * removes it. Only non-null results are cached, which means a miss repeats the full search on
     * every call. The method is synchronized on the class, so the cache and lastOperationView are
     * never changed by two lookups at once.
     */
    public static synchronized View findViewById(int pCtrl) {
        View v = null;
        // The fast path compares the view's own getId() with the requested id, not the key it was
        // registered under, so it hits only when the two are the same.
        if (lastOperationView != null && lastOperationView.getId() == pCtrl) {
            v = lastOperationView;
        } else {
            // A cache hit returns at once, even if the view has since been reparented or removed
            // from its window.
            v = viewCacheList.get(pCtrl);
            if (v == null) {
                // Views already shown inside a window are found here before the registry of
                // detached controls is consulted.
                v = BerWindowManager.findViewById(pCtrl);
                if (v == null) {
                    v = globalViewList.get(pCtrl);
                }
                if (v == null) {
                    // Descendant search over every registered root, from the highest key down. If
                    // several detached roots contain a child with this id, the root with the
                    // largest key wins.
                    int size = globalViewList.size();
                    for (int i = size - 1; i >= 0; i--) {
                        View v1 = globalViewList.valueAt(i);
                        if (v1 != null) {
                            v = v1.findViewById(pCtrl);
                            if (v != null) {
                                break;
                            }
                        }
                    }
                }

                if (v == null) {
                    // Final fallback for views that live inside rich items and are reachable by
                    // none of the earlier routes.
                    v = CalritroViewUtil.getViewFromRichitem(pCtrl);
                }

                if (v != null) {
                    viewCacheList.put(pCtrl, v);
                    // Trim step: the cache is allowed to grow one past CACHE_SIZE, and is then cut
                    // back by a fifth in a single pass.
                    if (viewCacheList.size() > CACHE_SIZE) {
                        for (int i = 0; i < CACHE_SIZE / 5; i++) {
                            viewCacheList.delete(viewCacheList.keyAt(0));
                        }
                    }
                }
            }
        }

        return v;
    }

    /**
     * Reads only the registry. It ignores the cache and the window manager, so it returns null for
     * any control that setViewParent or setRelativeControl has already attached.
     */
    public static View getControl(int pCtrl) {
        return globalViewList.get(pCtrl);
    }

    /**
     * Forgets the id in the registry, the cache and the fast path. It does not detach the view
     * from any parent it already has.
     */
    public static void delControl(int pCtrl) {
        globalViewList.remove(pCtrl);
        viewCacheList.remove(pCtrl);
        if (lastOperationView != null && lastOperationView.getId() == pCtrl)
            lastOperationView = null;
    }

    /**
     * 添加控件到globalViewList
     *
     * @param pCtrl 控件ID
     * @param view  控件对象
     * @return
     */
    public static boolean addControl(int pCtrl, View view) {
        // Only views with no parent are registered; for an attached view the method returns false
        // and records nothing. Registering an id that is already present replaces the earlier
        // view, and the new view becomes the fast-path candidate for findViewById.
        boolean result = false;
        if (view.getParent() != null) {
            return false;
        } else {
            result = true;
        }

        lastOperationView = view;
        globalViewList.put(pCtrl, view);

        return result;
    }

    /**
     * 隐藏或显示控件
     *
     * @param pCtrl    控件id
     * @param pHidden true 为隐藏，否则为显示
     * @return
     */
    public boolean hiddenView(int pCtrl, boolean pHidden) {
        boolean result = false;
        View view = null;

        // The control type comes from the id itself through ControlIdFactory. Type 1 is handed to
        // the window manager, and every other type is resolved to a view.
        int type = ControlIdFactory.getControlType(pCtrl);

        if (1 == type) {
            result = BerWindowManager.hiddenWindow(pCtrl, pHidden);
        } else {
            view = this.findViewById(pCtrl);
            if (view != null) {
                // INVISIBLE, not GONE, is used, so a hidden control keeps its space in the layout
                // and its siblings do not move.
                view.setVisibility(pHidden ? View.INVISIBLE : View.VISIBLE);
                result = true;
            }
        }

        // Returns false when the id resolves to no view, or when the window manager reports
        // failure.
        return result;
    }

    /**
     * 设置控件Z轴位置
     *
     * @param pCtrl   控件ID
     * @param zIndex Z轴的位置；最小的在最下面
     */
    void setCtrlZIndex(int pCtrl, int zIndex) {
        // The new z value is stored before reordering, so that the siblings' stored values and
        // this one can be compared. The view is then reinserted in front of the first sibling
        // whose stored z is strictly larger. For example, with siblings at z 1, 3 and 5 and a new
        // z of 3, the view goes to index 2, before the 5; equal values therefore end up after the
        // existing ones.
        ControlIdFactory.setViewZAxis(pCtrl, zIndex);

        View v = this.findViewById(pCtrl);
        if (v.getParent() != null) {
            if (v.getParent() instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) v.getParent();
                // The view is removed before counting, so childCount and the loop indices refer
                // only to the remaining siblings, and addView(v, index) puts it exactly in front
                // of the sibling found.
                group.removeView(v);
                int childCount = group.getChildCount();

                boolean isBeforeH = false;
                for (int index = 0; index < childCount; ++index) {
                    View tmpV = group.getChildAt(index);
                    int tmpZIndex = ControlIdFactory.getViewZAxis(tmpV.getId());
                    if (zIndex < tmpZIndex) {
                        isBeforeH = true;
                        group.addView(v, index);
                        break;
                    }
                }

                // No sibling has a larger z, so the view is appended last, which places it on top
                // in drawing order.
                if (isBeforeH == false) {
                    group.addView(v, childCount);
                }
            }
        }
    }

    /**
     * The context is kept only for its Resources, which are needed when BitmapDrawables are built
     * for backgrounds.
     */
    public ViewOperation(Context ctx) {
        mCtx = ctx;
    }

    /**
     * 清除控件焦点
     *
     * @param pCtrl 对象ID
     * @return
     */
    public boolean clearViewFocus(int pCtrl) {
        boolean result = false;
        int type = ControlIdFactory.getControlType(pCtrl);

        // For windows, focus is cleared on the fragment's root view, not on a child control.
        if (1 == type) {
            BerWinFragment obj = BerWindowManager.getWindObject(pCtrl);
            if (obj != null) {
                obj.getView().clearFocus();
                result = true;
            }
        } else {
            View view = this.findViewById(pCtrl);
            if (view != null) {
                view.clearFocus();
                result = true;
            }

        }

        return result;
    }

    /**
     * 设置控件焦点
     *
     * @param pCtrl 对象ID
     * @return
     */
    public boolean setViewFocus(int pCtrl) {
        boolean result = false;
        int type = ControlIdFactory.getControlType(pCtrl);

        // Window ids request focus on the fragment's root view. Returns true whenever the target
        // exists, whether or not requestFocus actually succeeded.
        if (1 == type) {
            BerWinFragment obj = BerWindowManager.getWindObject(pCtrl);
            if (obj != null) {
                obj.getView().requestFocus();
                result = true;
            }
        } else {
            View view = this.findViewById(pCtrl);
            if (view != null) {
                view.requestFocus();
                result = true;
            }

        }

        return result;
    }

    /**
     * Created when the class is first loaded, with whatever calleto.mContext holds at that moment.
     */
    public static IMFaceProcess iMFaceProcess = new IMFaceProcess(calleto.mContext, null);

    /**
     * 设置对象文本
     *
     * @param pCtrl        对象ID
     * @param pText        欲设文本
     * @param pTextAligent 文本对齐方式,1、左居中对齐;2、左底部对齐;3、上居中对齐4、居中
     * .5、底部居中对齐;6、右上角对齐;7、右居中对齐;8、右下角对齐;9、左上角对齐;10、 居中(多行文本时)
     */
    public void setViewText(int pCtrl, String pText, int pTextAligent) {
        // Converts the alignment code to Gravity bits, then writes the text in a way that depends
        // on the control type. Types without a case here, a combobox for example, take no text at
        // all. The alignment is applied before the text, so the new content is laid out with the
        // new gravity.
        View view = this.findViewById(pCtrl);
        if (view == null) {
            return;
        }
        // 0 means "keep the current gravity"; codes outside 1 to 10 leave it at 0, and the
        // setGravity calls below are then skipped.
        int alignType = 0;
        int type = ControlIdFactory.getControlType(pCtrl);
        switch (pTextAligent) {
            case 1:// 左居中对齐
                alignType = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            case 2:// 左底部对齐
                alignType = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 3:// 上居中对齐
                alignType = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case 4:// 居中
                alignType = Gravity.CENTER;
                break;
            case 5:// 底部居中对齐
                alignType = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case 6:// 右上角对齐
                alignType = Gravity.TOP | Gravity.RIGHT;
                break;
            case 7:// 右居中对齐
                alignType = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            case 8:// 右下角对齐
                alignType = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            case 9:// 左上角对齐
                alignType = Gravity.TOP | Gravity.LEFT;
                break;
            case 10:// 居中(多行文本时)
                // Code 10 sets only vertical centering and no horizontal bits, so horizontal
                // placement is left to the widget's default.
                alignType = Gravity.CENTER_VERTICAL;
                break;
        }

        // The view is cast according to the type encoded in the id, so the id's type and the real
        // widget class must match.
        switch (type) {
            case ControlIdFactory.CONTROL_TYPE_BUTTON:
                Button button = (Button) view;
                if (alignType != 0) {
                    button.setGravity(alignType);

                }

                // When iMFaceProcess reports support for this control id, the text is passed
                // through its setContent together with the current text size and line height, and
                // the result is what is displayed.
                if (iMFaceProcess.isSuppertFace(button.getId())) {

                    button.setText(iMFaceProcess.setContent(pText, button.getTextSize(), button.getLineHeight(), false, button.getId()));
                } else {
                    button.setText(pText);// 文本
                }
                break;

            case ControlIdFactory.CONTROL_TYPE_TEXTVIEW:
                TextView textView = (TextView) view;
                if (alignType != 0) {
                    textView.setGravity(alignType);
                }
                if (iMFaceProcess.isSuppertFace(textView.getId())) {
                    textView.setText(iMFaceProcess.setContent(pText, textView.getTextSize(), textView.getLineHeight(), false, textView.getId()));
                } else {
                    textView.setText(pText);// 文本
                }

                break;

            case ControlIdFactory.CONTROL_TYPE_EDITTEXT:
                BerEditText1 editText = (BerEditText1) view;
                int maxSize = editText.getMaxInputLen();
                // Early exit when the field already holds the truncated form of this text. For
                // example, with a maximum of 5 and the field showing "abcde", setting "abcdefg"
                // returns here. Nothing changes then: no gravity update, no listener callback and
                // no cursor move.
                if (editText.getText() != null && maxSize > 0 && pText.length() >= maxSize
                        && editText.getText().toString().equals(pText.subSequence(0, maxSize))) {
                    return;
                }
                if (alignType != 0) {
                    editText.setGravity(alignType);
                }
                if (iMFaceProcess.isSuppertFace(editText.getId())) {
                    editText.setText(iMFaceProcess.setContent(pText, editText.getTextSize(), editText.getLineHeight(), false, editText.getId()));
                } else {
                    editText.setText(pText);// 文本
                }
                // Runs after setText, so the length sent with event code 10 is that of the new
                // content.
                CalritroViewUtil.calritroViewListener
                        .onTouchListener(pCtrl, 10, 0, CalritroViewUtil.getEditTextTxtLength(editText));
                // Puts the cursor after the last character of whatever the field now contains.
                editText.setSelection(editText.getText().length());
                break;

            case ControlIdFactory.CONTROL_TYPE_RICHVIEW:
                CalritroRichView richView = (CalritroRichView) view;
                CalritroList list = richView.calritroList;
                // Rich views take only the gravity, even when it is 0, and the text argument is
                // ignored for them.
                list.setGGravity(alignType);
                break;
            case ControlIdFactory.CONTROL_TYPE_TAB_BUTTOM:
                CalritroTableViewButtomItem bbt = (CalritroTableViewButtomItem) view;
                // Tab bottom items show their label in an inner TextView, so the gravity and text
                // go to that child instead of the item itself.
                TextView txt = bbt.txt;
                if (alignType != 0) {
                    txt.setGravity(alignType);
                }
                txt.setText(pText);

                break;
        }

    }

    /**
     * 获取对象宽度
     *
     * @param pCtrl 对象ID
     * @return 对象宽度
     */
    public int getViewWidth(int pCtrl) {
        int value = 0;
        View view = this.findViewById(pCtrl);
        if (view != null) {
            // For table parents the size reported is that of the child whose id is getNavId().
            // That child's laid-out width is used as is, with no measure fallback, so it is 0
            // before layout.
            if (view instanceof CalritroTableViewParent) {
                int navId = ((CalritroTableViewParent) view).getNavId();
                view = view.findViewById(navId);
                if (view == null) {
                    return 0;
                }
                value = view.getWidth();
            } else {
                value = view.getWidth();
                if (value == 0) {
                    // measure(0, 0) asks for an UNSPECIFIED measurement in both directions. Before
                    // the first layout this yields the view's natural content width instead of 0.
                    view.measure(0, 0);
                    value = view.getMeasuredWidth();
                }
            }

        } else {
            value = 0;
        }

        return value;
    }

    /**
     * 获取对象高度
     *
     * @param pCtrl 对象ID
     * @return 对象高度
     */
    public int getViewHeight(int pCtrl) {
        int value = 0;

        View view = this.findViewById(pCtrl);
        if (view != null) {

            // Mirrors getViewWidth: the nav child for table parents, and a natural-size measure
            // for any other view that has not been laid out yet.
            if (view instanceof CalritroTableViewParent) {
                int navId = ((CalritroTableViewParent) view).getNavId();
                view = view.findViewById(navId);
                if (view == null) {
                    return 0;
                }
                value = view.getHeight();
            } else {
                value = view.getHeight();
                if (value == 0) {
                    view.measure(0, 0);
                    value = view.getMeasuredHeight();
                }
            }
        } else {
            value = 0;
        }

        return value;
    }

    /**
     * Returns false only when the id resolves to no view; every view type is enabled the same way.
     */
    public boolean setViewEnabled(int pCtrl) {
        boolean result;

        View view = this.findViewById(pCtrl);

        if (view != null) {
            view.setEnabled(true);
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Counterpart of setViewEnabled. The disabled state is what the code 4 and code 7 masks of
     * setViewStateBackImage react to.
     */
    public boolean setViewDisabled(int pCtrl) {
        boolean result;

        View view = this.findViewById(pCtrl);

        if (view != null) {
            view.setEnabled(false);
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 设置对象文本对齐方式
     *
     * @param pCtrl
     * @param align 文本对齐方式,0、左居中对齐;1、左居中对齐;2、左底部对齐;3、上居中对齐4、居中
     *              .5、底部居中对齐;6、右上角对齐;7、右居中对齐;8、右下角对齐;9、左上角对齐;10、 居中(多行文本时)
     */
    public void setViewTextAlignment(int pCtrl, int align) {
        // Uses the same code-to-Gravity table as setViewText, except that 0 is also accepted as
        // left-centre here. Comboboxes and rich views receive alignType even when it stays 0,
        // while buttons, text views and edit texts skip the call in that case.
        View view = this.findViewById(pCtrl);
        if (view == null) {
            return;
        }
        int alignType = 0;
        int type = ControlIdFactory.getControlType(pCtrl);
        switch (align) {
            case 0:// 左居中对齐
            case 1:// 左居中对齐
                alignType = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            case 2:// 左底部对齐
                alignType = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 3:// 上居中对齐
                alignType = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case 4:// 居中
                alignType = Gravity.CENTER;
                break;
            case 5:// 底部居中对齐
                alignType = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case 6:// 右上角对齐
                alignType = Gravity.TOP | Gravity.RIGHT;
                break;
            case 7:// 右居中对齐
                alignType = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            case 8:// 右下角对齐
                alignType = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            case 9:// 左上角对齐
                alignType = Gravity.TOP | Gravity.LEFT;
                break;
            case 10:// 居中(多行文本时)
                alignType = Gravity.CENTER_VERTICAL;
                break;
        }
        switch (type) {
            case ControlIdFactory.CONTROL_TYPE_BUTTON:
                Button button = (Button) view;
                if (alignType != 0) {
                    button.setGravity(alignType);
                }
                break;

            case ControlIdFactory.CONTROL_TYPE_TEXTVIEW:
                TextView textView = (TextView) view;
                if (alignType != 0) {
                    textView.setGravity(alignType);
                }
                break;

            case ControlIdFactory.CONTROL_TYPE_EDITTEXT:
                EditText editText = (EditText) view;
                if (alignType != 0) {
                    editText.setGravity(alignType);
                }
                break;
            case ControlIdFactory.CONTROL_TYPE_COMBOBOX:
                BerCombobox comb = (BerCombobox) view;
                // The combobox applies the alignment to its own edit view through
                // setEditViewTextAlignment.
                comb.setEditViewTextAlignment(alignType);
                break;
            case ControlIdFactory.CONTROL_TYPE_RICHVIEW:
                CalritroRichView richView = (CalritroRichView) view;
                CalritroList list = richView.calritroList;
                list.setGGravity(alignType);
                break;
        }

    }

    /**
     * 获取对象文本
     *
     * @param pCtrl 控件ID
     * @return
     */
    public String getViewText(int pCtrl) {
        // Returns null when the view is missing, or when its type is none of button, text view,
        // edit text or combobox.
        View view = this.findViewById(pCtrl);
        if (view == null) {
            return null;
        }

        String value = null;
        int type = ControlIdFactory.getControlType(pCtrl);

        switch (type) {
            case ControlIdFactory.CONTROL_TYPE_BUTTON:
                Button button = (Button) view;
                value = button.getText().toString();
                break;

            case ControlIdFactory.CONTROL_TYPE_TEXTVIEW:
                TextView textView = (TextView) view;
                value = textView.getText().toString();
                break;

            case ControlIdFactory.CONTROL_TYPE_EDITTEXT:
                BerEditText1 editText = (BerEditText1) view;
                // The text of an edit text is read through BerEditText1.getEditText, not through
                // getText().
                value = editText.getEditText();
                break;

            case ControlIdFactory.CONTROL_TYPE_COMBOBOX:
                BerCombobox box;
                box = (BerCombobox) view;
                value = box.getText();
                break;
        }

        return value;
    }

    /**
     * 设置文本编辑是否可编辑
     *
     * @param pCtrl    对象ID
     * @param pEditable 是否可编辑
     */
    public void setViewEditable(int pCtrl, boolean pEditable) {
        // Only edit text and combobox ids are handled; other types are silently ignored. For an
        // edit text, focusable, clickable and input type are switched together. TYPE_NULL stops
        // keyboard input, and turning editing back on sets TYPE_CLASS_TEXT, which replaces any
        // earlier input type flags such as password or number.
        if (ControlIdFactory.getControlType(pCtrl) == ControlIdFactory.CONTROL_TYPE_EDITTEXT) {
            View view = this.findViewById(pCtrl);
            if (view == null) {
                return;
            }

            ((EditText) view).setFocusable(pEditable);
            ((EditText) view).setClickable(pEditable);
            if (pEditable == false){
                ((EditText) view).setInputType(InputType.TYPE_NULL);
            }else{
                ((EditText) view).setInputType(InputType.TYPE_CLASS_TEXT);
            }

        } else if (ControlIdFactory.getControlType(pCtrl) == ControlIdFactory.CONTROL_TYPE_COMBOBOX) {
            View view = this.findViewById(pCtrl);
            if (view == null) {
                return;
            }
            ((BerCombobox) view).setEditable(pEditable);
        }
    }

    /**
     * 设置对象文本颜色
     *
     * @param pCtrl       控件ID
     * @param pColorValue 0XRRGGBB
     */
    public int setViewTextColor(int pCtrl, int pColorValue) {
        // Stores the new normal color in the view's color map and returns the normal color stored
        // before it, or 0 if none was stored. The alpha is always forced to opaque: 0x00FF0000 is
        // applied as 0xFFFF0000.
        View view = this.findViewById(pCtrl);
        if (view == null)
            return 0;

        // This map is shared by all the text color setters and getters in this class. It is keyed
        // by view_state_normal and by android.R.attr.state_pressed.
        SparseIntArray colors = (SparseIntArray) view.getTag(R.id.ber_text_color);
        if (colors == null) {
            colors = new SparseIntArray();
            view.setTag(R.id.ber_text_color, colors);
        }
        int lastColor = colors.get(view_state_normal, 0);
        colors.put(view_state_normal, 0xFF000000 | pColorValue);

        // The pressed spec comes first because a ColorStateList uses the first matching spec, and
        // the empty default spec matches every state. The pressed color is read from the map and
        // is 0, fully transparent, if setViewPressTextColor or setViewTextColors has not set it.
        ColorStateList colorSL = new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, new int[0]},
                new int[]{colors.get(android.R.attr.state_pressed, 0), 0xFF000000 | pColorValue});

        int type = ControlIdFactory.getControlType(pCtrl);
        switch (type) {
            case ControlIdFactory.CONTROL_TYPE_BUTTON:
                Button button = (Button) view;
                button.setTextColor(colorSL);
                break;

            case ControlIdFactory.CONTROL_TYPE_TEXTVIEW:
                TextView textView = (TextView) view;
                // Text views, comboboxes, tab items and check views take a plain color here, so
                // any pressed color they had is replaced. Buttons and edit texts keep the
                // two-state list.
                textView.setTextColor(0xFF000000 | pColorValue);
                break;

            case ControlIdFactory.CONTROL_TYPE_EDITTEXT:
                EditText editText = (EditText) view;
                editText.setTextColor(colorSL);
                break;

            case ControlIdFactory.CONTROL_TYPE_COMBOBOX:
                BerCombobox box = (BerCombobox) view;
                box.setTextColor(0xFF000000 | pColorValue);
                break;
            case ControlIdFactory.CONTROL_TYPE_TAB_BUTTOM:
                CalritroTableViewButtomItem v = (CalritroTableViewButtomItem) view;
                v.setnorColor(0xFF000000 | pColorValue);
                break;
            case ControlIdFactory.CONTROL_TYPE_CHECK:
                CalritroCheckView check = (CalritroCheckView)view;
                check.setTextColor(0xFF000000 | pColorValue);
                break;

        }
        return lastColor;
    }

    /**
     * Reports the color recorded in the tag map, not the widget's actual text color, so it is 0
     * for a view whose color was never set through these methods.
     */
    public int getTextColor(int pCtrl) {
        View view = this.findViewById(pCtrl);
        if (view == null)
            return 0;

        int color = 0;
        SparseIntArray colors = (SparseIntArray) view.getTag(R.id.ber_text_color);
        if (colors != null) {
            color = colors.get(view_state_normal, 0);
        }

        return color;
    }

    /**
     * 设置点击按钮时的 字体颜色
     *
     * @param pCtrl
     * @param pColorValue
     * @return
     */
    public int setViewPressTextColor(int pCtrl, int pColorValue) {
        // Records the pressed color and returns the previous pressed color, or 0. The default
        // entry of the list comes from the stored normal color; if setViewTextColor has not stored
        // one, that entry is 0, a fully transparent color for unpressed text.
        View view = this.findViewById(pCtrl);
        if (view == null)
            return 0;

        SparseIntArray colors = (SparseIntArray) view.getTag(R.id.ber_text_color);
        if (colors == null) {
            colors = new SparseIntArray();
            view.setTag(R.id.ber_text_color, colors);
        }
        int lastColor = colors.get(android.R.attr.state_pressed, 0);
        colors.put(android.R.attr.state_pressed, 0xFF000000 | pColorValue);

        ColorStateList colorSL = new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, new int[0]},
                new int[]{0xFF000000 | pColorValue, colors.get(view_state_normal, 0)});

        int type = ControlIdFactory.getControlType(pCtrl);
        switch (type) {
            case ControlIdFactory.CONTROL_TYPE_BUTTON:
                Button button = (Button) view;
                button.setTextColor(colorSL);
                break;

            case ControlIdFactory.CONTROL_TYPE_TEXTVIEW:
                TextView textView = (TextView) view;
                textView.setTextColor(colorSL);
                break;

            case ControlIdFactory.CONTROL_TYPE_EDITTEXT:
                EditText editText = (EditText) view;
                editText.setTextColor(colorSL);
                break;
            case ControlIdFactory.CONTROL_TYPE_TAB_BUTTOM:
                CalritroTableViewButtomItem v = (CalritroTableViewButtomItem) view;
                // Tab items get the state list on their inner label, and also keep the pressed
                // color through setPressColor.
                v.txt.setTextColor(colorSL);
                v.setPressColor(0xFF000000 | pColorValue);
                break;
            case ControlIdFactory.CONTROL_TYPE_CHECK:
                CalritroCheckView check = (CalritroCheckView)view;
                // Check views have no state list, so the pressed color becomes their ordinary text
                // color.
                check.setTextColor(0xFF000000 | pColorValue);
                break;
        }
        return lastColor;
    }

    /**
     * Like getTextColor, this reads the tag map only, so it returns 0 when no pressed color was
     * recorded.
     */
    public int getPressTextColor(int pCtrl) {
        View view = this.findViewById(pCtrl);
        if (view == null)
            return 0;

        int color = 0;
        SparseIntArray colors = (SparseIntArray) view.getTag(R.id.ber_text_color);
        if (colors != null) {
            color = colors.get(android.R.attr.state_pressed, 0);
        }

        return color;
    }

    /**
     * Mode values accepted by setViewNormalBckColor and setViewPressBckColor: 0 fills with an
     * opaque color, and 1 uses the caller's ARGB value as given.
     */
    public final int BM_COLOR_FILL = 0;
    public final int BM_NONE = 1;

    /**
     * Supplies the Resources for the BitmapDrawables built in the instance methods.
     */
    private Context mCtx;

    /**
     * 获取对象矩形
     *
     * @param pCtrl 对象ID
     * @return
     */
    public Rect getViewRect(int pCtrl) {
        // The coordinates are relative to the view's parent, from
        // getLeft/getTop/getRight/getBottom. The rectangle is all zeros when the view is not
        // found, or when it has not been laid out yet.
        Rect rct = new Rect();
        View view = findViewById(pCtrl);
        if (view == null)
            return rct;

        if (view instanceof CalritroTableViewParent) {
            int navId = ((CalritroTableViewParent) view).getNavId();
            view = view.findViewById(navId);
            if (view == null) {
                return rct;
            }
        }

        rct.left = view.getLeft();
        rct.top = view.getTop();
        rct.right = view.getRight();
        rct.bottom = view.getBottom();

        return rct;
    }

    /**
     * 设置对象背景颜色
     *
     * @param pCtrl       对象ID
     * @param pColorValue 0XRRGGBB
     * @return 修改成功返回true
     */
    public boolean setViewBackgroundColor(int pCtrl, int pColorValue) {
        // Windows are colored on their root layout, and pull-to-refresh containers on their inner
        // recycler view. setBackgroundColor replaces any state-list background built by
        // setViewBackground, but the per-state map tag is left as it was.
        int type = ControlIdFactory.getControlType(pCtrl);
        View view = null;

        if (type == ControlIdFactory.CONTROL_TYPE_WINDOW) {
            BerWinFragment win = BerWindowManager.getWindObject(pCtrl);
            if (win == null) {
                return false;
            }
            view = win.getRootLayout();
        } else {
            view = findViewById(pCtrl);
            if (view == null) {
                return false;
            }
            if (type == ControlIdFactory.CONTROL_TYPE_RECYCLERVIEW) {// 里面的recycleView
                view = ((CalritroRichItemPullrefresh) view).calritroRecyclerView;
            }
        }
        // The alpha byte is forced to 0xFF, so the color passed in is always drawn opaque.
        view.setBackgroundColor(0xFF000000 | pColorValue);

        return true;
    }

    /**
     * 获取控件的背景填充模式，未设置时返回-1
     *
     * @param v 控件
     * @return 填充模式
     */
    public static int getViewBkgMode(View v) {
        // A stored value of -1 and a missing tag both yield -1, which callers take to mean "no
        // fill mode".
        int fillMode = -1;
        Object obj = v.getTag(R.id.ber_view_bkg_mode);
        if (obj != null) {
            fillMode = (Integer) obj;
        }
        return fillMode;
    }

    /**解决图片的旋转问题
     * @param path 图片的路径
     */
    public static void rotateImage(String path) {
        // Reads the EXIF orientation and, for 90, 180 or 270 degrees, overwrites the file with
        // pixels rotated to match. Flip or transpose orientations are left alone. Bitmap.compress
        // writes no EXIF data, so the rewritten file no longer carries the orientation tag, and a
        // second call on it finds nothing to rotate.
        try {
            int digree = 0;
            if (null != path) {
                File f = new File(path);
                if (f.exists()) {
                    ExifInterface exif = new ExifInterface(path);
                    int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    if (ori == ExifInterface.ORIENTATION_ROTATE_90) {
                        digree = 90;
                    } else if (ori == ExifInterface.ORIENTATION_ROTATE_180) {
                        digree = 180;
                    } else if (ori == ExifInterface.ORIENTATION_ROTATE_270) {
                        digree = 270;
                    }
                }
            }

            // digree stays 0 for a null path, a missing file or an upright image, and in those
            // cases the file is never decoded.
            if (digree > 0) {
                Bitmap bmp = BitmapFactory.decodeFile(path);
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.setRotate(digree);
                Bitmap tempBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                Bitmap mutableBmp = Bitmap.createScaledBitmap(tempBitmap, tempBitmap.getWidth(), tempBitmap.getHeight(), true);
                FileOutputStream fos = new FileOutputStream(path);
                // The output format follows the path's ending, ignoring case: anything that does
                // not end in "png" is saved as JPEG at quality 100.
                if (!path.toLowerCase().endsWith("png")) {
                    mutableBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } else
                    mutableBmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                tempBitmap.recycle();
                bmp.recycle();
                mutableBmp.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a single background image with no per-state handling. The file is rotated upright
     * first. Views whose backgrounds CalritroViewUtil saves or draws itself are handed over to it,
     * and all other views get the bitmap directly. The result is false only when the view is
     * missing, or when the bitmap cannot be loaded in the no-mode path.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public boolean setViewBackgroundImage(int pCtrl, String pImagePath) {
        View v = this.findViewById(pCtrl);
        if (v == null)
            return false;
        rotateImage(pImagePath);
        int fillMode = ViewOperation.getViewBkgMode(v);
        // Writes the mode back to the tag; a view with no mode gets an explicit -1, which
        // getViewBkgMode treats the same as a missing tag.
        v.setTag(R.id.ber_view_bkg_mode, fillMode);

        if (CalritroViewUtil.isShouldSaveTextBck(v)) {
            CalritroViewUtil.putTextViewBckToArray(v.getId(), pImagePath);
            return true;
        }
        if (CalritroViewUtil.isTextView(v)) {
            CalritroViewUtil.setImageBck(v, pImagePath);
            return true;
        }

        // With no fill mode, GetBitMapFromFile gets the view itself, and its bitmap is set as a
        // plain BitmapDrawable.
        if (-1 == fillMode) {
            Bitmap bmp = GetBitMapFromFile.getBitMap(pImagePath, v);
            if (bmp == null)
                return false;
            if (Build.VERSION.SDK_INT >= 16) {
                v.setBackground(new BitmapDrawable(mCtx.getResources(), bmp));
            } else {
                v.setBackgroundDrawable(new BitmapDrawable(mCtx.getResources(), bmp));
            }
        } else {
            // bkg_no_state makes setViewBackground replace the background directly, without
            // touching the per-state map. The zero slice lengths mean the mode-8 nine-patch step
            // in setViewBckImage never runs from here.
            setViewBckImage(v, bkg_no_state, fillMode, pImagePath, mCtx.getResources(), 0, 0, 0, 0);
        }

        return true;
    }

    /**
     * 设置对象背景模式
     *
     * @param pBckMode 0 颜色填充, 1 无
     * @param pCtrl    控件id
     * @param pARGB    argb
     */
    public void setViewNormalBckColor(int pBckMode, int pCtrl, int pARGB) {
        // Table parents always get an opaque color on their scrol child, whatever the mode.
        // Otherwise mode 0 gives an opaque fill, and mode 1 keeps the alpha the caller supplied,
        // for example 0x80FF0000 for half-transparent red. Views whose backgrounds are saved for
        // later receive a string, "color," followed by the ARGB value in mode 0 and "color,0" in
        // mode 1, instead of a drawable.
        View v = null;
        int type = ControlIdFactory.getControlType(pCtrl);
        if (type == ControlIdFactory.CONTROL_TYPE_WINDOW) {
            BerWinFragment win = BerWindowManager.getWindObject(pCtrl);
            if (win == null) {
                return;
            }
            v = win.getRootLayout();
        } else {
            v = findViewById(pCtrl);
        }

        if (v == null) {
            return;
        }

        if (v instanceof CalritroTableViewParent) {
            CalritroTableViewParent tab = (CalritroTableViewParent) v;
            Drawable bkg = new ColorDrawable(0xFF000000 | pARGB);
            setViewBackground(tab.scrol, view_state_normal, bkg);
        } else if (pBckMode == BM_COLOR_FILL) {
            // For pull-to-refresh containers the color goes to the inner recycler view, as in
            // setViewBackgroundColor.
            if (type == ControlIdFactory.CONTROL_TYPE_RECYCLERVIEW) {// 上接刷新
                v = ((CalritroRichItemPullrefresh) v).calritroRecyclerView;
            }
            if (CalritroViewUtil.isShouldSaveTextBck(v)) {

                CalritroViewUtil.putTextViewBckToArray(v.getId(), "color," + pARGB);
                return;
            } else if (v instanceof CalritroListParent) {
                CalritroListParent list = (CalritroListParent) v;
                // List parents take the raw ARGB value with its alpha untouched and a false flag;
                // mode 1 passes 0 with a true flag instead.
                list.setBackColor(pARGB, false);
            } else {
                // Only the normal state is replaced, so pressed backgrounds and the border already
                // stored for this view are kept when the state list is rebuilt.
                setViewBackground(v, view_state_normal, getDrawable(0xFF000000 | pARGB));
            }

        } else if (pBckMode == BM_NONE) {
            if (type == ControlIdFactory.CONTROL_TYPE_RECYCLERVIEW) {
                v = ((CalritroRichItemPullrefresh) v).calritroRecyclerView;
            }
            if (CalritroViewUtil.isShouldSaveTextBck(v)) {
                CalritroViewUtil.putTextViewBckToArray(v.getId(), "color,0");
            } else if(v instanceof CalritroListParent) {
                CalritroListParent list = (CalritroListParent) v;
                list.setBackColor(0, true);
            } else {
                // 0 | pARGB equals pARGB, so the caller's own alpha decides how transparent this
                // background is.
                Drawable bkg = new ColorDrawable(0 | pARGB);
                setViewBackground(v, view_state_normal, bkg);
            }

        }
    }

    /**
     * 设置九脚图片到控件背景
     *
     * @param pCtrl     控件ID
     * @param pBckMode  背景填充模式
     * @param pImage    图片名称
     * @param pLeftLen  左长度
     * @param pTopLen   顶部长度
     * @param pRightLen 右长度
     * @param pDownLen  底部长度
     */
    @SuppressWarnings("deprecation")
    public void setViewNormalBckImage(int pCtrl, int pBckMode, String pImage, int pLeftLen, int pTopLen,
                                      int pRightLen, int pDownLen) {
        // The image file is rotated before anything else, even when the view later turns out to be
        // missing. For window ids the window's root layout replaces whatever view the lookup
        // returned, and for table parents the nav child is used.
        rotateImage(pImage);
        View view = this.findViewById(pCtrl);
        int type = ControlIdFactory.getControlType(pCtrl);
        if (type == ControlIdFactory.CONTROL_TYPE_WINDOW) {
            BerWinFragment win = BerWindowManager.getWindObject(pCtrl);
            if (win == null) {
                return;
            }
            view = win.getRootLayout();
        }
        if (view == null)
            return;

        if (view instanceof CalritroTableViewParent) {
            int navId = ((CalritroTableViewParent) view).getNavId();
            view = view.findViewById(navId);
            if (view == null) {
                return;
            }
        }

        // The mode and the slice lengths are recorded before routing, so that views whose
        // backgrounds CalritroViewUtil handles can read them later through getViewBkgMode and
        // get9PicParam.
        view.setTag(R.id.ber_view_bkg_mode, pBckMode);
        // Stored as "left,top,right,bottom", for example "10,8,10,8". Zero lengths are stored as
        // well, and the key is the view's own id, which after the table redirect is the nav
        // child's id rather than pCtrl.
        textView9PicSparse.put(view.getId(), pLeftLen + "," + pTopLen + "," + pRightLen + "," + pDownLen);
        if (CalritroViewUtil.isShouldSaveTextBck(view)) {
            CalritroViewUtil.putTextViewBckToArray(view.getId(), pImage);
        } else if (CalritroViewUtil.isTextView(view)) {
            CalritroViewUtil.setImageBck(view, pImage);
        } else {
            // Goes into the normal-state slot of the per-state map, so pressed images and the
            // border stay in place.
            setViewBckImage(view, view_state_normal, pBckMode, pImage, mCtx.getResources(), pLeftLen, pTopLen, pRightLen, pDownLen);
        }

    }

    /**
     * Static map from a view's id to its slice-length string. Nothing in this class ever removes
     * entries, so a value stays until the same id is written again.
     */
    static SparseArray<String> textView9PicSparse = new SparseArray<String>();

    /**
     * Returns null for a view whose slice lengths were never recorded.
     */
    public static String get9PicParam(View view) {
        return textView9PicSparse.get(view.getId());
    }

    /**
     * 设置按下状态的背景颜色
     *
     * @param pBckMode 模式(0 颜色填充, 1 无)
     * @param pCtrl    控件ID
     * @param pARGB    背景颜色
     */
    public void setViewPressBckColor(int pBckMode, int pCtrl, int pARGB) {
        // Adds or replaces only the pressed-state background, so the normal background and the
        // border remain. Table parents are redirected to their nav child first.
        View v = this.findViewById(pCtrl);
        if (v == null)
            return;
        // 表格控件ID单独处理
        if (v instanceof CalritroTableViewParent) {
            int navId = ((CalritroTableViewParent) v).getNavId();
            v = v.findViewById(navId);
            if (v == null) {
                return;
            }
        }

        // Plain TextViews and EditTexts, meaning any TextView that is not a Button, are skipped,
        // so no pressed background is applied to them.
        if (v instanceof TextView && !(v instanceof Button)) {
            // EditText or TextView
        } else {
            if (pBckMode == BM_COLOR_FILL) {
                // Opaque fill through getDrawable in mode 0; in mode 1 the caller's alpha is kept
                // as given.
                setViewBackground(v, android.R.attr.state_pressed, getDrawable(0xFF000000 | pARGB));
            } else if (pBckMode == BM_NONE) {
                setViewBackground(v, android.R.attr.state_pressed, new ColorDrawable(0 | pARGB));
            }

        }
    }

    /**
     * Builds a solid-color drawable. Above API 19 it is a ColorDrawable with a DST_OVER color
     * filter of the same color. Otherwise a 2x2 bitmap is filled with the color and tiled in both
     * directions, so it covers any bounds.
     */
    @SuppressWarnings("deprecation")
    private Drawable getDrawable(int colorValue) {
        Drawable drawable;
        if (Build.VERSION.SDK_INT > 19) {
            ColorDrawable tmp = new ColorDrawable(colorValue);
            tmp.setColorFilter(colorValue, PorterDuff.Mode.DST_OVER);
            drawable = tmp;
        } else {
            Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(colorValue);
            BitmapDrawable bmpDraw = new BitmapDrawable(mCtx.getResources(), bitmap);
            bmpDraw.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            bmpDraw.setDither(true);
            drawable = bmpDraw;
        }
        return drawable;
    }

    /**
     * 实现功能:设置按下状态的背景图片
     *
     * @param pCtrl     控件ID
     * @param pBckMode  背景填充模式
     * @param pImage    按下时的图片名称
     * @param pLeftLen  左部
     * @param pTopLen   顶部
     * @param pRightLen 右部
     * @param pDownLen  下部
     */
    public void setViewPressBckImage(int pCtrl, int pBckMode, String pImage, int pLeftLen, int pTopLen, int pRightLen,
                                     int pDownLen) {
        // Pressed-state counterpart of setViewNormalBckImage: the image is rotated first and table
        // parents are redirected to their nav child. The fill mode tag written here is the same
        // one later read by setViewBackgroundImage and setViewStateBackImage.
        rotateImage(pImage);
        View v = this.findViewById(pCtrl);
        if (v == null)
            return;
        // 表格控件ID单独处理
        if (v instanceof CalritroTableViewParent) {
            int navId = ((CalritroTableViewParent) v).getNavId();
            v = v.findViewById(navId);
            if (v == null) {
                return;
            }
        }

        v.setTag(R.id.ber_view_bkg_mode, pBckMode);

        // As in setViewPressBckColor, non-button TextViews keep the mode tag but get no pressed
        // image.
        if (v instanceof TextView && !(v instanceof Button)) {
            // EditText or TextView
        } else {
            setViewBckImage(v, android.R.attr.state_pressed, pBckMode, pImage, mCtx.getResources(), pLeftLen, pTopLen,
                    pRightLen, pDownLen);
        }

    }

    /**
     * Builds a background drawable for one state from an image file and a fill mode, then merges
     * it through setViewBackground. The target size comes from fixed layout params when both are
     * non-negative, otherwise from the laid-out size, and otherwise from a natural-size measure.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static void setViewBckImage(final View v, final int state, final int fillMode, final String pImage,
                                       Resources res, int pLeftLen, int pTopLen, int pRightLen, int pDownLen) {
        // Per-control display scale factors from native code, keyed by the view's own id;
        // createDrawableWithMode applies them only when they are positive.
        float sx = getViewDisplayXScale(v.getId());
        float sy = getViewDisplayYScale(v.getId());
        int viewW;
        int viewH;

        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp.width >= 0 && lp.height >= 0) {
            viewW = lp.width;
            viewH = lp.height;
        } else {
            viewW = v.getWidth();
            viewH = v.getHeight();
            if (viewW == 0 || viewH == 0) {
                v.measure(0, 0);
                viewW = v.getMeasuredWidth();
                viewH = v.getMeasuredHeight();
            }
        }

        // Built even for mode 8. When all four slice lengths are positive it is replaced below;
        // otherwise mode 8 falls into createDrawableWithMode's plain BitmapDrawable case.
        Drawable drawable = createDrawableWithMode(viewW, viewH, res, fillMode, pImage, sx, sy);
        final int leftLen = pLeftLen;
        final int topLen = pTopLen;
        final int rightLen = pRightLen;
        final int downLen = pDownLen;

        // 模式8: 九宫图片
        if (8 == fillMode && leftLen > 0 && topLen > 0 && rightLen > 0 && downLen > 0) {
            // Nine-patch output must match the real laid-out size, so the size computed above is
            // discarded in favor of getWidth/getHeight.
            viewW = v.getWidth();
            viewH = v.getHeight();
            // Padding equal to the slice lengths is set in both branches, so content sits inside
            // the stretched edges immediately, even when the image itself is built later.
            v.setPadding(leftLen, topLen, rightLen, downLen);
            if (viewW <= 0 || viewH <= 0) {
                // 控件尚未布局，等布局完成后再生成九宫图片
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        // This path decodes the file with BitmapFactory directly, without
                        // GetBitMapFromFile.
                        Bitmap bmp = BitmapFactory.decodeFile(pImage);
                        RelativeLayout.LayoutParams rlp = (android.widget.RelativeLayout.LayoutParams) v
                                .getLayoutParams();
                        int viewW2 = rlp.width;
                        int viewH2 = rlp.height;
                        Drawable ndrawable = makeNinePatchDrawable(res, viewW2, viewH2, bmp, leftLen, topLen, rightLen,
                                downLen);
                        setViewBackground(v, state, ndrawable);
                    }
                });
                return;
            } else {
                Bitmap bmp = BitmapFactory.decodeFile(pImage);
                drawable = makeNinePatchDrawable(res, viewW, viewH, bmp, leftLen, topLen, rightLen, downLen);
            }
        }
        // Tab bottom items keep the fill mode in their own field as well as in the view tag.
        if (v instanceof CalritroTableViewButtomItem) {
            ((CalritroTableViewButtomItem) v).fillMode = fillMode;
        }
        setViewBackground(v, state, drawable);
    }

    /**
     * 按填充模式创建背景Drawable
     *
     * @param mode   背景模式
     * @param imgPath 图片名称
     * @return 背景Drawable
     */
    public static Drawable createDrawableWithMode(int viewW, int viewH, Resources res, int mode, String imgPath, float sx,
                                                  float sy) {
        // Returns null for mode 7 or an unreadable image, and a null drawable then empties that
        // state of the background. Mode 1 shrinks to fit or applies the native scales, mode 2
        // tiles, mode 3 stretches, and mode 9 scales uniformly. Every other mode, 8 included,
        // returns the plain BitmapDrawable.
        Drawable drawable = null;

        if (7 == mode) {

        } else {
            Bitmap bmp = GetBitMapFromFile.getBitMap(imgPath, null);
            if (bmp == null) {

            } else {
                BitmapDrawable bd = new BitmapDrawable(res, bmp);
                drawable = bd;

                // Example for mode 1: a 100x50 view and a 200x50 bitmap give xs 0.5 and ys 1.0, so
                // the image becomes 100x25 with insets of 0 horizontally and (50 - 25) / 2 = 12
                // vertically.
                if (1 == mode) {
                    int w = bmp.getWidth();
                    int h = bmp.getHeight();
                    if (w > viewW || h > viewH) {
                        float xs = (float) viewW / w;
                        float ys = (float) viewH / h;
                        float min = Math.min(xs, ys);
                        w = (int) (w * min);
                        h = (int) (h * min);
                    } else {
                        // A bitmap that already fits is scaled by x and y separately, so unequal
                        // native scales distort its aspect ratio.
                        if (sx > 0)
                            w = (int) (w * sx);
                        if (sy > 0)
                            h = (int) (h * sy);
                    }

                    // The equal insets on opposite sides center the image; integer division drops
                    // an odd remaining pixel.
                    drawable = new InsetDrawable(bd, (viewW - w) / 2, (viewH - h) / 2, (viewW - w) / 2, (viewH - h) / 2);
                    if (viewW > w || viewH > h) {
                        // Whenever the image does not fill the view in at least one direction, it
                        // is layered over a transparent ColorDrawable.
                        drawable = new LayerDrawable(new Drawable[]{new ColorDrawable(0), drawable});
                    }
                } else if (2 == mode) {
                    bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                } else if (3 == mode) {
                    // Gravity.FILL stretches the bitmap to the full bounds without keeping its
                    // aspect ratio.
                    bd.setGravity(Gravity.FILL);
                } else if (9 == mode) {
                    int w = bmp.getWidth();
                    int h = bmp.getHeight();
                    // The image is fitted whenever either the raw size or the scaled size would
                    // overflow. Example: a 100x100 view, a 40x40 bitmap, sx 2 and sy 3 gives 40 *
                    // 3 = 120 > 100, so min(2.5, 2.5) makes it 100x100, an enlargement.
                    if (w > viewW || h > viewH || w * sx > viewW || h * sy > viewH) {
                        float xs = (float) viewW / w;
                        float ys = (float) viewH / h;
                        float min = Math.min(xs, ys);
                        w = (int) (w * min);
                        h = (int) (h * min);
                    } else {
                        // The uniform scale stays 1 unless both native scales are positive; then
                        // the smaller one is used, so the image keeps its aspect ratio.
                        float scale = 1f;
                        if (sx > 0 && sy > 0)
                            scale = Math.min(sy, sx);
                        w = (int) (w * scale);
                        h = (int) (h * scale);
                    }

                    drawable = new InsetDrawable(bd, (viewW - w) / 2, (viewH - h) / 2, (viewW - w) / 2, (viewH - h) / 2);
                    if (viewW > w || viewH > h) {
                        drawable = new LayerDrawable(new Drawable[]{new ColorDrawable(0), drawable});
                    }
                }
            }

        }

        return drawable;
    }

    /***
     * 实现功能:九宫图片生成
     *
     * @return 拉伸到指定尺寸的背景
     */
    public static Drawable makeNinePatchDrawable(Resources res, int viewW, int viewH, Bitmap bmp, int leftLen, int topLen,
                                                 int rightLen, int downLen) {
        // Stretches bmp to viewW x viewH in nine pieces: the four corners are copied unscaled, the
        // four edges stretch along one axis, and the centre stretches both ways. Example: a 30x30
        // bitmap with 10-pixel slices and a 100x60 view maps the top edge from source x 10..20 to
        // target x 10..90. viewW and viewH must be positive, since Bitmap.createBitmap rejects
        // zero sizes.
        Drawable drawable;
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int viewWidth = viewW;
        int viewHeight = viewH;

        Bitmap nineBmp = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(nineBmp);

        canvas.drawBitmap(bmp, new Rect(0, 0, leftLen, topLen), new Rect(0, 0, leftLen, topLen), null);
        canvas.drawBitmap(bmp, new Rect(w - rightLen, 0, w, topLen),
                new Rect(viewWidth - rightLen, 0, viewWidth, topLen), null);
        canvas.drawBitmap(bmp, new Rect(0, h - downLen, leftLen, h),
                new Rect(0, viewHeight - downLen, leftLen, viewHeight), null);
        canvas.drawBitmap(bmp, new Rect(w - rightLen, h - downLen, w, h),
                new Rect(viewWidth - rightLen, viewHeight - downLen, viewWidth, viewHeight), null);

        canvas.drawBitmap(bmp, new Rect(leftLen, 0, w - rightLen, topLen),
                new Rect(leftLen, 0, viewWidth - rightLen, topLen), null);
        canvas.drawBitmap(bmp, new Rect(0, topLen, leftLen, h - downLen),
                new Rect(0, topLen, leftLen, viewHeight - downLen), null);
        canvas.drawBitmap(bmp, new Rect(w - rightLen, topLen, w, h - downLen),
                new Rect(viewWidth - rightLen, topLen, viewWidth, viewHeight - downLen), null);
        canvas.drawBitmap(bmp, new Rect(leftLen, h - downLen, w - rightLen, h),
                new Rect(leftLen, viewHeight - downLen, viewWidth - rightLen, viewHeight), null);

        canvas.drawBitmap(bmp, new Rect(leftLen, topLen, w - rightLen, h - downLen),
                new Rect(leftLen, topLen, viewWidth - rightLen, viewHeight - downLen), null);
        // The source bitmap is recycled here, so callers must not use bmp after this call.
        bmp.recycle();

        drawable = new BitmapDrawable(res, nineBmp);
        return drawable;
    }

    /**
     * Per-state map keys. bkg_no_state skips the map entirely, while view_state_normal and
     * view_border_drawable are negative sentinels that stand apart from the positive android state
     * attribute ids used as the other keys.
     */
    public final static int bkg_no_state = -1;
    public final static int view_state_normal = -100;
    public final static int view_border_drawable = -101;

    /**
     * Stores the drawable for the given state in the view's map, then rebuilds a whole new
     * StateListDrawable from every entry on each call, so the states set at different times add
     * up. Each state key gets its own drawable, the border is drawn under each of them, and the
     * normal drawable is added last as the default.
     */
    @SuppressLint("NewApi")
    public static void setViewBackground(View v, int state, Drawable drawable) {
        if (bkg_no_state == state) {
            if (Build.VERSION.SDK_INT >= 16) {
                v.setBackground(drawable);
            } else {
                v.setBackgroundDrawable(drawable);
            }
            return;
        }

        // The same tag is written by setViewBorder, so a border stored there is picked up by every
        // later rebuild.
        SparseArray<Drawable> bgs = (SparseArray<Drawable>) v.getTag(R.id.state_normal_bg);
        if (bgs == null) {
            bgs = new SparseArray<Drawable>();
            v.setTag(R.id.state_normal_bg, bgs);
        }

        // A second call with the same state replaces the earlier drawable for it.
        bgs.put(state, drawable);
        Drawable normal_bg = bgs.get(view_state_normal);
        Drawable border_bg = bgs.get(view_border_drawable);

        int size = bgs.size();
        StateListDrawable sd = new StateListDrawable();
        // SparseArray walks its keys in ascending order, so states are added to the list by
        // attribute value, not by the order they were set.
        for (int i = 0; i < size; ++i) {
            int value = bgs.keyAt(i);

            if (value == view_state_normal || value == view_border_drawable) {
                continue;
            }

            Drawable tmpDeawable;
            if (border_bg != null) {
                // The border is the bottom layer and the state drawable is inset by 1 pixel on
                // every side, leaving the 1-pixel stroke visible around it.
                Drawable d[] = {border_bg, bgs.get(value)};
                tmpDeawable = new LayerDrawable(d);
                ((LayerDrawable) tmpDeawable).setLayerInset(1, 1, 1, 1, 1);
            } else {
                tmpDeawable = bgs.get(value);
            }
            sd.addState(new int[]{value}, tmpDeawable);
        }

        if (border_bg != null) {
            Drawable d[] = {border_bg, normal_bg};
            Drawable tmpDeawable = new LayerDrawable(d);
            ((LayerDrawable) tmpDeawable).setLayerInset(1, 1, 1, 1, 1);
            normal_bg = tmpDeawable;
        }
        // The default entry is added last because StateListDrawable uses the first matching entry
        // and the empty state set matches every state. A missing normal drawable gives a default
        // with no image.
        sd.addState(new int[]{}, normal_bg);

        if (Build.VERSION.SDK_INT >= 16) {
            v.setBackground(sd);
        } else {
            v.setBackgroundDrawable(sd);
        }

    }

    /***
     * 实现功能:设置字体设置
     *
     * @param pCtrl     控件ID
     * @param pCharSet  字体字符集
     * @param pFaceType 字体类型
     * @param pFontSize 字体大小：单位像素
     * @param pBorder   <br>
     *                  0x01 粗体正常 0x02 斜体 <br>
     *                  0x03 粗斜体 <br>
     *                  0x04 下划线 <br>
     *                  0x05 下划线粗体 <br>
     *                  0x06 下划线斜体 <br>
     *                  0x07 下划线粗斜体 <br>
     *                  0x08 删除线 <br>
     *                  0x09 删除线粗体 <br>
     *                  0x0A 删除线斜体 <br>
     *                  0x0B 删除线粗斜体 <br>
     *                  0x0C 删除线下划线 <br>
     *                  0x0D 删除线下划线粗体 <br>
     *                  0x0E 删除线下划线斜体 <br>
     *                  0x0F 删除线下划线粗斜体
     */
    public void setViewFont(int pCtrl, byte pCharSet, int pFaceType, int pFontSize, byte pBorder) {
        // Bits of pBorder: 0x01 fake bold, 0x02 italic, 0x04 underline and 0x08 strike-through.
        // For example, 0x0D sets bold, underline and strike-through. The font size is always in
        // pixels.
        View view = this.findViewById(pCtrl);
        if (view == null)
            return;
        // 1 is Paint.ANTI_ALIAS_FLAG, so anti-aliasing stays on in every flag set built here.
        int flags = 1;// 抗锯齿
        if ((pBorder & 0x01) == 0x01)// 粗体
        {
            flags |= Paint.FAKE_BOLD_TEXT_FLAG;
        }

        if ((pBorder & 0x02) == 0x02)// 斜体
        {
            // Italic switches any TextView to the monospace italic typeface at once. A later call
            // without bit 0x02 never changes the typeface back.
            if (view instanceof TextView)
                ((TextView) view).setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        }

        if ((pBorder & 0x08) == 0x08)// 删除线
        {
            flags |= Paint.STRIKE_THRU_TEXT_FLAG;
        }

        if ((pBorder & 0x04) == 0x04)// 下划线
        {
            flags |= Paint.UNDERLINE_TEXT_FLAG;
        }

        int type = ControlIdFactory.getControlType(pCtrl);
        switch (type) {
            case ControlIdFactory.CONTROL_TYPE_BUTTON:
                Button button = (Button) view;
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, pFontSize);
                // setFlags replaces every paint flag, so a style bit missing from pBorder removes
                // that style even if an earlier call had set it.
                button.getPaint().setFlags(flags);
                break;

            case ControlIdFactory.CONTROL_TYPE_TEXTVIEW:
                TextView textView = (TextView) view;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pFontSize);
                textView.getPaint().setFlags(flags);
                break;

            case ControlIdFactory.CONTROL_TYPE_EDITTEXT:
                EditText editText = (EditText) view;
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pFontSize);
                editText.getPaint().setFlags(flags);
                break;

            case ControlIdFactory.CONTROL_TYPE_TAB_BUTTOM:
                CalritroTableViewButtomItem v = (CalritroTableViewButtomItem) view;
                v.txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, pFontSize);
                v.txt.getPaint().setFlags(flags);
                break;
            case ControlIdFactory.CONTROL_TYPE_RICHVIEW:
                CalritroRichView richView = (CalritroRichView) view;
                CalritroList list = richView.calritroList;
                // Rich views take the size as their default text height; the style bits are
                // ignored.
                list.setTextDefaultHeight(pFontSize);
                break;
            case ControlIdFactory.CONTROL_TYPE_WHEEL:
                BerWheelContainer wheelContainer = (BerWheelContainer) view;
                // The wheel container takes the size and the combined flags through its own
                // setters.
                wheelContainer.setTextSize(pFontSize);
                wheelContainer.setFontFlags(flags);
                break;

        }

    }

    /**
     * 功能: 设置对象附加值
     *
     * @param pCtrl 放置tag的view
     * @param pTag  tag
     */
    public void setViewTag(int pCtrl, int pTag) {
        // Uses the view's untyped tag, which is separate from the keyed tags used elsewhere in
        // this class. A tag of 0 clears it to null, and getViewTag then reports 0 again.
        Object obj = null;

        View view = this.findViewById(pCtrl);
        if (view == null)
            return;
        if (pTag != 0) {
            obj = pTag;
        }
        view.setTag(obj);
    }

    /**
     * 功能: 获取对象附加值
     *
     * @param pCtrl 控件ID
     * @return tag
     */
    public int getViewTag(int pCtrl) {
        Object value = null;
        View view = this.findViewById(pCtrl);
        if (view == null)
            return 0;

        // Any non-Integer tag, or no tag at all, reads as 0.
        value = view.getTag();
        if (value != null) {
            if (value instanceof Integer) {
                return (Integer) value;
            }
        }

        return 0;
    }

    /**
     * 设置Button控件不同状态下背景图片
     *
     * @param pCtrl        控件id
     * @param pImageMask   背景掩码
     * @param pNormalImage 正常背景图名称
     * @param pPressImage  按下背景图名称
     * @param pDisableImage 禁用时的背景图名称
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public void setViewStateBackImage(int pCtrl, int pImageMask, String pNormalImage, String pPressImage,
                                      String pDisableImage, int nL9, int nT9, int nR9, int nB9, int cL9, int cT9, int cR9, int cB9, int dL9, int dT9, int dR9, int dB9) {
        // pImageMask decides which states get images: 1 sets only the normal image directly; 2
        // pressed only; 3 pressed and normal; 4 disabled only; 7 pressed, disabled and normal, in
        // that order, so a pressed disabled view shows the pressed image. Any other mask installs
        // an empty StateListDrawable, which clears the background. The nL9, cL9 and dL9 groups are
        // per-state slice lengths for the normal, pressed and disabled images.
        Drawable pressDraw;
        Drawable normalDraw;
        Bitmap bmp;
        int viewW, viewH;
        rotateImage(pNormalImage);
        rotateImage(pPressImage);
        rotateImage(pDisableImage);

        View view = this.findViewById(pCtrl);

        // Mode 8 and the slice string are written to the view as found, before the table redirect
        // below, so a table's nav child does not get them.
        if (view != null && nL9 > 0 && nT9 > 0 && nR9 > 0 && nB9 > 0) {
            view.setTag(R.id.ber_view_bkg_mode, 8);
            textView9PicSparse.put(view.getId(), nL9 + "," + nT9 + "," + nR9 + "," + nB9);
        }
        if (view == null) {
            return;
        }
        if (view instanceof CalritroTableViewParent) {
            int navId = ((CalritroTableViewParent) view).getNavId();
            view = view.findViewById(navId);
            if (view == null) {
                return;
            }
        }
        // A CalritroButton using the same file for all three states is treated as a single image.
        // The equals calls expect the image names to be non-null.
        if (view instanceof CalritroButton && pNormalImage.equals(pPressImage) && pPressImage.equals(pDisableImage)) {
            CalritroViewUtil.setImageBck(view, pNormalImage);
            return;
        }
        if (CalritroViewUtil.isShouldSaveTextBck(view)) {
            CalritroViewUtil.putTextViewBckToArray(view.getId(), pNormalImage);
            return;
        }
        if (CalritroViewUtil.isTextView(view)) {
            CalritroViewUtil.setImageBck(view, pNormalImage);
            return;
        }

        pressDraw = null;
        normalDraw = null;
        Drawable disableDraw = null;

        int fillMode = ViewOperation.getViewBkgMode(view);
        // With no fill mode, GetBitMapFromFile gets the view, and no slicing or scaling by mode is
        // done here.
        if (-1 == fillMode) {
            bmp = GetBitMapFromFile.getBitMap(pPressImage, view);
            if (bmp != null)
                pressDraw = new BitmapDrawable(mCtx.getResources(), bmp);
            bmp = GetBitMapFromFile.getBitMap(pNormalImage, view);
            if (bmp != null)
                normalDraw = new BitmapDrawable(mCtx.getResources(), bmp);
            bmp = GetBitMapFromFile.getBitMap(pDisableImage, view);
            if (bmp != null)
                disableDraw = new BitmapDrawable(mCtx.getResources(), bmp);
        } else {
            viewW = view.getWidth();
            viewH = view.getHeight();

            // Size fallback order: the laid-out size, then the layout params when both are
            // positive, then a natural-size measure.
            if (viewW == 0 || viewH == 0) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp.width > 0 && lp.height > 0) {
                    viewW = lp.width;
                    viewH = lp.height;
                } else {
                    view.measure(0, 0);
                    viewW = view.getMeasuredWidth();
                    viewH = view.getMeasuredHeight();
                }
            }
            float sx = getViewDisplayXScale(pCtrl);
            float sy = getViewDisplayYScale(pCtrl);

            // Each state is sliced only when all four of its lengths are positive; otherwise the
            // fill mode decides through createDrawableWithMode.
            if (cL9 > 0 && cT9 > 0 && cR9 > 0 && cB9 > 0) {
                bmp = GetBitMapFromFile.getBitMap(pPressImage, null);
                if (bmp != null)
                    pressDraw = makeNinePatchDrawable(mCtx.getResources(), viewW, viewH, bmp, cL9, cT9, cR9, cB9);
            } else
                pressDraw = createDrawableWithMode(viewW, viewH, mCtx.getResources(), fillMode, pPressImage, sx,
                        sy);
            if (nL9 > 0 && nT9 > 0 && nR9 > 0 && nB9 > 0) {
                bmp = GetBitMapFromFile.getBitMap(pNormalImage, null);
                if (bmp != null)
                    normalDraw = makeNinePatchDrawable(mCtx.getResources(), viewW, viewH, bmp, nL9, nT9, nR9, nB9);
            } else
                normalDraw = createDrawableWithMode(viewW, viewH, mCtx.getResources(), fillMode, pNormalImage, sx,
                        sy);

            if (dL9 > 0 && dT9 > 0 && dR9 > 0 && dB9 > 0) {
                bmp = GetBitMapFromFile.getBitMap(pDisableImage, null);
                if (bmp != null)
                    disableDraw = makeNinePatchDrawable(mCtx.getResources(), viewW, viewH, bmp, dL9, dT9, dR9, dB9);
            } else
                disableDraw = createDrawableWithMode(viewW, viewH, mCtx.getResources(), fillMode, pDisableImage, sx,
                        sy);
        }

        StateListDrawable meanu = new StateListDrawable();

        if (1 == pImageMask) {
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(normalDraw);
            } else {
                view.setBackgroundDrawable(normalDraw);
            }
            return;
        } else if (2 == pImageMask) {
            meanu.addState(new int[]{android.R.attr.state_pressed}, pressDraw);
        } else if (3 == pImageMask) {
            meanu.addState(new int[]{android.R.attr.state_pressed}, pressDraw);
            meanu.addState(new int[]{}, normalDraw);
        } else if (4 == pImageMask) {
            // With only a disabled entry and no default, an enabled view matches nothing and shows
            // no background.
            meanu.addState(new int[]{-android.R.attr.state_enabled}, disableDraw);
        } else if (7 == pImageMask) {
            meanu.addState(new int[]{android.R.attr.state_pressed}, pressDraw);
            meanu.addState(new int[]{-android.R.attr.state_enabled}, disableDraw);
            meanu.addState(new int[]{}, normalDraw);
        }
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(meanu);
        } else {
            view.setBackgroundDrawable(meanu);
        }

    }

    /**
     * 存储文本的行间距
     */
    public static SparseArray<Integer> txtSpaceList = new SparseArray<Integer>();

    /**
     * 功能:设置字符行距<br>
     * 实现功能:设置控件的行间距
     *
     * @param pCtl
     * @param pLineSpace 行间距
     */
    public boolean setViewTextLineSpace(int pCtl, int pLineSpace) {
        // The spacing is stored in txtSpaceList before the type check, so it is recorded even for
        // types that do not apply it; the result is true only for buttons, text views and edit
        // texts. setLineSpacing(pLineSpace, 1f) adds pLineSpace pixels to each line without
        // changing the multiplier.
        boolean flag = false;
        View view = this.findViewById(pCtl);
        if (view == null)
            return flag;
        txtSpaceList.put(pCtl, pLineSpace);
        int type = ControlIdFactory.getControlType(pCtl);
        switch (type) {
            case ControlIdFactory.CONTROL_TYPE_BUTTON:
                Button button = (Button) view;
                button.setLineSpacing(pLineSpace, 1f);
                flag = true;
                break;

            case ControlIdFactory.CONTROL_TYPE_TEXTVIEW:
                TextView textView = (TextView) view;
                textView.setLineSpacing(pLineSpace, 1f);
                flag = true;
                break;

            case ControlIdFactory.CONTROL_TYPE_EDITTEXT:
                EditText editText = (EditText) view;
                editText.setLineSpacing(pLineSpace, 1f);
                flag = true;
                break;
        }

        return flag;

    }

    /**
     * 把控件设置到前端
     *
     * @param pCtrl   控件ID
     * @param pIstrue 是否置前
     * @return 控件是否显示
     */
    public boolean setViewToFront(int pCtrl, boolean pIstrue) {
        // Window ids go to the instance window manager's showWindow. For other controls, false
        // means either that the view is missing or that pIstrue was false, and in both cases
        // nothing moves.
        boolean flag = true;
        int type = ControlIdFactory.getControlType(pCtrl);
        if (type == ControlIdFactory.CONTROL_TYPE_WINDOW) {
            flag = mBerWindowManager.showWindow(pCtrl);
        } else {
            View view = this.findViewById(pCtrl);
            if (view != null && pIstrue) {
                view.bringToFront();
            } else {
                flag = false;
            }

        }
        return flag;
    }

    /**
     * 設置位置
     *
     * @param pCtrl   控件ID
     * @param pLeft   左
     * @param pTop    顶部
     * @param pRight  右
     * @param pBottom 底部
     */
    public void setViewPos(int pCtrl, int pLeft, int pTop, int pRight, int pBottom) {
        // Converts edges to margins plus a size. For example, 10, 20, 110, 70 gives margins of 10
        // and 20 and a 100x50 size. Existing RelativeLayout params are modified in place, so their
        // rules are kept; any other params are replaced by new ones that carry no rules.
        View view = this.findViewById(pCtrl);

        if (view != null) {
            if (view instanceof CalritroTableViewParent) {
                ((CalritroTableViewParent) view).setPos(pLeft, pTop, pRight, pBottom);
            } else {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams tmpLp = (RelativeLayout.LayoutParams) lp;

                    tmpLp.leftMargin = pLeft;
                    tmpLp.topMargin = pTop;
                    tmpLp.width = pRight - pLeft;
                    tmpLp.height = pBottom - pTop;
                    if (view instanceof BerEditText1) {
                        BerEditText1 editText1 = (BerEditText1) view;

                        // For auto-height edit texts with face support, the bottom margin and the
                        // ALIGN_PARENT_BOTTOM rule are cleared (addRule with 0 removes a rule), so
                        // the top margin alone positions the field.
                        if (editText1.isAutoHeight && iMFaceProcess.isSuppertFace(editText1.getId())) {
                            tmpLp.bottomMargin = 0;
                            tmpLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                        }
                    }
                    view.setLayoutParams(tmpLp);
                } else {
                    RelativeLayout.LayoutParams tmpLp = new RelativeLayout.LayoutParams(pRight - pLeft, pBottom - pTop);
                    tmpLp.leftMargin = pLeft;
                    tmpLp.topMargin = pTop;
                    view.setLayoutParams(tmpLp);
                }
            }

        }
    }

    /**
     * 设置控件留白距(修改padding)
     *
     * @param pCtrl   控件ID
     * @param pLeft   左
     * @param pTop    顶部
     * @param pRight  右
     * @param pBottom 底部
     */
    public boolean setViewPadding(int pCtrl, int pLeft, int pTop, int pRight, int pBottom) {
        // Window ids pad the fragment's view; table parents pad their nav child. The result is
        // false when the target is not found.
        boolean result = false;

        int type = ControlIdFactory.getControlType(pCtrl);
        if (type == ControlIdFactory.CONTROL_TYPE_WINDOW) {
            BerWinFragment obj = BerWindowManager.getWindObject(pCtrl);
            if (obj == null) {
                return result;
            }
            obj.getView().setPadding(pLeft, pTop, pRight, pBottom);

            result = true;
        } else {
            View v = this.findViewById(pCtrl);
            if (v == null) {
                return result;
            }

            if (v instanceof CalritroTableViewParent) {
                int navId = ((CalritroTableViewParent) v).getNavId();
                v = v.findViewById(navId);
                if (v == null) {
                    return false;
                }
            }

            v.setPadding(pLeft, pTop, pRight, pBottom);
            result = true;
        }

        return result;
    }

    /**
     * 设置子控件
     *
     * @param pCtrl           控件ID
     * @param pCtrlIDOfParent 父控件ID
     * @return 是否修改成功
     */
    public boolean setViewParent(int pCtrl, int pCtrlIDOfParent) {
        // Attaches an unparented control either to a window's real root view or to a
        // RelativeLayout control. A control that already has a parent, or a parent of any other
        // type, gives false. Window ids can never be placed inside a control.
        boolean result = false;
        int ctrlType = ControlIdFactory.getControlType(pCtrl);
        int parentType = ControlIdFactory.getControlType(pCtrlIDOfParent);

        if (ctrlType == ControlIdFactory.CONTROL_TYPE_WINDOW) {
            // 窗口无法放到控件中
        } else {
            View view = this.findViewById(pCtrl);
            if (view == null) {
                return result;
            }

            if (view.getParent() != null) {
                return result;
            }

            // Text views without a background receive a default through CalritroViewUtil before
            // they are attached.
            if (CalritroViewUtil.isTextView(view)) {
                if (view.getBackground() == null) {
                    CalritroViewUtil.setTextViewBck(view);
                }
            }
            if (parentType == ControlIdFactory.CONTROL_TYPE_WINDOW) {
                BerWinFragment obj = BerWindowManager.getWindObject(pCtrlIDOfParent);
                if (obj == null) {
                    return result;
                }
                obj.getRealRootView().addView(view);

                // Once attached, the control leaves the registry, so later lookups find it through
                // the cache, the window manager or a descendant search.
                globalViewList.remove(pCtrl);
                result = true;
            } else if (parentType == ControlIdFactory.CONTROL_TYPE_RELATIVELAYOUT) {
                View parent = this.findViewById(pCtrlIDOfParent);
                if (parent == null) {
                    return result;
                }
                ((RelativeLayout) parent).addView(view);

                globalViewList.remove(pCtrl);
                result = true;
            }
        }

        return result;
    }

    /**
     * 设置对象响应区域
     *
     * @param pCtrl   控件ID
     * @param pLeft   左
     * @param pTop    顶部
     * @param pRight  右
     * @param pBottom 底部
     */
    public void setViewResponseRect(int pCtrl, final int pLeft, final int pTop, final int pRight, final int pBottom) {
        // Enlarges the area that accepts touches for the view. The work is posted to the parent so
        // that it runs after the pending layout pass, when the hit rectangle is known.
        View view = this.findViewById(pCtrl);
        if (view == null) {
            return;
        }

        final View parent = (View) view.getParent();
        if (parent != null) {
            final View psView = view;

            parent.post(new Runnable() {
                @Override
                public void run() {
                    Rect rect = new Rect();

                    // The hit rectangle is in the parent's coordinates, which is also what
                    // TouchDelegate expects.
                    psView.getHitRect(rect);//获取main view中含有的子view位置

                    // An all-zero rectangle means the view has not been laid out yet. The
                    // rectangle is then rebuilt from the RelativeLayout margins and the fixed
                    // width and height.
                    if (rect.left == 0 && rect.right == 0 && rect.top == 0 && rect.bottom == 0) {
                        final RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) psView.getLayoutParams();
                        if (layout != null) {
                            rect.left = layout.leftMargin;
                            rect.top = layout.topMargin;
                            rect.right = layout.width + layout.leftMargin;
                            rect.bottom = layout.topMargin + layout.height;
                        }
                    }
                    // 扩大热区

                    rect.left -= pLeft;
                    // Each edge moves outward by its own amount. For example, a hit rectangle of
                    // 10, 10, 60, 40 with 5 on every side becomes 5, 5, 65, 45.
                    rect.top -= pTop;
                    rect.right += pRight;
                    rect.bottom += pBottom;

                    // A View holds a single TouchDelegate, so a later call for another child of
                    // the same parent replaces this one.
                    parent.setTouchDelegate(new TouchDelegate(rect, psView));

                    // BerRelativeLayout parents are also given the rectangle through their own
                    // setViewResponseRect.
                    if (parent instanceof BerRelativeLayout) {
                        BerRelativeLayout parent1 = (BerRelativeLayout) parent;
                        parent1.setViewResponseRect(psView, rect);
                    }
                }
            });
        }
    }

    /**
     * 设置控件的边框／边色／边线样式
     *
     * @param pCtrl      控件ID
     * @param pBorderNum 边框样式
     * @param pBorderArgb     0XRRGGBB
     */
    @SuppressLint("NewApi")
    public boolean setViewBorder(int pCtrl, int pBorderNum, int pBorderArgb) {
        // Draws a 1-pixel opaque stroke with a transparent fill around the view. The stroke is
        // also stored in the per-state map, so later setViewBackground rebuilds keep drawing it
        // under every state. Windows use the fragment's view here, not the root layout.
        View view = null;

        int type = ControlIdFactory.getControlType(pCtrl);
        if (type == ControlIdFactory.CONTROL_TYPE_WINDOW) {
            BerWinFragment win = BerWindowManager.getWindObject(pCtrl);
            if (win == null) {
                return false;
            }
            view = win.getView();
        } else {
            view = findViewById(pCtrl);
        }
        if (view == null) {
            return false;
        }

        Drawable tempDefaultBg = view.getBackground();
        // When the current background is a layer list, for instance one made by an earlier call
        // here, only its top layer is kept, so repeated calls do not pile up borders.
        if (tempDefaultBg instanceof LayerDrawable) {
            int tempLayers = ((LayerDrawable) tempDefaultBg).getNumberOfLayers();
            tempDefaultBg = ((LayerDrawable) tempDefaultBg).getDrawable(tempLayers - 1);
        }

        GradientDrawable border = new GradientDrawable();
        border.setStroke(1, pBorderArgb | 0xFF000000);
        border.setColor(Color.TRANSPARENT);

        SparseArray<Drawable> bgs = (SparseArray<Drawable>) view.getTag(R.id.state_normal_bg);
        if (bgs == null) {
            bgs = new SparseArray<Drawable>();
            view.setTag(R.id.state_normal_bg, bgs);
        }
        bgs.put(view_border_drawable, border);

        LayerDrawable bd;
        if (tempDefaultBg != null) {
            Drawable d[] = {border, tempDefaultBg};
            bd = new LayerDrawable(d);
            // The old background is inset 1 pixel on every side so the stroke shows around it.
            bd.setLayerInset(1, 1, 1, 1, 1);
        } else {
            Drawable d[] = {border};
            bd = new LayerDrawable(d);
        }

        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(bd);
        } else {
            view.setBackgroundDrawable(bd);
        }

        return true;
    }

    /**
     * 相对位置
     *
     * @param pCtrl         调整位置的对象Id
     * @param pParentId     参照对象的对象Id
     * @param pNOffset      调整位置
     * @param pParentWidth  保留字段
     * @param pParentHeight 保留字段
     * @param pIsAllShow    保留字段
     * @param pIndexItem    保留字段
     * @return 是否设置成功
     */
    public boolean setRelativeControl(final int pCtrl, int pParentId, int pNOffset, int pParentWidth, int pParentHeight,
                                      boolean pIsAllShow, int pIndexItem) {
        // Places a control next to a reference control or window by RelativeLayout rules and
        // margins, then adds it to the reference's parent, which must be a RelativeLayout. The
        // control must still be unparented, since addView throws for a view that already has a
        // parent. Finally the id is removed from the registry and the cache. pParentWidth,
        // pParentHeight, pIsAllShow and pIndexItem take no part in the placement.
        View parentView;

        // - 首先判断参照对象是窗口还是控件
        if (ControlIdFactory.getControlType(pParentId) == ControlIdFactory.CONTROL_TYPE_WINDOW) {

            BerWinFragment obj = BerWindowManager.getWindObject(pParentId);
            if (obj == null) {
                return false;
            }
            parentView = obj.getRootLayout();
        } else {

            parentView = findViewById(pParentId);
        }

        if (parentView == null) {
            return false;
        }

        // - 接下来更改控件的父类
        View view = this.findViewById(pCtrl);
        if (view == null) {
            return false;
        }
        if (view instanceof CalritroTableViewParent) {
            CalritroTableViewParent parent = (CalritroTableViewParent) view;
            // For table parents the nav linear layout is what gets placed, not the table view
            // itself.
            view = parent.navLinear;
        }

        // - 然后判断更改布局中的具体设置项(相对父亲，在xxx左侧／内部)
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        RelativeLayout.LayoutParams layPut;
        if (lp == null) {
            // Without params the current size is used, which is 0x0 before layout.
            layPut = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
        } else if (!(lp instanceof RelativeLayout.LayoutParams)) {
            return false;
        } else {
            layPut = (RelativeLayout.LayoutParams) lp;
        }

        // 调整自己对参照对象指定的位置 0-9
        switch (pNOffset) {
            // Case 0 falls through to case 1, so both align left and centre vertically.
            case 0: // 0: 相对于对象左对齐

            case 1: // 1-左对齐
                layPut.addRule(RelativeLayout.ALIGN_LEFT, parentView.getId()); // 左对齐
                // The vertical centre comes from topMargin alone, measured from the parent's top.
                // For example, a reference at top 100 with height 60 and a view of height 20 gives
                // 20 + 100 = 120.
                layPut.topMargin = (parentView.getHeight() - view.getHeight()) / 2 + parentView.getTop();
                view.setLayoutParams(layPut);
                break;

            case 2: // 2.对齐其左下角
                layPut.addRule(RelativeLayout.ALIGN_LEFT, parentView.getId());
                layPut.addRule(RelativeLayout.ALIGN_BOTTOM, parentView.getId());

                view.setLayoutParams(layPut);

                break;

            case 3: // 3.与其上边对齐
                layPut.addRule(RelativeLayout.ALIGN_TOP, parentView.getId());
                // Horizontal centering uses leftMargin measured from the parent's left edge,
                // combined with the reference's top edge.
                layPut.leftMargin = (parentView.getWidth() - view.getWidth()) / 2 + parentView.getLeft();
                view.setLayoutParams(layPut);
                break;

            case 4: // 4-居中
                // ALIGN_TOP already places the top at the reference's top.
                layPut.addRule(RelativeLayout.ALIGN_TOP, parentView.getId());
                layPut.leftMargin = (parentView.getWidth() - view.getWidth()) / 2 + parentView.getLeft();
                // Example: a reference 60 high and a view 20 high give a top margin of 20 below
                // the reference's top.
                layPut.topMargin = (parentView.getHeight() - view.getHeight()) / 2;
                view.setLayoutParams(layPut);
                break;

            case 5: // 5.与其下边对齐
                layPut.addRule(RelativeLayout.ALIGN_BOTTOM, parentView.getId());
                layPut.leftMargin = (parentView.getWidth() - view.getWidth()) / 2 + parentView.getLeft();
                view.setLayoutParams(layPut);
                break;

            case 6: // 6.对齐其右上角
                layPut.addRule(RelativeLayout.ALIGN_RIGHT, parentView.getId());
                layPut.addRule(RelativeLayout.ALIGN_TOP, parentView.getId());
                view.setLayoutParams(layPut);
                break;

            case 7: // 7.居右
                layPut.addRule(RelativeLayout.ALIGN_RIGHT, parentView.getId());
                layPut.topMargin = (parentView.getHeight() - view.getHeight()) / 2 + parentView.getTop();
                view.setLayoutParams(layPut);
                break;

            case 8: // 8.对齐其右下角
                layPut.addRule(RelativeLayout.ALIGN_RIGHT, parentView.getId());
                layPut.addRule(RelativeLayout.ALIGN_BOTTOM, parentView.getId());
                view.setLayoutParams(layPut);
                break;
            case 9: // 9.对齐其左上角
                layPut.addRule(RelativeLayout.ALIGN_LEFT, parentView.getId());
                layPut.addRule(RelativeLayout.ALIGN_TOP, parentView.getId());
                view.setLayoutParams(layPut);
                break;
        }

        // - 属性设置完毕，将控件加到父类布局中，到此设置对象属性完成
        RelativeLayout parentGroup = (RelativeLayout) parentView.getParent();
        parentGroup.addView(view);

        if (parentView.getParent() != null && parentView.getParent().getParent() != null) {
            // The click listener is installed only when the reference's grandparent is a
            // CalritroViewPager.
            if (parentView.getParent().getParent() instanceof CalritroViewPager) {
                //控件的父父类是viewPager
                final CalritroViewPager viewPage = (CalritroViewPager) parentView.getParent().getParent();
                // Inside a CalritroViewPager, a click sends event 6 to the previously focused view
                // and event 4 to the clicked one, then records the new focus.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CalritroViewListener calritroViewListener = viewPage.getCalritroViewListener();
                        View focusView = viewPage.getFocusView();
                        if (focusView != null && v != focusView) {
                            calritroViewListener.onTouchListener(focusView.getId(), 6, 0, 0);
                        }
                        viewPage.setFocusView(v);
                        calritroViewListener.onTouchListener(v.getId(), 4, 0, 0);

                    }
                });
            }
        }

        // Once attached, the id is forgotten by the registry, the cache and the fast path.
        this.delControl(pCtrl);

        return true;
    }

    /**
     * Supplied by native code. setViewBckImage passes the view's own id and setViewStateBackImage
     * passes pCtrl; only positive results are applied.
     */
    public static native float getViewDisplayXScale(int pCtrl);

    public static native float getViewDisplayYScale(int pCtrl);

    /**
     * 设置文本的正常模式和点击模式下颜色
     **/
    public boolean setViewTextColors(int pCtrl, int pNormalColor, int pPressColor) {
        // Sets both text colors together, with the alpha forced opaque, and records them in the
        // shared color map. Unlike setViewTextColor, text views and comboboxes also receive the
        // two-state list here. The result is false only when the view is missing.
        View view = this.findViewById(pCtrl);
        if (view == null)
            return false;

        SparseIntArray colors = (SparseIntArray) view.getTag(R.id.ber_text_color);
        if (colors == null) {
            colors = new SparseIntArray();
            view.setTag(R.id.ber_text_color, colors);
        }
        colors.put(view_state_normal, 0xFF000000 | pNormalColor);
        colors.put(android.R.attr.state_pressed, 0xFF000000 | pPressColor);

        ColorStateList colorSL = new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, new int[0]},
                new int[]{0xFF000000 | pPressColor, 0xFF000000 | pNormalColor});

        int type = ControlIdFactory.getControlType(pCtrl);
        switch (type) {
            case ControlIdFactory.CONTROL_TYPE_BUTTON:
                Button button = (Button) view;
                button.setTextColor(colorSL);
                break;

            case ControlIdFactory.CONTROL_TYPE_TEXTVIEW:
                TextView textView = (TextView) view;
                textView.setTextColor(colorSL);
                break;

            case ControlIdFactory.CONTROL_TYPE_EDITTEXT:
                EditText editText = (EditText) view;
                editText.setTextColor(colorSL);
                break;
            case ControlIdFactory.CONTROL_TYPE_COMBOBOX:
                BerCombobox box;
                box = (BerCombobox) view;
                box.setTextColor(colorSL);
                break;
            case ControlIdFactory.CONTROL_TYPE_TAB_BUTTOM:
                CalritroTableViewButtomItem v = (CalritroTableViewButtomItem) view;
                v.setnorColor(0xFF000000 | pNormalColor);
                v.setPressColor(0xFF000000 | pPressColor);
                break;
        }
        return true;
    }

    /**
     * 实现功能:获取父类控件ID
     *
     * @param pCtrl 控件ID
     * @return
     */
    int getCtrlParent(int pCtrl) {
        // Returns -1 when the view is missing or has no parent. An attached view whose parent has
        // no id also yields -1, since View.NO_ID is -1.
        View v = this.findViewById(pCtrl);
        if (v == null) {
            return -1;
        }

        if (v.getParent() == null) {
            return -1;
        }

        ViewGroup p = (ViewGroup) v.getParent();
        return p.getId();
    }

    /**
     * 设置控件高度
     *
     * @param pCtrl   控件ID
     * @param pHegith 高度
     */
    public void setViewHeight(int pCtrl, int pHegith) {
        // -1 and -2 match MATCH_PARENT and WRAP_CONTENT, and any other value is a height in
        // pixels. The existing params object is changed in place, so its width, margins and rules
        // stay as they were.
        View view = this.findViewById(pCtrl);
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (pHegith == -1) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (pHegith == -2) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = pHegith;
        }
        view.setLayoutParams(lp);

    }

    /**
     * 设置控件透明度
     *
     * @param pCtrl  int 控件id
     * @param pAlpha int 透明度像素级 (max:255,min:0)
     */
    @SuppressLint("NewApi")
    public void setViewTransparent(int pCtrl, int pAlpha) {
        View view = this.findViewById(pCtrl);
        if (view == null)
            return;
        if (Build.VERSION.SDK_INT >= 11)
        {
            // The value is inverted: pAlpha 0 gives full opacity (1.0), 255 makes the view
            // invisible (0.0), and 64 gives about 0.749. Below API 11 nothing happens.
            float alpha = 1 - (pAlpha / 255f);
            view.setAlpha(alpha);
        }

    }

    /**
     * Implemented in native code; this class never calls it itself.
     */
    public native void init();
}
