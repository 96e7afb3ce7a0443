/*
 * Turns an ENCODE intent into a square barcode image off the UI thread. The constructor checks the
 * intent and fixes the contents and format. Each requestBarcode call then starts a new thread that
 * runs encode and posts exactly one message to the handler: encode_succeeded carrying the Bitmap,
 * or encode_failed carrying nothing. The static margin is read inside encode, so a change to it
 * affects later requests but not ones already running.
 */
package com.google.zxing.client.android.encode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.calleto.calritro.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes the text of an ENCODE intent as a barcode Bitmap on its own thread, and answers the
 * handler with R.id.encode_succeeded (the Bitmap) or R.id.encode_failed.
 */
public final class QRCodeEncoder {

	/** The quiet zone in modules; below 0 the format's own. Read when the code is made. */
	public static int margin = -1;

	private final String contents;
	private final BarcodeFormat format;

	public QRCodeEncoder(Activity activity, Intent intent) {
		if (!"com.google.zxing.client.android.ENCODE".equals(intent.getAction()))
			throw new IllegalArgumentException("not an encode intent");
		contents = intent.getStringExtra("ENCODE_DATA");
		if (contents == null || contents.length() == 0)
			throw new IllegalArgumentException("no contents");
		String formatName = intent.getStringExtra("ENCODE_FORMAT");
		// Without ENCODE_FORMAT the format is QR_CODE. An unknown name makes valueOf throw
		// IllegalArgumentException here in the constructor, before any thread is started.
		format = formatName == null ? BarcodeFormat.QR_CODE : BarcodeFormat.valueOf(formatName);
	}

	public void requestBarcode(final Handler handler, final int pixelResolution) {
		new Thread(new Runnable() {
			public void run() {
				Message message;
				try {
					// encode runs on the worker thread, and its Bitmap travels as the message's
					// obj.
					message = Message.obtain(handler, R.id.encode_succeeded, encode(pixelResolution));
				} catch (WriterException | IllegalArgumentException e) {
					// MultiFormatWriter throws IllegalArgumentException for a format it has no
					// writer for. Both failures produce encode_failed with no payload, so the
					// handler always gets an answer.
					message = Message.obtain(handler, R.id.encode_failed);
				}
				message.sendToTarget();
			}
		}).start();
	}

	private Bitmap encode(int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// UTF-8 is set so that non-ASCII contents are encoded in that charset rather than the
		// writer's default.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// MARGIN is added only when margin is 0 or more. For example, 0 removes the quiet zone,
		// while the initial -1 leaves the format's own default.
		if (margin >= 0)
			hints.put(EncodeHintType.MARGIN, margin);
		// Width and height are both size. The writer can return a matrix larger than requested
		// when the code needs more modules, so the loop below uses the matrix's own dimensions.
		BitMatrix matrix = new MultiFormatWriter().encode(contents, format, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		// Fills row-major at index y * width + x: in a 200-wide matrix, cell (3, 2) lands at 403.
		// Set cells become opaque black and all others opaque white.
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
