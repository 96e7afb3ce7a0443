/*
 * Static helpers for the engine's Java side: screen size and dp scaling read from the static
 * calleto.mContext, engine paths and colours turned into Android ones, asset and stream copying,
 * bitmap saving and two view tweaks. Everything that reads calleto.mContext needs the main
 * screen's onCreate to have run first.
 */
package com.calleto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BerTools {

	/** The screen's size in pixels. */
	public static Point getScreenSize() {
		DisplayMetrics metrics = calleto.mContext.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	/** Density-independent pixels to pixels on this screen. */
	public static int dp2px(int dp) {
		// Math.round rounds halves up: at density 1.5, 3 dp is 4.5 and becomes 5 px.
		return Math.round(dp * calleto.mContext.getResources().getDisplayMetrics().density);
	}

	/** An engine resource path as a file path: relative ones are in the running app's folder. */
	public static String getResourceAbsolutePath(String path) {
		if (path == null || path.startsWith("/"))
			return path;
		// Needs calleto.mContext to be the calleto screen, or the cast throws; e.g. "img/a.png"
		// becomes "<files>/app/img/a.png".
		return ((calleto) calleto.mContext).getCurrentAppPath() + "/" + path;
	}

	/** Copies an asset of the app to destPath; false when it can't. */
	public static boolean copyApkFromAssets(Context context, String assetName, String destPath) {
		try {
			// A missing asset throws IOException from open and so yields false.
			copy(context.getAssets().open(assetName), destPath);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Copies in to the file at destPath and closes in. */
	static void copy(InputStream in, String destPath) throws IOException {
		// Taking in into try-with-resources closes it even when opening destPath fails, so the
		// caller always hands the stream over.
		try (InputStream input = in; FileOutputStream out = new FileOutputStream(destPath)) {
			byte[] buffer = new byte[8192];
			// With a non-empty buffer read returns -1 only at the end and never 0, so the loop
			// stops exactly at end of stream.
			for (int n; (n = input.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		}
	}

	/** The app's folder on the shared storage: its package name. */
	public static String getAppDir() {
		return calleto.mContext.getPackageName();
	}

	/** An engine colour 0xRRGGBB as an opaque Android colour. */
	public static int getAndroidRGBColor(int color) {
		// Alpha is forced to opaque whatever the top byte held: 0x1565C0 becomes 0xFF1565C0.
		return 0xFF000000 | color;
	}

	/** Saves bitmap to path, as PNG when the name ends in "png", else as JPEG. */
	public static void saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The test ignores case, so "A.PNG" is saved as PNG; any other name, ".jpg" or none,
			// becomes JPEG at quality 100.
			bitmap.compress(path.toLowerCase().endsWith("png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			// A failed write is only logged to the engine; the caller sees no error.
			calleto.setLogtoJni("BerTools", "save bitmap: " + e.getMessage());
		}
	}

	public static void hideInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void disableHardwareAccelerated(WebView webView) {
		// A software layer makes the web view draw without hardware acceleration.
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
}
