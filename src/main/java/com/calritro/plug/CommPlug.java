package com.calritro.plug;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * 插件外提供的接口
 */
public interface CommPlug {

    /**
     * init main activity
     * @param activity main activity
     * @param frameLayout insert to plug view
     *
     */
    public void init(Activity activity, FrameLayout frameLayout, int appID, MainEventNotify notify);


    /**
     * main activity run instance
     *
     */
    public void unInit();



    /**
     *  main activity onStart();
     */
    public void onStart();


    /**
     *  main activity onResume();
     */
    public void onResume();



    /**
     *  main activity onPause();
     */
    public void onPause();




    /**
     *  main activity onStop();
     */
    public void onStop();




    /**
     *  main activity onDestroy();
     */
    public void onDestroy();

    /**
     *
     * @param keyCode
     * @param event
     */
    public void onKeyDown(int keyCode, KeyEvent event);


    /**
     * call activity return
     * @param requestCode call activity requestCode
     * @param resultCode call activity resultCode
     * @param data call activity return data
     *
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * get library version string
     * @return version string
     */
    public String getVersion();


}
