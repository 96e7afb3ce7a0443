/*
 * Static helpers that attach views to parents found from control ids, build per-state backgrounds,
 * set text alignment and font flags, and load image backgrounds. addCalriTroView resolves the
 * parent from the control type and sizes the view from a left/top/right/bottom box; with no
 * parent, it only registers the view through ViewOperation. Background specs are strings, either
 * "color,<int>" or a file path. Text views inside CalritroRichItemPullrefresh rows keep their
 * specs in a shared id-keyed SparseArray, so setTextViewBck and putTextViewBckToArray can reapply
 * them to recycled children found through richitemArray. setImageBck first rotates the file on
 * disk according to EXIF, then records scale and mode in ImageLoader.bckScalArray before handing
 * the file to ImageLoader.
 */
package com.calritro.view.CalritroView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calritro.control.BerWindowManager;
import com.calritro.control.CalritroViewGroup;
import com.calritro.control.ControlIdFactory;
import com.calritro.control.ViewOperation;
import com.calleto.calritro.R;
import com.calleto.calleto;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CalritroViewUtil {
		public static final int BM_COLOR_FILL				=0;			//颜色填充
		public static final int BM_PIC_CENTER			=1;			// 图片居中
		public static final int BM_PIC_FILL				=2;			// 图片铺满(平铺)
		public static final int BM_PIC_ZOOM				=3;			// 图片缩放
		public static final int BM_PIC_CENTER_TM 		= 4;
		public static final int BM_PIC_FILL_Tz 			= 5;
		public static final int BM_PIC_ZOOM_TM 			= 6;
		public static final int BM_NONE		    		= 7;
		public static final int BM_PIC_ZOOM_9Grid 		=8;
		public static final int BM_PIC_CENTER_RATIO 	=9;
		public static final int DEFAULT_HEIGHT			= 60;

		/**
		 * Maps a view id to its background spec, either "color,<int>" or an image path.
		 * putTextViewBckToArray writes it; setTextViewBck and getTextViewBckFromArray read it.
		 */
		private static SparseArray<String> richitemTxtViewArray = new SparseArray<String>();
		/**
		 * Rows searched in list order by getViewFromRichitem; the first row whose
		 * recyclerFindViewById returns a view wins.
		 */
		public static ArrayList<CalritroRichItemPullrefresh> richitemArray = new ArrayList<CalritroRichItemPullrefresh>();
		
		public static CalritroViewListener calritroViewListener = new CalritroViewListener();
		/**
		 * Options for every ImageLoader call in setImageBck: caching in memory and on disk, and
		 * decoding to RGB_565, which has no alpha channel.
		 */
		static DisplayImageOptions avatarImagesOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisk(true)
		.build();
		
				
	/**
	 * 添加组件,控件
	 * @param pParentCtrl 父窗体或父控件id
	 * @param left 控件x坐标
	 * @param top 控件y坐标
	 * @param right 控件右坐标
	 * @param bottom 控件下坐标
	 * @param view 控件的view
	 * @param viewId 控件Id
	 */
	public static void addCalriTroView(int pParentCtrl, int left, int top, int right,
			int bottom, View view, int viewId) {
		Object  parent = null;
		int pType = 0;

		// When pParentCtrl is 0, or its type is neither window nor relative layout, parent stays
		// null and the view is only registered.
		if(pParentCtrl != 0) {
			pType = ControlIdFactory.getControlType(pParentCtrl);
			switch(pType) {
			case ControlIdFactory.CONTROL_TYPE_WINDOW:
				parent = BerWindowManager.getWindObject(pParentCtrl);
				break;
				
			case ControlIdFactory.CONTROL_TYPE_RELATIVELAYOUT:
				parent = ViewOperation.findViewById(pParentCtrl);
				break;
				
			default:
				break;
			}
		}
		
		if(parent != null) {
			if(isTextView(view)){
				// the saved background is kept under the new id
				view.setId(viewId);
				if(view.getBackground() == null){
					setTextViewBck(view);
				}
			}
			// Only pType values 1 and 2 add the view to the parent; any other value leaves it
			// detached, though its id is still set at the end.
			switch(pType)
			{
			case 1:
			{
				((CalritroViewGroup)parent).addCalritroView(view, left, top, right, bottom);			
			}
			break;
			
			case 2:
				// CalritroTableViewParent views are sized by their content. Other views get width
				// right-left and height bottom-top, placed by margins: left 10, top 20, right 110,
				// bottom 70 gives a 100x50 view at (10,20).
				if(view instanceof CalritroTableViewParent){
					RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
					// Layout params already on the view take priority; lay is used only when the
					// view has none.
					if(view.getLayoutParams() == null){
						((ViewGroup)parent).addView(view, lay);
					}else{
						((ViewGroup)parent).addView(view);
					}
				}else{
				RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(right-left,
						bottom-top);
				lay.topMargin = top;
				lay.leftMargin = left;
				if(view.getLayoutParams() == null){
					((ViewGroup)parent).addView(view, lay);
				}else{
					((ViewGroup)parent).addView(view);
	
				}
				}
				break;
				
			default:
				break;
			}
		}else {
			// With no parent, the view is registered under viewId and only receives layout params
			// for a later attach; no addView happens here.
			ViewOperation.addControl(viewId, view);
			if(!(view instanceof CalritroTableViewParent)){
				RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(right-left,
						bottom-top);
				lay.topMargin = top;
				lay.leftMargin = left;
				if(view.getLayoutParams() == null){
					view.setLayoutParams(lay);
				}
			}else{
				RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
	    		if(view.getLayoutParams() == null){
	    			view.setLayoutParams(lay);
	    		}
			}
		}
		// Runs on every path, so the view ends with viewId even when the text-view branch above
		// was skipped.
		view.setId(viewId);
	}

	/**
	 * Returns false when the file is not found or does not decode. The image is scaled to exactly
	 * nImgWidth by nImgHeight.
	 */
	public static boolean setCalritroViewBackImg(View view, String pImgPath, int nImgWidth, int nImgHeight) {
		boolean bSetSucceed = true;
		
		// Only FileNotFoundException is caught; a file that does not decode is reported through
		// the null check instead.
		try {
			Bitmap imgBitmap = BitmapFactory.decodeStream(
				    new BufferedInputStream(
				    		new FileInputStream(pImgPath)));
			if (imgBitmap == null)
				return false;
			imgBitmap = Bitmap.createScaledBitmap(imgBitmap, nImgWidth, nImgHeight, true);
			Drawable imgDrawable = new BitmapDrawable(calleto.mContext.getResources(), imgBitmap);
	
			// Replaces the whole background, including any state list built earlier by
			// setViewBackground.
			view.setBackgroundDrawable(imgDrawable);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bSetSucceed = false;
		}

		return bSetSucceed;
	}

	/**
	 * 从父视图移除view并删除控件
	 * @param ctrl 控件id
	 * @param view 控件的view
	 */
	public static void destroyCalritroView(int ctrl, View view) {
		// The parent, when present, is cast to ViewGroup. A detached view skips removal, but its
		// control entry is still deleted.
		ViewGroup superView = (ViewGroup) view.getParent();
		if(superView != null) {
			superView.removeView(view);
		}	
		
		ViewOperation.delControl(ctrl);
		
	}

	public static int dip2px(Context context, float dpValue) {  
		final float scale = context.getResources().getDisplayMetrics().density;  
		// Adding 0.5 before truncation rounds positive results to the nearest pixel: 3dp at
		// density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dpValue * scale + 0.5f);  
	}  

	/**
	 * Key for the default background in each view's state map; setViewBackground skips it in the
	 * loop and adds it last with an empty state set.
	 */
	private static final int view_state_normal = -100;

	/**
	 * 设置正常状态背景颜色
	 * @param view 需要设置的view
	 * @param color 颜色
	 */
	public static void setViewNormalBckColor(View view, int color) {
		// ORing with 0xff000000 forces full opacity, so the caller's alpha byte is ignored:
		// 0x00ff00 becomes opaque green.
		Drawable bgDrawable = new ColorDrawable(0xff000000|color);
		setViewBackground(view, view_state_normal, bgDrawable);
	}

	/**
	 * 设置按下状态背景颜色
	 * @param view 需要设置的view
	 * @param color 颜色
	 */
	public static void setViewPressBckColor(View view, int color) {
		setViewBackground(view, android.R.attr.state_pressed, new ColorDrawable(0xff000000|color));
	}

	/**
	 * 为view设置背景
	 * @param view
	 * @param state 状态
	 * @param bgDrawable 背景设置
	 */
	private static void setViewBackground(View view, int state, Drawable bgDrawable) {
		// The state-to-drawable map lives in the view tag under R.id.state_normal_bg, so calls
		// merge rather than replace. Setting normal and then pressed yields a list holding both.
		SparseArray<Drawable> bgArray = (SparseArray<Drawable>) view.getTag(R.id.state_normal_bg);
		if(bgArray == null) {
			bgArray = new SparseArray<Drawable>();
			view.setTag(R.id.state_normal_bg, bgArray);
		}
		bgArray.put(state, bgDrawable);

		Drawable normal = bgArray.get(view_state_normal);
		// A fresh StateListDrawable is rebuilt from the whole map on each call.
		StateListDrawable stateDrawable = new StateListDrawable();

		int size = bgArray.size();
		// Specific states go in first because StateListDrawable uses the first matching entry; an
		// empty-state entry placed earlier would match every state.
		for(int i = 0; i < size; i ++) {
			int stateNum = bgArray.keyAt(i);

			if(stateNum == view_state_normal) {
				continue;
			}
			stateDrawable.addState(new int[] {stateNum}, bgArray.get(stateNum));
		}
		// If no normal background was set, normal is null and is still added as the fallback
		// entry.
		stateDrawable.addState(new int[] {}, normal);

		view.setBackgroundDrawable(stateDrawable);
	}


	//设置文字正常背景
	public static void setViewNormalBckImage(View view, int mode, String path, Context context) {
		// A null view is ignored; the image is stored under the same view_state_normal key that
		// setViewNormalBckColor uses.
		if(view != null) {
			ViewOperation.setViewBckImage(view, view_state_normal, mode, path, calleto.mContext.getResources(),0,0,0,0);
		}
	}

	//设置文字点击状态背景
	public static void setViewPressBckImage(View view, int mode, String path, Context context) {
		if(view != null) {
			ViewOperation.setViewBckImage(view, android.R.attr.state_pressed, mode, path, context.getResources(),0,0,0,0);
		}
	}

	public static Drawable createDrawableWithMode(int mode,
			BitmapDrawable bd) {
		Drawable drawable;
		// Modes are checked in a fixed order. BM_NONE returns null, and any mode other than
		// center, fill or zoom (for example BM_COLOR_FILL or BM_PIC_ZOOM_9Grid) returns bd
		// unchanged. bd itself is modified, not copied.
		if(mode == BM_NONE){
			bd = null;
		}else if (mode == BM_PIC_CENTER) {
			bd.setGravity(Gravity.CENTER);
		} else if (mode == BM_PIC_FILL) {
			bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		} else if (mode == BM_PIC_ZOOM) {
			bd.setGravity(Gravity.FILL);
		}
		drawable = bd;
		return drawable;
	}  

	/**
	 * 设置文本对齐方式
	 * @param view
	 * @param txtMode
	 **/

	public static void setViewText(TextView view, int txtMode) {
		int align = 0;
		// A txtMode outside 1 to 10 leaves align at 0, and the view's current gravity is kept.
		switch (txtMode) {
		case 1:
			align = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			break;
		case 2:
			align = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case 3:
			align = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			break;
		case 4:
			align = Gravity.CENTER;
			break;
		case 5:
			align = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			break;
		case 6:
			align = Gravity.RIGHT | Gravity.TOP;
			break;
		case 7:
			align = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			break;
		case 8:
			align = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case 9:
			align = Gravity.LEFT | Gravity.TOP;
			break;
		case 10:
			align = Gravity.CENTER_VERTICAL;;
			break;

		}
		if (align != 0) {
			view.setGravity(align);	
		}
	}

	/**
	 * 设置文本字体默认0. 
	 * IS_BOLD : 1
	 * IS_ITALIC : 2
	 * IS_UNDER_LINE : 4
	 * IS_ERASE_LINE : 8
	 **/
	public static void setViewFont(TextView view, byte type){
		int style ;
		// Flags are rebuilt from anti-alias on each call, so setFlags drops any earlier bold,
		// underline or strike flag. For example, type 0x05 gives anti-alias, fake bold and
		// underline.
		style = Paint.ANTI_ALIAS_FLAG ;
		if((type & 0x01)	== 0x1){
			style = style | Paint.FAKE_BOLD_TEXT_FLAG ;
		}
		if((type & 0x02)	== 0x2){
			// Italic is applied as a monospace typeface rather than a paint flag, so a later call
			// with bit 0x02 clear does not remove it.
			view.setTypeface(Typeface.MONOSPACE,Typeface.ITALIC);
		}
		if((type & 0x04)	== 0x4){
			style = style | Paint.UNDERLINE_TEXT_FLAG ;
		}
		if((type & 0x08)	== 0x8){
			style = style | Paint.STRIKE_THRU_TEXT_FLAG;
		}
		view.getPaint().setFlags(style);
		
	}

	public static void setImageBck(View img, String path)
	{
		try {
			// The file is first normalized on disk. For EXIF orientation 90, 180 or 270 the bitmap
			// is rotated and written back to the same path at quality 100, as PNG if the path ends
			// in "png" and as JPEG otherwise. For a missing file or any other orientation, degree
			// stays 0 and the file is left alone.
			int degree = 0 ;
			if(path != null){
				File f = new File(path);
				if (f.exists()) {
					ExifInterface exifInterface = new ExifInterface(path);
					int result = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);
					if(ExifInterface.ORIENTATION_ROTATE_90 == result)
					{
						degree = 90;
					}
					else if(ExifInterface.ORIENTATION_ROTATE_180 == result){
						degree = 180 ;
					}
					else if(ExifInterface.ORIENTATION_ROTATE_270 == result){
						degree = 270 ;
					}
				}
				if(degree > 0){
					Bitmap resultBp = BitmapFactory.decodeFile(path);
					Matrix matrix = new Matrix();
					matrix.reset();
					matrix.setRotate(degree);
					Bitmap bitmap1 = Bitmap.createBitmap(resultBp, 0, 0, 
					resultBp.getWidth(), resultBp.getHeight(), matrix, true);
	                Bitmap bitmap = Bitmap.createScaledBitmap(bitmap1,bitmap1.getWidth(), bitmap1.getHeight(), true);
					FileOutputStream fos = new FileOutputStream(path);
					if(path.toLowerCase().endsWith("png"))
					{
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					}else
					{
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					}
					fos.close();
					bitmap1.recycle();
					resultBp.recycle();
					bitmap.recycle();
				}
			}
		} catch (IOException e) {
			// Only IOException is caught here; the display step below still runs after a failed
			// rewrite.
			e.printStackTrace();
		}
		// Null paths and paths starting with "http" get no background from this method.
		if(img != null && path != null && !path.startsWith("http")){
			if(path.startsWith("color")){
				// For a "color,<int>" spec, 0 gives a transparent background and any other value
				// an opaque one. A second field that is not a number makes Integer.valueOf throw.
				String[] strs = path.split(",");
				int tempColor = Integer.valueOf(strs[1]);
				if(tempColor == 0){
					img.setBackgroundColor(0x00000000);
				}else {
					img.setBackgroundColor(0xff000000|tempColor);
				}

			}else{
				// The string stored per view id is "xScale,yScale,mode". Nine-grid and
				// center-ratio modes append four nine-grid values, defaulting to "0,0,0,0", and
				// zoom mode stores null.
				int mode = ViewOperation.getViewBkgMode(img);
				if(mode == CalritroViewUtil.BM_PIC_ZOOM_9Grid || mode == CalritroViewUtil.BM_PIC_CENTER_RATIO){
					String p9Param= ViewOperation.get9PicParam(img);
					if(p9Param == null)
					{
						p9Param = "0,0,0,0";
					}
					
					ImageLoader.bckScalArray.put(img.getId(), String.valueOf(ViewOperation.getViewDisplayXScale(img.getId()))+","+String.valueOf(ViewOperation.getViewDisplayYScale(img.getId()))+","+String.valueOf(ViewOperation.getViewBkgMode(img))+","+p9Param);
				}else if(mode == CalritroViewUtil.BM_PIC_ZOOM){
					ImageLoader.bckScalArray.put(img.getId(), null);
				}else{
					ImageLoader.bckScalArray.put(img.getId(), String.valueOf(ViewOperation.getViewDisplayXScale(img.getId()))+","+String.valueOf(ViewOperation.getViewDisplayYScale(img.getId()))+ ","+ ViewOperation.getViewBkgMode(img));
				}
				ImageLoader.getInstance(calleto.mContext).displayImage("file://"+path, img, avatarImagesOptions);
			}
		}
	}

	public static boolean isTextViewAccordingRichItem(View view){
		boolean judge = false ;
		// Unlike isTextView, EditText passes this check; isShouldSaveTextBck adds isTextView to
		// exclude it.
		if(view instanceof TextView && (!(view instanceof Button))){
			ViewGroup richMidFrame = null ;
			ViewGroup richItem = null ;
			if(view.getParent() != null ){
				richMidFrame = (ViewGroup)view.getParent();
			}
			// The walk starts at the parent and stops at the first FrameLayout or at the root. It
			// is true only when a CalritroRichItemPullrefresh lies between them.
			for(richItem = richMidFrame ;richItem!=null && !(richItem instanceof FrameLayout) && richItem != view.getRootView() ;richItem = (ViewGroup)richItem.getParent()){
				if(richItem instanceof CalritroRichItemPullrefresh){
					return true ;
				}
			}
		}

		return judge ;
	}

	public static boolean isParentAccordingRichItem(ViewGroup view){
		boolean judge = false ;
		ViewGroup richItem = null ;
		// The same walk as isTextViewAccordingRichItem, but it starts at view itself, so passing a
		// CalritroRichItemPullrefresh directly returns true.
		for(richItem = view ;richItem!=null && !(richItem instanceof FrameLayout)  && richItem != view.getRootView() ;richItem = (ViewGroup)richItem.getParent()){
			if(richItem instanceof CalritroRichItemPullrefresh){
				judge = true ;
				break ;
			}
		}
		return judge ;
	}

	public static boolean isTextView(View view){
		if(view instanceof TextView &&!(view instanceof Button) && !(view instanceof EditText)){
			return true ;
		}else{
			return false ;
		}
	}

	public static void setTextViewBck(View view){
		if(isTextView(view)){
			// The spec is looked up by the view's current id, so that id must already be set, as
			// addCalriTroView does before calling this.
			String str = richitemTxtViewArray.get(view.getId());
			if(str != null && str.startsWith("color")){
				String[] strs = str.split(",");
				int tempColor = Integer.valueOf(strs[1]);
				if(tempColor == 0){
					view.setBackgroundColor(0x00000000);
				}else {
					view.setBackgroundColor(0xff000000|tempColor);
				}
			}else{
				// Image specs and missing specs go to setImageBck, which does nothing when the
				// path is null.
				String path1 = richitemTxtViewArray.get(view.getId());
				setImageBck(view, path1);
			}
		}
	}

	public static int[] getPicWdthAndHeight(String path){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decodes only the bounds: no pixels are allocated, and the size is read from outWidth and
		// outHeight.
		opts.inJustDecodeBounds =true; 
		BitmapFactory.decodeFile(path, opts);
		int[] wdthAndHeight={opts.outWidth, opts.outHeight};  
		return wdthAndHeight ;
	}

	public static boolean isShouldSaveTextBck(View v){
		// True for a plain text view that is either not yet attached or sits inside a rich item.
		if((v.getParent() == null && isTextView(v))|| (isTextViewAccordingRichItem(v) && isTextView(v))){
			return true ;
		}else{
			return false ;
		}
	}

	public static View getViewFromRichitem(int viewid){
		for(int i = 0 ;i<richitemArray.size();i++){
			CalritroRichItemPullrefresh richitem = richitemArray.get(i);
			View childView = richitem.recyclerFindViewById(viewid);
			if(childView!=null){
				return childView ;
			}
		}
		return null ;
	}
	public static void putTextViewBckToArray(int ViewId, String path){
		// The spec is stored even when no live child matches, so a later setTextViewBck on that id
		// can still apply it.
		richitemTxtViewArray.put(ViewId, path);
		View childView = getViewFromRichitem(ViewId);

		if(childView != null && path != null){
			if(path.startsWith("color")){
				String[] strs = path.split(",");
				int tempColor = Integer.valueOf(strs[1]);
				if(tempColor == 0){
					childView.setBackgroundColor(0x00000000);
				}else {
					childView.setBackgroundColor(0xff000000|tempColor);
				}
			}else{
				if(childView instanceof ImageView){

					setImageBck(childView, path);
				}else{
					// Non-image children get the spec stored under the child's own id, read back
					// from the map.
					setImageBck(childView, richitemTxtViewArray.get(childView.getId()));
				}
			}
		}
	}
	public static String getTextViewBckFromArray(int ViewId){
		return richitemTxtViewArray.get(ViewId) ;
	}
	public static int sp2px(Context context, float spValue) {  
		// scaledDensity includes the user's font-size setting, so the same value can give more
		// pixels here than dip2px does.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;  
		return (int) (spValue * fontScale + 0.5f);  
	}  

	public static int getEditTextTxtLength(EditText edit) {
		int length = 0;
		if( edit.getText().toString() != null) {
			// The length counts UTF-16 chars, so a character outside the BMP counts as two.
			length = edit.getText().toString().length();
		}

		return length;
	}
}
