/*
 * Shows one place passed in through the launching intent's extras on a map. onCreate sets the
 * layout and binds views, then initMap builds the base map and a ResourceClusterManager that also
 * receives map status changes. When the extras carry a name, the latitude and longitude are read
 * as text or doubles and stored in a BaseModel with gisx as longitude and gisy as latitude. That
 * point is added to the manager, converted from GPS to map coordinates, and centred at zoom 15
 * before the manager re-clusters. Pause, resume and destroy are passed on to the map view, and the
 * back key finishes the activity.
 */
package net.quamebex.androidglzn.activity.map;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.MapUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

import net.quamebex.android.base.BaseMapActivity;
import net.quamebex.android.bean.MyClusterItem;
import net.quamebex.androidglzn.R;
import net.norbenix.util.BaseModel;

/**
 * 位置地图
 * 
 * @file LocationMapActivity.java
 */
public class LocationMapActivity extends BaseMapActivity implements BaiduMap.OnMapLoadedCallback {
    /**
     * Assigned directly by LocationMapActivity_ViewBinding, so it cannot be private.
     */
    @BindView(R.id.tv_top_bar)
    TextView tvTitle; // 标题
    /**
     * Created in initMap, then registered as the map's status change listener, so it gets pan and
     * zoom events.
     */
    private ResourceClusterManager<MyClusterItem> mClusterManager; // 聚合管理类

    /**
     * 
     * 级别地图
     * @param savedInstanceState
     * @overwrite
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, because binding looks up tv_top_bar in
        // the inflated layout and fails if it is not there yet.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_map);
        ButterKnife.bind(this);
        // 初始化地图
        initMap();
        initView();
        setListener();
    }

    /**
     * 
     * 初始化界面[一句话功能简述]
     */
    private void initView() {
        // 设置标题
        tvTitle.setText("地图定位");
    }

    /**
     * 
     * 初始化地图[一句话功能简述]
     */
    private void initMap() {
        // 初始化地图界面
        initBaseMap(R.id.bmapView, R.id.fl_myview, null);
        // onMapLoaded is empty, so this registration has no visible effect.
        mBaiduMap.setOnMapLoadedCallback(this);
        // 定义地图聚合管理类
        mClusterManager = new ResourceClusterManager<MyClusterItem>(this, mBaiduMap);
        // 定义覆盖物的点击监听事件
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        // 获取传值
        Bundle bundle = getIntent().getExtras();
        // Extras are null when the activity is started without any, and then only an empty map is
        // shown.
        if (bundle != null) {
            // Only the name decides whether a point is shown. A missing lat or lng key reads as
            // 0.0.
            if (bundle.getString("name") != null) {
                // The page passes lat/lng as text, EventInfoActivity as doubles.
                double lat = bundle.get("lat") instanceof String ? Double.parseDouble(bundle.getString("lat")) : bundle.getDouble("lat");
                // For example, a lat extra of "26.08" parses to 26.08. A non-numeric string throws
                // NumberFormatException, and an absent key falls to getDouble, giving 0.0.
                double lng = bundle.get("lng") instanceof String ? Double.parseDouble(bundle.getString("lng")) : bundle.getDouble("lng");
                // 获取拾取点坐标
                BaseModel select = new BaseModel();
                select.put("name", bundle.getString("name"));
                // Longitude goes in gisx and latitude in gisy, the same layout
                // MonitorClusterManager reads with gisy as latitude.
                select.put("gisx", lng);
                select.put("gisy", lat);
                // 添加点
                mClusterManager.addEventPoint(select);
                // 将gps转换为百度地图
                LatLng bdPoint = MapUtil.getInstance().gps2bd(
                        new LatLng(lat, lng));
                // 根据选点定义地图显示状态
                MapStatus mapStatus = new MapStatus.Builder().target(bdPoint).zoom(15).build();
                // 改变地图显示状态
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                // 重新聚合点
                mClusterManager.refreshMap();
            }
        }
    }

    /**
     * Returning true consumes the back press. Every other key goes to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果按了返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 结束活动
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 
     * 地图改变[一句话功能简述]
     * @overwrite
     */
    @Override
    public void changeMap() {

    }

    /**
     * 
     * 地图加载完毕[一句话功能简述]
     * @overwrite
     */
    @Override
    public void onMapLoaded() {

    }

    @Override
    protected void onPause() {
        // The map view is paused before the activity's own onPause and resumed before its
        // onResume.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // The location layer is switched off through mBaiduMap before the view is destroyed. The
        // field is then nulled, so nothing may use mMapView after this.
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    /**
     * 
     * 监听事件[一句话功能简述]
     */
    private void setListener() {

    }

}
