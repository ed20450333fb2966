// Stand-in for the Baidu map SDK (search): ReverseGeoCodeResult (no search server here, so never filled).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
