/*
 * Shows a scrolling list whose row views are built at run time from JSON templates and filled from
 * JSON row objects. Callers create it with createList, register one template per row type with
 * setLayout, fix the number of row types with setLineTypes, append or replace rows with addData
 * and updateLine, then call notifyDataChanged to redraw. The inner adapter picks each row's
 * template from the row's "layoutType", builds the views once, and on every bind copies each data
 * key into the child tagged with the same "identify" string. Item clicks go to
 * CalritroViewListener with the one-based row and the template index of the touched child.
 * Check-box state lives in selecteFlags and follows selectMode. setRefreshMode wraps the list in a
 * SwipeRefreshLayout whose refresh events go to the native refreshing method.
 */
package com.calritro.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calritro.view.CalritroView.CalritroViewListener;
import com.calritro.view.CalritroView.CalritroViewUtil;
import com.calleto.calleto;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BerListView extends ListView {

    /**
     * Row data in display order; position n in the list reads dataList.get(n).
     */
    private ArrayList<JSONObject> dataList = new ArrayList<JSONObject>();
    /**
     * Row templates keyed by the one-based layout type given to setLayout; entry 0 of each array
     * describes the row itself and later entries its children.
     */
    private SparseArray<JSONArray> layoutTypes = new SparseArray<JSONArray>();
    /**
     * Per-row check state set by the user, keyed by zero-based position; a missing entry means the
     * row's own data value decides.
     */
    private SparseArray<Boolean> selecteFlags = new SparseArray<Boolean>();
    private ListAdapter mAdapter;
    private Context mCtx;
    
    private SwipeRefreshLayout refreshLayout;
    /**
     * Opaque value stored by setRefreshCallback and passed back unchanged to the native refreshing
     * call.
     */
    private int refreshCallback;

    /**
     * Position of the row checked last in single-select mode, or -1 when none, so the next check
     * can clear it.
     */
    private int lastSelectedIndex = -1;
    private final static int SELECT_NONE = 0;
    private final static int SELECT_MULTI = 1;
    private final static int SELECT_SINGLE = 2;
    private int selectMode = SELECT_NONE;

    private static String TAG = "BerListView";

    /**
     * Touch point of the last ACTION_UP in list coordinates, kept so the item-click handler can
     * tell which child was hit.
     */
    private int clickX = 0;
    private int clickY = 0;

    public BerListView(Context context) {
        super(context);
        mCtx = context;

        // Returning false leaves the event to ListView, so scrolling and item clicks still work;
        // the listener only records where the finger lifted, which happens before onItemClick
        // runs.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    clickX = (int) event.getX();
                    clickY = (int) event.getY();
                }
                return false;
            }
        });

        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Turns the stored touch point into the template index of the child under it, 0
                // when nothing tagged was hit.
                int viewIndex = getClickedViewIndex(position, view);
                // 4: list item click event
                berListener.onTouchListener(getId(), 4, position + 1, viewIndex);
            }

        });
    }

    /**
     * Builds a list with a fresh control id, places it at left/top via margins and hands it to
     * CalritroViewUtil under parentId; the id is returned so later calls can address the control.
     */
    public static int createList(int parentId, int left, int top, int width, int height) {

        int viewId = ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_LIST_VIEW);
        BerListView calritroList = new BerListView(calleto.mContext);
        calritroList.setId(viewId);
        int w = width;
        int h = height;

        // -2 and -1 are the platform values of WRAP_CONTENT and MATCH_PARENT; any other value is
        // taken as a size in pixels.
        if (width == -2) {

            w = LayoutParams.WRAP_CONTENT;

        } else if (width == -1) {

            w = LayoutParams.MATCH_PARENT;
        }

        if (height == -2) {

            h = LayoutParams.WRAP_CONTENT;
        } else if (height == -1) {

            h = LayoutParams.MATCH_PARENT;
        }

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(w, h);
        rlp.topMargin = top;
        rlp.leftMargin = left;
        calritroList.setLayoutParams(rlp);

        CalritroViewUtil.addCalriTroView(parentId, left, top, width, height, calritroList, viewId);
        return viewId;
    }

    /**
     * Switching mode drops every stored check state, and the redraw makes check boxes fall back to
     * the values in each row's data.
     */
    public void setSelectMode(int mode) {

        selectMode = mode;
        selecteFlags.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Subtracts the item's left and top from the list-relative touch point to get item-local
     * coordinates, then tests only the item's direct children. Example: a touch at y=250 on an
     * item whose top is 200 tests children against y=50.
     */
    public int getClickedViewIndex(int position, View itemView) {

        int x = clickX - itemView.getLeft();
        int y = clickY - itemView.getTop();

        if (itemView instanceof ViewGroup) {

            ViewGroup container = (ViewGroup) itemView;
            int childCount = container.getChildCount();

            // Walks from the last child to the first so that where children overlap, the one drawn
            // on top is chosen.
            for (int i = childCount - 1; i >= 0; i--) {

                View clickedView = container.getChildAt(i);
                
                if (x >= clickedView.getLeft() && x <= clickedView.getRight() && y >= clickedView.getTop() && y <= clickedView.getBottom()) {

                    int viewIndex = 0;
                    String identify = (String) clickedView.getTag();
                    // The child's tag is the "identify" string set in setLineChildLayout; a child
                    // without one gives index 0.
                    viewIndex = findItemViewIndex(position, identify);

                    return viewIndex;
                }

            }
        }

        return 0;
    }

    /**
     * Looks up the template for this row and returns the position of the entry whose "identify"
     * matches. Returns 0 for no tag, no template or no match, which is also the index of the row
     * entry.
     */
    private int findItemViewIndex(int postion, String identify) {

        if (identify == null) {
            return 0;
        }

        int viewType = mAdapter.getItemViewType(postion);
        // Adapter view types are layoutType minus one, so adding one gets back the key used in
        // setLayout; a row with layoutType 2 has view type 1 and reads template 2.
        JSONArray layout = layoutTypes.get(viewType + 1);
        if (layout == null) {
            return 0;
        }

        int length = layout.length();
        for (int i = 0; i < length; i++) {

            JSONObject itemViewConfig = layout.optJSONObject(i);
            if (itemViewConfig == null) {
                continue;
            }

            String tag = itemViewConfig.optString("identify");
            if (identify.equals(tag)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Appends every object in the JSON array; entries that are not objects are skipped. The list
     * is not redrawn until notifyDataChanged runs, and a parse error appends nothing.
     */
    public void addData(String dataSet, int viewTypes) {

        try {

            JSONArray jArray = new JSONArray(dataSet);
            if (jArray != null) {

                int len = jArray.length();
                for (int i = 0; i < len; i++) {

                    JSONObject obj = jArray.optJSONObject(i);
                    if (obj != null) {
                        dataList.add(obj);
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            calleto.setLogtoJni(TAG, "data json error:" + e.getMessage());
        }

    }

    /**
     * Replaces one row with a new object; an index outside the current rows or unparsable JSON
     * leaves the data as it was. No redraw is triggered here.
     */
    public void updateLine(String data, int lineNum) {

        if (lineNum >= 0 && lineNum < dataList.size()) {

            try {
                JSONObject obj = new JSONObject(data);
                dataList.set(lineNum, obj);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a new adapter sized for lineTypes row types. The count must be set before setAdapter
     * because ListView sizes its view recycler from it then, and every row's layoutType must lie
     * in 1..lineTypes.
     */
    public void setLineTypes(int lineTypes) {

        mAdapter = new ListAdapter();
        mAdapter.setViewTypes(lineTypes);
        setAdapter(mAdapter);
    }

    /**
     * Creates a one-type adapter on first use when setLineTypes was never called, then asks the
     * list to rebind every visible row.
     */
    public void notifyDataChanged() {

        if (mAdapter == null) {
            mAdapter = new ListAdapter();
            setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Swaps the divider for a plain color band of the given height in pixels.
     */
    public void setDivider(int height, int color) {

        ColorDrawable colorDrawable = new ColorDrawable(color);
        setDivider(colorDrawable);
        setDividerHeight(height);
    }

    /**
     * Expects an adapter to exist already, through setLineTypes or notifyDataChanged.
     */
    public void clearData() {

        dataList.clear();
        // the rows' selections go with them
        selecteFlags.clear();
        lastSelectedIndex = -1;
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * On the first call the list is moved into a new SwipeRefreshLayout at the same child index.
     * The wrapper takes the list's layout params, margins included, and the list fills the
     * wrapper. The list must already have a parent.
     */
    public void setRefreshMode(int mode) {
        
        if (refreshLayout == null) {
            
            refreshLayout = new SwipeRefreshLayout(mCtx);
            ViewGroup parent = (ViewGroup)getParent();
            
            int index = parent.indexOfChild(this);
            ViewGroup.LayoutParams listLayoutParams = getLayoutParams();
            ViewGroup.LayoutParams newLayoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The list has to leave its parent before it can be added to the wrapper, since a view
            // can only have one parent.
            parent.removeView(this);
            
            refreshLayout.setLayoutParams(listLayoutParams);
            parent.addView(refreshLayout, index);
            setLayoutParams(newLayoutParams);
            
            refreshLayout.addView(this);
            
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.SwipeOnRefreshListener(){

                @Override
                public void onRefresh(int mode, boolean isDrag) {
                    refreshing(refreshCallback, mode, isDrag);
                }
                
            });
        }
        
        // Modes 0 to 3 select off, pull from start, pull from end and both; any other value keeps
        // the mode already set.
        if (mode == 0) {
            
            refreshLayout.setMode(SwipeRefreshLayout.Mode.DISABLED);
        
        } else if (1 == mode) {
            
            refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        
        } else if (2 == mode) {
            
            refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
            
        } else if (3 == mode) {
            
            refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        }
    }
    
    /**
     * Does nothing until setRefreshMode has created the wrapper.
     */
    public void setPreviousRefreshDistance(int direct, int distance) {
        
        if (refreshLayout != null) {
            refreshLayout.setPreviousNotifyDistance(direct, distance);
        }
    }
    
    public void refreshComplete(int mode) {
        
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }
    
    /**
     * Removes the outermost view this control placed in the parent: the refresh wrapper when there
     * is one, otherwise the list itself.
     */
    public void destroy() {
        
        if (refreshLayout != null) {
            
            ViewGroup refreshGroup = (ViewGroup)refreshLayout.getParent();
            refreshGroup.removeView(refreshLayout);
        
        } else {
            
            ViewGroup groupV = (ViewGroup)getParent();
            groupV.removeView(this);
        }
    }

    /**
     * Stores or replaces the template for one layout type. Until at least one template exists
     * getCount returns 0, so no rows are shown whatever data was added.
     */
    public void setLayout(String data, int lineType) {

        try {

            JSONArray obj = new JSONArray(data);
            layoutTypes.put(lineType, obj);

        } catch (JSONException e) {

            e.printStackTrace();
            calleto.setLogtoJni(TAG, "layout json error:" + e.getMessage());
        }
    }

    /**
     * Receives check changes from the CheckedButton views built by createLineChildView, with the
     * row position set in getView. In SELECT_NONE nothing is recorded.
     */
    private CheckedButton.OnCheckedListener checkedListener = new CheckedButton.OnCheckedListener() {

        @Override
        public void onChecked(CheckedButton buttonView, boolean isChecked, int position) {

            if (selectMode == SELECT_SINGLE) {

                if (isChecked) {

                    // Checking a row records it and marks the previous single selection false, so
                    // at most one row holds true; the redraw then unchecks the old row's box.
                    selecteFlags.put(position, isChecked);
                    if (lastSelectedIndex != -1) {
                        selecteFlags.put(lastSelectedIndex, false);
                    }
                    lastSelectedIndex = position;

                } else {

                    buttonView.setChecked(false);
                }

                mAdapter.notifyDataSetChanged();

            } else if (selectMode == SELECT_MULTI) {

                // Multi-select only records the state; no redraw is needed because the touched box
                // already shows it.
                selecteFlags.put(position, isChecked);
            }

        }
    };

    /**
     * Target of the item-click events raised in the constructor.
     */
    private CalritroViewListener berListener = new CalritroViewListener();

    public void setRefreshCallback(int callback) {

        refreshCallback = callback;
    }
    
    /**
     * Implemented in native code and called from the refresh listener installed in setRefreshMode.
     */
    private native void refreshing(int callback, int mode, boolean isDrag);

    /**
     * Builds row views from the templates in layoutTypes and fills them from dataList. It reads
     * and writes the outer list's fields, so it only works as part of a BerListView.
     */
    class ListAdapter extends BaseAdapter {

        private int viewTypes = 1;
        /**
         * Images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel with
         * no alpha channel.
         */
        private DisplayImageOptions avatarImagesOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true).build();

        public void setViewTypes(int types) {

            viewTypes = types;
        }

        @Override
        public int getViewTypeCount() {
            return viewTypes;
        }

        /**
         * Data holds a one-based "layoutType" defaulting to 1, and ListView needs zero-based types
         * below getViewTypeCount. Example: "layoutType": 3 gives type 2, which needs
         * setLineTypes(3) or more.
         */
        @Override
        public int getItemViewType(int position) {
            if (position >= 0 && position < dataList.size()) {

                JSONObject dataObj = dataList.get(position);
                return dataObj.optInt("layoutType", 1) - 1;

            } else {
                return 1;
            }
        }

        @Override
        public int getCount() {
            if (layoutTypes.size() == 0) {
                return 0;
            }

            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * ListView only hands back a convertView built for the same view type, so a recycled row
         * already has the right template and only needs rebinding.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View line = convertView;

            if (line == null) {

                line = createLineView(position);
            }

            if (line == null) {

                // Placeholder row, 30 pixels high, used when this row's type has no template.
                TextView exceptionLine = new TextView(mCtx);
                exceptionLine.setText("exception");
                exceptionLine.setHeight(30);
                line = exceptionLine;

            } else {

                JSONObject dataObj = dataList.get(position);
                Iterator<String> keys = dataObj.keys();

                // Each data key selects the child whose tag equals the key. A row that is a single
                // view gets every value written into that one view.
                while (keys.hasNext()) {

                    String key = keys.next();
                    View v = line;

                    if (line instanceof RelativeLayout) {
                        v = line.findViewWithTag(key);
                    }

                    if (v == null) {
                        continue;
                    }

                    if (v instanceof TextView) {

                        TextView textView = (TextView) v;
                        textView.setText(dataObj.optString(key));

                    } else if (v instanceof ImageView) {

                        ImageView imgView = (ImageView) v;
                        ImageLoader.getInstance(mCtx).displayImage(dataObj.optString(key), imgView, avatarImagesOptions);

                    } else if (v instanceof EditText) {

                        EditText editText = (EditText) v;
                        editText.setText(dataObj.optString(key));

                    } else if (v instanceof CheckedButton) {

                        // Telling the button its row lets checkedListener store the change under
                        // the right position when the user toggles it.
                        CheckedButton checkBox = (CheckedButton) v;
                        checkBox.setPosition(position);
                        checkBox.setSingleSelect(selectMode == SELECT_SINGLE);

                        Boolean hasSelect = selecteFlags.get(position);
                        boolean isSelect = false;
                        // A state set by the user wins over the row's data; the data value only
                        // shows until the row is toggled.
                        if (hasSelect == null) {

                            isSelect = dataObj.optBoolean(key, false);

                        } else {

                            isSelect = hasSelect;
                        }

                        checkBox.setChecked(isSelect);
                    }

                }

            }

            return line;
        }

        /**
         * Builds a fresh row from its template. A template without "type" in entry 0 makes a
         * RelativeLayout holding entries 1..n; one with "type" makes entry 0 itself the whole row.
         * Returns null when the template is missing or empty.
         */
        @SuppressLint("NewApi")
        private View createLineView(int position) {

            View line = null;
            int viewType = getItemViewType(position);
            JSONArray layoutObj = layoutTypes.get(viewType + 1);

            if (layoutObj == null || layoutObj.length() == 0) {
                return line;
            }

            JSONObject lineObj = layoutObj.optJSONObject(0);
            int lineWidth = lineObj.optInt("width");
            int lineHeight = lineObj.optInt("height");
            int w = lineWidth;
            int h = lineHeight;

            if (lineWidth == -2) {

                w = LayoutParams.WRAP_CONTENT;

            } else if (lineWidth == -1) {

                w = LayoutParams.MATCH_PARENT;
            }

            if (lineHeight == -2) {

                h = LayoutParams.WRAP_CONTENT;

            } else if (lineHeight == -1) {

                h = LayoutParams.MATCH_PARENT;
            }

            LayoutParams lineLayoutParams = new LayoutParams(w, h);

            if (lineObj.isNull("type")) {

                RelativeLayout layout = new RelativeLayout(mCtx);
                line = layout;
                Drawable lineBg = createBackground(lineObj);
                if (Build.VERSION.SDK_INT >= 16) {
                    layout.setBackground(lineBg);
                } else {
                    layout.setBackgroundDrawable(lineBg);
                }

                // Applies padding and the identify tag to the container; the RelativeLayout params
                // it also sets are then replaced by the list params on the next line, which the
                // list needs on its rows.
                setLineChildLayout(line, lineObj);
                layout.setLayoutParams(lineLayoutParams);

                int len = layoutObj.length();
                for (int i = 1; i < len; i++) {

                    JSONObject childObj = layoutObj.optJSONObject(i);
                    // Each child gets its array index as view id, which is what relativeIndex and
                    // the toLeftOf-style rules in other entries refer to.
                    View child = createLineChildView(childObj, i);
                    if (child == null) {
                        continue;
                    }

                    setLineChildLayout(child, childObj);
                    layout.addView(child);
                }

            } else {

                line = createLineChildView(lineObj, 0);
                if (line == null) {
                    // an entry that makes no view leaves the row empty
                    line = new View(mCtx);
                }
                line.setLayoutParams(lineLayoutParams);
            }

            return line;
        }

        /**
         * Creates one view from a template entry: type 0 text, 1 image, 2 check button, 3 edit
         * field. Entries lacking type, width or height, and unknown types, give null and are left
         * out of the row.
         */
        @SuppressLint("NewApi")
        private View createLineChildView(JSONObject obj, int id) {

            View v = null;

            if (obj.isNull("type") || obj.isNull("width") || obj.isNull("height")) {
                return v;
            }

            // Gravity codes 0 to 9 choose a fixed position; an absent key or an unlisted code
            // keeps the view's default gravity. Example: code 7 places content at the right,
            // vertically centered.
            int gravity = obj.optInt("gravity");
            int mGravity = android.view.Gravity.NO_GRAVITY;

            if (!obj.isNull("gravity")) {

                switch (gravity) {

                    case 0:
                    case 1: {

                        mGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    }
                        break;
                    case 2: {

                        mGravity = Gravity.LEFT | Gravity.BOTTOM;
                    }
                        break;
                    case 3: {

                        mGravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    }
                        break;
                    case 4: {

                        mGravity = Gravity.CENTER;
                    }
                        break;
                    case 5: {

                        mGravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    }
                        break;
                    case 6: {

                        mGravity = Gravity.RIGHT | Gravity.TOP;
                    }
                        break;
                    case 7: {

                        mGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    }
                        break;
                    case 8: {

                        mGravity = Gravity.RIGHT | Gravity.BOTTOM;
                    }
                        break;
                    case 9: {

                        mGravity = Gravity.LEFT | Gravity.TOP;
                    }
                        break;
                }
            }

            int fontSize = 16;
            int fontColor = 0xff000000;
            int type = obj.optInt("type");

            switch (type) {

                case 0: {

                    TextView text = new TextView(mCtx);
                    v = text;
                    if (mGravity != android.view.Gravity.NO_GRAVITY) {
                        text.setGravity(mGravity);
                    }

                    // Font size is given in sp through TextView.setTextSize; the default is 16 and
                    // the default color opaque black.
                    text.setTextSize(obj.optInt("fontSize", fontSize));
                    text.setTextColor(obj.optInt("fontColor", fontColor));

                    // fontStyle is a bit set. setFlags replaces the whole paint flag set, so when
                    // several matching tests pass only the last one's flags remain; the mask 3
                    // test passes only when bits 1 and 2 are both set.
                    int fontStyle = obj.optInt("fontStyle", 0);
                    if ((fontStyle & 0x00000001) == 0x00000001) {

                        text.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }

                    if ((fontStyle & 0x00000002) == 0x00000002) {

                        text.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
                    }

                    if ((fontStyle & 0x00000003) == 0x00000003) {

                        text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }

                    if ((fontStyle & 0x00000008) == 0x00000008) {

                        text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }

                }
                    break;

                case 1: {

                    ImageView img = new ImageView(mCtx);
                    v = img;
                    // Scale codes 0 to 3 pick fitXY, center, centerCrop and centerInside; any
                    // other value keeps the ImageView default.
                    int scaleType = obj.optInt("scaleType", -1);
                    if (scaleType == 0) {

                        img.setScaleType(ImageView.ScaleType.FIT_XY);

                    } else if (scaleType == 1) {

                        img.setScaleType(ImageView.ScaleType.CENTER);

                    } else if (scaleType == 2) {

                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    } else if (scaleType == 3) {

                        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }

                }
                    break;

                case 2: {

                    CheckedButton box = new CheckedButton(mCtx);
                    v = box;
                    // Every button shares the adapter's one listener; the row is told apart by the
                    // position set in getView.
                    box.setOnCheckedListener(checkedListener);
                }
                    break;

                case 3: {

                    EditText edit = new EditText(mCtx);
                    v = edit;
                    if (mGravity != android.view.Gravity.NO_GRAVITY) {
                        edit.setGravity(mGravity);
                    }

                    edit.setTextSize(obj.optInt("fontSize", fontSize));
                    edit.setTextColor(obj.optInt("fontColor", fontColor));

                    int fontStyle = obj.optInt("fontStyle", 0);
                    if ((fontStyle & 0x00000001) == 0x00000001) {

                        edit.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }

                    if ((fontStyle & 0x00000002) == 0x00000002) {

                        edit.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
                    }

                    if ((fontStyle & 0x00000003) == 0x00000003) {

                        edit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }

                    if ((fontStyle & 0x00000008) == 0x00000008) {

                        edit.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }

                    edit.setHint(obj.optString("hintText", ""));

                }
                    break;

                default:

                    break;

            }

            if (v != null) {

                // The id is the entry's index in the template, so sibling rules can target this
                // view.
                v.setId(id);

                Drawable cbg = createBackground(obj);
                if (Build.VERSION.SDK_INT >= 16) {
                    v.setBackground(cbg);
                } else {
                    v.setBackgroundDrawable(cbg);
                }
            }

            return v;
        }

        /**
         * Turns the size, padding, margin, alignment and identify fields of one template entry
         * into RelativeLayout params and view settings.
         */
        private void setLineChildLayout(View v, JSONObject obj) {

            int cWidth = obj.optInt("width");
            int cHeight = obj.optInt("height");
            int w = cWidth;
            int h = cHeight;

            if (cWidth == -2) {

                w = LayoutParams.WRAP_CONTENT;

            } else if (cWidth == -1) {

                w = LayoutParams.MATCH_PARENT;
            }

            if (cHeight == -2) {

                h = LayoutParams.WRAP_CONTENT;

            } else if (cHeight == -1) {

                h = LayoutParams.MATCH_PARENT;
            }

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(w, h);

            // Padding is "left,top,right,bottom" in pixels. Missing or non-numeric parts stay 0
            // and parts past the fourth are ignored, so "4,2" gives 4, 2, 0, 0.
            String paddingString = obj.optString("padding");
            if (!TextUtils.isEmpty(paddingString)) {

                String[] params = paddingString.split(",");
                int[] paddings = new int[4];
                int len = params.length;
                for (int i = 0; i < len; i++) {

                    if (i >= 4) {
                        break;
                    }

                    try {
                        int padding = Integer.valueOf(params[i]);
                        paddings[i] = padding;

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                v.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
            }

            // Margins use the same comma format and the same defaults as padding.
            String marginString = obj.optString("margin");
            if (!TextUtils.isEmpty(marginString)) {

                String[] params = marginString.split(",");
                int[] margins = new int[4];
                int len = params.length;
                for (int i = 0; i < len; i++) {

                    if (i >= 4) {
                        break;
                    }

                    try {
                        int margin = Integer.valueOf(params[i]);
                        margins[i] = margin;

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                rlp.leftMargin = margins[0];
                rlp.topMargin = margins[1];
                rlp.rightMargin = margins[2];
                rlp.bottomMargin = margins[3];
            }

            // alignParent is a bit set read by hexToInt. Example: "0x10|0x20" gives 0x30, adding
            // CENTER_HORIZONTAL and CENTER_VERTICAL.
            if (!obj.isNull("alignParent")) {

                String alignParents = obj.optString("alignParent");
                int alignInt = hexToInt(alignParents);
                if ((alignInt & 0x00000001) == 0x00000001) {

                    rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }

                if ((alignInt & 0x00000002) == 0x00000002) {

                    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                }

                if ((alignInt & 0x00000004) == 0x00000004) {

                    rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }

                if ((alignInt & 0x00000008) == 0x00000008) {

                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }

                if ((alignInt & 0x00000010) == 0x00000010) {

                    rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }

                if ((alignInt & 0x00000020) == 0x00000020) {

                    rlp.addRule(RelativeLayout.CENTER_VERTICAL);
                }

                if ((alignInt & 0x00000040) == 0x00000040) {

                    rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                }

            }

            // Aligns edges with the sibling whose view id equals relativeIndex, using bits 1 to 8
            // for left, top, right and bottom. A value of -1 in either field applies the params at
            // once and returns, so the sibling rules and identify tag below are not set.
            if (!obj.isNull("relativeIndex") && !obj.isNull("align")) {

                int refer = obj.optInt("relativeIndex", -1);
                String alignStr = obj.optString("align", "1");
                int align = hexToInt(alignStr);
                if (-1 == refer || -1 == align) {

                    v.setLayoutParams(rlp);
                    return;
                }

                if ((align & 0x00000001) == 0x00000001) {

                    rlp.addRule(RelativeLayout.ALIGN_LEFT, refer);
                }

                if ((align & 0x00000002) == 0x00000002) {

                    rlp.addRule(RelativeLayout.ALIGN_TOP, refer);
                }

                if ((align & 0x00000004) == 0x00000004) {

                    rlp.addRule(RelativeLayout.ALIGN_RIGHT, refer);
                }

                if ((align & 0x00000008) == 0x00000008) {

                    rlp.addRule(RelativeLayout.ALIGN_BOTTOM, refer);
                }

            }

            // Each sibling rule takes a view id, which is a template index; a negative or absent
            // value adds no rule.
            int toLeftOf = obj.optInt("toLeftOf", -1);
            if (toLeftOf >= 0) {

                rlp.addRule(RelativeLayout.LEFT_OF, toLeftOf);
            }

            int toAboveOf = obj.optInt("toAboveOf", -1);
            if (toAboveOf >= 0) {

                rlp.addRule(RelativeLayout.ABOVE, toAboveOf);
            }

            int toBelowOf = obj.optInt("toBelowOf", -1);
            if (toBelowOf >= 0) {

                rlp.addRule(RelativeLayout.BELOW, toBelowOf);
            }

            int toRightOf = obj.optInt("toRightOf", -1);
            if (toRightOf >= 0) {

                rlp.addRule(RelativeLayout.RIGHT_OF, toRightOf);
            }

            // The tag joins this view to data keys in getView and to click lookups in
            // findItemViewIndex.
            if (!obj.isNull("identify")) {

                String identify = obj.optString("identify");
                v.setTag(identify);
            }

            if (!obj.isNull("layoutType")) {

            }

            v.setLayoutParams(rlp);
        }

        /**
         * Builds up to three layers, each from an image path or a color, the image replacing the
         * color when its file decodes. StateListDrawable uses the first matching state, so pressed
         * comes before selected, and the default with its empty state set, which matches anything,
         * comes last. With nothing configured the drawable has no states and draws nothing.
         */
        private Drawable createBackground(JSONObject params) {

            StateListDrawable sd = new StateListDrawable();
            Drawable pressDrawable = null;
            Bitmap bmp = null;

            if (!params.isNull("pressColor")) {

                pressDrawable = new ColorDrawable(hexToInt(params.optString("pressColor")));
            }

            if (!params.isNull("pressImage")) {

                bmp = BitmapFactory.decodeFile(params.optString("pressImage"));
                if (bmp != null) {
                    pressDrawable = new BitmapDrawable(mCtx.getResources(), bmp);
                }

            }

            // A border, when configured, wraps every layer, so pressed and selected looks keep the
            // same outline.
            if (pressDrawable != null && !params.isNull("borderColor")) {
                pressDrawable = makeBorderDrawable(params, pressDrawable);
            }

            if (pressDrawable != null) {

                sd.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
            }

            Drawable selectDrawable = null;
            bmp = null;

            if (!params.isNull("selectedColor")) {

                selectDrawable = new ColorDrawable(hexToInt(params.optString("selectedColor")));
            }

            if (!params.isNull("selectedImage")) {

                bmp = BitmapFactory.decodeFile(params.optString("selectedImage"));
                if (bmp != null) {
                    selectDrawable = new BitmapDrawable(mCtx.getResources(), bmp);
                }

            }

            if (selectDrawable != null && !params.isNull("borderColor")) {
                selectDrawable = makeBorderDrawable(params, selectDrawable);
            }

            if (selectDrawable != null) {

                sd.addState(new int[] { android.R.attr.state_selected }, selectDrawable);
            }

            Drawable normalDrawable = null;
            bmp = null;

            if (!params.isNull("normalColor")) {

                normalDrawable = new ColorDrawable(hexToInt(params.optString("normalColor")));
            }

            if (!params.isNull("normalImage")) {

                bmp = BitmapFactory.decodeFile(params.optString("normalImage"));
                if (bmp != null) {
                    normalDrawable = new BitmapDrawable(mCtx.getResources(), bmp);
                }

            }

            if (normalDrawable != null && !params.isNull("borderColor")) {
                normalDrawable = makeBorderDrawable(params, normalDrawable);
            }

            if (normalDrawable != null) {

                sd.addState(new int[] {}, normalDrawable);
            }

            return sd;
        }

        /**
         * Stacks the content over a transparent rectangle whose stroke is the border, insetting
         * the content by the border width so the stroke stays visible. Example: borderSize 2 draws
         * the content 2 pixels in from each edge.
         */
        @SuppressWarnings("deprecation")
        private Drawable makeBorderDrawable(JSONObject params, Drawable drawable) {

            GradientDrawable wb = new GradientDrawable();
            int borderSize = params.optInt("borderSize", 1);
            wb.setStroke(borderSize, hexToInt(params.optString("borderColor")));
            wb.setColor(0);

            LayerDrawable border = new LayerDrawable(new Drawable[] { wb, drawable });
            border.setLayerInset(1, borderSize, borderSize, borderSize, borderSize);

            return border;
        }

        private int hexToInt(String text) {

            int value = 0;
            if (TextUtils.isEmpty(text)) {
                return value;
            }

            // "|"-separated values, each hex with a 0x prefix or decimal otherwise, OR-ed together
            String[] items = text.split("\\|");
            int len = items.length;

            // An item that fails to parse adds 0. The long result is narrowed to int by the
            // compound OR, so "0xff000000" becomes opaque black as an ARGB int, and "0x10|4" gives
            // 0x14.
            for (int i = 0; i < len; i++) {

                long result = 0;
                try {

                    if (items[i].toUpperCase().startsWith("0X")) {

                        result = Long.parseLong(items[i].toUpperCase().replace("0X", ""), 16);
                    
                    } else {

                        result = Long.parseLong(items[i].toUpperCase().replace("0X", ""), 10);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                value |= result;
            }

            return value;
        }
    }
}
