package com.landicorp.mpos.reader.model;

/** Stand-in for the Landi mPOS reader SDK (not available here): a line to print. */
public class MPosPrintLine {
}
