package engine;

import com.calleto.IMFaceProcess;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's face tables: empty. */
@Implements(IMFaceProcess.class)
public class ShadowIMFaceProcess {
	@Implementation
	protected String getBerFaceImgTable() {
		return "";
	}

	@Implementation
	protected String getBerFaceCodeTable() {
		return "";
	}

	@Implementation
	protected String getBerFaceNameTable() {
		return "";
	}
}
