package com.garvivan.bleSdk;

/** Stand-in for the TPS BLE card-reader SDK (not available here): the steps of a DESFire authentication. */
public enum AuthState {
	DESFIRE_AUTHENTICATION_NONE, DESFIRE_AUTHENTICATION_STEP1, DESFIRE_AUTHENTICATION_STEP2,
	DESFIRE_AUTHENTICATION_STEP4, DESFIRE_GETAPPID_STEP1
}
