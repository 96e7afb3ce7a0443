/*
 * Accepts adapter item clicks but does nothing with them, so no kernel event is sent.
 */
package com.calritro.control.listener;

import android.view.View;
import android.widget.AdapterView;

public class BerItemClickListener extends ListenerContext implements AdapterView.OnItemClickListener
{

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }

}
