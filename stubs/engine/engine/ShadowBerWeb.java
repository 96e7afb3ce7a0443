/*
 * Robolectric shadow of BerWeb: both engine callbacks only record to EngineLog.
 */
package engine;

import com.calleto.BerWeb;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's side of BerWeb: page loads recorded. */
@Implements(BerWeb.class)
public class ShadowBerWeb {
	@Implementation
	protected void WebViewUrlLoaded(int handle, int state, String url, int callBack, int callBackParam) {
		EngineLog.record("BerWeb.WebViewUrlLoaded", handle, state, url, callBack, callBackParam);
	}

	@Implementation
	protected void WebViewCallBack(int callBack, int callBackParam, String url) {
		EngineLog.record("BerWeb.WebViewCallBack", callBack, callBackParam, url);
	}
}
