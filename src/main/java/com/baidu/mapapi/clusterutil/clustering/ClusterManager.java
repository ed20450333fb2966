package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.clusterutil.MarkerManager;
import com.baidu.mapapi.clusterutil.clustering.view.DefaultClusterRenderer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 点聚合管理（应用自有的聚合工具，不属于百度SDK）。按地图缩放级别做基于距离的分组：
 * 在墨卡托世界坐标中，与某点相距不超过 MAX_DISTANCE_AT_ZOOM 像素（横、纵向各一半）的未分组点
 * 与它归为一组；结果交给渲染器画出。作为地图状态监听时，缩放级别变化后重新聚合。
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener {
    /** 聚合距离，单位为屏幕像素。 */
    private static final int MAX_DISTANCE_AT_ZOOM = 100;

    private final BaiduMap map;
    private final MarkerManager markerManager;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private float clusteredZoom = Float.NaN;

    public ClusterManager(Context context, BaiduMap map, MarkerManager markerManager) {
        this.map = map;
        this.markerManager = markerManager;
    }

    public MarkerManager getMarkerManager() {
        return markerManager;
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    public void clearItems() {
        items.clear();
    }

    /** 按当前缩放级别重新分组并交给渲染器。 */
    public void cluster() {
        float zoom = map.getMapStatus().zoom;
        clusteredZoom = zoom;
        if (renderer != null) {
            renderer.onClustersChanged(group(zoom));
        }
    }

    private Set<Cluster<T>> group(float zoom) {
        double span = MAX_DISTANCE_AT_ZOOM / (256 * Math.pow(2, zoom));
        int n = items.size();
        double[] x = new double[n];
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = (items.get(i).getPosition().longitude + 180.0) / 360.0;
            double s = Math.sin(Math.toRadians(items.get(i).getPosition().latitude));
            s = Math.max(-0.9999, Math.min(0.9999, s));
            y[i] = 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
        }
        boolean[] done = new boolean[n];
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        for (int i = 0; i < n; i++) {
            if (done[i]) {
                continue;
            }
            Cluster<T> cluster = new Cluster<>(items.get(i).getPosition());
            for (int j = i; j < n; j++) {
                if (!done[j] && Math.abs(x[j] - x[i]) <= span / 2 && Math.abs(y[j] - y[i]) <= span / 2) {
                    done[j] = true;
                    cluster.add(items.get(j));
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (!Float.isNaN(clusteredZoom) && status.zoom != clusteredZoom) {
            cluster();
        }
    }
}
