package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;

/**
 * Stand-in for the display options of the project's fork of Universal Image Loader (not
 * available): the options the callers build. The stand-in ImageLoader keeps no caches.
 */
public class DisplayImageOptions {
	final Bitmap.Config bitmapConfig;

	private DisplayImageOptions(Builder builder) {
		bitmapConfig = builder.bitmapConfig;
	}

	public static class Builder {
		private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

		public Builder cacheInMemory(boolean cacheInMemory) {
			return this;
		}

		public Builder cacheOnDisk(boolean cacheOnDisk) {
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
			this.bitmapConfig = bitmapConfig;
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
