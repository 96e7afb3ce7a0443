/*
 * A clickable view that flips a checked flag on each click. It draws the stored background
 * drawable in the selected state while checked and passes the new state and its position to an
 * optional listener. Both background setters keep the drawable in a field instead of handing it to
 * View, so onDraw is the only place it gets painted.
 */
package com.calritro.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class CheckedButton extends View 
{
	private boolean isChecked = false;
	
	private Drawable	backgroundDrawable;
	
	private boolean singleSelect = false;
	
	private int position;

	private OnCheckedListener mListener;

	public interface OnCheckedListener {
		void onChecked(CheckedButton v, boolean isChecked,int position);
	}

	public CheckedButton(Context context) {
		super(context);
	
		{
			setClickable(true);
			setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// In single-select mode a click on an already checked button changes nothing
					// and notifies no one.
					if (singleSelect && isChecked) {
						return;
					}
					
					isChecked = !isChecked;
					
					// Invalidating triggers onDraw, which switches the drawable between the
					// selected state and the empty state.
					invalidate();
					
					if (mListener != null) {
						mListener.onChecked(CheckedButton.this, isChecked,position);
					}
				}
			});
		}
	}
	
	/**
	 * When set, clicking an already checked button does not uncheck it.
	 * @param singleSelect
	 */
	public void setSingleSelect(boolean singleSelect) {
		this.singleSelect = singleSelect;
	}

	public void setOnCheckedListener(OnCheckedListener listener) {
		this.mListener = listener;
	}
	
	
	@Override
	public void setBackground(Drawable background)
	{
		this.backgroundDrawable = background;
	}
	
	@Override
	public void setBackgroundDrawable(Drawable background)
	{
		this.backgroundDrawable = background;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (this.backgroundDrawable != null) {
			if (isChecked) {
				this.backgroundDrawable.setState(new int[]{ android.R.attr.state_selected });
			} else {
				this.backgroundDrawable.setState(new int[]{});
			}
			
			// The drawable is stretched to the view's current width and height on every draw.
			this.backgroundDrawable.setBounds(0, 0, this.getWidth(), this.getHeight());
			this.backgroundDrawable.draw(canvas);
	
		}
	}

	
	/**
	 * This sets the flag and redraws the view.
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
		invalidate();
		if(isChecked != this.isChecked && mListener != null){
			mListener.onChecked(this, this.isChecked,position);
		}
	}

	public boolean isChecked() {
		return isChecked;
	}

	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
}
