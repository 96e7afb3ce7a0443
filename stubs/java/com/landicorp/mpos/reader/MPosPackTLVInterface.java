package com.landicorp.mpos.reader;

import com.landicorp.mpos.util.BERTLV;

import java.util.List;

/** Stand-in for the Landi mPOS reader SDK (not available here): a parameter that packs itself as TLVs. */
public interface MPosPackTLVInterface {
	List<BERTLV> toTLVs() throws Exception;
}
