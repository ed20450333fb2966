/*
 * Loads monitoring points for the visible map area and draws them, as clustered items above
 * MAX_CLUSTER results and as plain markers otherwise. setData supplies the query and sets
 * DoSearch. Each finished map status change then calls changeMap, which clears the map and starts
 * a PointTask that sends the screen corners, converted to GPS, to ResourceService in the
 * background. onPostExecute fills resDataMap, the id-keyed store that getData, showPop, addWarning
 * and addTwo also write. The flags isClickList, ifRefresh and warning decide whether changeMap
 * searches, draws two fixed points or shows one list-selected marker. A one-point drag range adds
 * a circle and a centre marker.
 */
package net.quamebex.androidglzn.activity.map;

import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;

import com.baidu.mapapi.MapUtil;
import com.baidu.mapapi.clusterutil.MarkerManager;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.clusterutil.clustering.view.DefaultClusterRenderer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.ResourceService;
import net.norbenix.util.BaseModel;
import net.norbenix.util.StringUtil;

/**
 * 图层聚合
 * @file MonitorClusterManager.java
 */
public class MonitorClusterManager<T extends ClusterItem> extends ClusterManager {
    /**
     * For example, 150 results are clustered, while 100 or fewer are drawn one marker each.
     */
    private final int MAX_CLUSTER = 100; // 最大聚合数
    /**
     * Cleared by disableRefresh and set back to true at the end of every changeMap, so it
     * suppresses only the next search.
     */
    private boolean ifRefresh = true; // 是否开启刷新
    private BaiduMap mMap; // 地图
    private BitmapDescriptor bitmapBlue; // 监控的蓝色图标
    private BitmapDescriptor bitmapRed; // 监控的红色图标
    private BitmapDescriptor bitmapNew; // 定位的红圈
    private BitmapDescriptor bitmapEarth; // 地质的红色图标
    private OnPointedListener mListener = null; // 监听图标点击
    private boolean isClickList; // 是否列表点击
    /**
     * The point chosen from a list. changeMap and showPop read its gisx, gisy and id.
     */
    private BaseModel newPoint; // 图标
    private List<Marker> markers; // 图标列表
    private BitmapDescriptor bitmapOrange; // 全景的橙色图标
    private WindowManager wm; // 窗口管理
    /**
     * The screen corners used as the search window. point2 is taken from the display size once, at
     * construction.
     */
    private Point point1; // 左上点
    private Point point2; // 右下点
    /**
     * Set to read GPS input and used only for clustered results; the plain-marker path converts
     * with MapUtil.gps2bd instead.
     */
    private CoordinateConverter converter; // GPS坐标转换类
    /**
     * Set by setData and cleared when a PointTask finishes.
     */
    private boolean DoSearch = false; // 是否准备执行
    private PointTask pointTask; // 当前搜索任务
    private String mType; // 主类
    private String mParam; // 封装参数
    // 碎片矩形四个角点
    private LatLng dragNw; // 拖拽得西北点
    private LatLng dragSe; // 拖拽得东南点
    // 绘制矩形框坐标
    private List<LatLng> range = new ArrayList<>(); // 初始化矩形显示框
    // 定义绘制圆的半径
    private int radius = -1; // 矩形显示框的半径
    /**
     * Kept so the next changeMap can remove the previous circle and centre marker before adding
     * new ones, leaving only one of each.
     */
    private Overlay circleOverlay, centerOverlay; // 圆形范围及其中心点
    // 记录搜索参数
    Map<String, String> searchParams = new HashMap<>();
    private String category; // 分类
    private String theme; // 风险事故主题
    private boolean warning; // 报警
    /**
     * Keyed by point id, so a repeated id overwrites the earlier entry. mMap.clear in changeMap
     * does not empty it, and no code here removes entries.
     */
    private Map<String, BaseModel> resDataMap = new HashMap<>(); // 每一个square得到所有数据
    private ResourceService resService; // 资源接口
    private BaseModel centerBundle; // 中心点封装信息

    /**
     * 
     * 聚合构造函数
     * @param context
     * @param map
     */
    public MonitorClusterManager(Context context, BaiduMap map) {
        // MarkerManager wraps the same map, so clustered markers share it with the plain overlays
        // added here.
        super(context, map, new MarkerManager(map));
        mMap = map;
        markers = new ArrayList<>();
        resService = ResourceService.getInstance(context);
        // 获取窗体管理器
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 聚合渲染
        this.setRenderer(new ClusterRender(context, mMap, this));
        // 地图图标
        bitmapNew = BitmapDescriptorFactory.fromResource(R.drawable.icon_g);
        bitmapEarth = BitmapDescriptorFactory.fromResource(R.drawable.monitor_pop_earth);
        bitmapBlue = BitmapDescriptorFactory.fromResource(R.drawable.monitor_pop);
        bitmapRed = BitmapDescriptorFactory.fromResource(R.drawable.monitor_pop_red);
        bitmapOrange = BitmapDescriptorFactory.fromResource(R.drawable.monitor_pop_orange);
        // 监控范围
        point1 = new Point(0, 0);
        point2 = new Point(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
        converter = new CoordinateConverter();
        // The converter is configured once for GPS input and then reused for every clustered
        // point.
        converter.from(CoordinateConverter.CoordType.GPS);
    }

    /**
     * 设置监听
     * @param mListener
     */
    public void setListener(OnPointedListener mListener) {
        this.mListener = mListener;
    }

    // 设置注册数据
    public void setData(String mType, String mParam, LatLng dragNw, LatLng dragSe, List<LatLng> range, int radius,
            String category, String theme) {
        // 加载数据
        this.mType = mType;
        this.mParam = mParam;
        this.dragNw = dragNw;
        this.dragSe = dragSe;
        this.range = range;
        this.radius = radius;
        // Nothing is searched here. The new values take effect at the next changeMap.
        this.DoSearch = true;
        this.category = category;
        this.theme = theme;
    }

    /**
     * 
     * 获取地图上覆盖物[一句话功能简述]
     * @return
     */
    public Map<String, BaseModel> getData() {
        // Returns the live map, so callers see later additions.
        return resDataMap;
    }

    /**
     * 
     * 重置列表状态[一句话功能简述]
     */
    public void removePoint() {
        this.isClickList = false;
    }

    /**
     * 
     * 添加列表注册信息[一句话功能简述]
     * @param point
     */
    public void addPoint(BaseModel point) {
        // Makes the next changeMap skip the search and draw only this point.
        this.isClickList = true;
        newPoint = point;
    }

    /**
     * 
     * 禁止刷新[一句话功能简述]
     */
    public void disableRefresh() {
        ifRefresh = false;
    }

    /**
     * 
     * 恢复刷新[一句话功能简述]
     */
    public void enableRefresh() {
        ifRefresh = true;
    }

    /**
     * 
     * 设置中心点信息[一句话功能简述]
     */
    public void addAroundCenter(BaseModel center) {
        this.centerBundle = center;
    }

    /**
     * 
     * 改变图层[一句话功能简述]
     */
    public void changeMap() {
        // 不能是多理和列表点击时触发
        if (mType != null && !this.isClickList && ifRefresh) {
            // In warning mode, changeMap neither clears the map nor searches; it adds the two
            // fixed points on top of the warning markers.
            if (!warning) {
                // 更新图层
                mMap.clear();
                // A cancelled AsyncTask never gets onPostExecute, so results from an outdated
                // viewport are dropped.
                if (pointTask != null) {
                    pointTask.cancel(true);
                }
                pointTask = new PointTask();
                pointTask.execute();
            } else {
                // 添加两个报警点
                addTwo();
            }

        }
        ifRefresh = true;
        // 如果列表点击，显示单个图标
        if (isClickList) {
            // newPoint's gisy is used as latitude and gisx as longitude, converted from GPS to map
            // coordinates.
            showPop(MapUtil.getInstance()
                            .gps2bd(new LatLng(newPoint.getDouble("gisy"), newPoint.getDouble("gisx"))),
                    newPoint.getStr("id"));
            // Cleared here, so later changes search normally again.
            isClickList = false;
        }
        // 添加动态定位圆形范围
        if (dragNw != null && range.size() == 1) {
            // 绘制计算关键点坐标
            CircleOptions options = new CircleOptions().fillColor(0xAAFFFF00).center(range.get(0))
                    .stroke(new Stroke(5, 0xAA00FF00)).radius(radius);
            // 将圆添加到地图
            if (circleOverlay != null) {
                circleOverlay.remove();
            }
            circleOverlay = mMap.addOverlay(options);
            // 对象
            Bundle bundle = new Bundle();
            // A null centerBundle leaves the bundle empty, so the centre marker carries no fields.
            makePointBundle(bundle, centerBundle);
            MarkerOptions newMarker = new MarkerOptions().icon(bitmapNew).position(range.get(0)).extraInfo(bundle)
                    .zIndex(9);
            if (centerOverlay != null) {
                centerOverlay.remove();
            }
            centerOverlay = mMap.addOverlay(newMarker);
        }
    }

    /**
     * 监听界面变化
     * @param status
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // Runs when a pan or zoom ends, triggering a new load.
        this.changeMap();
    }

    /**
     * 加载两个点[一句话功能简述]
     */
    public void addTwo() {
        // Two fixed points with hard-coded GPS coordinates. Each gets channelno as its id, is
        // stored in resDataMap, and is drawn blue.
        BaseModel base1 = new BaseModel();
        base1.set("name", "\u519b\u95e8\u4e1c\u6cf0\u7ec7\u7f0e\u8def\u53e3");
        base1.set("gisy", 26.085782D);
        base1.set("gisx", 119.298213D);
        base1.set("channelno", "35010200401310120693");
        BaseModel base2 = new BaseModel();
        base2.set("name", "温泉公园晋安河漂浮物监测");
        base2.set("gisy", 26.1011836529D);
        base2.set("gisx", 119.3098544359D);
        base2.set("channelno", "35010201001310640742");
        List<BaseModel> pointList = new ArrayList<>();
        pointList.add(base1);
        pointList.add(base2);
        for (BaseModel item : pointList) {
            LatLng point = MapUtil.getInstance().gps2bd(new LatLng(item.getDouble("gisy"), item.getDouble("gisx")));
            item.set("id", item.getStr("channelno"));
            // 放入全部数据
            resDataMap.put(item.getStr("id"), item);
            // 设置覆盖物图片对象
            MarkerOptions options = new MarkerOptions().position(point).title(item.getStr("id"));
            options.icon(bitmapBlue);
            // 添加地图覆盖物
            mMap.addOverlay(options);
        }
        // Reports a size of 0 to the listener, which must have been set through setListener.
        mListener.onSuccess(0);
    }

    /**
     * 
     * 添加告警点[一句话功能简述]
     */
    public void addWarning(BaseModel point) {
        // warning stays true until clearWarning is called. Until then, changeMap draws addTwo
        // instead of searching.
        this.warning = true;
        // 转换中间显示点
        LatLng point1 = MapUtil.getInstance().gps2bd(new LatLng(point.getDouble("gisy"), point.getDouble("gisx")));
        // 放入全部数据
        resDataMap.put(point.getStr("id"), point);
        // 设置覆盖物图片对象
        MarkerOptions options = new MarkerOptions().position(point1).title(point.getStr("id"));
        options.icon(bitmapBlue);
        // A type of "1" gives red, and any other value, null included, gives orange; the blue icon
        // set just above is always replaced.
        if ("1".equals(point.getStr("type"))) {
            options.icon(bitmapRed);
        } else {
            options.icon(bitmapOrange);
        }
        // 添加地图覆盖物
        mMap.addOverlay(options);
    }

    /**
     * 
     * 取消报警[一句话功能简述]
     */
    public void clearWarning() {
        this.warning = false;
    }

    /**
     * 
     * 显示图标[一句话功能简述]
     */
    public void showPop(LatLng latlng, String id) {
        // 设置覆盖物选项
        MarkerOptions newMarker = new MarkerOptions().position(latlng).title(id);
        // 重新放入地图注册管理
        resDataMap.put(id, newPoint);
        newMarker.icon(bitmapBlue);
        // 添加地图覆盖物
        mMap.addOverlay(newMarker);
    }

    /**
     * 注册封装
     * @param bundle
     * @param temp
     */
    public void makePointBundle(Bundle bundle, BaseModel temp) {
        // A null model leaves the bundle unchanged.
        if (temp != null) {
            bundle.putString("channelno", temp.getStr("channelno"));
            bundle.putString("typeid", temp.getStr("typeid"));
            bundle.putString("id", temp.getStr("id"));
            bundle.putString("name", temp.getStr("name"));
            bundle.putString("addr", temp.getStr("addr"));
            bundle.putString("company", temp.getStr("company"));
        }
    }

    /**
     * 
     * 资源列表任务[一句话功能简述]
     * 
     */
    private class PointTask extends AsyncTask<Void, Void, List<BaseModel>> {
        @Override
        protected List<BaseModel> doInBackground(Void... params) {
            Map<String, String> parameter = new HashMap<String, String>();
            // 用于搜索的窗体左，上，右，下四个像素点的的坐标信息
            LatLng nw = MapUtil.getInstance().bd2gps((mMap.getProjection().fromScreenLocation(point1)));
            LatLng se = MapUtil.getInstance().bd2gps(mMap.getProjection().fromScreenLocation(point2));
            return resService.searchMonitor(mType, mParam, nw, se, dragNw, dragSe, range, radius, category, theme);
        }

        protected void onPostExecute(List<BaseModel> result) {
            super.onPostExecute(result);
            // 使聚合管理类可以再次搜索
            DoSearch = false;
            // A null or empty result draws nothing, even though changeMap has already cleared the
            // map.
            if ((result != null) && (result.size() > MAX_CLUSTER)) {
                // Earlier cluster items are removed first, so clusters reflect only this result.
                MonitorClusterManager.super.clearItems();
                // 定义集合列表
                List<MonitorClusterItem> items = new ArrayList<>();
                for (BaseModel point : result) {
                    // Only an empty gisx is skipped. A gisy that is not numeric makes parseDouble
                    // throw.
                    if (StringUtil.isEmpty(point.getStr("gisx"))) {
                        continue;
                    }
                    // 将gps转换为百度地图
                    LatLng ggp = new LatLng(Double.parseDouble(point.getStr("gisy")),
                            Double.parseDouble(point.getStr("gisx")));
                    converter.coord(ggp);
                    LatLng bdPoint = converter.convert();
                    MonitorClusterItem item = new MonitorClusterItem(bdPoint);
                    item.setTitle(point.getStr("id"));
                    resDataMap.put(point.getStr("id"), point);
                    // 添加至集合列表
                    items.add(item);
                }
                // 加入标签列表
                MonitorClusterManager.super.addItems(items);
                // Re-clustering makes ClusterRender draw the new items.
                MonitorClusterManager.this.cluster();
            } else if ((result != null) && (result.size() > 0)) {
                for (BaseModel point : result) {
                    // Only a null gisx is skipped on this path.
                    if (point.getStr("gisx") != null) {
                        // 转换显示点
                        LatLng point1 = MapUtil.getInstance()
                                .gps2bd(new LatLng(point.getDouble("gisy"), point.getDouble("gisx")));
                        // 放入全部数据
                        resDataMap.put(point.getStr("id"), point);
                        // 设置覆盖物图片对象
                        MarkerOptions options = new MarkerOptions().position(point1).title(point.getStr("id"));
                        // typeid "8" gets the earth icon and others get blue. A name containing
                        // the letters "ar" in any case then switches to orange, for example
                        // "park", which uppercases to "PARK".
                        if ("8".equals(point.getStr("typeid"))) {
                            // 地质
                            options.icon(bitmapEarth);
                        } else {
                            options.icon(bitmapBlue);
                        }
                        // 判断是否有AR设备，显示黄色地址
                        if (point.getStr("name") != null && point.getStr("name").toUpperCase().contains("AR")) {
                            options.icon(bitmapOrange);
                        }
                        // 添加地图覆盖物
                        mMap.addOverlay(options);
                    }
                }
            }
        }
    }

    // 点击监听事件
    public interface OnPointedListener {
        /**
         * The one call shown, in addTwo, passes 0.
         */
        public void onSuccess(int size);
    }

    /**
     * 
     * 自定义图标对象类
     */
    public class MonitorClusterItem implements ClusterItem {
        /**
         * Holds the already-converted map coordinate passed to the constructor.
         */
        private final LatLng mPosition; // GPS
        private String title; // 名称
        private Bundle info; // 数据集

        /**
         * 
         * 自定义图标对象
         * @param latLng
         */

        public MonitorClusterItem(LatLng latLng) {
            mPosition = latLng;
        }

        /**
         * title
         * @param title
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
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
            // Every item reports the blue icon.
            return bitmapBlue;
        }
    }

    /**
     * 
     * 聚合图层渲染类
     */
    @SuppressWarnings("rawtypes")
    public class ClusterRender extends DefaultClusterRenderer<MonitorClusterManager<T>.MonitorClusterItem> {

        /**
         * 
         * 聚合显示类
         * @param context
         * @param maps
         * @param clusterManager
         */
        public ClusterRender(Context context, BaiduMap maps, ClusterManager clusterManager) {
            super(context, maps, clusterManager);
        }

        protected void onClusterItemRendered(MonitorClusterManager<T>.MonitorClusterItem clusterItem, Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);
            // The marker gets the item's id as its title, as the plain markers do through
            // MarkerOptions.title.
            marker.setTitle(clusterItem.getTitle());
        }
    }
}
