/*
 * Draws the holiday map's layers on a Baidu map and keeps them in step with data loaded from the
 * server. GetMapPoints, started by changeMap, loads the keypoints, the lamp group stored under
 * each keypoint id and the monitor list stored under each lamp id. selectType then switches the
 * heat map, traffic, persons and monitors on or off, and drawLampGroups adds one keypoint's group.
 * Every redraw goes through draw, which clears the map and rebuilds keypoints, lamp groups and the
 * selected persons or monitors, clustering them when there are more than MAX_CLUSTER. The shared
 * lists datas, mpoints and lampGroups carry the current selection from one call to the next.
 */
package net.quamebex.androidglzn.activity.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.MapUtil;
import com.baidu.mapapi.clusterutil.MarkerManager;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.clusterutil.clustering.view.DefaultClusterRenderer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Gradient;
import com.baidu.mapapi.map.HeatMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.WeightedLatLng;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.HolidayService;
import net.norbenix.util.BaseModel;
import net.norbenix.util.StringUtil;
import net.norbenix.util.TextUtil;

import org.json.JSONException;

/**
 * The ClusterManager base clusters MonitorClusterItem markers. This subclass also adds plain
 * overlays straight onto mMap, and those are never clustered.
 */
public class HolidayClusterManager<T extends ClusterItem> extends ClusterManager {
    private BaiduMap mMap;
    private List<Marker> markers;
    private HolidayService mService;
    private WindowManager wm;//窗口管理
    private BaseModel centerBundle;

    private View popView;
    private View mPointView;

    private TextView tvName, tvPointName;
    private ImageView ivPoint;
    private BitmapDescriptor bitmapLamp, bitmapNew, bitmapPerson, bitmapMonitor, bitmapPoint;

    /**
     * Search bounds and filters stored by the long setData overload. That overload also sets
     * DoSearch, which the next draw resets to false.
     */
    private LatLng dragNw, dragSe;
    private List<LatLng> range = new ArrayList<>();
    private int radius = -1;
    Map<String, String> searchParams = new HashMap<>();
    private final int MAX_CLUSTER = 100;//大于该数量使用聚合

    private BaseModel newPoint;

    private OnPointedListener mListener;

    private int searchtype;

    private boolean ifRefresh = true, DoSearch = false;

    private String mType, mParam, groupType;//搜索参数

    /**
     * points, persons and monitors hold the latest server results for each kind. datas joins the
     * kinds that are switched on and is the list passed to draw.
     */
    List<BaseModel> points = new ArrayList<>();
    List<BaseModel> persons = new ArrayList<>();
    List<BaseModel> monitors = new ArrayList<>();
    List<BaseModel> datas = new ArrayList<>();

    /**
     * Layer switches, as read by selectType and PointTask: key 0 is the heat map, 1 is traffic, 2
     * is persons and 3 is monitors.
     */
    Map<Integer, Boolean> typeMap = new HashMap<>();
    //热力图
    private HeatMap heatmap;

    int[] DEFAULT_GRADIENT_COLORS = new int[]{Color.rgb(102, 225, 0),
            Color.rgb(255, 0, 0)};

    float[] DEFAULT_GRADIENT_START_POINTS = new float[]{0.2f, 1.0f};

    Gradient gradient = new Gradient(DEFAULT_GRADIENT_COLORS,
            DEFAULT_GRADIENT_START_POINTS);

    /**
     * Weighted heat points used to build the heat layer. They are replaced by setData(List) or by
     * PointTask.
     */
    List<WeightedLatLng> data = new ArrayList<>();

    /**
     * Keypoints from the last GetMapPoints load; every draw puts them on the map first.
     */
    List<BaseModel> mpoints = new ArrayList<>();

    /**
     * Top-left and bottom-right screen corners. PointTask turns them into map coordinates to get
     * the visible bounds.
     */
    private Point point1, point2;

    List<BaseModel> lampGroups = new ArrayList<>();
    /**
     * Maps a keypoint id to its lamp group, and a lamp item id to its monitors. Both are filled by
     * GetMapPoints and overwritten per id, never cleared.
     */
    Map<String, List<BaseModel>> lampMap = new HashMap<>();
    Map<String, List<BaseModel>> monitorMap = new HashMap<>();
    //区域内地点信息
    private List<BaseModel> places = null;
    /**
     * Rebuilt by every draw and keyed by model id. Each marker's title is that same id, so a
     * marker can be traced back to its model.
     */
    private Map<String, BaseModel> resDataMap;
    private boolean isClickList;//是否是点击列表监听
    //GPS坐标转百度坐标
    private CoordinateConverter converter;

    public HolidayClusterManager(Context context, BaiduMap baiduMap) {
        super(context, baiduMap, new MarkerManager(baiduMap));
        mMap = baiduMap;
        markers = new ArrayList<>();
        mService = HolidayService.getInstance(context);
        //获得窗口管理器
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // ClusterRender copies item titles onto rendered markers, so clustered markers carry the
        // same id titles as plain ones.
        setRenderer(new ClusterRender(context, baiduMap, this));
        popView = LayoutInflater.from(context).inflate(R.layout.pop_person_contact_view, null);
        mPointView = LayoutInflater.from(context).inflate(R.layout.pop_point_view, null);

        tvName = (TextView) popView.findViewById(R.id.tvName);
        tvPointName = (TextView) mPointView.findViewById(R.id.tvPointName);
        ivPoint = (ImageView) mPointView.findViewById(R.id.ivPoint);

        bitmapLamp = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_lanter);

        bitmapNew = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_g);

        bitmapPerson = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_map_person_green);

        bitmapMonitor = BitmapDescriptorFactory
                .fromResource(R.drawable.monitor_pop);

        bitmapPoint = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_point_yx);

        point1 = new Point(0, 0);
        // Takes the full display width and height as the bottom-right corner, so the two points
        // span the whole screen.
        point2 = new Point(wm.getDefaultDisplay().getWidth(), wm
                .getDefaultDisplay().getHeight());
        converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
    }

    public void setData(List<WeightedLatLng> data) {
        this.data = data;
    }


    public void setPersons(List<BaseModel> persons) {
        this.persons = persons;
    }


    public void setListener(OnPointedListener listener) {
        this.mListener = listener;
    }

    /**
     * Stores the search parameters and switches only; nothing is redrawn until another method
     * calls draw.
     */
    public void setData(String type, String param, LatLng dragNw, LatLng dragSe, List<LatLng> range, int radius, int searchtype, Map<Integer, Boolean> typeMap) {
        this.mType = type;
        this.mParam = param;
        this.dragNw = dragNw;
        this.dragSe = dragSe;
        this.range = range;
        this.radius = radius;

        this.DoSearch = true;
        this.searchtype = searchtype;

        this.typeMap = typeMap;
    }

    public Map<String, BaseModel> getData() {
        return resDataMap;
    }

    public void removePoint() {
        isClickList = false;
    }

    public void addPoint(BaseModel newPoint) {
        isClickList = true;
        this.newPoint = newPoint;
    }


    public void disableRefresh() {
        this.ifRefresh = false;
    }


    public void enableRefresh() {
        this.ifRefresh = true;
    }


    /**
     * Stores the centre model only; this method does not redraw.
     */
    public void addAroundCenter(BaseModel centerBundle) {
        this.centerBundle = centerBundle;
    }


    /**
     * Starts the asynchronous load. The map is redrawn in GetMapPoints.onPostExecute once the
     * response arrives on the UI thread.
     */
    public void changeMap() {
        new GetMapPoints().execute();
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // At zoom 16 or below, persons, monitors and lamp groups are dropped and only keypoints
        // are redrawn. The base handler is called first so clusters follow the zoom level.
        super.onMapStatusChangeFinish(mapStatus);
        if (mapStatus.zoom <= 16f) {
            datas.clear();
            lampGroups.clear();
            draw(datas);
        }
    }


    /**
     * Drops the person, monitor and lamp-group layers, leaving only keypoints after the redraw.
     */
    public void cleanPoint() {
        datas.clear();
        lampGroups.clear();
        draw(datas);
    }

    /**
     * Rebuilds every overlay from scratch: keypoints from mpoints, then lampGroups, then models.
     * mMap.clear() and clearItems() run first, so no marker from an earlier draw survives.
     */
    private void draw(List<BaseModel> models) {
        mMap.clear();
        super.clearItems();
        DoSearch = false;

        // A new map on each call means it only ever holds what this draw placed. An id repeated
        // across layers keeps the model written last.
        resDataMap = new HashMap<>();
        if (mpoints != null && mpoints.size() > 0) {
            for (BaseModel model : mpoints) {
                if (model.getStr("gisx") != null) {
                    // Builds each LatLng as (gisy, gisx), i.e. latitude then longitude, and
                    // converts the GPS position into Baidu coordinates before placing it.
                    LatLng position = MapUtil.getInstance().gps2bd(new LatLng(model.getDouble("gisy"), model.getDouble("gisx")));
                    resDataMap.put(model.getStr("id"), model);
                    // mPointView is one shared view, so its icon and text must be set before
                    // fromView snapshots it for this marker. A typeid other than "1" or "2" keeps
                    // the icon left by the previous marker.
                    if (model.getStr("typeid").equals("1")) {
                        ivPoint.setImageResource(R.drawable.icon_point_lanter);
                    } else if (model.getStr("typeid").equals("2")) {
                        ivPoint.setImageResource(R.drawable.icon_point_key);
                    }
                    tvPointName.setText(TextUtil.ifnull(model.getStr("name"), ""));
                    MarkerOptions option = new MarkerOptions().icon(BitmapDescriptorFactory.fromView(mPointView)).position(position).title(model.getStr("id"));
                    //在地图上添加Marker并显示
                    mMap.addOverlay(option);
                }
            }
        }

        if (lampGroups != null && lampGroups.size() > 0) {
            for (BaseModel bean : lampGroups) {
                if (bean.getStr("gisx") != null) {
                    LatLng position = MapUtil.getInstance().gps2bd(new LatLng(bean.getDouble("gisy"), bean.getDouble("gisx")));
                    resDataMap.put(bean.getStr("id"), bean);
                    tvPointName.setText(TextUtil.ifnull(bean.getStr("name"), ""));
                    // Lamp-group markers reuse the same point view: type "3" gets the lamp icon
                    // and type "2" gets the monitor icon.
                    if (bean.getStr("type").equals("3")) {
                        ivPoint.setImageResource(R.drawable.icon_lanter);
                    } else if (bean.getStr("type").equals("2")) {
                        ivPoint.setImageResource(R.drawable.monitor_pop);
                    }
                    MarkerOptions option = new MarkerOptions().icon(BitmapDescriptorFactory.fromView(mPointView))
                            .position(position).title(bean.getStr("id"));
                    //在地图上添加Marker并显示
                    mMap.addOverlay(option);
                }
            }
        }

        // Worked cases: 150 selected persons and monitors are clustered, while exactly 100 are
        // drawn as individual markers because the test is strictly greater than.
        if (models != null && models.size() > MAX_CLUSTER) {
            List<MonitorClusterItem> items = new ArrayList<>();
            for (BaseModel model : models) {
                if (!StringUtil.isEmpty(model.getStr("gisx"))) {
                    // Only gisx is checked for emptiness. Double.parseDouble throws
                    // NumberFormatException if either string is not numeric.
                    LatLng latLng = new LatLng(Double.parseDouble(model.getStr("gisy")), Double.parseDouble(model.getStr("gisx")));
                    //flag 加入坐标转换
                    converter.coord(latLng);
                    LatLng latlng2 = converter.convert();
                    MonitorClusterItem item = new MonitorClusterItem(latlng2);
                    item.setTitle(model.getStr("id"));
                    item.setModel(model);
                    resDataMap.put(model.getStr("id"), model);
                    items.add(item);
                }
            }
            // addItems only registers the items; cluster() is what recomputes and renders the
            // clusters.
            super.addItems(items);
            cluster();
        } else {
            if (models != null && models.size() > 0) {
                MarkerOptions option = null;
                for (BaseModel model : models) {
                    if (model.getStr("gisx") != null) {
                        LatLng position = MapUtil.getInstance().gps2bd(new LatLng(model.getDouble("gisy"), model.getDouble("gisx")));
                        resDataMap.put(model.getStr("id"), model);
                        if (model.getStr("type").equals("1")) {
                            // Persons (type "1") get a snapshot of popView showing their name,
                            // while monitors (type "2") use the preloaded monitor bitmap.
                            tvName.setText(TextUtil.ifnull(model.getStr("name"), ""));
                            option = new MarkerOptions().icon(BitmapDescriptorFactory.fromView(popView)).position(position).title(model.getStr("id"));
                        } else if (model.getStr("type").equals("2")) {
                            ivPoint.setImageResource(R.drawable.monitor_pop);
                            option = new MarkerOptions().icon(bitmapMonitor).position(position).title(model.getStr("id"));
                        }
                        mMap.addOverlay(option);
                    }
                }
            }
        }
    }


    /**
     * Returns raw GPS positions with no coordinate conversion and no null filtering. A model
     * missing gisy or gisx makes Double.parseDouble throw.
     */
    private List<LatLng> getLocations(List<BaseModel> models) {

        List<LatLng> points = new ArrayList<LatLng>();

        for (int i = 0; i < models.size(); i++) {
            BaseModel model = models.get(i);
            double lat = Double.parseDouble(model.getStr("gisy"));
            double lng = Double.parseDouble(model.getStr("gisx"));
            points.add(new LatLng(lat, lng));
        }
        return points;
    }


    /**
     * Builds heat points in raw GPS coordinates and skips any model whose gisy or gisx is null or
     * the literal text "null". Example: gisy "30.5", gisx "114.3" and no weight gives a point at
     * (30.5, 114.3) with weight 0.
     */
    public List<WeightedLatLng> getWeightedLatLngs(List<BaseModel> models) {
        List<WeightedLatLng> points = new ArrayList<WeightedLatLng>();
        for (int i = 0; i < models.size(); i++) {
            BaseModel model = models.get(i);
            if (model.getStr("gisy") != null && model.getStr("gisx") != null && !model.getStr("gisy").equals("null") && !model.getStr("gisx").equals("null")) {
                double lat = Double.parseDouble(model.getStr("gisy"));
                double lng = Double.parseDouble(model.getStr("gisx"));
                double weight = Double.parseDouble(StringUtil.ifnull(model.getStr("weight"), "0"));
                points.add(new WeightedLatLng(new LatLng(lat, lng), weight));
            }
        }
        return points;
    }

    /**
     * Applies the layer switches and redraws. If typeMap is null or empty, datas is cleared but
     * nothing is redrawn.
     */
    public void selectType(Map<Integer, Boolean> typeMap) {
        this.typeMap = typeMap;

        datas.clear();
        if (typeMap != null && typeMap.size() > 0) {
            // Heat on replaces the layer with one built from data. Heat off removes it.
            if (typeMap.get(0)) {
                if (data != null && data.size() > 0) {
                    if (heatmap != null)
                        heatmap.removeHeatMap();
                    heatmap = new HeatMap.Builder()
                            .weightedData(data)
                            .gradient(gradient)
                            .build();
                    mMap.addHeatMap(heatmap);
                }
            } else {
                if (heatmap != null)
                    heatmap.removeHeatMap();
            }
            //交通
            if (typeMap != null && typeMap.get(1)) {
                mMap.setTrafficEnabled(true);
            } else {
                mMap.setTrafficEnabled(false);
            }
            // Persons are added before monitors, so both end up in the one list that draw may
            // cluster.
            if (typeMap.get(2)) {
                if (persons != null)
                    datas.addAll(persons);
            }
            if (typeMap.get(3)) {
                if (monitors != null)
                    datas.addAll(monitors);
            }

            draw(datas);
        }

    }

    /**
     * Picks one keypoint's lamp group for drawing. gType "1" keeps only type "3" entries, and "2"
     * keeps types "2" and "3". For example, entries of types 2, 3 and 3 give one entry with "1"
     * and all three with "2". An unknown id or an empty group changes nothing.
     */
    public void drawLampGroups(String id, String gType) {
        groupType = gType;
        List<BaseModel> list = lampMap.get(id);
        if (list != null && list.size() > 0) {
            lampGroups.clear();
            for (BaseModel model : list) {
                if ("1".equals(gType)) {
                    if (model.getStr("type").equals("3")) {
                        lampGroups.add(model);
                    }
                } else if ("2".equals(gType)) {
                    if (model.getStr("type").equals("2")) {
                        lampGroups.add(model);
                    }
                    if (model.getStr("type").equals("3")) {
                        lampGroups.add(model);
                    }
                }
            }
            // Redraws with the current datas, so the persons and monitors already selected stay on
            // the map.
            draw(datas);
        }
    }

    public void showPop(LatLng latLng, String title){
    }

    /**
     * Returns the first monitor loaded for the lamp id, or null when there is none or before the
     * first load.
     */
    public BaseModel getLampGroupsMonitor(String lampId) {
        List<BaseModel> monitors = monitorMap.get(lampId);
        if (monitors != null && monitors.size() > 0) {
            return monitors.get(0);
        }
        return null;
    }

    public void showMan() {

    }

    /**
     * Copies five string fields into the given bundle. A null model leaves the bundle untouched.
     */
    public void makePointBundle(Bundle pointBundle, BaseModel baseBundle) {
        if (baseBundle != null) {
            pointBundle.putString("channelno", baseBundle.getStr("channelno"));
            pointBundle.putString("id", baseBundle.getStr("id"));
            pointBundle.putString("name", baseBundle.getStr("name"));
            pointBundle.putString("addr", baseBundle.getStr("addr"));
            pointBundle.putString("company", baseBundle.getStr("company"));
        }

    }

    /**
     * Holds the keypoints from the last load, or null until GetMapPoints has finished.
     */
    public List<BaseModel> getPlaceData(){
        return places;
    }

    public interface OnPointedListener {
        public void onSuccess(int count);
    }

    /**
     * doInBackground fetches on a worker thread. onPostExecute parses the result and draws on the
     * UI thread.
     */
    private class GetMapPoints extends AsyncTask<Void, Void, BaseModel> {

        @Override
        protected BaseModel doInBackground(Void... params) {
            return mService.getMapPoints();
        }

        @Override
        protected void onPostExecute(BaseModel baseBundle) {
            super.onPostExecute(baseBundle);
            try {
                // getObjsInfo parses the JSON text under the key. A parse failure jumps to the
                // catch, so that load draws nothing.
                places = BaseActivity.getObjsInfo(baseBundle.getStr("keypoints"));
                // Called before the null check on places, so setGetPlaces must have been called
                // before changeMap.
                getPlaces.onGetPlaces(places);
                if (places != null && places.size() > 0) {
                    // mpoints is replaced with the keypoints of this load.
                    mpoints.clear();
                    mpoints.addAll(places);
                    for (BaseModel bean : places) {
                        String id = bean.getStr("id");
                        // The response also stores each keypoint's lamp group under that
                        // keypoint's own id.
                        lampMap.put(id, BaseActivity.getObjsInfo(baseBundle.getStr(id)));
                    }
                    if (lampMap != null && lampMap.size() > 0) {
                        for (Map.Entry<String, List<BaseModel>> m : lampMap.entrySet()) {
                            List<BaseModel> list = m.getValue();
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    String idd = list.get(i).getStr("id");
                                    // Each lamp item's id is in turn the key of its monitor list
                                    // in the same response.
                                    monitorMap.put(idd, BaseActivity.getObjsInfo(baseBundle.getStr(idd)));
                                }
                            }
                        }
                    }
                }
                // monitors is replaced on every load, even when the response has no monitors.
                List<BaseModel> temp = BaseActivity.getObjsInfo(baseBundle.getStr("monitors"));
                monitors.clear();
                if (temp != null && temp.size() > 0) {
                    monitors.addAll(temp);
                }
                // Redraws using the current datas, so the layers chosen earlier stay while
                // keypoints refresh.
                draw(datas);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private GetPlaces getPlaces;
    public void setGetPlaces(GetPlaces getPlaces){
        this.getPlaces = getPlaces;
    }
    public interface GetPlaces{
        void onGetPlaces(List<BaseModel> temp);
    }


    /**
     * Loads heat data, points, persons and monitors for the area currently visible on screen.
     */
    private class PointTask extends AsyncTask<Void, Void, BaseModel> {

        @Override
        protected BaseModel doInBackground(Void... params) {
            // fromScreenLocation gives Baidu coordinates for the screen corner; bd2gps turns them
            // back into GPS for the service.
            LatLng top = MapUtil.getInstance().bd2gps(mMap.getProjection().fromScreenLocation(point1));

            LatLng bottom = MapUtil.getInstance().bd2gps(mMap.getProjection().fromScreenLocation(point2));

            return mService.getPoints(top, bottom);
        }

        @Override
        protected void onPostExecute(BaseModel baseBundle) {
            super.onPostExecute(baseBundle);
            data.clear();
            points.clear();
            persons.clear();
            monitors.clear();
            datas.clear();
            if (baseBundle != null) {
                List<BaseModel> heatList = null;
                List<BaseModel> pointList = null;
                List<BaseModel> personList = null;
                List<BaseModel> monitorList = null;
                // The response is expected to store lists under "points", "heat", "person" and
                // "monitors". Each one that is absent is simply skipped.
                pointList = (List<BaseModel>) baseBundle.get("points");
                heatList = (List<BaseModel>) baseBundle.get("heat");
                personList = (List<BaseModel>) baseBundle.get("person");
                monitorList = (List<BaseModel>) baseBundle.get("monitors");
                if (pointList != null) {
                    points.addAll(pointList);
                }
                if (heatList != null) {
                    data = getWeightedLatLngs(heatList);
                }
                if (personList != null) {
                    persons.addAll(personList);
                }
                if (monitorList != null) {
                    monitors.addAll(monitorList);
                }
                // With heat on, the heat layer is rebuilt only when at least one point came back.
                // The points are also added to datas, so draw shows them as markers.
                if (typeMap.get(0)) {
                    if (heatmap != null)
                        heatmap.removeHeatMap();
                    if (points.size() > 0)
                        datas.addAll(points);
                    if (datas.size() > 0) {
                        heatmap = new HeatMap.Builder()
                                .weightedData(data)
                                .gradient(gradient)
                                .build();
                        mMap.addHeatMap(heatmap);
                    }
                }
                if (typeMap.get(2)) {
                    if (persons.size() > 0)
                        datas.addAll(persons);
                }
                if (typeMap.get(3)) {
                    if (monitors.size() > 0)
                        datas.addAll(monitors);
                }
                draw(datas);
            }
        }
    }

    /**
     * Renders MonitorClusterItem markers through the library's default renderer.
     */
    public class ClusterRender extends DefaultClusterRenderer<MonitorClusterItem> {
        public ClusterRender(Context context, BaiduMap map, ClusterManager clusterManager) {
            super(context, map, clusterManager);
        }

        @Override
        protected void onClusterItemRendered(MonitorClusterItem clusterItem, Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);
            // Gives each rendered marker the item's title (its model id), matching the titles of
            // unclustered markers.
            marker.setTitle(clusterItem.getTitle());
        }
    }

    /**
     * Couples a fixed converted position with its model. The model's type decides the marker icon.
     */
    public class MonitorClusterItem implements ClusterItem {
        private final LatLng mPosition;
        private Bundle info;
        private BaseModel model;

        public BaseModel getModel() {
            return model;
        }

        public void setModel(BaseModel model) {
            this.model = model;
        }

        private String title;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public MonitorClusterItem(LatLng latLng) {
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

        /**
         * Type "1" snapshots popView with whatever name it currently shows, "2" uses the monitor
         * icon, and any other type uses the point icon. setModel must have been called first.
         */
        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            if (model.getStr("type").equals("1")) {//人员
                return BitmapDescriptorFactory.fromView(popView);
            } else if (model.getStr("type").equals("2")) {//监控
                return BitmapDescriptorFactory.fromResource(R.drawable.monitor_pop);
            } else {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_point_yx);
            }
        }
    }


}
