/*
 * Maps a view's touch actions to engine events for one control id, passing coordinates truncated
 * to whole pixels.
 */
package com.calritro.control.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Sends a control's down, move and up to the engine. Returns false, so the click still fires.
 */
public class BerTouchListener extends ListenerContext implements View.OnTouchListener
{
    public BerTouchListener(int id)
    {
        super(id);
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked())
        {
        case MotionEvent.ACTION_DOWN:
            triggerKernelEvent(id, NATIVE_CTRL_DOWN, x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            // y goes into the high 16 bits, x into the low ones
            triggerKernelEvent(id, NATIVE_CTRL_MOVE, (y << 16) | x, 0);
            break;
        case MotionEvent.ACTION_UP:
            triggerKernelEvent(id, NATIVE_CTRL_UP, x, y);
            break;
        }
        return false;
    }
}
