/*
 * Keeps a map's overlays in step with records fetched for the visible screen area: more than 100
 * records are drawn as clustered items, fewer as individual markers, and there are optional heat
 * map, traffic and search-circle layers. changeMap is the refresh entry point: it clears the map
 * and starts PointTask, then draws any point picked through addPoint and the search circle.
 * PointTask fetches in the background, splits the result into point, heat, person and monitor
 * lists and filters them by typeMap before draw renders them. setData must run first, because
 * changeMap fetches only once mType is set, and typeMap must hold keys 0, 2 and 3 because
 * PointTask unboxes them directly. selectType switches layers using the lists kept from the last
 * fetch.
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
import android.widget.TextView;

import com.baidu.mapapi.MapUtil;
import com.baidu.mapapi.clusterutil.MarkerManager;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.clusterutil.clustering.view.DefaultClusterRenderer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.Gradient;
import com.baidu.mapapi.map.HeatMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.WeightedLatLng;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.HolidayService;
import net.norbenix.util.BaseModel;
import net.norbenix.util.StringUtil;
import net.norbenix.util.TextUtil;

public class FlowClusterManager<T extends ClusterItem> extends ClusterManager {

    private WindowManager wm;

    private BaiduMap mMap;
    private View popView;
    private List<Marker> markers;
    private BitmapDescriptor bitmapNew, bitmapPerson, bitmapMonitor, bitmapPoint;
    /**
     * Top-left and bottom-right screen corners, the bottom-right taken from the display size; each
     * fetch converts them into the map area to load.
     */
    private Point point1, point2;
    private BaseModel newPoint, centerBundle;
    private TextView tvName;
    /**
     * Set by addPoint and cleared once changeMap has drawn that point; while it is set, changeMap
     * skips the refetch.
     */
    private boolean isClickList;
    private Map<String, BaseModel> resDataMap;
    private LatLng dragNw, dragSe;
    private List<LatLng> range = new ArrayList<>();
    private int radius = -1;
    Map<String, String> searchParams = new HashMap<>();
    private final int MAX_CLUSTER = 100;
    private String mParam;
    private String mType;

    /**
     * disableRefresh suppresses only the next changeMap fetch, because changeMap sets this back to
     * true on every call.
     */
    private boolean ifRefresh = true;
    public void setListener(OnPointedListener listener) {
        mListener = listener;
    }

    private OnPointedListener mListener = null;
    private int searchtype;
    private boolean DoSearch = false;
    private HolidayService resService;

    /**
     * Installs ClusterRender so clustered markers carry record ids as titles. The popup view is
     * inflated once and reused to render every type "1" icon.
     */
    public FlowClusterManager(Context context, BaiduMap map) {
        super(context, map, new MarkerManager(map));
        mMap = map;
        markers = new ArrayList<>();
        resService = HolidayService.getInstance(context);
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setRenderer(new ClusterRender(context, map, this));
        popView = LayoutInflater.from(context).inflate(R.layout.pop_person_contact_view, null);
        tvName = (TextView) popView.findViewById(R.id.tvName);
        bitmapNew = BitmapDescriptorFactory.fromResource(R.drawable.icon_g);
        bitmapPerson = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_person_green);
        bitmapMonitor = BitmapDescriptorFactory.fromResource(R.drawable.monitor_pop);
        bitmapPoint = BitmapDescriptorFactory.fromResource(R.drawable.icon_point_yx);


        point1 = new Point(0, 0);
        point2 = new Point(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
        converter = new CoordinateConverter();
        // The converter reads GPS coordinates; draw's cluster path passes each item position
        // through it to get map coordinates.
        converter.from(CoordinateConverter.CoordType.GPS);


    }

    /**
     * Stores the search request and marks a search as pending. nw only acts as a flag for
     * drawSearchRange; the fetch uses the screen corners rather than nw and se. The typeMap given
     * here replaces the layer switches that PointTask reads.
     */
    public void setData(String type, String param, LatLng nw, LatLng se, List<LatLng> range, int radius, int searchtype, Map<Integer, Boolean> typeMap) {
        mType = type;
        mParam = param;
        dragNw = nw;
        dragSe = se;
        this.range = range;
        this.radius = radius;
        DoSearch = true;
        this.searchtype = searchtype;
        this.typeMap = typeMap;

    }

    /**
     * Returns the records from the last draw keyed by id, which is also each marker's title; it is
     * null until draw has run.
     */
    public Map<String, BaseModel> getData() {
        return resDataMap;
    }

    public void removePoint() {
        isClickList = false;
    }

    public void addPoint(BaseModel json) {
        isClickList = true;
        newPoint = json;
    }

    public void disableRefresh() {
        ifRefresh = false;
    }

    public void enableRefresh() {
        ifRefresh = true;
    }

    public void addAroundCenter(BaseModel args) {
        centerBundle = args;
    }

    public void changeMap() {
        // Fetches only after setData has set mType and while no picked point is pending. The map
        // is cleared before the task starts, so the old overlays are gone before new ones arrive.
        if (mType != null && !isClickList) {
            if (ifRefresh) {
                mMap.clear();
                PointTask pointTask=new PointTask();
                pointTask.execute();
            }
        }
        // Resetting the flag here makes a disableRefresh call cover just this one call.
        ifRefresh = true;
        Marker marker;
        if (isClickList) {
            // gisy is used as latitude and gisx as longitude, and the GPS position is converted to
            // map coordinates; newPoint was set by addPoint, which also set isClickList.
            LatLng latLng = MapUtil.getInstance().gps2bd(new LatLng(newPoint.getDouble("gisy"), newPoint.getDouble("gisx")));
            Bundle bundle = new Bundle();
            makePointBundle(bundle, newPoint);
            MarkerOptions option = new MarkerOptions()
                    .icon(bitmapNew)
                    .position(latLng).extraInfo(bundle).zIndex(9);
            marker = (Marker) (mMap.addOverlay(option));
            showPop(latLng, newPoint.getStr("id"));
            isClickList = false;
        }
        // Called again because the clear above removed any earlier circle.
        drawSearchRange();
    }

    private void drawSearchRange() {
        // Draws only when setData gave a non-null nw and range holds exactly one centre, so range
        // must not be null. The result is a circle of radius around that centre plus a marker
        // carrying centerBundle's fields, or an empty bundle if no centre data was set.
        if (dragNw != null && range.size() == 1) {
            CircleOptions ooCircle = new CircleOptions().fillColor(0xAAFFFF00)
                    .center(range.get(0)).stroke(new Stroke(5, 0xAA00FF00))
                    .radius(radius);
            mMap.addOverlay(ooCircle);
            Bundle bundle = new Bundle();
            makePointBundle(bundle, centerBundle);
            MarkerOptions option = new MarkerOptions()
                    .icon(bitmapNew)
                    .position(range.get(0)).extraInfo(bundle).zIndex(9);
            mMap.addOverlay(option);
        }
    }

    private CoordinateConverter converter;

    private class PointTask extends AsyncTask<Void, Void, BaseModel> {
        @Override
        protected BaseModel doInBackground(Void... voids) {
            Map<String, String> maps = new HashMap<>();
            // Screen corners go to map coordinates through the current projection and then back to
            // GPS, giving the corners of the visible area in the form the service expects.
            LatLng nw = MapUtil.getInstance().bd2gps(mMap.getProjection().fromScreenLocation(point1));
            LatLng se = MapUtil.getInstance().bd2gps(mMap.getProjection().fromScreenLocation(point2));
            return resService.getPoints(nw, se);
        }

        @Override
        protected void onPostExecute(BaseModel baseModels) {
            super.onPostExecute(baseModels);
            // Runs on the UI thread. The lists are emptied first, so a null result leaves them
            // empty and skips draw, and the map stays as the caller cleared it.
            data.clear();
            points.clear();
            persons.clear();
            monitors.clear();
            datas.clear();
            if (baseModels != null) {
                List<BaseModel> pointList = (List<BaseModel>) baseModels.get("points");
                List<BaseModel> heatList = (List<BaseModel>) baseModels.get("heat");
                List<BaseModel> personList = (List<BaseModel>) baseModels.get("person");
                List<BaseModel> monitorList = (List<BaseModel>) baseModels.get("monitors");
                if (pointList != null) {
                    points.addAll(pointList);
                }
                if (heatList != null) {
                    // The heat data is replaced rather than appended and is the input for the heat
                    // map built below.
                    data = getWeightedLatLngs(heatList);
                }
                if (personList != null) {
                    persons.addAll(personList);
                }
                if (monitorList != null) {

                    monitors.addAll(monitorList);
                }

                // With the heat layer on, the previous heat map is removed and a new one is built
                // only when point records exist. For example, heat entries with no point records
                // draw no heat map, and the point records join datas for drawing.
                if (typeMap.get(0)) {
                    if (heatmap != null)
                        heatmap.removeHeatMap();
                    if (points.size() > 0)
                        datas.addAll(points);
                    if (datas.size() > 0) {
                        heatmap = new HeatMap.Builder().weightedData(data).gradient(gradient).build();
                        mMap.addHeatMap(heatmap);
                    }
                }
                if (typeMap.get(2) && persons.size() > 0) {
                    datas.addAll(persons);
                }
                if (typeMap.get(3) && monitors.size() > 0) {
                    datas.addAll(monitors);
                }
                // Only the layers switched on in typeMap reach draw; points are included only with
                // the heat layer.
                draw(datas);
            }
        }
    }

    List<BaseModel> points = new ArrayList<>();
    List<BaseModel> persons = new ArrayList<>();
    List<BaseModel> monitors = new ArrayList<>();
    List<BaseModel> datas = new ArrayList<>();
    Map<Integer, Boolean> typeMap = new HashMap<>();

    /**
     * Clears the map and all cluster items, then rebuilds resDataMap from data. Each marker's
     * title is the record id that keys that map. More than 100 records are clustered, and 1 to 100
     * become single markers. Null or empty data leaves only the search range on the map.
     */
    private void draw(List<BaseModel> data) {
        mMap.clear();
        super.clearItems();
        drawSearchRange();
        DoSearch = false;
        resDataMap = new HashMap<>();
        if (data != null && data.size() > 100) {
            List<MonitorClusterItem> items = new ArrayList<>();
            for (BaseModel json : data) {
                // Records with an empty gisx are skipped. The converter takes the GPS position and
                // returns the map position that the cluster item is placed at.
                if (!StringUtil.isEmpty(json.getStr("gisx"))) {
                    LatLng latLng = new LatLng(Double.parseDouble(json.getStr("gisy")), Double.parseDouble(json.getStr("gisx")));
                    converter.coord(latLng);
                    MonitorClusterItem item = new MonitorClusterItem(converter.convert());
                    // The title is the record id; ClusterRender copies it onto the marker, so it
                    // matches the key used in resDataMap.
                    item.setTitle(json.getStr("id"));
                    item.setModel(json);
                    resDataMap.put(json.getStr("id"), json);
                    items.add(item);
                }
            }
            super.addItems(items);
            cluster();

        } else if (data != null && data.size() > 0) {
            for (BaseModel resObj : data) {
                if (resObj.getStr("gisx") != null) {
                    // Unlike the cluster path, single markers are converted with gps2bd.
                    LatLng latLng = MapUtil.getInstance().gps2bd(new LatLng(resObj.getDouble("gisy"), resObj.getDouble("gisx")));
                    resDataMap.put(resObj.getStr("id"), resObj);
                    MarkerOptions option;
                    // Every record needs a type here. Type "1" renders the shared popView with
                    // this record's name at this moment, so each marker gets its own label; type
                    // "2" gets the monitor icon and any other type the point icon.
                    if (resObj.getStr("type").equals("1")) {
                        tvName.setText(TextUtil.ifnull(resObj.getStr("name"), ""));
                        option = new MarkerOptions()
                                .icon(BitmapDescriptorFactory
                                        .fromView(popView))
                                .position(latLng).title(resObj.getStr("id"));

                    } else if (resObj.getStr("type").equals("2")) {
                        option = new MarkerOptions()
                                .icon(bitmapMonitor)
                                .position(latLng)
                                .title(resObj.getStr("id"));
                    } else {
                        option = new MarkerOptions()
                                .icon(bitmapPoint)
                                .position(latLng)
                                .title(resObj.getStr("id"));
                    }
                    mMap.addOverlay(option);
                }

            }
        }
    }

    /**
     * Builds one position per record with gisy as latitude; every record must have both fields as
     * parseable numbers.
     */
    private List<LatLng> getLocations(List<BaseModel> data) {
        List<LatLng> locations = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            BaseModel json = data.get(i);
            double lng = Double.parseDouble(json.getStr("gisy"));
            double lat = Double.parseDouble(json.getStr("gisx"));
            locations.add(new LatLng(lng, lat));
        }
        return locations;
    }

    private List<WeightedLatLng> getWeightedLatLngs(List<BaseModel> data) {
        List<WeightedLatLng> locations = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            BaseModel json = data.get(i);
            // Skips a record whose coordinate is null or the text "null", and a missing weight
            // counts as 0. For example, gisy "30.5", gisx "114.3" with no weight gives position
            // (30.5, 114.3) with weight 0.
            if (json.getStr("gisy") != null && json.getStr("gisx") != null
                    && !json.getStr("gisy").equals("null") && !json.getStr("gisx").equals("null")) {
                double lng = Double.parseDouble(json.getStr("gisy"));
                double lat = Double.parseDouble(json.getStr("gisx"));
                double percent = Double
                        .parseDouble(StringUtil.ifnull(json.getStr("weight"), "0"));
                locations.add(new WeightedLatLng(new LatLng(lng, lat), percent));
            }
        }
        return locations;
    }

    /**
     * Applies the layer switches: 0 heat map, 1 traffic, 2 reload points, 3 monitors.
     */
    public void selectType(Map<Integer, Boolean> typeMap) {
        this.typeMap = typeMap;
        datas.clear();
        // A null or empty map changes nothing; otherwise keys 0 to 3 must all be present, because
        // each one is unboxed.
        if (this.typeMap != null && this.typeMap.size() > 0) {
            if (this.typeMap.get(0)) {
                // Re-adds the heat map built by the last fetch, so one must already exist, and
                // adds the cached point records back to datas.
                mMap.addHeatMap(heatmap);
                if (points != null) {
                    datas.addAll(points);
                }
            } else {
                if (heatmap != null) {
                    heatmap.removeHeatMap();
                }
            }
            if (this.typeMap.get(1)) {
                mMap.setTrafficEnabled(true);
            } else {
                mMap.setTrafficEnabled(false);
            }
            if (this.typeMap.get(2)) {
                // A reload clears the map and starts a fetch that redraws when it finishes, while
                // the draw below at once draws the cached points and monitors; persons are not
                // included here.
                mMap.clear();
                new PointTask().execute();
            }
            if (this.typeMap.get(3)) {
                if (monitors != null) {
                    datas.addAll(monitors);
                }
            }
            draw(datas);
        }
    }

    /**
     * Copies the five display fields into the bundle that becomes a marker's extra info; a null
     * model leaves the bundle unchanged.
     */
    public void makePointBundle(Bundle bundle, BaseModel model) {
        if (model != null) {
            bundle.putString("channelno", model.getStr("channelno"));
            bundle.putString("id", model.getStr("id"));
            bundle.putString("name", model.getStr("name"));
            bundle.putString("addr", model.getStr("addr"));
            bundle.putString("company", model.getStr("company"));
        }
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        super.onMapStatusChangeFinish(status);
    }


    /**
     * After the base renderer places an item's marker, copies the item's title (its record id)
     * onto it, so clustered markers match single markers and the keys returned by getData.
     */
    public class ClusterRender extends DefaultClusterRenderer<MonitorClusterItem> {
        public ClusterRender(Context context, BaiduMap map, ClusterManager clusterManager) {
            super(context, map, clusterManager);
        }

        @Override
        protected void onClusterItemRendered(MonitorClusterItem clusterItem, Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);
            marker.setTitle(clusterItem.getTitle());
        }
    }

    /**
     * Being an inner class, it reaches the manager's shared popView and tvName. The position is
     * fixed at construction; the model and title are set afterwards by draw.
     */
    public class MonitorClusterItem implements ClusterItem {
        private Bundle info;

        public BaseModel getModel() {
            return model;
        }

        public void setModel(BaseModel model) {
            this.model = model;
        }

        private BaseModel model;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        private String title;

        public void setInfo(Bundle info) {
            this.info = info;
        }

        public Bundle getInfo() {
            return info;
        }

        private final LatLng mPosition;

        public MonitorClusterItem(LatLng latLng) {
            mPosition = latLng;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            // model must be set before rendering. The icons match the single-marker path in draw.
            // Type "1" sets popView to this item's name just before it is turned into the icon.
            if (model.getStr("type").equals("1")) {
                tvName.setText(TextUtil.ifnull(model.getStr("name"), ""));
                return BitmapDescriptorFactory.fromView(popView);
            }
            return model.getStr("type").equals("2") ? BitmapDescriptorFactory.fromResource(R.drawable.monitor_pop)
                            : BitmapDescriptorFactory.fromResource(R.drawable.icon_point_yx);
        }
    }

    public interface OnPointedListener {
        void onSuccess(int num);
    }


    private HeatMap heatmap;
    /**
     * Two-stop heat gradient, green from intensity 0.2 rising to red at full intensity.
     */
    int[] DEFAULT_GRADIENT_COLORS = {Color.rgb(102, 225, 0), Color.rgb(255, 0, 0)};
    float[] DEFAULT_GRADIENT_START_POINTS = {0.2f, 1f};
    Gradient gradient = new Gradient(DEFAULT_GRADIENT_COLORS, DEFAULT_GRADIENT_START_POINTS);
    /**
     * Heat map input, replaced with the parsed heat list on each fetch.
     */
    List<WeightedLatLng> data = new ArrayList<>();

    public void showPop(LatLng latLng, String title) {
    }

}
