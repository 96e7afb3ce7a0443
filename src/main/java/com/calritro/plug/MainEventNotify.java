package com.calritro.plug;

import android.graphics.PointF;
import android.view.SurfaceView;
import android.widget.ImageView;

/**
 * 接口包含插件需要调用主框架的能力
 */
public interface MainEventNotify {
    /**
     * write Calritro platform log data.
     * @param tag 日志关键头
     * @param log log content
     */
    public void writeBerLog(String tag, String log);


    /**
     * the network state.
     *@return True if networking state, false if not networking
     */
    public boolean hasNet();


    /**
     * This event is asynchronous,DO NOT use any method of the return result!!
     * return the lastest pan-ui selected point .
     * @return ui selected point, in android screen Coordinate.
     */
    public PointF getCurrentLocation();

    /*
     * set clear view or map event
     * @param isCancle true indicate user toch event will be deliverd to quick view,
     *                 false indicate user touch event will be ignored.
     * @return void
     */
	public void setViewIntoQuick(boolean isCancle);


    /*
     * set clear view or map event
     * @param isCancle true indicate user toch event will be deliverd to clear view,
     *                 false indicate user touch event will be ignored.
     * @return void
     */
	public void setCancleTouchEvent(boolean isCancle);

    /*
     * set CaptureScreenListener onject
     * @param  l CaptureScreenListener onject
     * @return void
     */
	public void setCaptureScreenListener(CaptureScreenListener l);
	
    /*
     * finish ScreenCapture image
     * @param img ScreenCapture image
     * @return void
     */
	public void finishScreenCapture(ImageView img);
	
    /**
     * get berscale 
     * @return float
     */
    public float getBerScale();

    /**
     * get main Activity surface view
     * @return SurfaceView  Activity surface view
     */
    public SurfaceView getMainActivitySurfaceView();
}
