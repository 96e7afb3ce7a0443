/*
 * Activity base whose onSearchRequested returns false, declining every search request.
 */
package com.calritro.camera;

import android.app.Activity;

public class NoSearchActivity extends Activity {
    @Override  
    public boolean onSearchRequested() {  
        return false;  
    } 
}
