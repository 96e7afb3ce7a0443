/*
 * Watches an edit field and, after each edit, reports the new text length to the kernel event sink
 * under the watcher's id, as long as the field has focus.
 */
package com.calritro.control.listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.calritro.control.BerEditText1;

public class BerTextWatcher extends ListenerContext implements TextWatcher
{
    public BerTextWatcher(int id, BerEditText1 editText)
    {
        super(id);
        this.editText = editText;
    }

    
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after)
    {

    }

    public void afterTextChanged(Editable s)
    {
        // Count is the total text length, not the size of the edit; typing a third character after
        // "ab" sends 3 as the second parameter.
        int count = 0;

        if(null != s && null != s.toString())
        {
            count = s.toString().length();
        }

        // Any edit turns single-line mode off in the field.
        if(editText.isSetSingleLine())
        {
            editText.setIsSingleLine(false);
        }
        // Edits made while the field lacks focus are not reported.
        if(editText.hasFocus())
        {
            triggerKernelEvent(id, NATIVE_CTRL_CONTENT_CHANGING, 0, count);
        }
    }

    public BerEditText1 editText;

}
