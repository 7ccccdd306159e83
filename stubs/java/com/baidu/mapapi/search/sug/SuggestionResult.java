// Stand-in for the Baidu map SDK, which can't be had here: the completions found for a keyword.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
    List<SuggestionInfo> allSuggestions;

    public List<SuggestionInfo> getAllSuggestions() {
        return allSuggestions;
    }

    public static class SuggestionInfo {
        public String key;
        public String city;
    }
}
