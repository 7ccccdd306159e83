// Stand-in for the Baidu map SDK, which can't be had here: the address and places found for a
// point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    String address;
    List<PoiInfo> poiList;

    public String getAddress() {
        return address;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
