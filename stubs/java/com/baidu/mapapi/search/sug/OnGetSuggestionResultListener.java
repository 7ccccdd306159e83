// Stand-in for the Baidu map SDK, which can't be had here: receives keyword completions.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
