/*
 * Bridges page script and Java modules. Script calls exec with a callback index, a module name, an
 * action name and JSON array text. On first use the module is created by reflection from
 * com.calritro.js plus the name, then cached and handed the call. Results and errors return by
 * loading a javascript: URL that calls window.CalritroJs.callback, with arguments packed by
 * composeArgs; sendJsEvent dispatches named DOM events the same way.
 */
package com.calritro.js;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.calleto.calleto;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

import org.json.JSONArray;

public class JsManager {
    private static final String TAG = "JsManager";

    private MyWebView mWebView;

    private calleto mCalleto;

    /**
     * Module instances keyed by the name script used; each is created once and reused for every
     * later call.
     */
    private Hashtable<String, JsModule> mModules = new Hashtable<String, JsModule>();

    public JsManager(MyWebView webView, calleto lbt) {
        mWebView = webView;
        mCalleto = lbt;
    }

    public void getIsRegisted(int id) {
    }
    /**
     * WebView jsCallback
     *
     * @param jscallbackId
     * @param success
     * @param status
     * @param jStr
     */
    @SuppressLint("NewApi")
    public boolean jsCallback(WebView webView, int jscallbackId, boolean success, int status, String jStr, boolean keepCallback) {
        // Builds, for example, javascript:window.CalritroJs.callback(7,true,0,'["ok"]',false);
        // with jStr placed inside single quotes.
        StringBuffer jstmp = new StringBuffer();
        jstmp.append("javascript:window.CalritroJs.callback(");
        jstmp.append(jscallbackId);
        jstmp.append(",");
        jstmp.append(success);
        jstmp.append(",");
        jstmp.append(status);
        jstmp.append(",'");
        jstmp.append(jStr);
        jstmp.append("',");
        jstmp.append(keepCallback);
        jstmp.append(");");
        // With no WebView nothing is sent and false is returned.
        if (webView == null) {
            return false;
        }

        webView.loadUrl(jstmp.toString());
        return true;
    }

    /**
     * 发送js事件
     *
     * @param eventType
     */
    public void sendJsEvent(WebView webView, String eventType) {
        // Creates a generic Events event named eventType and dispatches it on document; the name
        // is inserted between single quotes as given.
        StringBuilder sbJs = new StringBuilder();
        sbJs.append("javascript:");
        sbJs.append("var doc = document;var readyEvent = doc.createEvent('Events');");
        sbJs.append("readyEvent.initEvent('" + eventType + "');");
        sbJs.append("doc.dispatchEvent(readyEvent);");

        String jsString = sbJs.toString();
        if (webView != null) {
            webView.loadUrl(jsString);
        }
    }

    /**
     * 发送js事件
     *
     * @param eventType
     */
    public void sendJsEvent(WebView webView, String eventType, String param) {
        StringBuilder sbJs = new StringBuilder();
        sbJs.append("javascript:");

        sbJs.append("var doc = document;var readyEvent = doc.createEvent('Events');");
        sbJs.append("readyEvent.initEvent('" + eventType + "');");
        // param is attached to the event as its eventType property.
        sbJs.append("readyEvent.eventType='" + param + "';");
        sbJs.append("doc.dispatchEvent(readyEvent);");

        String jsString = sbJs.toString();
        if (webView != null) {
            webView.loadUrl(jsString);
        }
    }

    /**
     * WebView js exec javascriptInterface接口，对外开放
     *
     * @param callbackIndex
     * @param pluginName
     * @param actionName
     * @param param
     */
    @JavascriptInterface
    public void exec(int callbackIndex, String pluginName, String actionName, String param) {
        // A null or empty name fails at once with a plain error message.
        if (TextUtils.isEmpty(pluginName) || TextUtils.isEmpty(actionName)) {
            String err = "params module or action can't be null";
            jsCallback(mWebView.getWebView(), callbackIndex, false, 0, composeArgs(err), false);
            return;
        }

        // hasModule also builds the module on first use, so an unknown or unbuildable name is
        // reported here.
        if (!hasModule(pluginName)) {
            String err = "no such module find as " + pluginName;
            jsCallback(mWebView.getWebView(), callbackIndex, false, 0, composeArgs(err), false);
            return;
        }

        JSONArray jArg = null;

        try {
            // Only text starting with [ and longer than two characters is parsed; [] and null
            // reach the module as a null argument.
            if (param != null && param.length() > 2 && param.startsWith("[")) {
                jArg = new JSONArray(param);
            }
            JsModule module = mModules.get(pluginName);

            // Any exception from parsing or from the module answers with a failed callback
            // carrying its message.
            module.exec(callbackIndex, pluginName, actionName, jArg);
        } catch (Exception e) {
            e.printStackTrace();
            String err = "param Eception: " + e.getMessage();
            jsCallback(mWebView.getWebView(), callbackIndex, false, 0, composeArgs(err), false);
        }

    }

    /*
     * 发送日志到日志文件
     *
     * @param msg
     */
    @JavascriptInterface
    public void jsLog(String path, String msg) {
        // Script log lines go to calleto.writeBerLog with the given path.
        mCalleto.writeBerLog(path, msg);
    }

    public String composeArgs(String... args) {
        JSONArray array = new JSONArray();
        // Each value is escaped by hand and then escaped again when JSONArray serializes it; a
        // single backslash, for one, ends up as four.
        for (String s : args) {
            String str = s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\\\n").replace("\r", "\\\\r").replace("&", "\\&")
                          .replace("\t", "\\\\t").replace("\b", "\\\\b").replace("\f", "\\\\f");

            array.put(str);
        }
        // The apostrophe is escaped after the JSON step, which would double its backslash; the
        // text goes into a single-quoted script string.
        return array.toString().replace("'", "\\'");
    }

    /**
     * 检查指定module是否存在，不存在则初始化
     *
     * @param module
     * @return
     */
    private boolean hasModule(String module) {
        // Loads com.calritro.js.<module> and calls its (MyWebView, calleto, JsManager)
        // constructor. Any failure, such as a missing class or constructor, yields false and
        // caches nothing, so the next call tries again.
        boolean hasModule = true;
        if (!mModules.containsKey(module)) {
            try {
                String className = "com.calritro.js." + module;
                Class<?> jsClass = Class.forName(className);
                Constructor<?> construct = jsClass.getConstructor(MyWebView.class, calleto.class, JsManager.class);
                JsModule obj = (JsModule) construct.newInstance(mWebView, mCalleto, this);
                mModules.put(module, obj);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
                hasModule = false;
            }
        }

        return hasModule;
    }
}
