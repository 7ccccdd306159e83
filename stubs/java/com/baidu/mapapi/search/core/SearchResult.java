// Stand-in for the Baidu map SDK, which can't be had here: what every search answers with, and
// whether it found anything.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error;
}
