package com.landicorp.mpos.reader.model;

/** Stand-in for the Landi mPOS reader SDK (not available here): how an EMV trade starts. */
public class MPosEMVStartParameter {
}
