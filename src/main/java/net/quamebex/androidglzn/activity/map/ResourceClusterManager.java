/*
 * Shows resource search results as markers on a Baidu map. refreshMap, which also runs when each
 * map pan or zoom finishes, clears the map and starts a background PointTask. That task reads the
 * visible screen corners, converts them to GPS coordinates and queries ResourceService with the
 * criteria stored by setData. More than MAX_CLUSTER results go through the clustering base class,
 * and fewer become plain markers. The same refresh also draws one-shot overlays: a point clicked
 * in a list, an event point, and a search circle with its center pin. No search runs until setData
 * has supplied a non-null type.
 */
package net.quamebex.androidglzn.activity.map;

import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

import net.quamebex.android.bean.MyClusterItem;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.ResourceService;
import net.norbenix.util.BaseModel;

public class ResourceClusterManager<T extends ClusterItem> extends ClusterManager {
    //默认绘制点的bitmap
    private BitmapDescriptor bitmap,comBitmap,bitmapRepo,bitmapNew;
    /**
     * Result counts strictly above this are clustered: 150 results are clustered, while exactly
     * 100 are drawn as individual markers.
     */
    private final int MAX_CLUSTER = 100;
    private WindowManager wm;
    /**
     * Screen corners, top-left (0,0) and bottom-right at the display size, projected to map
     * coordinates to get the visible search bounds.
     */
    private Point point1, point2;
    /**
     * Set to GPS input in the constructor and used only for cluster items; plain markers convert
     * through MapUtil.gps2bd instead.
     */
    private CoordinateConverter converter;
    private BaiduMap mMap;
    private boolean isClickList;
    /**
     * Reset to true at the end of every refreshMap, so disableRefresh suppresses exactly one
     * search.
     */
    private boolean ifRefresh=true;
    private OnPointedListener mListener = null;

    private Bundle centerBundle;
    private int radius = -1;
    private LatLng dragNw, dragSe;
    private List<LatLng> range=new ArrayList<>();
    private Overlay eventOverlay, circleOverlay, centerOverlay;
    private PointTask pointTask;
    Map<String, String> searchParams = new HashMap<>();

    public interface OnPointedListener {
        void onSuccess(int uid);
    }

    public void setListener(OnPointedListener listener) {
        this.mListener = listener;
    }

    public ResourceClusterManager(Context context, BaiduMap map) {
        super(context, map, new MarkerManager(map));

        mMap=map;

        resService = ResourceService.getInstance(context);
        wm= (WindowManager)context.getSystemService(context.WINDOW_SERVICE);
        // This renderer copies each item's info Bundle onto its marker, so clustered markers carry
        // the same extra info as plain ones.
        setRenderer(new ClusterRender(context, map, this));

        bitmapRepo = BitmapDescriptorFactory.fromResource(R.drawable.icon_repo);
        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        bitmapNew = BitmapDescriptorFactory.fromResource(R.drawable.icon_g);
        comBitmap=BitmapDescriptorFactory.fromResource(R.drawable.communication_map_point);
        point1 = new Point(0,0);
        // Uses the full display size taken once at construction, not the size of the map view.
        point2 = new Point(wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getHeight());
        converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
    }


    private boolean DoSearch=false;
    private String mRepo, mType, mParam;
    //保存传过来的参数
    public void setData(String repo, String type, String param,LatLng nw, LatLng se,  List<LatLng> range,int radius) {
        this.mRepo = repo;
        this.mType = type;
        this.mParam = param;
        this.dragNw = nw;
        this.dragSe = se;
        this.range=range;
        this.radius=radius;
        DoSearch=true;
    }

    /**
     * 设置下一次不刷新地图标记点
     */
    public void disableRefresh(){
        ifRefresh=false;
    }
    public void enableRefresh(){
        ifRefresh=true;
    }
    /**
     * 取消列表点击的标记点
     */
    public void removePoint(){
        isClickList=false;
    }
    /**
     * 记录列表中点击的点，刷新时添加标记
     */
    private BaseModel newPoint;
    /**
     * The model must hold gisx and gisy, because refreshMap reads both to place the marker.
     */
    public void addPoint(BaseModel bm){
        isClickList=true;
        newPoint=bm;

    }


    /**
     * 添加搜索范围圆的中心点信息
     */
    public void addAroundCenter(Bundle bundle) {
        centerBundle = bundle;
    }

    /**
     * 记录事件点，刷新时添加标记
     */
    private BaseModel eventPoint = null;

    public void addEventPoint(BaseModel bm) {
        eventPoint = bm;
    }


    /**
     * 刷新地图上的标记点
     */
    public void refreshMap() {
        // A pending list click skips both the clear and the search, so the current markers stay
        // and only the clicked point is added on top.
        if (mType != null && !isClickList&&ifRefresh) {
            mMap.clear();
            // With cancel(false) the old task may finish its query, but AsyncTask then skips its
            // onPostExecute, so stale results are never drawn.
            if (pointTask != null) pointTask.cancel(false);
            pointTask = new PointTask();
            pointTask.execute();
        }
        ifRefresh=true;
        //点击了列表时，加上标记点
        if (isClickList) {
            // gisy is latitude and gisx is longitude; the GPS point is converted to Baidu
            // coordinates before placing it.
            LatLng googleLatLngGPS = new LatLng(newPoint.getDouble("gisy"), newPoint.getDouble("gisx"));
            LatLng bdLatLngPostion= MapUtil.getInstance().gps2bd(googleLatLngGPS);
            Bundle b = new Bundle();
            makePointBundle(b, newPoint);
            MarkerOptions oPagerOption = new MarkerOptions().icon(bitmapNew).position(bdLatLngPostion).extraInfo(b).zIndex(9);
            Marker mMarkerA = (Marker) (mMap.addOverlay(oPagerOption));

            // Cleared so the clicked marker is added once and the next refresh searches again.
            isClickList = false;
        }

        //添加事件点标记
        if (eventPoint != null) {
            LatLng googleLatLngGPS = new LatLng(eventPoint.getDouble("gisy"), eventPoint.getDouble("gisx"));
            LatLng bdLatLngPostion= MapUtil.getInstance().gps2bd(googleLatLngGPS);
            BitmapDescriptor bitmapEvent = BitmapDescriptorFactory.fromResource(R.drawable.popview_event_bg);
            MarkerOptions oPagerOption = new MarkerOptions().title(eventPoint.getStr("name"))
                .icon(bitmapEvent).position(bdLatLngPostion).zIndex(10);
            // Removes the previous event marker so that repeated refreshes leave one marker, not a
            // stack.
            if (eventOverlay != null) eventOverlay.remove();
            eventOverlay = mMap.addOverlay(oPagerOption);

        }

        //圆形搜索范围时，显示圆和中心点
        if(dragNw!=null) {
            // A range with exactly one point is read as the center of a circular search of radius
            // metres; any other size draws nothing here.
            if (range.size() == 1) {
                //构建CircleOptions对象
                CircleOptions mCircleOptions = new CircleOptions()
                    .fillColor(0xAAFFFF00).center(range.get(0))
                    .stroke(new Stroke(5, 0xAA00FF00)).radius(radius);

              //在地图上显示圆
                if (circleOverlay != null) circleOverlay.remove();
                circleOverlay = mMap.addOverlay(mCircleOptions);

                //中心点大头针
                MarkerOptions oPagerOption = new MarkerOptions().icon(bitmapNew).position(range.get(0)).extraInfo(centerBundle).zIndex(9);
                if (centerOverlay != null) centerOverlay.remove();
                centerOverlay = mMap.addOverlay(oPagerOption);
                Marker mMarkerA = (Marker) centerOverlay;
            }

        }
    }

    /**
     * 地图状态变化结束时刷新
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapState) {
        // Every finished pan or zoom triggers a new search for the new visible area.
        refreshMap();
    }


    /**
     * 处理百度地图显示标记的bundle
     */
    private void makePointBundle(Bundle bundle, BaseModel resInfo) {
        // Every marker, whether plain, clustered or list-clicked, gets these same five keys as
        // extra info.
        bundle.putString("id",resInfo.getStr("id"));
        bundle.putString("name",resInfo.getStr("name"));
        bundle.putString("address",resInfo.getStr("address"));
        bundle.putString("deptname",resInfo.getStr("deptname"));
        bundle.putString("tablename",resInfo.getStr("tablename"));
    }

    public class ClusterRender extends DefaultClusterRenderer<MyClusterItem> {

        public ClusterRender(Context context, BaiduMap map,
                             ClusterManager clusterManager) {
            super(context, map, clusterManager);
        }

        @Override
        protected void onClusterItemRendered(MyClusterItem clusterItem, Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);
            Bundle b = clusterItem.getInfo();
            marker.setExtraInfo(b);
        }
    }

    private ResourceService resService;

    private class PointTask extends AsyncTask<Void, Void, List<BaseModel>> {


        @Override
        protected List<BaseModel> doInBackground(Void... voids) {
            Map<String, String> searchParams = new HashMap<>();
            //读出屏幕地图的范围
            LatLng nw= MapUtil.getInstance().bd2gps(mMap.getProjection().fromScreenLocation(point1));
            LatLng se= MapUtil.getInstance().bd2gps(mMap.getProjection().fromScreenLocation(point2));

            Log.e("northWest", nw.toString());
            Log.e("southEast", se.toString());

            // Passes both the visible bounds and the dragged range, so the service receives the
            // screen area and the user's search area together.
            return resService.searchRes(mRepo, mType, mParam, nw, se, dragNw, dragSe, range,radius);
        }


        @Override
        protected void onPostExecute(List<BaseModel> data) {
            super.onPostExecute(data);
            DoSearch=false;
            if (data != null && data.size() > MAX_CLUSTER) {
                // Drops the previous cluster items first; without this, each refresh would add the
                // new results to the old ones.
                ResourceClusterManager.super.clearItems();
                List<MyClusterItem> items = new ArrayList<MyClusterItem>();
                LatLng gpsXY;
                for (BaseModel resInfo : data) {
                    // Records without a gisx value cannot be placed and are skipped in both
                    // branches.
                    if (resInfo.getStr("gisx") != null) {
                        gpsXY = new LatLng(resInfo.getDouble("gisy"), resInfo.getDouble("gisx"));
                        // coord sets the GPS input, and convert then returns it in Baidu
                        // coordinates for the cluster item.
                        converter.coord(gpsXY);
                        MyClusterItem clusterItem = new MyClusterItem(converter.convert());

                        Bundle b = new Bundle();
                        makePointBundle(b, resInfo);
                        clusterItem.setInfo(b);
                        items.add(clusterItem);
                    }
                }
                ResourceClusterManager.super.addItems(items);
                // Regroups the new items for the current zoom so they render as clusters.
                cluster();
            } else if (data != null && data.size() > 0){
               for (BaseModel resInfo : data) {
                    if (resInfo.getStr("gisx") != null) {
                        //GPS坐标转换为百度坐标
                        LatLng googleLatLngGPS = new LatLng(resInfo.getDouble("gisy"),resInfo.getDouble("gisx"));
                        LatLng bdLatLngPostion= MapUtil.getInstance().gps2bd(googleLatLngGPS);
                       Bundle b = new Bundle();
                       makePointBundle(b, resInfo);


                       // Communication resources get their own icon and, only when zoom is above
                       // 11, a 6000 m coverage circle around each one.
                       if(mType.equals("T_RESOURCE_COMMUNICATION")){
                           MarkerOptions oPagerOption = new MarkerOptions().icon(comBitmap).position(bdLatLngPostion).extraInfo(b);
                           mMap.addOverlay(oPagerOption);

                           if(mMap.getMapStatus().zoom>11) {
                               //显示基站覆盖范围
                               CircleOptions mCircleOptions = new CircleOptions()
                                   .fillColor(0xAADFF7E5).center(bdLatLngPostion)
                                   .stroke(new Stroke(3, 0xAA00FF00)).radius(6000);
                               mMap.addOverlay(mCircleOptions);
                           }

                       }else {
                           // A repo value of "1" selects the repository icon; any other value uses
                           // the default icon.
                           MarkerOptions oPagerOption = mRepo.equals("1") ?
                               new MarkerOptions().icon(bitmapRepo).position(bdLatLngPostion).extraInfo(b) : new MarkerOptions().icon(bitmap).position(bdLatLngPostion).extraInfo(b);
                           mMap.addOverlay(oPagerOption);

                       }
                    }
                }

            }
        }

    }

}
