package engine;

import com.calritro.pos.PosInit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine behind the POS plug. */
@Implements(PosInit.class)
public class ShadowPosInit {
	@Implementation
	protected void nativeInit(int appCpnType) {
		EngineLog.record("PosInit.nativeInit", appCpnType);
	}
}
