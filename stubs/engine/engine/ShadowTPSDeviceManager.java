package engine;

import com.garvivan.bleSdk.TPSDeviceManager;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the reader library "tps" under TPSDeviceManager: an APDU goes out as it is, in a
 * frame with room for its check byte.
 */
@Implements(TPSDeviceManager.class)
public class ShadowTPSDeviceManager {

	@Implementation
	protected byte[] sendApduCmd_native(byte[] apdu) {
		return apdu;
	}

	@Implementation
	protected byte[] processData_native(byte opLevel, byte[] buffer) {
		return Arrays.copyOf(buffer, buffer.length + 1);
	}
}
