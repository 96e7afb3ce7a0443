package engine;

import com.calritro.net.SSLManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine behind the TLS streams: their state changes recorded. */
@Implements(SSLManager.class)
public class ShadowSSLManager {
	@Implementation
	protected static void connectStatus(int id, int value) {
		EngineLog.record("SSLManager.connectStatus", id, value);
	}
}
