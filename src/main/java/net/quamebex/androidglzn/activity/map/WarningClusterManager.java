/*
 * Draws two fixed camera records as markers on a Baidu map and switches them between a normal look
 * and a warning look. addTwo clears the map, converts each record's GPS position to map
 * coordinates, stores the record in resDataMap by id and adds a marker. addWarning and
 * clearWarning set the warning fields and then call addTwo to redraw. setData, addPoint and
 * disableRefresh only record state in fields.
 */
package net.quamebex.androidglzn.activity.map;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mapapi.MapUtil;
import com.baidu.mapapi.clusterutil.MarkerManager;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.ResourceService;
import net.norbenix.util.BaseModel;

public class WarningClusterManager<T extends ClusterItem> extends ClusterManager {

    private List<LatLng> range = new ArrayList<>();
    private BitmapDescriptor bitmapNew, bitmapBlue, bitmapRed, bitmapOrange;
    private Point point1, point2;
    private BaiduMap mMap;
    private Context mContext;
    private List<Marker> markers;
    private OnPointedListener mListener;
    // 最多聚合为N个点
    private final int MAX_CLUSTER = 100;
    private String mType, mParam;
    private LatLng dragNw, dragSe;
    private int radius = -1;
    private boolean isClickList, warning;
    private String warningType, attachids;
    Map<String, String> searchParams = new HashMap<>();
    private Map<String, BaseModel> resDataMap = new HashMap<>();
    private BaseModel newPoint, centerBundle;
    private CoordinateConverter converter;
    private WindowManager wm;
    private ResourceService resService;
    private boolean ifRefresh = true;
    private boolean DoSearch = false;

    private String theme, category;

    /**
     * 回调
     */
    public interface OnPointedListener {
        void onSuccess(int num);
    }

    public void setListener(OnPointedListener listener) {
        this.mListener = listener;
    }

    /**
     * Stores the query type, the parameter, the dragged north-west and south-east corners, the
     * range list and the radius, and raises DoSearch; nothing is drawn here.
     */
    public void setData(String type, String param, LatLng NW, LatLng SE, List<LatLng> rang, int radius) {
        this.mType = type;
        this.mParam = param;
        this.dragNw = NW;
        this.dragSe = SE;
        this.range = rang;
        this.radius = radius;
        DoSearch = true;
    }

    public Map<String, BaseModel> getData() {
        return this.resDataMap;
    }

    public void addPoint(BaseModel point) {
        isClickList = true;
        newPoint = point;
    }

    public void disableRefresh() {
        ifRefresh = false;
    }

    /**
     * The parent manager gets its own MarkerManager built over the same map.
     */
    public WarningClusterManager(Context context, BaiduMap MAP) {
        //调用clusterManager
        super(context, MAP, new MarkerManager(MAP));
        mMap = MAP;
        mContext = context;
        markers = new ArrayList<>();
        resService = ResourceService.getInstance(context);
        //生成clustermanager设置参数
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        bitmapNew = BitmapDescriptorFactory.fromResource(R.drawable.icon_g);
        bitmapBlue = BitmapDescriptorFactory.fromResource(R.drawable.monitor_pop);
        bitmapRed = BitmapDescriptorFactory.fromResource(R.drawable.monitor_pop_red);
        bitmapOrange = BitmapDescriptorFactory.fromResource(R.drawable.monitor_pop_orange);
        point1 = new Point(0, 0);
        // point1 and point2 span the display from its top-left corner to its bottom-right corner,
        // using the screen width and height in pixels.
        point2 = new Point(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
        converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
    }

    public void addTwo() {
        // Clearing first makes repeated calls redraw from scratch instead of stacking duplicate
        // markers.
        mMap.clear();

        // 摄像头
        BaseModel baseModel = new BaseModel();
        baseModel.set("id", "1cb8528e338d41798934e1ab361e726d");
        baseModel.set("type", "1");
        baseModel.set("name", "军门东泰织缎路口");
        baseModel.set("gisy", 26.085782);
        baseModel.set("gisx", 119.298213);
        baseModel.set("channelno", "35010200401310120693");

        //固定式探头
        BaseModel baseModel1 = new BaseModel();
        baseModel1.set("id", "d00136215965416782ba1da71ac93770");
        baseModel1.set("name", "温泉公园晋安河漂浮物监测");
        baseModel1.set("type", "2");
        baseModel1.set("gisy", 26.1011836529);
        baseModel1.set("gisx", 119.3098544359);
        baseModel1.set("channelno", "35010201001310640742");

        List<BaseModel> list = new ArrayList<>();
        list.add(baseModel);
        list.add(baseModel1);

        for (BaseModel model : list) {
            // gisy goes in as latitude and gisx as longitude, matching LatLng's argument order,
            // and the GPS point is converted to Baidu map coordinates.
            LatLng ll = MapUtil.getInstance().gps2bd(new LatLng(model.getDouble("gisy"),
                    model.getDouble("gisx")));
            // Records are keyed by id and resDataMap is never cleared in this class, so each
            // redraw overwrites the same two entries; getData returns this live map.
            resDataMap.put(model.getStr("id"), model);
            MarkerOptions option =
                    new MarkerOptions().position(ll).title(model.getStr("id"));
            option.icon(bitmapBlue);
            // Because of short-circuit evaluation, warningType is read only in warning mode. Only
            // the record whose type equals the warning type gets the popup and a warning icon.
            if (warning && warningType.equals(model.getStr("type"))) {
                LinearLayout llMain =
                        (LinearLayout) LayoutInflater.from(mContext).
                                inflate(R.layout.pop_warning, null);
                ImageView iv = (ImageView) llMain.findViewById(R.id.iv);
                ((BaseActivity) mContext).
                        initSingleImageView(iv, attachids);
                // The popup is anchored at the marker's position with a vertical offset of -85.
                InfoWindow mInfoWindow = new InfoWindow(llMain, ll, -85);

                mMap.showInfoWindow(mInfoWindow);

                // Warning type "1" gives red and any other type gives orange. For example,
                // addWarning with type "2" turns only the second record orange and leaves the
                // first one blue.
                if ("1".equals(warningType)) {
                    option.icon(bitmapRed);
                } else {
                    option.icon(bitmapOrange);
                }
            }
            mMap.addOverlay(option);
        }

    }

    public void addWarning(BaseModel model) {
        warning = true;
        // Both fields are set before addTwo because the redraw reads them.
        warningType = model.getStr("type");
        attachids = model.getStr("attachids");
        addTwo();
    }

    public void clearWarning() {
        // With warning off, the redraw gives every marker the blue icon.
        warning = false;
        addTwo();
    }
}
