/*
 * Each callback is only recorded in EngineLog instead of reaching the engine; initCpuCard also
 * keeps the ICCardOs passed in.
 */
package engine;

import com.calritro.card.bercard.ICCardOs;
import com.garvivan.bleSdk.HexAscByteUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine behind the IC-card reader: keeps the ICCardOs, records its results. */
@Implements(ICCardOs.class)
public class ShadowICCardOs {

	@Implementation
	protected void initCpuCard(ICCardOs cardOs) {
		EngineLog.keep(cardOs);
		EngineLog.record("ICCardOs.initCpuCard");
	}

	@Implementation
	protected void searchCallBack(int callBack, int param, int deviceHandle, String name, String mac) {
		EngineLog.record("ICCardOs.searchCallBack", callBack, param, deviceHandle, name, mac);
	}

	@Implementation
	protected void disconnecedCallBack(boolean ok, int callBack, int param) {
		EngineLog.record("ICCardOs.disconnecedCallBack", ok, callBack, param);
	}

	@Implementation
	protected void connecedCallBack(int callBack, int param, String[] device, byte[] state) {
		EngineLog.record("ICCardOs.connecedCallBack", callBack, param, device, state);
	}

	@Implementation
	protected void autoDisconncet(int callBack, int param) {
		EngineLog.record("ICCardOs.autoDisconncet", callBack, param);
	}

	@Implementation
	protected void disconnectCardCallBack(boolean ok, int callBack, int param) {
		EngineLog.record("ICCardOs.disconnectCardCallBack", ok, callBack, param);
	}

	@Implementation
	protected void statusCallBack(int callBack, int param, String[] device, byte[] state) {
		EngineLog.record("ICCardOs.statusCallBack", callBack, param, device, state);
	}

	/**
	 * The reply bytes are logged as a hex string, and null stays null.
	 */
	@Implementation
	protected void apduCallBack(int callBack, int param, byte[] data, int statusWord) {
		EngineLog.record("ICCardOs.apduCallBack", callBack, param, data == null ? null : HexAscByteUtil.byteArr2HexStr(data), statusWord);
	}

	@Implementation
	protected void connectCardCallBack(int callBack, int param, String sn, String ats) {
		EngineLog.record("ICCardOs.connectCardCallBack", callBack, param, sn, ats);
	}
}
