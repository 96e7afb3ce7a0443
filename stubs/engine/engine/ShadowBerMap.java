/*
 * Robolectric shadow of BerMap: each of its engine callbacks only records its name and arguments
 * in EngineLog. nativeInit also passes the real BerMap to EngineLog.keep, so tests can fetch it.
 */
package engine;

import android.graphics.Point;

import com.calritro.map.BerMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Stand-in for the engine behind the map plug: keeps the plug, records its natives. */
@Implements(BerMap.class)
public class ShadowBerMap {
	@RealObject
	private BerMap realObject;

	@Implementation
	protected void nativeInit(int bermapver) {
		EngineLog.keep(realObject);
		EngineLog.record("BerMap.nativeInit", bermapver);
	}

	@Implementation
	protected void SetMapCallBack(int viewHandle, int iAninaHandle, int pCallback, int pCallbackParam) {
		EngineLog.record("BerMap.SetMapCallBack", viewHandle, iAninaHandle, pCallback, pCallbackParam);
	}

	@Implementation
	protected void SetMapCallBack2(int iAninaHandle, int pCallback, int pCallbackParam) {
		EngineLog.record("BerMap.SetMapCallBack2", iAninaHandle, pCallback, pCallbackParam);
	}

	@Implementation
	protected void mapPopElementClicked(int mapHandle, int elementHandle, int pCallback, int pCallbackParam) {
		EngineLog.record("BerMap.mapPopElementClicked", mapHandle, elementHandle, pCallback, pCallbackParam);
	}

	@Implementation
	protected void mapBlankClicked(int type, int pCallback, int pCallbackParam) {
		EngineLog.record("BerMap.mapBlankClicked", type, pCallback, pCallbackParam);
	}

	@Implementation
	protected void mapPopClicked(int handle, int type, int pCallback, int pCallbackParam) {
		EngineLog.record("BerMap.mapPopClicked", handle, type, pCallback, pCallbackParam);
	}

	@Implementation
	protected void poiSearchResult(int errCode, String errMsg, String result, int pCallback, int pCallbackParams) {
		EngineLog.record("BerMap.poiSearchResult", errCode, errMsg, result, pCallback, pCallbackParams);
	}

	@Implementation
	protected void routeSearchResult(int errCode, String errMsg, long distance, int pCallback, int pCallbackParams, String steps) {
		EngineLog.record("BerMap.routeSearchResult", errCode, errMsg, distance, pCallback, pCallbackParams, steps);
	}

	@Implementation
	protected void geocodeResult(int errCode, int latitude, int longitude, int pCallback, int pCallbackParam) {
		EngineLog.record("BerMap.geocodeResult", errCode, latitude, longitude, pCallback, pCallbackParam);
	}

	@Implementation
	protected void reverseGeocodeResult(int errCode, String errMsg, String province, String city, String district, String street, String streetNumber, double latitude, double longitude, int pCallback, int pCallbackParams) {
		EngineLog.record("BerMap.reverseGeocodeResult", errCode, errMsg, province, city, district, street, streetNumber, latitude, longitude, pCallback, pCallbackParams);
	}

	@Implementation
	protected void onMapLongClick(double mapLat, double mapLng, int pCallback, int pCallbackParams) {
		EngineLog.record("BerMap.onMapLongClick", mapLat, mapLng, pCallback, pCallbackParams);
	}

	@Implementation
	protected void suggestionSearchResult(int errCode, String errMsg, String result, int pCallback, int pCallbackParams) {
		EngineLog.record("BerMap.suggestionSearchResult", errCode, errMsg, result, pCallback, pCallbackParams);
	}

	@Implementation
	protected void onMapChange(Point lt, Point lb, Point rt, Point rb, int pCallback, int pCallbackParams) {
		EngineLog.record("BerMap.onMapChange", lt, lb, rt, rb, pCallback, pCallbackParams);
	}

	@Implementation
	protected void onMapSubViewClick(int handle, int pCallbak, int pCallbakParam) {
		EngineLog.record("BerMap.onMapSubViewClick", handle, pCallbak, pCallbakParam);
	}

	@Implementation
	protected void downloadOfflineCallback(int progress, int state, int callback, int callbackParams) {
		EngineLog.record("BerMap.downloadOfflineCallback", progress, state, callback, callbackParams);
	}
}
