/*
 * Base for focus listeners that keeps an id for kernel events; subclasses supply onFocusChange.
 */
package com.calritro.control.listener;

import android.view.View;

public abstract class BerFocusChangeListener extends ListenerContext implements View.OnFocusChangeListener
{

    public BerFocusChangeListener(int id)
    {
        super(id);
    }

}
