// Stand-in for the Baidu map SDK (map): a base-map place tapped by the user. The stand-in
// draws no base map, so no such place is ever reported.
package com.baidu.mapapi.map;

public final class MapPoi {
    private MapPoi() {
    }
}
