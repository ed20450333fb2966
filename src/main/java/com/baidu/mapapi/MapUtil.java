package com.baidu.mapapi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

/**
 * 坐标转换工具（应用自有类，不属于百度SDK）。
 * 服务端坐标为GPS（WGS-84），地图使用百度坐标（BD-09）。
 */
public class MapUtil {
    private static final MapUtil INSTANCE = new MapUtil();

    private MapUtil() {
    }

    public static MapUtil getInstance() {
        return INSTANCE;
    }

    /**
     * GPS(WGS-84) → 百度(BD-09)：先按克拉索夫斯基椭球转GCJ-02，再转BD-09。
     */
    public LatLng gps2bd(LatLng gps) {
        if (gps == null) {
            return null;
        }
        return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(gps).convert();
    }

    /**
     * 百度(BD-09) → GPS(WGS-84)：正向转换的迭代反解。每轮用正向转换的偏差修正估计值，
     * 偏差小于1e-9度（约0.1毫米）或满20轮即停。
     */
    public LatLng bd2gps(LatLng bd) {
        if (bd == null) {
            return null;
        }
        double lat = bd.latitude;
        double lng = bd.longitude;
        for (int i = 0; i < 20; i++) {
            LatLng back = gps2bd(new LatLng(lat, lng));
            double dLat = back.latitude - bd.latitude;
            double dLng = back.longitude - bd.longitude;
            lat -= dLat;
            lng -= dLng;
            if (Math.abs(dLat) < 1e-9 && Math.abs(dLng) < 1e-9) {
                break;
            }
        }
        return new LatLng(lat, lng);
    }
}
