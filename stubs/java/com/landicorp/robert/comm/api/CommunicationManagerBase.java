package com.landicorp.robert.comm.api;

/** Stand-in for the Landi mPOS reader SDK (not available here): the link kinds and the search's listener. */
public class CommunicationManagerBase {
	public enum DeviceCommunicationChannel {
		AUDIOJACK, BLUETOOTH
	}

	public interface DeviceSearchListener {
		void discoverComplete();

		void discoverOneDevice(DeviceInfo device);
	}
}
