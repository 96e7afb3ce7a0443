package com.landicorp.mpos.reader.model;

import java.util.List;

/** Stand-in for the Landi mPOS reader SDK (not available here): the EMV application chosen. */
public class MPosSelectApplicationResult {
	public enum SelectApplication {
		SELECT_COMPLETE, SELECT_MANUAL, IC_CARD_FALLBACK
	}

	private SelectApplication result;
	private List<MPosCandidateAID> aids;

	public void setResult(SelectApplication result) {
		this.result = result;
	}

	public void setAids(List<MPosCandidateAID> aids) {
		this.aids = aids;
	}
}
