package engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the native engine (not rebuilt): the one log of the native calls through which
 * the program hands results to the engine, as "Class.method [arg, ...]", and the objects it hands
 * over.
 */
public final class EngineLog {
	private static final List<String> calls = new ArrayList<String>();
	private static final List<Object> kept = new ArrayList<Object>();

	public static synchronized void record(String method, Object... args) {
		calls.add(method + " " + Arrays.deepToString(args));
	}

	public static synchronized List<String> calls() {
		return new ArrayList<String>(calls);
	}

	/** Keeps an object that the program hands to the engine. */
	public static synchronized void keep(Object object) {
		kept.add(object);
	}

	/** The object of that class that the program handed to the engine last. */
	public static synchronized <T> T kept(Class<T> type) {
		for (int i = kept.size() - 1; i >= 0; i--)
			if (type.isInstance(kept.get(i)))
				return type.cast(kept.get(i));
		return null;
	}

	/**
	 * Empties only the call log; kept objects stay, so kept still finds them after clear.
	 */
	public static synchronized void clear() {
		calls.clear();
	}
}
