/*
 * Wraps a Baidu TextureMapView for map screens. initBaseMap binds the map and then either starts
 * device location or animates to a fixed point, and MyLocationListenner recenters the map on each
 * fix. An area can be picked in two ways: by dragging a rectangle on a DragView overlay, or by
 * tapping a center and choosing a radius in a wheel dialog. Both ways set the shared dragNW/dragSE
 * corners and then call the subclass's changeMap; the circle way also puts its center into range.
 * initBaseMap must run before the other methods, because they rely on mBaiduMap, mUiset and
 * frameLayoutDetail.
 */
package net.quamebex.android.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.MapUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.ResourceService;
import net.norbenix.util.AnimationUtil;

/**
 * 地图页面fragment基类
 */
public abstract class BaseMapFragment extends BaseFragment {
    /**
     * Set in onCreate to a fixed point. The map centers here when location is off, and on a fix
     * while isFirstLoc is true.
     */
    protected LatLng selectCity; //选择的城市中心点                                  

    //地图相关
    public MyLocationListenner myListener; // 定位监听器
    protected TextureMapView mMapView; // Android参考UI图层 
    protected BaiduMap mBaiduMap;  //百度对地图设置 
    protected UiSettings mUiset;  //UI对地图 
    private LocationClient mLocClient;//定位服务的客户端。宿主程序在客户端声明此类，并调用    
    public LocationClientOption option; // 设置定位参数  
    protected BDLocation bdLocation; //定位的基本信息 
    protected LatLng llPoint; //当前点的坐标    
    /**
     * Filled only by the dialog's confirm button, which leaves it holding just the circle center;
     * dragMap empties it before a rectangle is drawn.
     */
    protected List<LatLng> range = new ArrayList<LatLng>();  //拖动定位
    protected int cnt, radius; //定位的范围点个数 ,距离
    /**
     * Corners of the selected area after the bd2gps conversion, written by both the rectangle drag
     * and the radius dialog just before each changeMap call.
     */
    protected LatLng dragNW, dragSE; //拖动范围点
    protected AlertDialog dialog; //对话框
    /**
     * Map point under the tap captured by showDialog; it becomes the circle center when the dialog
     * is confirmed.
     */
    protected LatLng center; //地图中心点


    protected FrameLayout frameLayoutDetail; // 底部帧布局
    protected ResourceService resService;
    protected View currentView; //移动图层        

    /**
     * Chooses what a location fix recenters on: true uses selectCity, false uses the received
     * position.
     */
    protected boolean isFirstLoc = true; // 是否是第一次定位
    /**
     * Read only in initBaseMap, so setLocated(false) must come before that call to keep the
     * location client from starting.
     */
    private boolean isLocated = true; //是否是定位状态
    /**
     * Default zoom level for every map animation in this class; initBaseMap's zoom2 can replace
     * it.
     */
    protected float zoom = 19F; //缩放比例 

    public void setFirstLoc(boolean isFirstLoc) {
        this.isFirstLoc = isFirstLoc;
    }
    public void setLocated(boolean isLocated) {
        this.isLocated = isLocated;
    }

    public BaseMapFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectCity = new LatLng(26.097027, 119.307823);
        resService = ResourceService.getInstance(getActivity());
    }

    @Override
    public void onDestroyView() {
        // mLocClient exists only if initLocate ran. The listener is removed and the client stopped
        // before the view goes away, so no fix touches a destroyed map.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        super.onDestroyView();
    }

    private void initLocate() {
        // 开启定位图层 
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(instance);
        myListener = new MyLocationListenner();
        mLocClient.registerLocationListener(myListener);
        // All options are set before start, so the first fix already uses bd09ll coordinates and
        // carries the address, POI list and description.
        option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        option.setIsNeedLocationPoiList(true);
        option.setIsNeedLocationDescribe(true);
        option.setLocationNotify(false);
        mLocClient.setLocOption(option); //设置定位参数
        mLocClient.start(); // 启动定位服务
    }

    protected void initBaseMap(View view, int mapViewId, int frameLayoutId, String zoom2) {
        mMapView = view.findViewById(mapViewId);
        frameLayoutDetail = view.findViewById(frameLayoutId);
        // When zoom2 is null the default 19 stays; otherwise its parsed value replaces it.
        if (zoom2 != null) {
            zoom = Float.parseFloat(ifnull(zoom2, "19"));
        }
        //声明的对地图设置sdk调用的初始化 
        mBaiduMap = mMapView.getMap();
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mUiset = mBaiduMap.getUiSettings();
        // With location on, the first fix positions the map through the listener; otherwise the
        // map animates straight to selectCity.
        if (isLocated) {
            initLocate();
        } else {
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(selectCity).zoom(zoom);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }





    /**
     * 拖动地图
     *
     * @param v
     */
    public void dragMap(View v) {
        // A previous circle selection is dropped, and changeMap runs once to reflect the empty
        // range. Map gestures are then turned off so drags reach the overlay instead of panning
        // the map; DragView turns them back on when the finger lifts.
        if (range.size() > 0) {
            range.clear();
            changeMap();
        }
        //屏蔽地图的所有手势     
        mUiset.setAllGesturesEnabled(false);
        //绘制移动动图层类的注册  
        currentView = new DragView(instance);
        //初始化移动层
        frameLayoutDetail.addView(currentView);
        //提示信息显示 
        toast("现在请绘制范围", 1);
    }

    /**
     * 定位
     */
    public void locate() {
        // Needs mLocClient, which initLocate creates only when isLocated was true at initBaseMap.
        mLocClient.start();
    }

    /**
     * 启动百度地图导航(sdk)
     */
    public void startNavi(LatLng llStart, LatLng llEnd, String stratDesName, String endDesName) {
        NaviParaOption para = new NaviParaOption().startPoint(llStart)
                .endPoint(llEnd).startName(stratDesName).endName(endDesName);
        try {
            BaiduMapNavigation.openBaiduMapNavi(para, getActivity());
        } catch (BaiduMapAppNotSupportNaviException e) {
            // The exception is only logged; startNavi returns normally either way, so the caller
            // gets no signal that navigation did not open.
            Log.e(getClass().getName(), e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    /**
     * 从我的位置到目标地址
     *
     * @param llEnd 目标位置
     */
    public void startNaviFromMe(LatLng llEnd) {
        // Uses the last fix stored by MyLocationListenner, so at least one location must have
        // arrived first.
        LatLng llStart = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        startNavi(llStart, llEnd, "", "");
    }

    @SuppressLint("NewApi")
    public void initDialog() {
        // A new wheel and dialog are built on each call; showDialog calls this every time it runs.
        View vWheel = LayoutInflater.from(instance).inflate(R.layout.map_wheel_view, null);
        final WheelView wheelView = vWheel.findViewById(R.id.main_wheelview);
        wheelView.setWheelAdapter(new ArrayWheelAdapter(instance));
        wheelView.setSkin(WheelView.Skin.Common);
        ArrayList<String> list = createArrays();
        wheelView.setWheelData(list);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20; //对字体设置 
        style.textSize = 16;
        wheelView.setStyle(style);
        wheelView.setExtraText("公里", Color.parseColor("#0288ce"), 40, 80);
        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String o) {
                // Wheel values are kilometres and radius is kept in metres, e.g. choosing "5"
                // gives 5000.
                radius = Integer.parseInt(o) * 1000;
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(instance,
                AlertDialog.THEME_HOLO_LIGHT);
        dialog = builder.setTitle("周边范围").setView(vWheel)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //半径离地图上面的映射距离                
                        int r = (int) mBaiduMap.getProjection().metersToEquatorPixels(radius);
                        //将用户选择的地图的中心点，转换点
                        Point pCenter = mBaiduMap.getProjection().toScreenLocation(center);
                        //以中心点作为范围
                        range.clear();
                        range.add(center);
                        //计算外接正方形的左上角和右下角
                        Point pNW = new Point(pCenter.x - r, pCenter.y - r), pSE = new Point(
                                pCenter.x + r, pCenter.y + r);
                        // The circle's bounding square is worked out in screen pixels. The radius
                        // in metres becomes r pixels, and the corners are the center ± r on both
                        // axes: a center at (500,800) with r 120 gives (380,680) and (620,920).
                        // These are then turned back into map points.
                        dragNW = MapUtil.getInstance().bd2gps(
                                mBaiduMap.getProjection().fromScreenLocation(pNW));
                        dragSE = MapUtil.getInstance().bd2gps(
                                mBaiduMap.getProjection().fromScreenLocation(pSE));
                        changeMap();
                        // The same radius in metres sizes the overlay circle; its fill and stroke
                        // colours match DragView's rectangle.
                        CircleOptions circleOptions = new CircleOptions().fillColor(0xAAFFFF00)
                                .center(center).stroke(new Stroke(5, 0xAA00FF00)).radius(radius);
                        mBaiduMap.addOverlay(circleOptions);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
    }

    /* 定位请求 */
    public void locationSFQX(View view) {
        AnimationUtil.aniZoomIn(view);
        // true makes the next fix recenter on selectCity rather than on the device position.
        isFirstLoc = true;
        mLocClient.requestLocation();
    }

    /* 定位请求 */
    public void located(View view) {
        AnimationUtil.aniZoomIn(view);
        // false makes the next fix recenter on the received device position.
        isFirstLoc = false;
        mLocClient.requestLocation();
    }

    /**
     * Gives "1", then 5 to 50 in steps of 5, then 100 to 500 in steps of 100, 16 strings in all;
     * initDialog reads each one as kilometres.
     */
    private ArrayList<String> createArrays() {
        ArrayList<String> list = new ArrayList<>();
        list.add("1");
        for (int i = 1; i < 11; i++) {
            list.add((i * 5) + "");
        }
        list.add("100");
        list.add("200");
        list.add("300");
        list.add("400");
        list.add("500");
        return list;
    }

    public void showDialog(View v2) {
        toast("请选择中心点", 1);
        initDialog();
        // Catches the next touch on the detail layout. A press shows the dialog and records the
        // map point under the finger in center, and the confirm button later reads that center.
        frameLayoutDetail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //将选择的xy轴地点存到point
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dialog.show();
                        Point point = new Point((int) event.getX(), (int) event.getY());
                        center = mBaiduMap.getProjection().fromScreenLocation(point);
                        break;
                }
                //取消事件拦截   
                frameLayoutDetail.setOnTouchListener(null);
                // The listener removes itself after its first event of any kind, and returning
                // false lets that touch carry on to other handlers.
                return false;
            }

        });
    }

    /**
     * Called after each area selection, once dragNW/dragSE (and range for a circle) are set, and
     * also by dragMap after it empties range.
     */
    public abstract void changeMap();

    /* 绘制移动的图层 */
    public class DragView extends View {
        /**
         * dx/dy hold the press point and cx/cy the current finger point; all four go back to 0
         * after each release.
         */
        private int dx, dy; // 起点坐标                          
        private float cx = 0, cy = 0; // 终点坐标，初始化为(0, 0)
        private Paint paint;

        public DragView(Context context) {
            super(context);
            initPaint();
        }

        private void initPaint() {
            // 创建一个画笔   
            paint = new Paint();
            paint.setAntiAlias(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // 清屏操作
            canvas.drawColor(Color.TRANSPARENT);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xAA00FF00);
            paint.setStrokeWidth(5);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(0xAAFFFF00); // 半透明的黄色
            // 先绘制实心矩形，再绘制边框        
            canvas.drawRect(new RectF(Math.min(dx, cx), Math.min(dy, cy), Math.max(cx, dx), Math.max(cy, dy)), this.paint);
            canvas.drawRect(new RectF(Math.min(dx, cx), Math.min(dy, cy),
                    Math.max(cx, dx), Math.max(cy, dy)), paint);
        }

        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dx = (int) event.getX();
                    dy = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    cx = (int) event.getX();
                    cy = (int) event.getY();
                    postInvalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    cx = (int) event.getX();
                    cy = (int) event.getY();
                    postInvalidate();
                    // NW代表左上方顶点，SE代表右下方顶点
                    Point pNW = new Point((int) Math.min(dx, cx), (int) Math.min(dy, cy));
                    Point pSE = new Point((int) Math.max(dx, cx), (int) Math.max(dy, cy));
                    dragNW = MapUtil.getInstance().bd2gps(
                            mBaiduMap.getProjection().fromScreenLocation(pNW));
                    dragSE = MapUtil.getInstance().bd2gps(
                            mBaiduMap.getProjection().fromScreenLocation(pSE));
                    // After changeMap the coordinates are reset, the overlay removes itself from
                    // the layout and map gestures come back, so each drawing session ends on
                    // release.
                    changeMap();
                    cx = 0;
                    cy = 0;
                    dx = 0;
                    dy = 0;
                    // 清空View
                    frameLayoutDetail.removeView(currentView);
                    mUiset.setAllGesturesEnabled(true);
                    break;
            }
            // Consuming every event keeps the touches from reaching the map beneath the overlay.
            return true;
        }
    }

    /**
     * 定位监听器，该类收到位置更新后 调用回调函数onReceiveLocation
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes that arrive before initBaseMap has set mMapView are dropped.
            if (location == null || mMapView == null) {
                return;
            }
            // Direction is fixed at 100 degrees, and accuracy comes from the fix radius.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Stored for startNaviFromMe, which uses it as the route start.
            bdLocation = location;
            // Only the target differs between the two branches; both use the zoom field.
            if (isFirstLoc) {
                //第一次定位  
                //用来构造底图状态相关的信息的，它的设计采用建造者模式
                MapStatus.Builder builder = new MapStatus.Builder();
                //设置中心点域地图显示的缩放级别                  
                builder.target(selectCity).zoom(zoom);
                //以动画方式更新地图状态      
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                        .build()));
            } else {
                //非第一次定位
                //根据经纬度创建一个对象         
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                //用来构造底图状态相关的信息的，                
                MapStatus.Builder builder = new MapStatus.Builder();
                //采用建造者模式方便参数的传递,确立中心点和缩放比例      
                builder.target(ll).zoom(zoom);
                //地图状态的改变 
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                        .build()));
            }
        }

    }

}
