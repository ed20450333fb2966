package net.quamebex.android.bean;

import android.os.Bundle;

import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;

import net.quamebex.androidglzn.R;

/**
 * 资源聚合点：百度坐标位置及标注携带的数据（id、name、address、deptname、tablename）。
 */
public class MyClusterItem implements ClusterItem {
    private final LatLng mPosition;
    private Bundle info;

    public MyClusterItem(LatLng latLng) {
        mPosition = latLng;
    }

    public void setInfo(Bundle info) {
        this.info = info;
    }

    public Bundle getInfo() {
        return info;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor() {
        // 与未聚合时的资源点同一图标
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
    }
}
