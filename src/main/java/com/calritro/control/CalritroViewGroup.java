/*
 * Contract for containers that take a view, optionally with an explicit position and size.
 */
package com.calritro.control;

import android.view.View;

public interface CalritroViewGroup {
	void addCalritroView(View v,int left,int top, int width, int height);
	void addCalritroView(View v);
	
	
}
