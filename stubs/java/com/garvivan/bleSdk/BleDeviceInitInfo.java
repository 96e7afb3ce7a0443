package com.garvivan.bleSdk;

/** Stand-in for the TPS BLE card-reader SDK (not available here): a reader's initial settings. */
public class BleDeviceInitInfo {
}
