/*
 * Lets page script take a photo or pick an image, save it under the current app folder, and get
 * back JSON with the result flag, the saved path and, on request, the image as base64. Each action
 * first registers a listener for its result code with the JsResultManager. It then records whether
 * data is wanted, checks the save path, and only then launches the camera or picker. The mNeedData
 * field is shared and read when a result arrives, so a later call decides what an earlier pending
 * result carries.
 */
package com.calritro.js;

import android.os.Bundle;

import com.calleto.calleto;

import java.io.File;
import java.io.FileInputStream;

import org.jivesoftware.smack.util.Base64;

public class ImagePick extends JsModule {
    /**
     * Shared by both actions; holds the needData of the latest call and decides whether a result
     * includes base64 data.
     */
    private boolean mNeedData = false;

    public ImagePick(MyWebView web, calleto lbt, JsManager manager) {
        super(web, lbt, manager);
    }

    /**
     *
     * @param callbackId
     * @return
     * <p>{	"result":true,
     * "path":"", // 文件路径
     * "data":"", // base64编码的图片数据
     * }</p>
     *
     */
    @ActionAnnotation
    public void takePhoto(final int callbackId,String path, boolean isSaveGps,
                          boolean isCut, int cutWidth, int cutHeight, boolean needData)
    {
        // 2: camera result
        mContext.getJsResultManager().setJsResultListener(2, new JsResultListener()
        {

            public void onResult(int action, Bundle data)
            {
                // Only the camera code 2 that this listener was registered for is handled; any
                // other action is ignored.
                if (action == 2)
                {
                    String imgData = "";
                    if (mNeedData) {
                        String path = data.getString("path");
                        imgData = bitmapToBase64(path);
                    }

                    // JSON is built by joining strings; data stays empty when it was not requested
                    // or the file could not be read.
                    String res = "{\"result\":" + data.getBoolean("result")
                            + ",\"path\":\"" + data.getString("path")
                            + "\",\"data\":\"" + imgData + "\"}";

                    // Sent as a success callback whatever the result flag says; the flag travels
                    // inside the JSON.
                    mJsManager.jsCallback(mMyWebView.getWebView(),
                            callbackId, true, 0, mJsManager.composeArgs(res), false);
                }
            }

        });

        mNeedData = needData;

        // The path from script is appended to the app folder with no separator added.
        String savePath = mContext.getCurrentAppPath() + path;
        if (isOutsideAppPath(callbackId, savePath))
            return;
        // Launch comes last, so the listener and mNeedData are already in place when the result
        // returns.
        mContext.camOpenEx(savePath, savePath, 0, 0, isSaveGps, isCut, cutWidth, cutHeight);
    }

    /**
     *
     * @param callbackId
     * @return data:{result:boolean,path:string,data:string}
     * path：图片保存全路径
     * data:base64编码的图片数据
     */
    @ActionAnnotation
    public void pickImage(final int callbackId, String path, int format,
                boolean isCut, int cutWidth, int cutHeight, boolean needData)
    {
        // 3: image picker result
        mContext.getJsResultManager().setJsResultListener(3, new JsResultListener()
        {
            public void onResult(int action, Bundle data)
            {
                // Picker results use code 3 and the same JSON shape as the camera.
                if (action == 3)
                {
                    String imgData = "";
                    if (mNeedData) {
                        String path = data.getString("path");
                        imgData = bitmapToBase64(path);
                    }

                    String res = "{\"result\":" + data.getBoolean("result")
                            + ",\"path\":\"" + data.getString("path")
                            + "\",\"data\":\"" + imgData + "\"}";
                    mJsManager.jsCallback(mMyWebView.getWebView(),
                            callbackId, true, 0, mJsManager.composeArgs(res), false);
                }
            }
        });

        mNeedData = needData;

        String savePath = mContext.getCurrentAppPath() + path;
        if (isOutsideAppPath(callbackId, savePath))
            return;
        mContext.imagePickerEx(savePath, format, 0, 0, isCut, cutWidth, cutHeight);
    }

    /** A save path outside the app's folder is answered with a failed result. */
    private boolean isOutsideAppPath(int callbackId, String savePath) {
        if (JsQuickMark.isInsideAppPath(mContext.getCurrentAppPath(), savePath))
            return false;
        mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0,
                mJsManager.composeArgs("{\"result\":false,\"path\":\"\",\"data\":\"\"}"), false);
        return true;
    }

    /**
     * Returns the whole file as one base64 line, or an empty string if the file is missing or
     * reading throws.
     */
    private String bitmapToBase64(String path) {
        String base64Str = "";

        File file = new File(path);
        if (file.exists()) {
            // The buffer is sized to the file length, so the whole file is held in memory at once.
            byte[] data =  new byte[(int) file.length()];
            try {
                FileInputStream fis = new FileInputStream(file);
                fis.read(data);
                fis.close();

                base64Str = Base64.encodeBytes(data);
                // Line breaks from the encoder are removed so the value fits in a one-line JSON
                // string.
                base64Str = base64Str.replace("\n", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return base64Str;
    }
}
