/*
 * Calls are only recorded in EngineLog instead of reaching the engine; nativeInit also keeps the
 * plug.
 */
package engine;

import com.google.zxing.client.android.Quickplug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Stand-in for the engine behind the QR plug: keeps the plug, records its results. */
@Implements(Quickplug.class)
public class ShadowQuickplug {
	@RealObject
	private Quickplug realObject;

	@Implementation
	protected void nativeInit(int userAppID) {
		EngineLog.keep(realObject);
		EngineLog.record("Quickplug.nativeInit", userAppID);
	}

	@Implementation
	protected void SetRecoQRCodeResult(String recoContent, int contextJsObjectPointer, int jsCallBackPointer) {
		EngineLog.record("Quickplug.SetRecoQRCodeResult", recoContent, contextJsObjectPointer, jsCallBackPointer);
	}

	@Implementation
	protected void QrCodeCallBack(int result, int contextJsObjectPointer, int jsCallBackPointer) {
		EngineLog.record("Quickplug.QrCodeCallBack", result, contextJsObjectPointer, jsCallBackPointer);
	}

	@Implementation
	protected static void CaptureOnClick(int btnType, int btnCallbackObjectPointer, int btnjsCallbackPointer) {
		EngineLog.record("Quickplug.CaptureOnClick", btnType, btnCallbackObjectPointer, btnjsCallbackPointer);
	}
}
