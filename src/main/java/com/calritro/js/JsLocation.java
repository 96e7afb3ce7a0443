/*
 * Exposes location services to page script: GPS state, turning GPS on or off, the last known
 * position with its street address, and the distance between two points. Each action calls the
 * matching calleto method and answers through jsCallback with success true and a JSON text.
 * Outcomes must therefore be read from the JSON fields, not the success flag.
 */
package com.calritro.js;

import com.baidu.location.BDLocation;
import com.calleto.calleto;

import org.json.JSONException;
import org.json.JSONObject;

public class JsLocation extends JsModule {

    public JsLocation(MyWebView web, calleto lbt,JsManager manager) {
        super(web, lbt, manager);
    }


    /**
     * 查看是否已打开gps
     * @param callbackId
     */
    @ActionAnnotation
    public void isGpsOpen(int callbackId)
    {
        // The integer from isGpsOpen is passed through unchanged as result.
        int isOpen = mContext.isGpsOpen();
        String resultStr = String.format("{\"result\":%d}", isOpen);
        mJsManager.jsCallback(mMyWebView.getWebView(), callbackId,
                    true, 0, mJsManager.composeArgs(resultStr), false);
    }
    /**
     * 打开GPS
     * result: openGPS 的返回值
     * @param callbackId
     */
    @ActionAnnotation
    public void openGps(int callbackId)
    {
        // The return code of openGPS reaches script as is; its meaning comes from calleto.
        int result = mContext.openGPS(null, 0);
        String resultStr = String.format("{\"result\":%d}", result);
        mJsManager.jsCallback(mMyWebView.getWebView(), callbackId,
                true, 0, mJsManager.composeArgs(resultStr), false);

    }

    @ActionAnnotation
    public void closeGps(int callbackId)
    {
        // The return code of closeGPS is likewise forwarded unchanged.
        int result = mContext.closeGPS(null);
        String resultStr = String.format("{\"result\":%d}", result);
        mJsManager.jsCallback(mMyWebView.getWebView(), callbackId,
                true, 0, mJsManager.composeArgs(resultStr), false);
    }

    /**
     * @param callbackId
     * @return
     * {
     *  "latitude":0.0000000000
            "longitude":0.0000000000 //经纬度
     "address":
     {
     "province":,
     "city":,//
     "district":,
     "street":,
     "streetNumber":,//详细地址
     }
            "errorCode":0,
     "reverseGeoErrorCode":0,//
     "errorMsg":"null"
     }
     */
    @ActionAnnotation
    public void getLastLocation(int callbackId)
    {
        // loc is null when no location is available; then lat and lng stay 0 and errorCode ends as
        // 0.
        BDLocation loc = mContext.getLastLocation();
        float lat = 0;
        float lng = 0;
        int errorCode = -1;
        if(null != loc)
        {
            // Coordinates are narrowed to float, keeping about seven significant digits, before
            // formatting.
            lat = (float) loc.getLatitude();
            lng = (float) loc.getLongitude();
            loc.getAddrStr();
            int locationType = loc.getLocType();

            // GPS fixes give errorCode 2 and network fixes 1; cache and offline fixes keep -1; any
            // other type gives 0.
            if (locationType == BDLocation.TypeGpsLocation
                    || locationType == BDLocation.TypeNetWorkLocation
                    || locationType == BDLocation.TypeCacheLocation
                    || locationType == BDLocation.TypeOffLineLocation) {
                if (locationType == BDLocation.TypeGpsLocation) {
                    errorCode = 2;
                } else if (locationType == BDLocation.TypeNetWorkLocation) {
                    errorCode = 1;
                }
            } else {
                errorCode = 0;
            }
        }

        // When loc is null or every address part is null, errorCode is forced to 0 and the address
        // fields are sent empty, so even a GPS fix without an address reports 0.
        if (null == loc || (loc.getProvince() == null && loc.getCity() == null && loc.getDistrict() == null
                && loc.getStreet() == null && loc.getStreetNumber() == null)){
            errorCode = 0;
            // Locale.US keeps the decimal separator a dot; %f prints six decimals, so 31.2304
            // becomes 31.230400.
            String resultStr
                    = String.format(java.util.Locale.US, "{\"latitude\":%f,\"longitude\":%f,\"address\":{\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\"},\"errorCode\":%d,\"reverseGeoErrorCode\":0,\"errorMsg\":\"null\"}",
                    lat,
                    lng,
                    "province", "",
                    "city",  "",
                    "district",  "",
                    "street",  "",
                    "streetNumber",  "",
                    errorCode);
            mJsManager.jsCallback(mMyWebView.getWebView(), callbackId,
                    true, 0, mJsManager.composeArgs(resultStr), false);
        } else {
            // Address parts are inserted as returned; a single null part prints as the text null.
            String resultStr
                    = String.format(java.util.Locale.US, "{\"latitude\":%f,\"longitude\":%f,\"address\":{\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\"},\"errorCode\":%d,\"reverseGeoErrorCode\":0,\"errorMsg\":\"null\"}",
                    lat,
                    lng,
                    "province",  loc.getProvince(),
                    "city",  loc.getCity(),
                    "district",  loc.getDistrict(),
                    "street",  loc.getStreet(),
                    "streetNumber",  loc.getStreetNumber(),
                    errorCode);
            mJsManager.jsCallback(mMyWebView.getWebView(), callbackId,
                    true, 0, mJsManager.composeArgs(resultStr), false);
        }
    }

    /**
     * 获取两个坐标点距离
     * @param callbackIndex
     * @param param
     */
    @ActionAnnotation
    public void getMetersBetweenMapPoints(int callbackIndex, String param)
    {
        try
        {
            // param is a JSON object whose four coordinates are read as strings and parsed as
            // doubles.
            JSONObject jsonObject = new JSONObject(param);
            double fromLatitude = Double.parseDouble(jsonObject.getString("fromLatitude"));
            double fromLongitude = Double.parseDouble(jsonObject.getString("fromLongitude"));
            double toLatitude = Double.parseDouble(jsonObject.getString("toLatitude"));
            double toLongitude = Double.parseDouble(jsonObject.getString("toLongitude"));
            // The distance in meters is truncated to an int, so 152.9 becomes 152.
            int result = (int)mContext.getMetersBetweenMapPoints(fromLatitude, fromLongitude,
                    toLatitude, toLongitude);
            String resultStr = String.format("{\"distance\":%d}", result);
            mJsManager.jsCallback(mMyWebView.getWebView(), callbackIndex, true, 0, mJsManager.composeArgs(resultStr), false);
        }
        catch (JSONException e)
        {
            // A malformed JSON object is only logged, and no callback is sent.
            e.printStackTrace();
        }
    }
}
