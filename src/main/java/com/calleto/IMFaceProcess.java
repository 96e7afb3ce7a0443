/*
 * Turns text into a SpannableString in which face codes or face names found by a regular
 * expression are covered by scaled bitmap icons. The lookup tables come from native methods in the
 * first constructor or from comma-separated strings in the second, and init fills two static maps
 * from code and from name to an image file name. The tables, icon path and regex are static and
 * overwritten by each constructor, while the maps only gain entries. setContent compiles the
 * pattern when needed and runs operateExpression, which loads each matched face's icon file and
 * attaches a VerticalImageSpan placed using lineHeight and ViewOperation.txtSpaceList.
 */
package com.calleto;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.calritro.control.ViewOperation;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IMFaceProcess {


	private Context mContext;
	/**
	 * Key each VerticalImageSpan uses to read its extra spacing from ViewOperation.txtSpaceList;
	 * both setContent overloads set it.
	 */
	int txtId;


	public native String getIconPath(int id);

	public native String getBerFaceImgTable();

	public native String getBerFaceCodeTable();

	public native String getBerFaceNameTable();

	public native String getRegexString();

	public native boolean isSuppertFace(int id);

	/**
	 * Static and never cleared, so entries from earlier tables stay unless the same code is put
	 * again.
	 */
	private static HashMap<String, String> iconsMap = new HashMap<String, String>();
	private static HashMap<String, String> textIconsMap = new HashMap<String, String>();
	private int icoWidth = 35;
	private int icoHeight = 35;
	/**
	 * Used by VerticalImageSpan.getSize to size the line, independent of the icon's own height.
	 */
	private int lineHeight=35;
	/**
	 * Concatenated directly with an image name, so it must end with its own separator.
	 */
	static String iconPath;
	static String[] gBerFaceImgTable;
	static String[] gBerFaceCodeTable;
	static String[] gBerFaceNameTable;
	static String regexString;

	public SpannableString spannableString;

	AssetManager assets = null;
	/**
	 * Compiled case-insensitively from regexString; shared by both setContent overloads,
	 * getExpression and hasExpression.
	 */
	Pattern pattern = null;
	boolean isVerticalImageSpan = true;

	/**
	 * The native tables must be comma-separated lists, with the code and name lists at least as
	 * long as the image list, because init indexes all three by the image list's length.
	 */
	public IMFaceProcess(Context context, String content) {
		mContext = context;
		if (content == null) {
			spannableString = new SpannableString("");
		} else {
			spannableString = new SpannableString(content);
		}
		assets = context.getAssets();
		iconPath = getIconPath(0);
		gBerFaceImgTable = getBerFaceImgTable().split(",");
		gBerFaceCodeTable = getBerFaceCodeTable().split(",");
		gBerFaceNameTable = getBerFaceNameTable().split(",");
		regexString = getRegexString();
		init();
	}

	/**
	 * Unlike the first constructor, content is passed to SpannableString without a null check.
	 */
	public IMFaceProcess(Context context, String content, int scale,
			String gBerFaceImgTable, String gBerFaceCodeTable,
			String gBerFaceNameTable, String regexString, String path,int lineHeight) {
		mContext = context;
		spannableString = new SpannableString(content);
		assets = context.getAssets();
		iconPath = path;
		// Width and height are always equal, e.g. scale 35 gives a 35x35 icon.
		icoWidth = scale;
		icoHeight = scale;
		IMFaceProcess.gBerFaceImgTable = gBerFaceImgTable.split(",");
		IMFaceProcess.gBerFaceCodeTable = gBerFaceCodeTable.split(",");
		IMFaceProcess.gBerFaceNameTable = gBerFaceNameTable.split(",");
		IMFaceProcess.regexString = regexString;
		init();
		
		this.lineHeight=lineHeight;
	}
	public boolean isTextSuppertFace(int id){
		return isSuppertFace(id);
	}
	
	
	/**
	 * Non-positive scale or lineHeight keep the current values, and a fractional scale is
	 * truncated, e.g. 24.7 gives 24x24 icons.
	 */
	public SpannableString setContent(String strcontext, float scale,int lineHeight,boolean isVerticalImage,int id) {
		this.txtId=id;
		this.isVerticalImageSpan=isVerticalImage;
		// iconPath is static, so the id chooses the path only while it is null; later ids do not
		// change it.
		if(iconPath==null)
			iconPath = getIconPath(id);
		if(lineHeight>0)
			this.lineHeight=lineHeight;
		if(scale>0){
			icoWidth = (int) scale;
			icoHeight = (int) scale;
		}
		// Null or empty content yields an empty or unchanged span string and skips matching.
		spannableString = new SpannableString(strcontext == null ? "" : strcontext);
		if (spannableString != null && strcontext != null&&strcontext.length()>0) {
			try {
				if(pattern==null){
					pattern = Pattern.compile(regexString, Pattern.CASE_INSENSITIVE);
				}
				operateExpression(pattern);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return spannableString;
	}
	
	/**
	 * Uses the pattern compiled by an earlier setContent, hasExpression or getExpression call, and
	 * the icon size, line height and path set earlier.
	 */
	public SpannableString setContent(String strcontext,int id) {
		this.txtId=id;
		if (spannableString != null) {
			spannableString = new SpannableString(strcontext);
			try {
				operateExpression(pattern);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return spannableString;
	}
	
	/**
	 * Recompiles the pattern on every call and covers faces in the span string from the
	 * constructor or the last setContent.
	 */
	public SpannableString getExpression() {
		pattern = Pattern.compile(regexString, Pattern.CASE_INSENSITIVE);
		try {
			operateExpression(pattern);
		} catch (Exception e) {
			Log.e("expression process error", e.getMessage());
		}
		return spannableString;
	}

	/**
	 * Reports only whether the regex matches; it does not check that the matched text has an icon
	 * in either map.
	 */
	public boolean hasExpression(String str) {
		if (str == null || str.length() == 0) {
			return false;
		} else {
			if(pattern==null){
				pattern = Pattern.compile(regexString, Pattern.CASE_INSENSITIVE);
			}
			return pattern.matcher(new SpannableString(str)).find();
		}
	}

	/**
	 * Lookups use the exact matched text, so with the case-insensitive pattern a match differing
	 * in case from a table key gets no icon; text found in both maps gets two spans over the same
	 * range.
	 */
	private void operateExpression(Pattern pattern) throws Exception {
		Matcher m = pattern.matcher(spannableString);
		while (m.find()) {
			String face = m.group();
			String codeImage = iconsMap.get(face);
			String nameImage = textIconsMap.get(face);
			if (!TextUtils.isEmpty(codeImage)) {
				addIcon(codeImage, face, m.start());
			}
			if (!TextUtils.isEmpty(nameImage)) {
				addIcon(nameImage, face, m.start());
			}
		}
	}

	/**
	 * An IOException skips this icon, leaving the raw face text visible.
	 */
	private void addIcon(String imageName, String face, int start) {
		if (TextUtils.isEmpty(spannableString)) {
			return;
		}
		Bitmap bitmap;
		try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(iconPath+imageName))) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// e.g. a 64x64 file with scale 35 becomes 35x35, with filtering on.
		bitmap = Bitmap.createScaledBitmap(bitmap, icoWidth, icoHeight, true);
		ImageSpan im=new VerticalImageSpan(mContext,bitmap,txtId);
		spannableString.setSpan(im, start, start + face.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	// Maps both face codes and face names to their image file names.
	private void init() {
			int length = gBerFaceImgTable.length;
			for (int i = 0; i < length; i++) {
				iconsMap.put(gBerFaceCodeTable[i], gBerFaceImgTable[i]);
				textIconsMap.put(gBerFaceNameTable[i], gBerFaceImgTable[i]);
			}

	}
	
	/**
	 * Returns ceil(descent - ascent) for a fresh Paint; e.g. ascent -9.3 and descent 2.4 give 12.
	 */
	public int getFontHeight(float fontSize) {   
        Paint paint = new Paint();   
        paint.setTextSize(fontSize);   
        Paint.FontMetrics fm = paint.getFontMetrics();   
        float fFontHeight = (float) Math.ceil(fm.descent - fm.ascent);   
        return (int) fFontHeight;   
    }  
	
	// Image span centred vertically on the line, shifted up by half the text view's extra spacing.
	class VerticalImageSpan extends ImageSpan {
		int id=-1;
		public VerticalImageSpan(Drawable d,int id) {
			super(d);
			this.id=id;
		}
		
		public VerticalImageSpan(Context context, Bitmap d,int id) {
			super(context,d);
			this.id=id;
		}

		
		/**
		 * Width comes from the drawable's right bound. When fm is given, the line is centred on
		 * lineHeight: with lineHeight 35 and font height 16, top = 17 - 4 = 13 and bottom = 17 + 4
		 * = 21, so ascent becomes -21 and descent 13.
		 */
		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end,
				Paint.FontMetricsInt fm) {
			Drawable d = getDrawable();
			Rect rect = d.getBounds();

			if (fm != null) {
				Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
				int fontHeight = fmPaint.bottom - fmPaint.top;
				int drHeight = lineHeight;

				int top = drHeight / 2 - fontHeight / 4;
				int bottom = drHeight / 2 + fontHeight / 4;

				fm.ascent = -bottom;
				fm.top = -bottom;
				fm.bottom = top;
				fm.descent = top;
			}

			return rect.right;
		}

		/**
		 * e.g. top 0, bottom 40, drawable height 35 and space 6 give y = (40 - 35) / 2 + 0 - 3 =
		 * -1 with integer division.
		 */
		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end,
				float x, int top, int y, int bottom, Paint paint) {
			Drawable b = getDrawable();
			// save and restore keep the translation from affecting later drawing on the same
			// canvas.
			canvas.save();

			// An id with no entry gives spacing 0, so the icon is only centred.
			int space=ViewOperation.txtSpaceList.get(id,0);
			canvas.translate(x, (bottom - top - b.getBounds().bottom) / 2 + top-space/2);
			b.draw(canvas);
			canvas.restore();
		}

	}

	

}
