/*
 * Receives CalritroList item clicks with their position and record, but the handler is empty, so
 * nothing is forwarded.
 */
package com.calritro.control.listener;

import android.view.View;

import com.calritro.view.CalritroView.CalritroList;
import com.calritro.view.CalritroView.CalritroListItem;

public  class BerListItemClickListener extends ListenerContext implements CalritroList.OnListItemClickListener
{
    public void onItemClicked(View view, int position, CalritroListItem record)
    {
        
    }
}
