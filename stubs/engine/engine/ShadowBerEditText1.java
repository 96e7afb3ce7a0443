package engine;

import com.calritro.control.BerEditText1;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextView;

/** Stand-in for the engine's side of an edit box: height changes recorded. */
@Implements(BerEditText1.class)
public class ShadowBerEditText1 extends ShadowTextView {
	@Implementation
	protected void heightChanged(int h, int id) {
		EngineLog.record("BerEditText1.heightChanged", h, id);
	}
}
