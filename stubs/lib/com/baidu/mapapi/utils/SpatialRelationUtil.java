// Stand-in for the Baidu map SDK (com.baidu.mapapi.utils.SpatialRelationUtil): point-in-circle
// test by great-circle distance.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class SpatialRelationUtil {
    public static boolean isCircleContainsPoint(LatLng center, int radius, LatLng point) {
        if (center == null || point == null || radius <= 0) {
            return false;
        }
        return DistanceUtil.getDistance(center, point) <= radius;
    }
}
