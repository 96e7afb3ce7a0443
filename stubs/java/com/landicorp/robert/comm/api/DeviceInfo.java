package com.landicorp.robert.comm.api;

/** Stand-in for the Landi mPOS reader SDK (not available here): a reader found or to open: its name, address and link. */
public class DeviceInfo {
	private String name;
	private String identifier;
	private CommunicationManagerBase.DeviceCommunicationChannel devChannel;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel devChannel) {
		this.devChannel = devChannel;
	}
}
