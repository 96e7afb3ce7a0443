/*
 * Builds a camera scanning overlay inside the host's FrameLayout and reports QR codes read from
 * preview frames. The host drives it: onResume creates the view tree and opens the camera,
 * onDestroy releases both, and onKeyDown forwards focus keys. The preview starts in whichever of
 * onResume and surfaceCreated comes second, tracked by camera and surfaceReady. Layout, colours
 * and texts come from Quickplug's static getters when the views are built, and the viewfinder
 * reads them again on every draw, so the two change methods only need to redraw it.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calleto.calritro.R;
import com.calleto.calleto;
import com.calritro.js.JsResultManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * The scan view that Quickplug lays over the host's frame; not an Android Activity: the host hands
 * its lifecycle on. It shows the camera preview under a viewfinder, the title, the two buttons
 * and the custom views styled through Quickplug's static getters, decodes each preview frame and
 * hands a code found to Quickplug.setRecoResult.
 */
public class CaptureActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "CaptureActivity";

	private Activity activity;
	private FrameLayout frameLayout;
	private Quickplug quickplug;
	/**
	 * The overlay's size, and the basis of the default focus area.
	 */
	private int screenWidth;
	private int screenHeight;
	private FrameLayout captureView;
	private ViewfinderView viewfinderView;
	private SparseArray<View> quickMarkViews = new SparseArray<View>();
	private Camera camera;
	private boolean surfaceReady;
	/**
	 * The text last reported, so a code held in view is sent once and not on every frame.
	 */
	private String lastResult;

	public CaptureActivity(Activity activity, FrameLayout frameLayout, Quickplug quickplug, int screenWidth,
			int screenHeight) {
		this.activity = activity;
		this.frameLayout = frameLayout;
		this.quickplug = quickplug;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	/** Opens the view and the camera, unless open. */
	public void onResume() {
		if (captureView != null)
			return;
		captureView = new FrameLayout(activity);
		captureView.setId(R.id.capture_main_framelayout);
		// Added first so the viewfinder, title and buttons draw on top of the preview.
		SurfaceView preview = new SurfaceView(activity);
		preview.getHolder().addCallback(this);
		captureView.addView(preview);
		viewfinderView = new ViewfinderView(activity);
		captureView.addView(viewfinderView);
		addTitle();
		addButton(0, Quickplug.getQuickMarkLeftButtonHide(), Quickplug.getQuickMarkLeftButtonPos(),
				Quickplug.getQuickMarkLeftButtonBckMode(), Quickplug.getQuickMarkLeftButtonEventHandle(), R.string.button_back);
		addButton(1, Quickplug.getQuickMarkRightButtonHide(), Quickplug.getQuickMarkRightButtonPos(),
				Quickplug.getQuickMarkRightButtonBckMode(), Quickplug.getQuickMarkRightButtonEventHandle(), R.string.button_ok);
		for (CaptureStyle.QuickMarkViewInfo info : Quickplug.getQuickMarkViewInfo())
			addQuickMarkView(info);
		frameLayout.addView(captureView, new FrameLayout.LayoutParams(screenWidth, screenHeight));
		Quickplug.PiaCaptureJni(this);
		try {
			// Camera.open() gives the first back-facing camera. Any RuntimeException here, such as
			// the camera being in use, leaves camera null, so the view shows without a preview and
			// focus keys go unhandled.
			camera = Camera.open();
			camera.setPreviewCallback(this);
			// If the surface is not created yet, surfaceCreated starts the preview later.
			if (surfaceReady)
				startPreview(preview.getHolder());
		} catch (RuntimeException e) {
			Log.e(TAG, "camera: " + e.getMessage());
			camera = null;
		}
	}

	/** The focus and camera keys focus the camera. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (camera == null || (keyCode != KeyEvent.KEYCODE_FOCUS && keyCode != KeyEvent.KEYCODE_CAMERA))
			return false;
		// No callback: focusing runs on its own and its result is not checked.
		camera.autoFocus(null);
		return true;
	}

	/** Releases the camera and takes the view away; onResume opens them again. */
	public void onDestroy() {
		if (camera != null) {
			// Cleared before stopping, so no frame reaches onPreviewFrame for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (captureView != null) {
			frameLayout.removeView(captureView);
			captureView = null;
			quickMarkViews.clear();
			Quickplug.destoryCaptureObj();
		}
		// Reset so the same code is reported again after the next onResume.
		lastResult = null;
	}

	/** The focus area moved. */
	public void chageCamearParams() {
		if (viewfinderView != null)
			viewfinderView.invalidate();
	}

	/** The frame or mask style changed. */
	public void changeViewFinderParams(Activity activity) {
		if (viewfinderView != null)
			viewfinderView.invalidate();
	}

	/** Removes the view only: Quickplug keeps its entry, whose index its id maps to. */
	public void removeQuickMarkView(int quickMarkViewID) {
		// After onDestroy the map is empty, so nothing happens and the null captureView is never
		// touched; an unknown id does nothing either.
		View view = quickMarkViews.get(quickMarkViewID);
		if (view != null) {
			captureView.removeView(view);
			quickMarkViews.remove(quickMarkViewID);
			quickplug.setMarkBtnIsHidden(quickMarkViewID, true);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		// Starts the preview only if onResume already opened the camera; otherwise onResume does
		// it.
		if (camera != null)
			startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Log.e(TAG, "preview: " + e.getMessage());
		}
	}

	/** Decodes a preview frame; a code found, other than the last one, goes to Quickplug. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			// The whole frame is decoded, not just the focus area: its Y plane is taken as
			// luminance, unmirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
					size.width, size.height, false);
			// When no QR code is found, decode throws and the catch below drops the frame.
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Only consecutive repeats are dropped: A, then B, then A again reports all three.
			if (!result.getText().equals(lastResult)) {
				lastResult = result.getText();
				quickplug.setRecoResult(lastResult, YUVTransfromHelper.contextPointer,
						YUVTransfromHelper.qrCodeCallBackPointer);
			}
		} catch (Exception e) {
			// no code in this frame
		}
	}

	/** The focus area: as set, or a centred square of 5/8 of the shorter edge. */
	private Rect focusArea() {
		CaptureStyle.QuickMarkFocusAreaPos pos = Quickplug.getQuickMarkFocusAreaPos();
		if (pos != null)
			return new Rect(pos.getLeft(), pos.getTop(), pos.getRight(), pos.getBottom());
		// Default square: a 720 × 1280 screen gives side 450, left 135 and top 415, so Rect(135,
		// 415, 585, 865).
		int side = Math.min(screenWidth, screenHeight) * 5 / 8;
		int left = (screenWidth - side) / 2;
		int top = (screenHeight - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	private void addTitle() {
		CaptureStyle.QuickMarkTitleHide hide = Quickplug.getQuickMarkTitleHide();
		CaptureStyle.QuickMarkTitleContent content = Quickplug.getQuickMarkTitleContent();
		// No title unless a hide style says it is shown and content exists.
		if (hide == null || hide.isHide() || content == null)
			return;
		TextView title = new TextView(activity);
		title.setText(content.getpContent());
		// ORing with 0xFF000000 forces full opacity, whatever alpha the colour carries.
		title.setTextColor(0xFF000000 | content.getFontColor());
		// the bar's height is in nTitleHeight, the text size in pHeight
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, content.getpHeight());
		title.setGravity(gravity(content.getnPosition()));
		CaptureStyle.QuickMarkTitleBckMode back = Quickplug.getQuickMarkTitleBckMode();
		// A background picture wins over the colour when both are set.
		if (back != null && back.getBackPicPath() != null)
			title.setBackground(BitmapDrawable.createFromPath(back.getBackPicPath()));
		else if (back != null)
			title.setBackgroundColor(0xFF000000 | back.getColorVlue());
		// Full width and nTitleHeight tall, at the overlay's top-left, FrameLayout's default
		// place.
		captureView.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				content.getnTitleHeight()));
	}

	private void addButton(final int btnType, CaptureStyle.QuickMarkButtonHide hide, CaptureStyle.QuickMarkButtonPos pos,
			CaptureStyle.QuickMarkButtonBckMode back, final CaptureStyle.QuickMarkButtonEventHandle handle, int word) {
		if (hide == null || hide.isHide() || pos == null)
			return;
		Button button = new Button(activity);
		CaptureStyle.QuickMarkButtonTitle title = Quickplug.getQuickMarkButtonTitle();
		// The one shared title applies to a button only when both types are zero or both nonzero:
		// type 0 titles the left button and type 2 the right; otherwise the button shows the
		// default word.
		button.setText(title != null && (title.getBtnType() == 0) == (btnType == 0) ? title.getpContent()
				: activity.getString(word));
		CaptureStyle.QuickMarkButtonFont font = Quickplug.getQuickMarkButtonFont();
		if (font != null && (font.getBtnType() == 0) == (btnType == 0)) {
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, font.getpSize());
			button.setTextColor(0xFF000000 | font.getFontColor());
		}
		// jniType 1 takes pressed and normal pictures; any other value takes colours, forced
		// opaque.
		if (back != null && back.getJniType() == 1)
			button.setBackground(states(back.getpBckParamPath(), back.getpActParamPath()));
		else if (back != null)
			button.setBackground(states(0xFF000000 | back.getpBckParamColor(), 0xFF000000 | back.getpActParamColor()));
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A null handle sends 0 as the callback.
				Quickplug.CaptureOnClick(btnType, YUVTransfromHelper.contextPointer,
						handle == null ? 0 : handle.getpCallback());
			}
		});
		captureView.addView(button, place(pos.getLeft(), pos.getTop(), pos.getRight(), pos.getBottom()));
	}

	private void addQuickMarkView(final CaptureStyle.QuickMarkViewInfo info) {
		Button view = new Button(activity);
		view.setText(info.getTextContent());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, info.getFontSize());
		view.setGravity(gravity(info.getTextAlignment()));
		view.setBackground(states(info.getBackPicPath(), info.getChangeBackpicPath()));
		// Hidden entries are still built and registered, only as GONE.
		view.setVisibility(info.getIsHidden() ? View.GONE : View.VISIBLE);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The JS side learns which custom view was tapped from its id under "handle";
				// activity must be a calleto, or the cast throws.
				bundle.putInt("handle", info.getViewID());
				((calleto) activity).getJsResultManager().setJsResult(JsResultManager.JS_TYPE_QUICKMARK_ACTION, bundle);
			}
		});
		// Registered by id so removeQuickMarkView can find and remove it.
		quickMarkViews.put(info.getViewID(), view);
		captureView.addView(view, place(info.getLeft(), info.getTop(), info.getRight(), info.getBottom()));
	}

	private static FrameLayout.LayoutParams place(int left, int top, int right, int bottom) {
		// Width and height come from the edges and the position from margins: (10, 20, 110, 70)
		// gives 100 × 50 at 10, 20.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(right - left, bottom - top);
		params.leftMargin = left;
		params.topMargin = top;
		return params;
	}

	private static StateListDrawable states(String normal, String pressed) {
		StateListDrawable states = new StateListDrawable();
		// Pressed must come first: StateListDrawable uses the first matching set, and the empty
		// set matches every state.
		states.addState(new int[] { android.R.attr.state_pressed }, BitmapDrawable.createFromPath(pressed));
		states.addState(new int[0], BitmapDrawable.createFromPath(normal));
		return states;
	}

	private static StateListDrawable states(int normal, int pressed) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, new android.graphics.drawable.ColorDrawable(pressed));
		states.addState(new int[0], new android.graphics.drawable.ColorDrawable(normal));
		return states;
	}

	/** CaptureStyle.BerTextAlignment to Gravity. */
	private static int gravity(int alignment) {
		switch (alignment) {
		case CaptureStyle.BerTextAlignment.BER_TA_Left_Middle: return Gravity.LEFT | Gravity.CENTER_VERTICAL;
		case CaptureStyle.BerTextAlignment.BER_TA_Left_Bottom: return Gravity.LEFT | Gravity.BOTTOM;
		case CaptureStyle.BerTextAlignment.BER_TA_Center_Top: return Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		case CaptureStyle.BerTextAlignment.BER_TA_Center_Bottom: return Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		case CaptureStyle.BerTextAlignment.BER_TA_Right_Top: return Gravity.RIGHT | Gravity.TOP;
		case CaptureStyle.BerTextAlignment.BER_TA_Right_Middle: return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		case CaptureStyle.BerTextAlignment.BER_TA_Right_Bottom: return Gravity.RIGHT | Gravity.BOTTOM;
		case CaptureStyle.BerTextAlignment.BER_TA_Left_Top: return Gravity.LEFT | Gravity.TOP;
		// Any other alignment value is centred both ways.
		default: return Gravity.CENTER;
		}
	}

	/** The focus area's frame, the mask around it when shown, and the focus area's text. */
	private class ViewfinderView extends View {
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		ViewfinderView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Focus area and style are read on every draw, which is why the change methods only
			// invalidate.
			Rect frame = focusArea();
			CaptureStyle.QuickMarkFramAndMaskStyle style = Quickplug.getQuickMarkFramAndMaskStyle();
			paint.setStyle(Paint.Style.FILL);
			// Quickplug must supply a style here, since it is read without a null check.
			if (!style.isHide()) {
				// The mask keeps the given RGB but uses a fixed alpha of 0x60, 96 of 255, about
				// 38% opaque.
				paint.setColor((style.getMaskColor() & 0x00FFFFFF) | 0x60000000);
				canvas.drawRect(0, 0, getWidth(), frame.top, paint);
				canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
				// The top and bottom strips span the full width and the side strips only the
				// frame's height, so no area is painted twice.
				canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
				canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
			// The frame colour is used as given, alpha included, unlike the other colours here.
			paint.setColor(style.getFramColor());
			canvas.drawRect(frame, paint);
			CaptureStyle.QuickMarkFocusAreaContent content = Quickplug.getQuickMarkFocusAreaContent();
			if (content != null && content.getpContent() != null) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xFF000000 | content.getFontColor());
				paint.setTextSize(content.getpHeight());
				paint.setTextAlign(Paint.Align.CENTER);
				// Baseline 1.5 text heights under the frame: pHeight 40 puts it 60 px below
				// frame.bottom.
				canvas.drawText(content.getpContent(), frame.centerX(), frame.bottom + content.getpHeight() * 3 / 2, paint);
			}
		}
	}
}
