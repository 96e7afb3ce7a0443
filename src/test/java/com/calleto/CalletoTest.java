/*
 * Robolectric test that takes the calleto activity through its startup lifecycle and checks what
 * it publishes through static fields. mContext must be the activity itself, and the keyboard
 * container must be a RelativeLayout that is shown. mMainScreenImg and progressView must be the
 * very views found by their ids.
 */
package com.calleto;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.calleto.calritro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalletoTest {

	@Test
	public void startShowsMainLayoutWithWindowContainer() {
		calleto activity = Robolectric.setupActivity(calleto.class);
		assertSame(activity, calleto.mContext);
		View container = activity.findViewById(R.id.keyboardRelativeLayout);
		assertTrue(container instanceof RelativeLayout);
		assertTrue(container.isShown());
		assertSame(activity.findViewById(R.id.main_surface_img), calleto.mMainScreenImg);
		assertSame(activity.findViewById(R.id.process_view), calleto.progressView);
	}
}
