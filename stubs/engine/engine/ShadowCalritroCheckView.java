package engine;

import com.calritro.view.CalritroView.CalritroCheckView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinearLayout;

/** Stand-in for the engine's display scale of a check group: 1. */
@Implements(CalritroCheckView.class)
public class ShadowCalritroCheckView extends ShadowLinearLayout {
	@Implementation
	protected float getScal(int id, boolean ishor) {
		return 1f;
	}
}
