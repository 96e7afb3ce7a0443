package com.landicorp.mpos.reader.model;

/** Stand-in for the Landi mPOS reader SDK (not available here): a CA public key to delete. */
public class MPosDeletePublicKeyParameter {
}
