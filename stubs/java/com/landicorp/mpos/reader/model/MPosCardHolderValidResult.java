package com.landicorp.mpos.reader.model;

/** Stand-in for the Landi mPOS reader SDK (not available here): the card holder's verification. */
public class MPosCardHolderValidResult {
}
