package com.landicorp.mpos.reader.model;

/** Stand-in for the Landi mPOS reader SDK (not available here): a card-number read to ask for. */
public class PANParameter {
}
