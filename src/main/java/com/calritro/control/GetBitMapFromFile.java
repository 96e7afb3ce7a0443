/*
 * Loads a bitmap from a file path for display in a view. If the image's EXIF orientation says it
 * is rotated, the file is first overwritten with an upright copy. A sample size is then worked out
 * from the view's layout size, and decoded bitmaps are cached in an LruCache under the sample size
 * joined to the path. The options object and the cache are static and created lazily on the first
 * getBitMap call, and getScalNum changes the shared options, so calls are not independent.
 */
package com.calritro.control;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GetBitMapFromFile {
	static BitmapFactory.Options opts ;
	private static LruCache<String, Bitmap> mMemoryCache;
	
	static boolean isInit = false;
	public static Bitmap getBitMap(String pic,View view){
		
		if(!isInit){
			init();
			isInit = true;
		}
		
		if(pic == null){
			return null;
		}

		Bitmap bitmap = null;
		
		try {
			int angle = 0;
			if (pic != null) {
				if (new File(pic).exists()) {
					// Only EXIF orientations of 90, 180 and 270 degrees trigger a rewrite. Any
					// other orientation value, and any path that does not exist, leaves angle at
					// 0.
					ExifInterface ei = new ExifInterface(pic);
					int orientation = ei.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_UNDEFINED);
					if (ExifInterface.ORIENTATION_ROTATE_90 == orientation) {
						angle = 90;
					} else if (ExifInterface.ORIENTATION_ROTATE_180 == orientation) {
						angle = 180;
					} else if (ExifInterface.ORIENTATION_ROTATE_270 == orientation) {
						angle = 270;
					}
				}
			}
			if (angle > 0) {
				// 处理图片方向
				Bitmap bmp = BitmapFactory.decodeFile(pic);

				Matrix m = new Matrix();
				m.reset();
				m.setRotate(angle);

				Bitmap b = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
						bmp.getHeight(), m, true);

				Bitmap bmp2 = Bitmap.createScaledBitmap(b, b.getWidth(),
						b.getHeight(), true);
				// The rotated image is written back over the source at quality 100: as PNG if the
				// path ends in "png" (case-insensitive), otherwise as JPEG.
				FileOutputStream out = new FileOutputStream(pic);
				if (pic.toLowerCase().endsWith("png")) {
					bmp2.compress(Bitmap.CompressFormat.PNG, 100, out);
				} else {
					bmp2.compress(Bitmap.CompressFormat.JPEG, 100, out);
				}
				out.close();
				b.recycle();
				bmp.recycle();
				bmp2.recycle();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		int scalNum = getScalNum(pic,view);
		opts.inSampleSize = scalNum;
		// The key is the sample size followed by the path, for example "4/sdcard/a.jpg", so each
		// sample size of one file is cached separately.
		bitmap = mMemoryCache.get(scalNum + pic);
		if(bitmap == null){
			bitmap = BitmapFactory.decodeFile(pic, opts);
			if(bitmap != null){
				if(mMemoryCache.get(scalNum + pic) == null){
					mMemoryCache.put(scalNum + pic, bitmap);
				}
			}
		}
		
		return bitmap;
	}
	
	static int getMin(int a,int b){
		return a<=b?a:b;
	}
	
	static int getMax(int a,int b){
		return a>=b?a:b;
	}
	
	/**
	 * Maps a width ratio to a power-of-two sample size. Ratios 0 to 3 give 2, 4 to 7 give 4, 8 to
	 * 15 give 8, and 16 or more are used unchanged. So an image only slightly larger than the view
	 * (ratio 1) is still halved.
	 */
	static int getRatio(int ratio){
		int r = 2;
		if(ratio == 2){
			r = 2;
		}else if(ratio >= 4 && ratio < 8){
			r = 4;
		}else if(ratio >= 8 && ratio < 16){
			r = 8;
		}else if(ratio >= 16){
			r = ratio;
		}else if(ratio < 4){
			r = 2;
		}
		return r;
	}
	static int getScalNum(String pic,View view){
		if(view == null)return 1;
		if(pic == null)return 1;
		
		// The bounds-only decode fills outWidth and outHeight without allocating pixels. The flag
		// is cleared again on every path that reaches a layout check, so the later real decode
		// gets pixels.
		opts.inJustDecodeBounds = true; 
		BitmapFactory.decodeFile(pic, opts);
		
		if(view != null)
		{
			int ratio; 
			ViewGroup.LayoutParams layParam = view.getLayoutParams();

			if(layParam != null){
				// MATCH_PARENT and WRAP_CONTENT are negative, so viewSide fails the test and the
				// size stays 1. For a 200x300 layout and a 1000x800 image, 1000/200 = 5, which
				// maps to 4.
				int viewSide = getMin(layParam.height, layParam.width);
				int imageSide = getMax(opts.outHeight, opts.outWidth);
				if(viewSide > 0 && imageSide >= viewSide){
					ratio = imageSide / viewSide;
					opts.inJustDecodeBounds = false; 
					ratio = getRatio(ratio);
					return ratio;
				}
			}
			
			opts.inJustDecodeBounds = false; 
		}
		return 1;
	}
	
	private static InputStream getInputStream(FileInputStream fileInput) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		int len = -1;

		byte[] buffer = new byte[4096];
		try {

			while ((len = fileInput.read(buffer)) != -1) {

				bos.write(buffer, 0, len);

			}
			byte[] buffer1 = bos.toByteArray();
			InputStream isBm = new ByteArrayInputStream(
					buffer1);

			return isBm;
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		finally {

			try {

				bos.close();

			} catch (IOException e) {

				e.printStackTrace();
			}

		}

		return null;
	}
	
	void destoryBitMap(View v){
		
		// The background is detached from the view before its bitmap is recycled, so the view no
		// longer draws it. The cast requires the background to be a BitmapDrawable.
		BitmapDrawable bd= (BitmapDrawable)v.getBackground();
        v.setBackgroundResource(0);
        
        bd.setCallback(null);   
        bd.getBitmap().recycle();  
	}
	
	private static void init(){
		opts = new BitmapFactory.Options();
		
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The cache budget is one eighth of the maximum heap in bytes, and sizeOf reports each
        // bitmap's pixel bytes, so both are measured in the same unit.
        int mCacheSize = maxMemory / 8;
        //给LruCache分配1/8
        mMemoryCache = new LruCache<String, Bitmap>(mCacheSize){
            //必须重写此方法，来测量Bitmap的大小
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }	
        };
	}
	
}
