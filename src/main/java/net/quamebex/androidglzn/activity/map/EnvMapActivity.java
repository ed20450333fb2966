/*
 * Map tool that measures distances between tapped points and the area of the shape they enclose.
 * On start it binds the views, limits zoom to 13–18 and asks once for the device location,
 * centring the map on the first fix. Toolbar clicks drive two flags: isAdd makes map taps drop
 * markers and label the distance from the previous one, and isCount marks that the shape has been
 * closed and measured. options and points hold the markers and their positions in matching order,
 * so a marker can be removed by rebuilding the map from options. getArea finds the area from the
 * angle at each vertex on a sphere.
 */
package net.quamebex.androidglzn.activity.map;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.norbenix.util.TextUtil;

public class EnvMapActivity extends BaseActivity
{
    @BindView(R.id.tv_top_bar)
    TextView tvTitle;
    @BindView(R.id.bmapView)
    MapView bmapView;
    BaiduMap mBaiduMap = null;
    @BindView(R.id.tvCount)
    TextView tvCount;
    @BindView(R.id.tvRemove)
    TextView tvRemove;
    @BindView(R.id.tvAdd)
    TextView tvAdd;
    @BindView(R.id.tvSub)
    TextView tvSub;
    @BindView(R.id.tvArea)
    TextView tvArea;
    @BindView(R.id.tvLong)
    TextView tvLong;
    private String latitude;
    private String longitude;
    private MyLocationData locData;
    private LocationClient mLocationClient;
    // 当前位置
    private double mCurrentLat = 0;
    private double mCurrentLon = 0;
    // 是否是第一次定位
    boolean isFirstLoc = true;
    /**
     * options and points are kept index-aligned: entry i of each is the same marker. Closing the
     * shape appends a copy of the first point to points, and every path that leaves the closed
     * state clears both lists.
     */
    private List<OverlayOptions> options = new ArrayList<OverlayOptions>();
    private List<LatLng> points = new ArrayList<LatLng>();
    /**
     * True while map taps add markers; the tvAdd text colour mirrors it.
     */
    private boolean isAdd = false;
    /**
     * True after an area has been drawn and shown; the next add or undo starts over from an empty
     * map.
     */
    private boolean isCount = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_env_map);
        ButterKnife.bind(this);
        initView();
        initMap();
    }
    
    private void initView()
    {
        tvTitle.setText("测距测面积工具");
    }
    
    /**
     * 初始化地图
     */
    private void initMap()
    {
        // This is the same view that ButterKnife already bound.
        bmapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = bmapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMaxAndMinZoomLevel(18, 13); // 地图的缩放级别
        // 为系统的地图设置监听事件
        mBaiduMap
                .setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener()
                {
                    @Override
                    public boolean onMarkerClick(
                            Marker marker)
                    {
                        // 在这个方法中可以获得点击的覆盖物信息
                        
                        return true;
                    }
                });
        // 获取定位
        getLocation();
    }
    
    /**
     * 获取当前位置
     */
    private void getLocation()
    {
        // A new client is built whenever none exists; the listener nulls it after the first fix,
        // so each call makes a fresh one-shot request.
        if (mLocationClient == null)
        {
            mLocationClient = new LocationClient(this);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
            // bd09ll coordinates are the kind the Baidu map draws, so the fix needs no conversion.
            option.setCoorType("bd09ll"); // 设置坐标类型
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            option.setNeedDeviceDirect(true);
            mLocationClient.setLocOption(option);
            mLocationClient
                    .registerLocationListener(new BDLocationListener()
                    {
                        @Override
                        public void onReceiveLocation(BDLocation location)
                        {
                            try
                            {
                                // Stopping on the first callback makes each request one-shot; a
                                // failure to stop is only logged.
                                mLocationClient.stop();
                            }
                            catch (Exception e)
                            {
                                Log.e("Map", e.toString());
                            }
                            location.getAddrStr();
                            latitude = String.valueOf(location.getLatitude());
                            longitude = String.valueOf(location.getLongitude());
                            // 获取当前纬度和经度
                            mCurrentLat = location.getLatitude();
                            mCurrentLon = location.getLongitude();
                            // 设置当前点
                            locData = new MyLocationData.Builder().accuracy(40f)
                                    .direction(0)
                                    .latitude(mCurrentLat)
                                    .longitude(mCurrentLon)
                                    .build();
                            mBaiduMap.setMyLocationData(locData);
                            if (isFirstLoc)
                            {
                                isFirstLoc = false;
                                LatLng ll = new LatLng(mCurrentLat,
                                        mCurrentLon);
                                MapStatus.Builder builder = new MapStatus.Builder();
                                builder.target(ll).zoom(14f);
                                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                            }
                            // Dropped after use, so onDestroy finds no client to stop once a fix
                            // has arrived.
                            mLocationClient = null;
                        }
                    });
        }
        // 开始定位
        mLocationClient.start();
    }
    
    @OnClick({ R.id.tvAdd, R.id.tvCount, R.id.tvRemove, R.id.tvSub })
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.tvAdd:
                if (isAdd)
                {
                    // Turning adding off swaps in a listener that ignores taps; markers already
                    // placed stay.
                    isAdd = false;
                    tvAdd.setTextColor(getResources().getColor(R.color.font_black));
                    mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener()
                    {
                        @Override
                        public void onMapClick(LatLng latLng)
                        {

                        }
                        
                        @Override
                        public void onMapPoiClick(MapPoi mapPoi)
                        {
                            
                        }
                    });
                }
                else
                {
                    isAdd = true;
                    // Starting a new measurement after an area was shown wipes the old shape,
                    // markers and area text.
                    if (isCount)
                    {
                        isCount = false;
                        mBaiduMap.clear();
                        options.clear();
                        points.clear();
                        tvArea.setText("面积:");
                    }
                    tvAdd.setTextColor(getResources().getColor(R.color.blue_text));
                    mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener()
                    {
                        @Override
                        public void onMapClick(LatLng latLng)
                        {
                            OverlayOptions option;
                            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.pop_sign);
                            latLng = new LatLng(latLng.latitude,
                                    latLng.longitude);
                            // From the second point on, the straight-line distance to the previous
                            // point in metres is attached to the marker and shown in a label.
                            if (points.size() >= 1)
                            {
                                Double length = DistanceUtil.getDistance(points.get(points.size() - 1),
                                        latLng);
                                Bundle mBundle = new Bundle();
                                mBundle.putString("length",
                                        length.toString());
                                option = new MarkerOptions().position(latLng)
                                        .icon(bitmap)
                                        .extraInfo(mBundle);
                                View view = LayoutInflater.from(EnvMapActivity.this).inflate(R.layout.item_textview,
                                        null);
                                TextView tvLength = (TextView) view.findViewById(R.id.tvLength);
                                // Example: 123.456 m shows as "123.46 米"; 0.5 m shows as ".50 米",
                                // since "#" allows no leading digit.
                                DecimalFormat format = new DecimalFormat("#.00");
                                tvLength.setText(format.format(length)
                                        + " 米");
                                // The -65 y offset lifts the label above the marker icon at the
                                // tapped point.
                                InfoWindow mInfoWindow = new InfoWindow(view,
                                        latLng,
                                        -65);
                                mBaiduMap.showInfoWindow(mInfoWindow);
                            }
                            else
                            {
                                option = new MarkerOptions().position(latLng)
                                        .icon(bitmap);
                            }
                            // Added in the same order as points so the two lists stay aligned for
                            // undo.
                            options.add(option);
                            mBaiduMap.addOverlay(option);
                            points.add(latLng);
                        }
                        
                        @Override
                        public void onMapPoiClick(MapPoi mapPoi)
                        {
                        
                        }
                    });
                }
                break;
            case R.id.tvCount:
                if (!isCount)
                {
                    // A shape needs at least three points; with fewer, only a toast is shown and
                    // the state is unchanged.
                    if (points.size()
                            >= 3)
                    {
                        isCount = true;
                        // Copies the vertices before the closing point is appended, so getArea
                        // sees each vertex once.
                        List<LatLng> list = new ArrayList<LatLng>();
                        list.addAll(points);
                        // Repeating the first point closes the outline; it is drawn as a 10-pixel
                        // red polyline, not a filled polygon.
                        points.add(points.get(0));
                        OverlayOptions ooPolygon = new PolylineOptions().width(10)
                                .points(points)
                                .color(0xAAFF0000);
                        Polyline polyline = (Polyline) mBaiduMap.addOverlay(ooPolygon);
                        if (!TextUtil.isEmpty(getArea(list)))
                        {
                            // Example: 2500000 m² shows as "面积:2.50 k㎡"; 800000 m² shows as
                            // "面积:800000.0 ㎡", the raw getArea string.
                            if (Double.parseDouble(getArea(list)) > 1000000)
                            {
                                DecimalFormat format = new DecimalFormat("#.00");
                                tvArea.setText("面积:"
                                        + format.format(Double.parseDouble(getArea(list)) / 1000000)
                                        + " k㎡");
                            }
                            else
                            {
                                tvArea.setText("面积:"
                                        + getArea(list)
                                        + " ㎡");
                            }
                        }
                        else
                        {
                            Toast.makeText(EnvMapActivity.this,
                                    "请确认您的标点是否符合规范",
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Once the area is shown, adding stops and map taps are ignored until
                        // tvAdd is pressed again.
                        isAdd = false;
                        tvAdd.setTextColor(getResources().getColor(R.color.font_black));
                        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener()
                        {
                            @Override
                            public void onMapClick(LatLng latLng)
                            {
                            }
                            
                            @Override
                            public void onMapPoiClick(MapPoi mapPoi)
                            {
                            
                            }
                        });
                    }
                    else
                    {
                        Toast.makeText(EnvMapActivity.this,
                                "标记的点不能少于三个",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tvRemove:
                // Clears the whole measurement regardless of state.
                isCount = false;
                mBaiduMap.clear();
                options.clear();
                points.clear();
                tvArea.setText("面积:");
                break;
            case R.id.tvSub:
                // In the measured state, undo clears everything, and options is then empty, so the
                // block below removes nothing more.
                if (isCount)
                {
                    isCount = false;
                    mBaiduMap.clear();
                    options.clear();
                    points.clear();
                    tvArea.setText("面积:");
                }
                if (options.size()>0)
                {
                    // The map is cleared and the remaining markers re-added; distance labels are
                    // not redrawn.
                    mBaiduMap.clear();
                    options.remove(options.size() - 1);
                    points.remove(points.size() - 1);
                    mBaiduMap.addOverlays(options);
                }
                break;
        }
    }
    
    // 获取测量面积（按球面多边形各顶点的内角求面积）
    protected String getArea(List<LatLng> latLngs)
    {
        // The area comes from the spherical excess: the sum of interior angles minus (n-2)π, times
        // the square of 6378137 m. Example: a 1 km square has angles near π/2, a sum near 2π, and
        // an excess near 2.46e-8, which gives about 1000000 m².
        final int size = latLngs.size();
        if (size < 3)
        {
            return "";
        }
        double total = 0.0;
        double sum = 0.0;
        int count = 0;
        int sumCount = 0;
        for (int k = 0; k < size; k++)
        {
            double lo1;
            double la1;
            double lo2;
            double la2;
            double lo3;
            double la3;
            // 取前一点、当前点、后一点（首尾相接）
            if (k == 0)
            {
                // Each vertex is taken with its previous and next neighbour, wrapping at both
                // ends, and converted from degrees to radians.
                lo1 = latLngs.get(size - 1).longitude * Math.PI / 180.0;
                la1 = latLngs.get(size - 1).latitude * Math.PI / 180.0;
                lo2 = latLngs.get(0).longitude * Math.PI / 180.0;
                la2 = latLngs.get(0).latitude * Math.PI / 180.0;
                lo3 = latLngs.get(1).longitude * Math.PI / 180.0;
                la3 = latLngs.get(1).latitude * Math.PI / 180.0;
            }
            else if (k == size - 1)
            {
                lo1 = latLngs.get(size - 2).longitude * Math.PI / 180.0;
                la1 = latLngs.get(size - 2).latitude * Math.PI / 180.0;
                lo2 = latLngs.get(size - 1).longitude * Math.PI / 180.0;
                la2 = latLngs.get(size - 1).latitude * Math.PI / 180.0;
                lo3 = latLngs.get(0).longitude * Math.PI / 180.0;
                la3 = latLngs.get(0).latitude * Math.PI / 180.0;
            }
            else
            {
                lo1 = latLngs.get(k - 1).longitude * Math.PI / 180.0;
                la1 = latLngs.get(k - 1).latitude * Math.PI / 180.0;
                lo2 = latLngs.get(k).longitude * Math.PI / 180.0;
                la2 = latLngs.get(k).latitude * Math.PI / 180.0;
                lo3 = latLngs.get(k + 1).longitude * Math.PI / 180.0;
                la3 = latLngs.get(k + 1).latitude * Math.PI / 180.0;
            }
            // Unit vectors on the sphere: pj for the current vertex, p1 for the previous one and
            // p3 for the next one.
            double pj1 = Math.cos(la2) * Math.cos(lo2);
            double pj2 = Math.cos(la2) * Math.sin(lo2);
            double pj3 = Math.sin(la2);
            double p1x = Math.cos(la1) * Math.cos(lo1);
            double p1y = Math.cos(la1) * Math.sin(lo1);
            double p1z = Math.sin(la1);
            double p3x = Math.cos(la3) * Math.cos(lo3);
            double p3y = Math.cos(la3) * Math.sin(lo3);
            double p3z = Math.sin(la3);
            // total1 is |pj|², which is 1. Scaling p1 and p3 by beta1 and beta2tmp puts them on
            // the plane tangent at pj, so info1–3 and info4–6 are the tangent directions toward
            // the previous and next vertex.
            double total1 = pj1 * pj1 + pj2 * pj2 + pj3 * pj3;
            double beta1 = total1 / (pj1 * p1x + pj2 * p1y + pj3 * p1z);
            double beta2tmp = total1 / (pj1 * p3x + pj2 * p3y + pj3 * p3z);
            double info1 = p1x * beta1 - pj1;
            double info2 = p1y * beta1 - pj2;
            double info3 = beta1 * p1z - pj3;
            double info4 = p3x * beta2tmp - pj1;
            double info5 = p3y * beta2tmp - pj2;
            double info6 = beta2tmp * p3z - pj3;
            // beta3 is the angle between the two tangent directions, in the range 0 to π; it may
            // be the interior angle or its complement to 2π.
            double beta3 = Math.acos((info4 * info1 + info5 * info2 + info6 * info3)
                    / (Math.sqrt(info4 * info4 + info5 * info5 + info6 * info6)
                            * Math.sqrt(info1 * info1 + info2 * info2 + info3 * info3)));
            double direction;
            // The cross product of the two tangent directions is parallel to pj, so dividing any
            // non-zero component of it by the matching component of pj gives its signed length.
            // Its sign says which way the outline turns at this vertex.
            if (pj1 != 0.0)
            {
                direction = (info5 * info3 - info6 * info2) / pj1;
            }
            else if (pj2 != 0.0)
            {
                direction = (0.0 - (info3 * info4 - info6 * info1)) / pj2;
            }
            else
            {
                direction = (info4 * info2 - info5 * info1) / pj3;
            }
            if (direction > 0.0)
            {
                total += beta3;
                count++;
            }
            else
            {
                sum += beta3;
                sumCount++;
            }
        }
        // The two candidate angle sums read the angles one way or the other: area takes 2π-β at
        // positive-turn vertices and β elsewhere, and otherArea does the opposite.
        double otherArea = sumCount * (2 * Math.PI) - sum + total;
        double area = count * (2 * Math.PI) - total + sum;
        // The reading kept is the one whose excess over (n-2)π is below 1 radian. Example: the 1
        // km square gives 2π for one reading and 6π for the other, so the 2π reading is kept.
        if (total > sum)
        {
            if (otherArea - (size - 2) * Math.PI < 1)
            {
                area = otherArea;
            }
        }
        else
        {
            if (!(area - (size - 2) * Math.PI < 1))
            {
                area = otherArea;
            }
        }
        // The excess in steradians is multiplied by the square of 6378137 m, floored and made
        // non-negative, giving square metres.
        area = Math.abs(Math.floor((area - (size - 2) * Math.PI) * 6378137 * 6378137));
        return String.valueOf(area);
    }
    
    @Override
    protected void onPause()
    {
        // MapView must follow the activity's lifecycle, so pause and resume are forwarded to it.
        bmapView.onPause();
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        bmapView.onResume();
        super.onResume();
    }
    
    @Override
    protected void onDestroy()
    {
        // Only a client still waiting for its first fix is left to stop here.
        if (mLocationClient != null)
        {
            mLocationClient.stop();
            mLocationClient = null;
        }
        // The location layer is switched off before the map view is destroyed.
        mBaiduMap.setMyLocationEnabled(false);
        // 在activity执行onDestroy时执行bmapView.onDestroy()，实现地图生命周期管理
        bmapView.onDestroy();
        bmapView = null;
        super.onDestroy();
    }
}
