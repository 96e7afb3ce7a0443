package engine;

import com.calritro.view.CalritroView.CalritroTableViewParent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Stand-in for the engine's answer to a tab switch: recorded and allowed. */
@Implements(CalritroTableViewParent.class)
public class ShadowCalritroTableViewParent extends ShadowViewGroup {
	@Implementation
	protected int tableCallBack(int ctrlId, int preItem, int curItem, int callBack) {
		EngineLog.record("CalritroTableViewParent.tableCallBack", ctrlId, preItem, curItem, callBack);
		return 1;
	}
}
