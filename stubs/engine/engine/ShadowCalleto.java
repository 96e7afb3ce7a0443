/*
 * Robolectric shadow of calleto: each native member records its name and arguments in EngineLog.
 * getBerScale instead returns a fixed 1, and TestDrawCanvas records only the canvas size.
 */
package engine;

import android.graphics.Canvas;

import com.calleto.LBSTask;
import com.calleto.calleto;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Stand-in for the engine behind calleto's native members (a shadow of calleto must extend ShadowActivity). */
@Implements(calleto.class)
public class ShadowCalleto extends ShadowActivity {

	@Implementation
	protected static void setLogtoJni(String tag, String msg) {
		EngineLog.record("calleto.setLogtoJni", tag, msg);
	}

	@Implementation
	protected static void sendTouchEvent(int objectId, int touchType, int param1, int param2) {
		EngineLog.record("calleto.sendTouchEvent", objectId, touchType, param1, param2);
	}

	@Implementation
	protected void jsCallbackMessage(int webViewId, int callbackId, String json, int pCallback, int pCallbackParams) {
		EngineLog.record("calleto.jsCallbackMessage", webViewId, callbackId, json, pCallback, pCallbackParams);
	}

	@Implementation
	protected static void onLoadDynamicLibCallback(int status, int appID, String message, int pCallback, int pCallbackParam) {
		EngineLog.record("calleto.onLoadDynamicLibCallback", status, appID, message, pCallback, pCallbackParam);
	}

	@Implementation
	protected float getBerScale() {
		return 1f;
	}

	@Implementation
	protected void SetShakeCallBack(int pCallBack, int pCallBackParam) {
		EngineLog.record("calleto.SetShakeCallBack", pCallBack, pCallBackParam);
	}

	@Implementation
	protected void TestDrawCanvas(Canvas canvas) {
		EngineLog.record("calleto.TestDrawCanvas", canvas.getWidth(), canvas.getHeight());
	}

	@Implementation
	protected void lbsConnected(LBSTask.LBSData data) {
		EngineLog.record("calleto.lbsConnected", data.getMcc(), data.getMnc(), data.getLac(), data.getCid());
	}

	@Implementation
	protected void pushMessageCallBack(String pushData, String appId) {
		EngineLog.record("calleto.pushMessageCallBack", pushData, appId);
	}

	@Implementation
	protected void notifityCallBack(int pCallBack, String pCallBackParam) {
		EngineLog.record("calleto.notifityCallBack", pCallBack, pCallBackParam);
	}

	@Implementation
	protected void dispatchMouseEvent(int type, int x, int y) {
		EngineLog.record("calleto.dispatchMouseEvent", type, x, y);
	}
}
