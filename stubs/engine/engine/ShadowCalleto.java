package engine;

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
	protected float getBerScale() {
		return 1f;
	}
}
