package com.landicorp.mpos.reader.model;

/** Stand-in for the Landi mPOS reader SDK (not available here): the data object lists of an EMV trade. */
public enum DOLType {
	PDOL, CDOL1, CDOL2, TDOL, DDOL
}
