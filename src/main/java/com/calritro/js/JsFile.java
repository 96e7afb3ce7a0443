/*
 * Gives page script file access confined to the current app folder: reading a file as text or
 * base64, creating folders, and deleting a file or a whole folder tree. Each action resolves the
 * script's path against the app folder and rejects it unless isInsideAppPath accepts its canonical
 * form. It then does the work and always answers through jsCallback with a small JSON result. Read
 * actions report state 5 when the file is missing or outside the folder, and state 6 when reading
 * throws.
 */
package com.calritro.js;

import com.calleto.calleto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import org.jivesoftware.smack.util.Base64;

public class JsFile extends JsModule {

    public JsFile(MyWebView web, calleto lbt,JsManager manager) {
        super(web, lbt, manager);
    }

    /**
     * Compares canonical paths, which resolve .. and links, and requires the target to equal the
     * base or start with the base plus a separator; with base /a/app, /a/app/x passes but /a/app2
     * fails. Any IOException counts as outside.
     */
    private boolean isInsideAppPath(File file) {
        try {
            String base = new File(mContext.getCurrentAppPath()).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 读取text文本
     *
     * @param callbackId
     * @param path
     *
     * state
	 * 5：没有找到此路径文件
     * 6：读取异常
     */
    @ActionAnnotation
    public void readAsText(int callbackId, String path) {
        // A path not starting with / is taken relative to the app folder, so data/a.txt becomes
        // <app>/data/a.txt; absolute paths are kept and left to the inside check.
        if (path.charAt(0) != '/') {
            path = mContext.getCurrentAppPath() + "/" + path;
        }
        File file = new File(path);
        // A missing file and a file outside the app folder get the same state 5 answer.
        if (!file.exists() || !isInsideAppPath(file)) {
            String res = "{\"state\":5,\"message\":\"file not exist\"}";
            mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, false, 0, mJsManager.composeArgs(res), false);
            return;
        }

        StringBuffer sb = new StringBuffer();
        try {
            FileReader fr = new FileReader(file);
            // Reads in 10240-char chunks until read returns -1, appending each chunk.
            char[] buffer = new char[1024 * 10];
            int len = 0;
            while ((len = fr.read(buffer)) > 0) {
               sb.append(buffer, 0, len);
            }
            fr.close();

            // The text is escaped by composeArgs and sent as a single argument.
            mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, mJsManager.composeArgs(sb.toString()), false);
        } catch (Exception e) {
            e.printStackTrace();
            String res = "{\"state\":6,\"message\":\"" + e.getMessage() + "\"}";
            mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, false, 0, mJsManager.composeArgs(res), false);
        }
    }

    /**
     * 读取base64文本
     * @param callbackId
     * @param path
     * state
     * 5：没有找到此路径文件
     * 6：读取异常
     */
    @ActionAnnotation
    public void readAsBase64(int callbackId, String path) {
        if (path.charAt(0) != '/') {
            path = mContext.getCurrentAppPath() + "/" + path;
        }

        File file = new File(path);
        if (!file.exists() || !isInsideAppPath(file)) {
            String res = "{\"state\":5,\"message\":\"file not exist\"}";
            mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, false, 0, mJsManager.composeArgs(res), false);
            return;
        }

        // The whole file is loaded into one buffer sized to its length before encoding.
        byte[] data =  new byte[(int) file.length()];
        try {
            FileInputStream fis = new FileInputStream(file);
            fis.read(data);
            fis.close();

            // Encoder line breaks are stripped so script gets a single base64 line.
            String base64Str = Base64.encodeBytes(data).replace("\n", "");
            mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, mJsManager.composeArgs(base64Str), false);
        } catch (Exception e) {
            e.printStackTrace();
            String res = "{\"state\":6,\"message\":\"" + e.getMessage() + "\"}";
            mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, false, 0, mJsManager.composeArgs(res), false);
        }
    }

    @ActionAnnotation
    public void mkdirs(int callbackId, String param) {
        int result = 0; // 0 建立目录成功，1 目录已存在，2 建立目录失败

        // A null path, one containing ../ or one resolving outside the app folder yields result 2
        // without touching the disk.
        if (null != param && param.indexOf("../") < 0 && isInsideAppPath(new File(mContext.getCurrentAppPath(), param))) {
            String path = mContext.getCurrentAppPath() + "/" + param;
            File file = new File(path);
            // An existing folder gives 1; an existing plain file falls through to mkdirs, which
            // returns false, giving 2.
            if (file.exists() && file.isDirectory()) {
                result = 1;
            } else {
                boolean res = file.mkdirs();
                if (!res) {
                    result = 2;
                }
            }
        } else {
            result = 2;
        }

        String resStr = String.format("{\"result\":%d}", result);
        // The status travels in the JSON; the callback itself always reports success.
        mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, mJsManager.composeArgs(resStr), false);
    }

    @ActionAnnotation
    public void deleteFile(int callbackId, String param) {
        // Same guard as mkdirs; a rejected path answers false.
        if (null != param && param.indexOf("../") < 0 && isInsideAppPath(new File(mContext.getCurrentAppPath(), param))) {
            String path = mContext.getCurrentAppPath() + "/" + param;
            File file = new File(path);
            // File.delete also removes an empty folder, and returns false for a missing path or a
            // non-empty folder.
            boolean res = file.delete();
            String resStr = String.format("{\"result\":%s}", String.valueOf(res));
            mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, mJsManager.composeArgs(resStr), false);
        } else {
            String resStr = String.format("{\"result\":%s}", String.valueOf(false));
            mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, mJsManager.composeArgs(resStr), false);
        }
    }

    @ActionAnnotation
    public void deleteDirectory(int callbackId, String param) {
        // Same guard as the other write actions; a rejected path answers false.
        if (null != param && param.indexOf("../") < 0 && isInsideAppPath(new File(mContext.getCurrentAppPath(), param))) {
            String path = mContext.getCurrentAppPath() + "/" + param;
            File file = new File(path);

            // Work queue of folders; deeper folders are removed first. For A holding file f and
            // folder B with file g: A drops f, queues B and is requeued; B drops g and is deleted;
            // A is then empty and deleted.
            Vector<File> fileList = new Vector<File>();
            boolean success = true;
            if(file.isDirectory()) {
                fileList.add(file);
            } else {
                // A path that is not a folder answers false without deleting anything.
                success = false;
            }

            while (fileList.size() > 0 && success) {
                File fileTemp = fileList.remove(0);
                File[] tFil = fileTemp.listFiles();
                success = true;
                // An existing folder whose listing is null cannot be read, which ends the walk
                // with false; a folder already gone is skipped.
                if(fileTemp.exists() && tFil == null) {
                    calleto.setLogtoJni("JsFile", "dir " + fileTemp + " can't access");
                    success = false;
                    break;
                }
                if(tFil != null) {
                    for (File iF : tFil) {
                        if (iF.isFile()) {
                            if(!iF.delete()) {
                                calleto.setLogtoJni("JsFile", "delete " + iF + "  fault");
                                success = false;
                                // This break leaves only the for loop; the folder is requeued, but
                                // the while condition then stops the walk.
                                break;
                            }
                        } else {
                            fileList.add(iF);
                        }
                    }
                    // an emptied directory is deleted, otherwise it is queued again after its subdirectories
                    if(fileTemp.listFiles().length == 0)
                    {
                        if(!fileTemp.delete())
                        {
                            success = false;
                            calleto.setLogtoJni("JsFile", "delete1 " + fileTemp + "  fault");
                        }
                    } else {
                        fileList.add(fileTemp);
                    }
                }
            }

            // True only when the queue emptied with every file and folder removed.
            String resStr = String.format("{\"result\":%s}", String.valueOf(success));
            mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, mJsManager.composeArgs(resStr), false);
        } else {
            String resStr = String.format("{\"result\":%s}", String.valueOf(false));
            mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, mJsManager.composeArgs(resStr), false);
        }
    }

}
