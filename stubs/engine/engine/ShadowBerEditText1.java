package engine;

import com.calritro.control.BerEditText1;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextView;

/**
 * Stand-in for the engine's side of an edit box: height changes recorded; no input format unless
 * a test's own call (setInputFormat) gives one.
 */
@Implements(BerEditText1.class)
public class ShadowBerEditText1 extends ShadowTextView {
	private static String inputFormat;

	public static void setInputFormat(String format) {
		inputFormat = format;
	}

	@Implementation
	protected void heightChanged(int h, int id) {
		EngineLog.record("BerEditText1.heightChanged", h, id);
	}

	@Implementation
	protected String getInputFormat(int id) {
		return inputFormat;
	}
}
