/*
 * init only keeps the instance; both scales are fixed at 1.
 */
package engine;

import com.calritro.control.ViewOperation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Stand-in for the engine behind ViewOperation's natives: keeps the instance, display scale 1. */
@Implements(ViewOperation.class)
public class ShadowViewOperation {
	@RealObject
	private ViewOperation realObject;

	@Implementation
	protected void init() {
		EngineLog.keep(realObject);
	}

	@Implementation
	protected static float getViewDisplayXScale(int pCtrl) {
		return 1f;
	}

	@Implementation
	protected static float getViewDisplayYScale(int pCtrl) {
		return 1f;
	}
}
