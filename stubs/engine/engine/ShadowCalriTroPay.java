/*
 * Calls are only recorded in EngineLog instead of reaching the engine; nativeInit also keeps the
 * plug.
 */
package engine;

import com.calritro.pay.CalriTroPay;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Stand-in for the engine behind the pay plug: keeps the plug, records its answers. */
@Implements(CalriTroPay.class)
public class ShadowCalriTroPay {
	@RealObject
	private CalriTroPay realObject;

	@Implementation
	protected void nativeInit(int appId) {
		EngineLog.keep(realObject);
		EngineLog.record("CalriTroPay.nativeInit", appId);
	}

	@Implementation
	protected void BeraliPayCallBack(int tradeStatus, String memo, String resultJson, int pCallback, int pCallbackParams) {
		EngineLog.record("CalriTroPay.BeraliPayCallBack", tradeStatus, memo, resultJson, pCallback, pCallbackParams);
	}

	@Implementation
	protected void BerUppayCallBack(String strRet, int pCallback, int pCallbackParams) {
		EngineLog.record("CalriTroPay.BerUppayCallBack", strRet, pCallback, pCallbackParams);
	}

	@Implementation
	protected void BerZhongSYPayCallBack(String strRet, int pCallback, int pCallbackParams) {
		EngineLog.record("CalriTroPay.BerZhongSYPayCallBack", strRet, pCallback, pCallbackParams);
	}
}
