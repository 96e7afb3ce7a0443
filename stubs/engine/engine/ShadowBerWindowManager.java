package engine;

import com.calritro.control.BerWindowManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Stand-in for the engine's side of BerWindowManager.init: keeps the instance. */
@Implements(BerWindowManager.class)
public class ShadowBerWindowManager {
	@RealObject
	private BerWindowManager realObject;

	@Implementation
	protected void init() {
		EngineLog.keep(realObject);
	}
}
