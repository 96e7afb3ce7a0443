/*
 * Image control for the native UI. createImageView builds it, places it with top and left margins
 * and registers it under a generated id. Images then come from a local file or through Universal
 * Image Loader, which caches them in memory and on disk and decodes them as RGB_565.
 */
package com.calritro.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calleto.calleto;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BerImageView extends ImageView {
	//图片加载
	private DisplayImageOptions avatarImagesOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();

	public BerImageView(Context context) {
		super(context);
	}

	public static int createImageView(int x, int y, int width, int height) {
		final int id = ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_IMAGE_VIEW);
		BerImageView imageView = new BerImageView(calleto.mContext);
		imageView.setId(id);
		// -2 selects wrap-content and -1 match-parent; any other value is taken as a size in
		// pixels.
		if (width == -2) {
			width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		} else if (width == -1) {
			width = RelativeLayout.LayoutParams.MATCH_PARENT;
		}
		if (height == -2) {
			height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		} else if (height == -1) {
			height = RelativeLayout.LayoutParams.MATCH_PARENT;
		}
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				width, height);
		rlp.topMargin = y;
		rlp.leftMargin = x;

		imageView.setLayoutParams(rlp);
		// The returned id is the key other calls use to reach this view.
		ViewOperation.addControl(id, imageView);

		return id;
	}

	/**
	 * Codes 0 to 3 map to CENTER, CENTER_CROP, CENTER_INSIDE and FIT_XY; any other code leaves the
	 * scale type unchanged.
	 */
	public void setScaleType(int type) {
		if (type == 0) {
			this.setScaleType(ImageView.ScaleType.CENTER);// --不进行缩放，按原尺寸居中显示。
		} else if (1 == type) {
			this.setScaleType(ImageView.ScaleType.CENTER_CROP);// --等比缩放填满控件，超出部分裁剪。
		} else if (2 == type) {
			this.setScaleType(ImageView.ScaleType.CENTER_INSIDE);// --居中显示，小的保持原貌，大的被缩放（宽或高缩放到与屏幕同宽或同高）并显示，进行比例缩放
		} else if (3 == type) {
			this.setScaleType(ImageView.ScaleType.FIT_XY);// --按照原尺寸经过非等比缩放显示到ImageView上。
		}
	}

	public void setImagePath(String path) {
		Bitmap bmp;
		bmp = BitmapFactory.decodeFile(path);
		// If decoding fails, the current image is kept.
		if (bmp != null) {
			this.setImageBitmap(bmp);
		}
	}
	
	//本地或网络加载
	public void setImageUrl(String url){
		ImageLoader imageLoader = ImageLoader.getInstance(calleto.mContext);
		imageLoader.displayImage(url, this, avatarImagesOptions);
	}
}
