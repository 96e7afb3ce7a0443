/*
 * Base for UI listeners: holds an object id and forwards each event to calleto.sendTouchEvent as
 * an integer code plus two integer parameters.
 */
package com.calritro.control.listener;

import com.calleto.calleto;

public abstract class ListenerContext
{
    /**
     * Event codes passed as touchType; each kind is told apart only by its number, so the values
     * must stay distinct.
     */
    protected static final int NATIVE_CTRL_UP = 0x00;
    protected static final int NATIVE_CTRL_DOWN = 0x01;
    protected static final int NATIVE_CTRL_MOVE = 0x02;
    protected static final int NATIVE_CTRL_LONGDOWN = 0x03;
    protected static final int NATIVE_CTRL_CLICK = 0x04;
    protected static final int NATIVE_CTRL_GETFOCUS = 0x05;

    protected static final int NATIVE_CTRL_LOSTFOCUS = 0x06;
    protected static final int NATIVE_CTRL_REACH_TO_TOP = 0x07;
    protected static final int NATIVE_CTRL_REACH_TO_END = 0x08;
    protected static final int NATIVE_CTRL_CONTENT_CHANGING = 0x09;
    protected static final int NATIVE_CTRL_CONTENT_CHANGED = 0x0A;

    /**
     * Leaves id at 0; suits listeners that pass an id per call, as the click listener does with
     * the view id.
     */
    public ListenerContext()
    {
    }
    
    public ListenerContext(int id)
    {
        this.id = id;
    }

    protected void triggerKernelEvent(int objectId, int touchType, int param1,
            int param2)
    {
        calleto.sendTouchEvent(objectId, touchType, param1, param2);
    }

    /**
     * Object id set by the int constructor; subclasses send it as objectId.
     */
    protected int id;
}
