/*
 * Callbacks are only recorded in EngineLog instead of reaching the engine, each Pos logged by its
 * class's simple name, or "null".
 */
package engine;

import com.calleto.CommonPutValue;
import com.calritro.pos.Pos;
import com.calritro.pos.PosInfo;
import com.calritro.pos.PosSwiperInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine behind the POS drivers: their results recorded, a Pos by its class. */
@Implements(Pos.class)
public class ShadowPos {

	private static String name(Pos pos) {
		return pos == null ? "null" : pos.getClass().getSimpleName();
	}

	@Implementation
	protected void eventNotify(Pos pos, int event, int errCode, int action, String text) {
		EngineLog.record("Pos.eventNotify", name(pos), event, errCode, action, text);
	}

	@Implementation
	protected void updateKeysCallback(Pos pos, int errCode, int action) {
		EngineLog.record("Pos.updateKeysCallback", name(pos), errCode, action);
	}

	@Implementation
	protected void DisPlayCallback(Pos pos, int errCode, int action) {
		EngineLog.record("Pos.DisPlayCallback", name(pos), errCode, action);
	}

	@Implementation
	protected void posInfoCallback(Pos pos, PosInfo info) {
		EngineLog.record("Pos.posInfoCallback", name(pos), info.errCode, info.infoType, info.ActionType, info.data);
	}

	@Implementation
	protected void swiperCardCallback(Pos pos, PosSwiperInfo info) {
		EngineLog.record("Pos.swiperCardCallback", name(pos), info.errCode, info.actionType, info.cardNo,
				info.trackCipher2, info.PinCipher);
	}

	@Implementation
	protected void calcMacCallback(Pos pos, int errCode, int action, String mac) {
		EngineLog.record("Pos.calcMacCallback", name(pos), errCode, action, mac);
	}

	@Implementation
	protected void checkMacCallback(Pos pos, int errCode, int action) {
		EngineLog.record("Pos.checkMacCallback", name(pos), errCode, action);
	}

	/**
	 * The devices array is left out; only errCode, event and count are recorded.
	 */
	@Implementation
	protected void getBluetoothOrWifiAddressCallback(int errCode, int event, CommonPutValue[] devices, int count) {
		EngineLog.record("Pos.getBluetoothOrWifiAddressCallback", errCode, event, count);
	}

	@Implementation
	protected void requestInputCallback(Pos pos, int errCode, int action, String input, String random) {
		EngineLog.record("Pos.requestInputCallback", name(pos), errCode, action, input, random);
	}

	@Implementation
	protected void inputPinCallback(Pos pos, int errCode, int action, String pinBlock, String mac) {
		EngineLog.record("Pos.inputPinCallback", name(pos), errCode, action, pinBlock, mac);
	}

	@Implementation
	protected void setOnLineResultCallBack(Pos pos, int errCode, int option, String data) {
		EngineLog.record("Pos.setOnLineResultCallBack", name(pos), errCode, option, data);
	}

	@Implementation
	protected void updateTMKCallback(Pos pos, int errCode, int option) {
		EngineLog.record("Pos.updateTMKCallback", name(pos), errCode, option);
	}
}
