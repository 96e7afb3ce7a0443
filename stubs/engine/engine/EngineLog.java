package engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the native engine (not rebuilt): the one log of the native calls through which
 * the program hands results to the engine, as "Class.method [arg, ...]".
 */
public final class EngineLog {
	private static final List<String> calls = new ArrayList<String>();

	public static synchronized void record(String method, Object... args) {
		calls.add(method + " " + Arrays.deepToString(args));
	}

	public static synchronized List<String> calls() {
		return new ArrayList<String>(calls);
	}

	public static synchronized void clear() {
		calls.clear();
	}
}
