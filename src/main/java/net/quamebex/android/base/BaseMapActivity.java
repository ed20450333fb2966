/*
 * An abstract activity base that shows a Baidu map, runs the location client, and lets a subclass
 * react when the user picks an area, either by dragging a rectangle or by choosing a centre and a
 * radius. Call initBaseMap after onCreate: it centres the map on selectCity, which onCreate sets,
 * and ends by calling initLocate, which creates the client used by onDestroy, locate, located and
 * locationSFQX. Both area paths set dragNW and dragSE from screen corners run through bd2gps, then
 * call the abstract changeMap for the subclass to redraw. Location fixes reach
 * MyLocationListenner, which stores bdLocation and currentLoc for later use by startNaviFromMe.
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
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.MapUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Stroke;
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

public abstract class BaseMapActivity extends BaseActivity {
    /**
     * Created only in initLocate, so initBaseMap must have run before onDestroy, locate, located
     * or locationSFQX use it.
     */
    private LocationClient mLocClient;
    protected BaiduMap mBaiduMap;
    public MyLocationListenner myListener;
    protected MapView mMapView;
    protected ResourceService resService;
    protected LatLng currentLoc;
    protected BDLocation bdLocation;
    /**
     * North-west and south-east corners of the last chosen area, converted with bd2gps; both are
     * set just before each changeMap call from the drag and radius paths.
     */
    protected LatLng dragNW;
    protected LatLng dragSE;
    /**
     * Holds only the chosen centre after a radius selection; dragMap clears it, so a non-empty
     * list means the last area came from the radius dialog.
     */
    protected List<LatLng> range = new ArrayList<LatLng>();
    /**
     * Set by the first touch after showDialog and read when the dialog is confirmed.
     */
    protected LatLng center;
    /**
     * Metres, 0 until the wheel listener sets it from a kilometre value.
     */
    protected int radius;
    protected UiSettings mUiset;
    protected FrameLayout frameLayoutDetail;
    protected LatLng selectCity;
    protected AlertDialog dialog;
    protected int cnt;
    protected View currentView;

    //定位方式
    public LocationClientOption option;

    //经纬度
    protected LatLng llPoint;

    //第一次进行地图定位
    protected boolean isFirstLoc = true;


    /**
     * 缩放级别，取值为19
     */
    protected float zoom = 19;


    /**
     * selectCity is set here because initBaseMap centres the map on it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //默认地图中心点
        selectCity = new LatLng(26.090894, 119.306533);
        //初始化业务服务类
        resService = new ResourceService(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Needs the client built by initLocate.
        mLocClient.stop();
    }

    /**
     * 创建定位
     */
    private void initLocate() {
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(getApplicationContext());
        // The listener is registered before start so that the first fix reaches it.
        myListener = new MyLocationListenner();
        mLocClient.registerLocationListener(myListener);
        option = new LocationClientOption();
        option.setOpenGps(true);//设置是否打开GPS，默认不打开，打开GPS，才能获取海拔高度信息
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);//设置是否需要地址信息，默认不需要
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到数据
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，如“在河边上”
        option.setLocationNotify(false);//设置定位结果主动通知（间隔定位请求serverApi中有效）
        mLocClient.setLocOption(option);
        // Fixes are then delivered to myListener.onReceiveLocation.
        mLocClient.start();
    }


    protected void initBaseMap(int mapId, int frameId, String zoomLevel) {
        /**
         * 初始化地图
         */
        mMapView = (MapView) findViewById(mapId);
        frameLayoutDetail = (FrameLayout) findViewById(frameId);
        //设置缩放级别
        if (zoomLevel != null) {
            // Only a non-null zoomLevel replaces the default 19; it must parse as a float, for
            // example "17" gives 17f, or Float.parseFloat throws NumberFormatException.
            zoom = Float.parseFloat(this.ifnull(zoomLevel, "19f"));
        }

        mBaiduMap = mMapView.getMap();

        //隐藏比例尺
        mMapView.showScaleControl(false);
        // 不显示缩放控件
        mMapView.showZoomControls(false);

        //手势设置，比如拖动
        mUiset = mBaiduMap.getUiSettings();
        MapStatus.Builder bulder = new MapStatus.Builder();
        LatLng selectCityLatLng = selectCity;
        bulder.target(selectCityLatLng).zoom(zoom);
        // The first location fix does not move the camera, so the map stays on selectCity until a
        // later fix arrives.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(bulder.build()));
        // Runs last because initLocate needs mBaiduMap.
        this.initLocate();
    }


    public void dragMap(View v) {
        // Drops a previous centre-and-radius selection and lets the subclass refresh before a new
        // rectangle is drawn.
        if (range.size() > 0) {
            range.clear();
            changeMap();
        }
        // Gestures are off so touches draw the rectangle instead of panning; ACTION_UP turns them
        // back on.
        mUiset.setAllGesturesEnabled(false);
        DragView drawView = new DragView(this);
        currentView = drawView;
        // currentView is kept so that ACTION_UP can remove this overlay.
        frameLayoutDetail.addView(drawView);
        //屏幕提示
        Toast.makeText(this, "现在请绘制范围", Toast.LENGTH_SHORT).show();
    }


    /*
     * 用于在地图上框选范围的绘制视图
     */
    public class DragView extends View {
        private Paint paint;
        /**
         * dx, dy hold the press point and cx, cy the current finger point, all in view pixels.
         */
        private float cx = 0f;
        private float cy = 0f;
        private int dx, dy;

        public DragView(Context context) {
            super(context);
            initPaint();
        }

        private void initPaint() {
            paint = new Paint();

            paint.setAntiAlias(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(Color.TRANSPARENT);
            Paint textPaint = new Paint();
            textPaint.setStyle(Paint.Style.STROKE);
            // ARGB values with alpha 0xAA, so the green outline and the yellow fill let the map
            // show through.
            int color = 0xAA00FF00;
            textPaint.setColor(color);
            textPaint.setStrokeWidth(5);

            //fill
            paint.setStyle(Paint.Style.FILL);
            int color2 = 0xAAFFFF00;
            paint.setColor(color2);

            // min and max order the corners whatever the drag direction; a press at (300,400)
            // moved to (100,150) gives RectF(100,150,300,400).
            canvas.drawRect(new RectF(Math.min(dx, cx), Math.min(dy, cy), Math.max(cx, dx), Math.max(cy, dy)), paint);
            canvas.drawRect(new RectF(Math.min(dx, cx), Math.min(dy, cy), Math.max(cx, dx), Math.max(cy, dy)), textPaint);

        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:  //当屏幕检测到第一个触点按下之后就会触发到这个事件。
                    dx = (int) event.getX();
                    dy = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:   //当触点在屏幕上移动时触发此事件
                    cx = (int) event.getX();
                    cy = (int) event.getY();
                    // Redraws the rectangle while the finger moves.
                    postInvalidate();
                    break;
                case MotionEvent.ACTION_UP:    //当屏幕上的最后一个触点松开时触发此事件。
                    cx = (int) event.getX();
                    cy = (int) event.getY();
                    postInvalidate();
                    Point pNw = new Point((int) (Math.min(dx, cx)), (int) (Math.min(dy, cy)));
                    Point pSE = new Point((int) (Math.max(dx, cx)), ((int) Math.max(dy, cy)));
                    // fromScreenLocation turns the pixel corner into a map coordinate, and bd2gps
                    // converts it before it is stored.
                    dragNW = MapUtil.getInstance().bd2gps(mBaiduMap.getProjection().fromScreenLocation(pNw));
                    dragSE = MapUtil.getInstance().bd2gps(mBaiduMap.getProjection().fromScreenLocation(pSE));
                    //改变地图，增加标注，重置canvas
                    changeMap();
                    cx = 0;
                    cy = 0;
                    dx = 0;
                    dy = 0;
                    // With the overlay gone, touches reach the map again.
                    frameLayoutDetail.removeView(currentView);
                    //设置手势
                    mUiset.setAllGesturesEnabled(true);
                    break;
            }
            // Consuming every event, including ACTION_DOWN, keeps the MOVE and UP events coming to
            // this view.
            return true;
        }
    }

    /**
     * Subclasses redraw here; called after dragNW and dragSE are set, and from dragMap after range
     * is cleared.
     */
    public abstract void changeMap();

    /**
     * 定位SDK监听函数
     * BDLocationListener：监听位置改变之后需要做的相关操作
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The hook runs before the null checks, so it fires even for a null location or after
            // the map view is gone.
            onLocate();
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            //设置定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            //设置定位数据
            mBaiduMap.setMyLocationData(locData);
            bdLocation = location;
            currentLoc = new LatLng(location.getLatitude(), location.getLongitude());
            // The first fix only records the position; later fixes recentre the map at zoom, and
            // locationSFQX resets the flag so that its fix does not recentre.
            if (isFirstLoc) {
                isFirstLoc = false;
            } else {
                //当不是第一次定位的时候才进行缩放级别变更
                LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder bulder = new MapStatus.Builder();
                bulder.target(latlng).zoom(zoom);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(bulder.build()));
            }

        }
    }

    /**
     * 位置定位
     */
    protected void onLocate() {

    }

    public void locate() {
        mLocClient.start();
    }

    public void startNavi(LatLng src, LatLng des, String srcOfName, String desOfName) {
        // 构建 导航参数
        NaviParaOption para = new NaviParaOption().startPoint(src).endPoint(des).startName(srcOfName).//设置起点名称
                endName(desOfName);
        try {
            // Opens navigation in the Baidu Map app; if the exception is thrown it is only logged
            // and the user gets no message.
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            // getMessage can be null, so toString is logged instead.
            Log.e(getClass().getName(), e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    public void startNaviFromMe(LatLng desLatLng) {
        // bdLocation is null until the first fix arrives, so this must not be called earlier.
        LatLng srcLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        // Both place names are passed as empty strings.
        startNavi(srcLatLng, desLatLng, "", "");
    }

    /**
     * Builds a new wheel and dialog on each call, replacing the one held in dialog.
     */
    @SuppressLint("NewApi")
    public void initDialog() {
        //绑定布局
        View view = LayoutInflater.from(this).inflate(R.layout.map_wheel_view, null);
        //找到滚动控件
        WheelView wheelview = (WheelView) view.findViewById(R.id.main_wheelview);
        //设置数据适配器
        wheelview.setWheelAdapter(new ArrayWheelAdapter(this));
        wheelview.setSkin(WheelView.Skin.Common);
        wheelview.setWheelData(createArrays());
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        wheelview.setStyle(style);
        // The wheel values are shown with a kilometre unit label.
        wheelview.setExtraText("公里", Color.parseColor("#0288ce"), 40, 80);
        wheelview.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String s) {
                // Converts the chosen kilometres to metres, for example "5" gives 5000.
                radius = Integer.parseInt(s) * 1000;
            }
        });
        dialog = new AlertDialog.Builder(this, 3).setTitle("周边范围").setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Turns the radius into a pixel half-side, giving the square that bounds the
                // circle; with 200 px and a centre at (540,960), the corners are (340,760) and
                // (740,1160).
                int x = (int) mBaiduMap.getProjection().metersToEquatorPixels(radius);
                Point point = mBaiduMap.getProjection().toScreenLocation(center);
                range.clear();
                // After a radius selection, range holds only the centre.
                range.add(center);
                Point pNw = new Point(point.x - x, point.y - x);
                Point pSE = new Point(point.x + x, point.y + x);
                dragNW = MapUtil.getInstance().bd2gps(mBaiduMap.getProjection().fromScreenLocation(pNw));
                dragSE = MapUtil.getInstance().bd2gps(mBaiduMap.getProjection().fromScreenLocation(pSE));
                changeMap();
                CircleOptions circleOptions = new CircleOptions();
                circleOptions.fillColor(0xAAFFFF00).center(center).stroke(new Stroke(5, 0xAA00FF00)).radius(radius);
                // The circle is added after changeMap returns, using the same colours as the drag
                // rectangle.
                mBaiduMap.addOverlay(circleOptions);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
    }

    /**
     * Wheel values in kilometres: 1, then 5 to 50 in steps of 5, then 100 to 500 in steps of 100,
     * 16 entries in all.
     */
    private ArrayList<String> createArrays() {
        ArrayList<String> dataList = new ArrayList<>();
        dataList.add("1");
        for (int i = 1; i < 11; i++) {
            dataList.add(i * 5 + "");
        }
        dataList.add("100");
        dataList.add("200");
        dataList.add("300");
        dataList.add("400");
        dataList.add("500");
        return dataList;
    }


    public void showDialog(View v) {
        Toast.makeText(this, "请选择中心点", Toast.LENGTH_SHORT).show();
        this.initDialog();
        // A one-shot listener; the next touch on the frame picks the centre.
        frameLayoutDetail.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Showing the dialog before center is set is harmless, because center is only
                    // read when the user confirms.
                    dialog.show();
                    Point point = new Point((int) event.getX(), (int) event.getY());
                    center = mBaiduMap.getProjection().fromScreenLocation(point);
                }
                // Removed after the first event of any kind, so a first event that is not
                // ACTION_DOWN ends the pick without setting center.
                frameLayoutDetail.setOnTouchListener(null);
                // Returning false leaves the event unconsumed by this listener.
                return false;
            }
        });
    }

    public void locationSFQX(View view) {
        AnimationUtil.aniZoomIn(view);
        // Setting the flag means the fix requested here updates the location marker but does not
        // recentre the map.
        isFirstLoc = true;
        mLocClient.requestLocation();
    }

    public void located(View view) {
        AnimationUtil.aniZoomIn(view);
        // The flag is left as it is, so after the first fix this request recentres the map at
        // zoom.
        mLocClient.requestLocation();
    }
}
