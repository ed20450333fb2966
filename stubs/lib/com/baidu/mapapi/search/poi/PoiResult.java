// Stand-in for the Baidu map SDK (search): result of a POI search, a page of places.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> poiList;

    public PoiResult(ERRORNO error, List<PoiInfo> poiList) {
        super(error);
        this.poiList = poiList;
    }

    public List<PoiInfo> getAllPoi() {
        return poiList;
    }
}
