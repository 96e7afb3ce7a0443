package engine;

import com.calritro.control.BerListView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowListView;

/** Stand-in for the engine's side of a JSON list: refresh requests recorded. */
@Implements(BerListView.class)
public class ShadowBerListView extends ShadowListView {
	@Implementation
	protected void refreshing(int callback, int mode, boolean isDrag) {
		EngineLog.record("BerListView.refreshing", callback, mode, isDrag);
	}
}
