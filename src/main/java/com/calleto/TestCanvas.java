package com.calleto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * Fills the view with magenta, then lets the host draw over it; the context must be an calleto.
 */
public class TestCanvas extends View {
	private Context mContext;

	public TestCanvas(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.drawColor(Color.MAGENTA);
		((calleto) mContext).TestDrawCanvas(canvas);

	}
}
