// Stand-in for the Baidu map SDK (com.baidu.mapapi.navi.BaiduMapNavigation): hands the route to
// the Baidu map app through its URI scheme, or throws when that app is not installed.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {
    static final String MAP_APP = "com.baidu.BaiduMap";

    public static boolean openBaiduMapNavi(NaviParaOption para, Context context) {
        if (para == null || para.startPoint == null || para.endPoint == null) {
            throw new IllegalArgumentException("start and end points are required");
        }
        try {
            context.getPackageManager().getPackageInfo(MAP_APP, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("BaiduMap app is not installed.");
        }
        Uri uri = Uri.parse("baidumap://map/direction?origin=" + point(para.startPoint, para.startName)
                + "&destination=" + point(para.endPoint, para.endName) + "&coord_type=bd09ll&mode=driving");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(MAP_APP);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    private static String point(LatLng p, String name) {
        String s = "latlng:" + p.latitude + "," + p.longitude;
        return name == null || name.isEmpty() ? s : s + "|name:" + Uri.encode(name);
    }
}
