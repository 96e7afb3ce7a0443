package com.landicorp.mpos.reader.model;

/** Stand-in for the Landi mPOS reader SDK (not available here): the host's answer to an online EMV trade. */
public class MPosPBOCOnlineData {
}
