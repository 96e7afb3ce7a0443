package com.nostra13.universalimageloader.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.calritro.control.ViewOperation;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the project's fork of Universal Image Loader (not available). Loads a "file://"
 * image at once and an http(s) image on a background thread, then sets it as the image of an
 * ImageView or as the background of any other view, scaled as bckScalArray says for the view id:
 * "xScale,yScale,mode[,l,t,r,b]" (mode 8 a nine-grid with those insets), or null to fill the view.
 */
public class ImageLoader {

	public static SparseArray<String> bckScalArray = new SparseArray<String>();

	private static ImageLoader instance;
	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(Context context) {
		mContext = context;
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null || instance.mContext != context)
			instance = new ImageLoader(context);
		return instance;
	}

	public void displayImage(final String uri, final View view, final DisplayImageOptions options) {
		final String scale = bckScalArray.get(view.getId());
		final BitmapFactory.Options decode = new BitmapFactory.Options();
		if (options != null)
			decode.inPreferredConfig = options.bitmapConfig;
		if (uri.startsWith("file://")) {
			show(view, BitmapFactory.decodeFile(uri.substring(7), decode), uri.substring(7), scale);
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try (InputStream in = new URL(uri).openStream()) {
					bitmap = BitmapFactory.decodeStream(in, null, decode);
				} catch (Exception e) {
					// shown as not found
				}
				final Bitmap loaded = bitmap;
				mHandler.post(new Runnable() {
					public void run() {
						show(view, loaded, null, scale);
					}
				});
			}
		});
	}

	private void show(View view, Bitmap bitmap, String path, String scale) {
		if (bitmap == null)
			return;
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
			return;
		}
		Resources res = mContext.getResources();
		Drawable drawable = new BitmapDrawable(res, bitmap);
		if (scale != null) {
			String[] p = scale.split(",");
			int mode = Integer.parseInt(p[2]);
			if (mode == 8)
				drawable = ViewOperation.makeNinePatchDrawable(res, view.getWidth(), view.getHeight(), bitmap,
						Integer.parseInt(p[3]), Integer.parseInt(p[4]), Integer.parseInt(p[5]), Integer.parseInt(p[6]));
			else if (path != null)
				drawable = ViewOperation.createDrawableWithMode(view.getWidth(), view.getHeight(), res, mode, path,
						Float.parseFloat(p[0]), Float.parseFloat(p[1]));
		}
		view.setBackground(drawable);
	}
}
