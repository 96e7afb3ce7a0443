/*
 * Two public string fields, null until set, with no behaviour.
 */
package com.calleto;

/**
 * A found Bluetooth or Wi-Fi device, handed to the engine; the engine reads the fields by name.
 */
public class CommonPutValue {
	public String Ssid;
	public String Mac;
}
