/*
 * Forwards any view click to the kernel event sink, tagged with the clicked view's own id.
 */
package com.calritro.control.listener;

import android.view.View;

public class BerControlClickListener extends ListenerContext implements View.OnClickListener
{
    public void onClick(View v)
    {
        triggerKernelEvent(v.getId(), NATIVE_CTRL_CLICK, 0, 0);
    }
}
