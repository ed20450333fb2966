package com.baidu.mapapi.clusterutil.clustering.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.mapapi.clusterutil.MarkerManager;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 聚合结果的渲染（应用自有的聚合工具，不属于百度SDK）：少于 MIN_CLUSTER_SIZE 个点的组逐点画出，
 * 使用各点自己的图标，画完后调用 onClusterItemRendered；更大的组画成一个标有点数的圆形标注，
 * 该标注不带 extraInfo。每次渲染先移除上次画出的标注。
 */
public class DefaultClusterRenderer<T extends ClusterItem> {
    private static final int MIN_CLUSTER_SIZE = 4;

    private final Context context;
    private final MarkerManager markerManager;
    private final List<Marker> markers = new ArrayList<>();

    public DefaultClusterRenderer(Context context, BaiduMap map, ClusterManager<T> clusterManager) {
        this.context = context;
        this.markerManager = clusterManager.getMarkerManager();
    }

    public void onClustersChanged(Set<Cluster<T>> clusters) {
        for (Marker m : markers) {
            markerManager.remove(m);
        }
        markers.clear();
        for (Cluster<T> cluster : clusters) {
            if (cluster.getSize() < MIN_CLUSTER_SIZE) {
                for (T item : cluster.getItems()) {
                    Marker marker = markerManager.addMarker(new MarkerOptions()
                            .position(item.getPosition()).icon(item.getBitmapDescriptor()));
                    markers.add(marker);
                    onClusterItemRendered(item, marker);
                }
            } else {
                markers.add(markerManager.addMarker(new MarkerOptions()
                        .position(cluster.getPosition()).icon(clusterIcon(cluster.getSize()))));
            }
        }
    }

    /** 单个点的标注画出后调用，子类可在此给标注设置 extraInfo、标题等。 */
    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    private BitmapDescriptor clusterIcon(int size) {
        float density = context.getResources().getDisplayMetrics().density;
        int d = Math.round(40 * density);
        Bitmap b = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF0288CE);
        canvas.drawCircle(d / 2f, d / 2f, d / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(size), d / 2f, d / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return BitmapDescriptorFactory.fromBitmap(b);
    }
}
