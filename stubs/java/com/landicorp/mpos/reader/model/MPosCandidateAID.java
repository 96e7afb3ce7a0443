package com.landicorp.mpos.reader.model;

/** Stand-in for the Landi mPOS reader SDK (not available here): an EMV application a card offers. */
public class MPosCandidateAID {
}
