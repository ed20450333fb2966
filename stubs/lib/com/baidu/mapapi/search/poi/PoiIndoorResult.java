// Stand-in for the Baidu map SDK (search): PoiIndoorResult (no search server here, so never filled).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
