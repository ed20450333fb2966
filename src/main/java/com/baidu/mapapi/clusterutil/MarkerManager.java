package com.baidu.mapapi.clusterutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;

/**
 * 聚合图层在地图上增删标注的入口（应用自有的聚合工具，不属于百度SDK）。
 */
public class MarkerManager {
    private final BaiduMap map;

    public MarkerManager(BaiduMap map) {
        this.map = map;
    }

    public Marker addMarker(MarkerOptions options) {
        return (Marker) map.addOverlay(options);
    }

    public void remove(Marker marker) {
        marker.remove();
    }
}
