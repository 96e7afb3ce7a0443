package com.baidu.mapapi.search.sug;

/** Stand-in for the Baidu map SDK (not available here): hears completions. */
public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}
