/*
 * Shows a Baidu map of clustered markers above a swipeable bottom panel of per-point population
 * trend charts, and keeps that panel's current and total counts up to date. When the view is
 * created, the map and cluster manager are set up and the four layer toggles are wired. One
 * background task then loads the trend points that become pager pages, and a timer fetches
 * real-time counts at once and then every 60 seconds. Pages and real-time entries are paired by
 * their "id" field, both when a swipe settles and when a type "0" marker is tapped. Markers of
 * type "1" start a video call, type "2" open a live camera view, and a tap on a marker with no
 * data zooms in one level.
 */
package net.quamebex.androidglzn.fragment.holiday;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.MapUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.base.BaseMapFragment;
import net.quamebex.android.bean.MyClusterItem;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.activity.map.FlowClusterManager;
import net.quamebex.androidglzn.activity.monitor.LiveActivity;
import net.quamebex.androidglzn.service.HolidayService;
import net.quamebex.phone.CallOutgoingActivity;
import net.quamebex.phone.LinphoneManager;
import net.quamebex.phone.LinphoneService;
import net.norbenix.util.AnimationUtil;
import net.norbenix.util.BaseModel;
import net.norbenix.util.StringUtil;

import org.json.JSONException;

public class FlowMapFragment extends BaseMapFragment implements BaiduMap.OnMapLoadedCallback {
    @BindView(R.id.ivFlow)
    ImageView ivFlow;
    @BindView(R.id.ivRoad)
    ImageView ivRoad;
    @BindView(R.id.ivPerson)
    ImageView ivPerson;
    @BindView(R.id.ivMonitor)
    ImageView ivMonitor;
    @BindView(R.id.tvCurrent)
    TextView tvCurrent;
    @BindView(R.id.tvTotal)
    TextView tvTotal;
    @BindView(R.id.rlDown)
    RelativeLayout rlDown;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.ivDown)
    ImageView ivDown;
    @BindView(R.id.lyFlow)
    LinearLayout lyFlow;
    @BindView(R.id.lyRoad)
    LinearLayout lyRoad;
    @BindView(R.id.lyPerson)
    LinearLayout lyPerson;
    @BindView(R.id.lyMonitor)
    LinearLayout lyMonitor;
    @BindView(R.id.tvAddrBottom)
    TextView tvAddrBottom;
    @BindView(R.id.tvDown)
    TextView tvDown;

    /**
     * Data of the last tapped marker that had an entry in the cluster manager's data map; the info
     * window click reads its "videophone" and "name" from here.
     */
    private BaseModel mBundle;
    /**
     * Draws the markers, receives map status changes, and filters what it shows by typeMap.
     */
    private FlowClusterManager<MyClusterItem> mClusterManager;
    private MyViewPagerAdapter mAdapter;
    private View view;
    private TextView tvTitle;
    /**
     * Passed as the first argument of setData in changeMap; nothing in this class reassigns it.
     */
    private String types = "0";//所处加载图层的类型
    private int pageNo = 1;
    private int mode;
    private HolidayService mService;

    private List<HashMap<String, String>> listSelectedMenuItem;//选中的图层

    //指定marker的点击信息弹出框
    private LinearLayout mapInfowindow;
    private TextView tvName;

    /**
     * Set true by changeMap and cleared when the cluster manager reports success while dragNW is
     * non-null.
     */
    private boolean excuteChangeMap = false;
    private InfoWindow mInfoWindow;

    /**
     * Layer toggles keyed 0 to 3 (flow, road, person, monitor). initView fills all four keys
     * before any click listener exists, which setImage needs because it unboxes typeMap.get(type).
     */
    Map<Integer, Boolean> typeMap = new HashMap<>();
    //底部滑动人流view集合
    private List<View> flowViewList = new ArrayList<>();

    private LinearLayout menu;
    Timer timer;
    /**
     * Created in initView and replaced in full by each real-time fetch; it stays empty until the
     * first fetch returns.
     */
    private List<BaseModel> realtimeData;
    /**
     * Trend points from the last GetFlowTrend, kept in the same order as the pager pages.
     */
    private List<BaseModel> points = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_flow_map, container, false);
        ButterKnife.bind(this, view);
        initMap();
        initView();
        setListViewListener();
        // initView above creates mService and realtimeData, so the trend fetch and the timer can
        // only start after it.
        new GetFlowTrend().execute();
        timer = new Timer();
        // A delay of 0 makes the first real-time fetch immediate, and the period repeats it every
        // 60000 ms until onDestroyView cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, 0, 60000);
        return view;
    }

    /**
     * Never scheduled itself; the timer's task calls its run() on each tick. Each call builds a
     * new GetRealTimeFlow because an AsyncTask instance can be executed only once.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            new GetRealTimeFlow().execute();
        }
    };

    /**
     * wd is passed as latitude and jd as longitude, converted from GPS to Baidu coordinates, and
     * the map animates there at zoom 17; nothing happens when jd is empty.
     */
    public void feedbackLocate(String jd, String wd) {
        if (!StringUtil.isEmpty(jd)) {
            LatLng llPoint = new LatLng(Double.valueOf(wd), Double.valueOf(jd));
            MapStatus ms = new MapStatus.Builder().zoom(17f).target(MapUtil.getInstance().gps2bd(llPoint)).build();
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        }
    }

    /**
     * Each layer row plays a zoom animation and toggles its own index in typeMap: flow 0, road 1,
     * person 2, monitor 3.
     */
    private void setListViewListener() {
        lyFlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimationUtil.aniZoomIn(view);
                setImage(0, ivFlow);
            }
        });
        lyRoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimationUtil.aniZoomIn(view);
                setImage(1, ivRoad);
            }
        });
        lyPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimationUtil.aniZoomIn(view);
                setImage(2, ivPerson);
            }
        });
        lyMonitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimationUtil.aniZoomIn(view);
                setImage(3, ivMonitor);
            }
        });

        //底部箭头  展开/收起viewPage
        rlDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bottom address label is shown only while the pager is collapsed, so the
                // point name stays visible without the chart.
                if (viewPager.getVisibility() == View.VISIBLE) {
                    viewPager.setVisibility(View.GONE);
                    tvDown.setText("展开");
                    tvAddrBottom.setVisibility(View.VISIBLE);
                    ivDown.setImageResource(R.drawable.icon_up_blue);
                } else {
                    viewPager.setVisibility(View.VISIBLE);
                    tvDown.setText("收起");
                    tvAddrBottom.setVisibility(View.GONE);
                    ivDown.setImageResource(R.drawable.icon_down_blue);
                }
            }
        });

        //页码改变监听事件
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Acting only on SCROLL_STATE_IDLE updates the counters once, after a swipe
                // settles, rather than on every intermediate scroll state.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Returns early until the first real-time fetch has filled realtimeData.
                    if (realtimeData == null || realtimeData.size() <= 0) {
                        return;
                    }
                    // The page index selects the trend point, since page i was built from
                    // points.get(i). The matching entry is then found by id, not by position.
                    int index = viewPager.getCurrentItem();
                    String id0 = points.get(index).getStr("id");
                    // The first matching id wins. If no entry matches, the labels keep their
                    // previous values, and missing fields show "" or "0" through ifnull.
                    for (int j = 0; j < realtimeData.size(); j++) {
                        BaseModel bm2 = realtimeData.get(j);
                        String id1 = bm2.getStr("id");
                        if (id1.equals(id0)) {
                            tvAddrBottom.setText(ifnull(bm2.getStr("name"), ""));
                            tvCurrent.setText(ifnull(bm2.getStr("population"), "0"));
                            tvTotal.setText(ifnull(bm2.getStr("populationtotal"), "0"));
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Flips the flag for type, shows the matching icon, and hands the whole map to the cluster
     * manager. Example: with {0:true, 1:false, 2:false, 3:false}, tapping the road row stores
     * 1:true and shows icon_seleted.
     */
    private void setImage(int type, ImageView iv) {
        boolean b = !typeMap.get(type);
        if (b) {
            iv.setImageResource(R.drawable.icon_seleted);
        } else {
            iv.setImageResource(R.drawable.icon_unseleted);
        }
        typeMap.put(type, b);
        mClusterManager.selectType(typeMap);
    }

    /**
     * Sets the title and the initial layer state, with only flow (key 0) selected, and creates the
     * service the fetch tasks call.
     */
    private void initView() {
        realtimeData = new ArrayList<>();
        tvTitle = (TextView) view.findViewById(R.id.tv_top_bar);
        tvTitle.setText("人流监测");
        typeMap.put(0, true);
        typeMap.put(1, false);
        typeMap.put(2, false);
        typeMap.put(3, false);

        mService = new HolidayService(instance);
    }

    private void initMap() {
        // The cluster manager is built after initBaseMap because it needs mBaiduMap, and
        // onMapLoaded will trigger the first changeMap.
        initBaseMap(view, R.id.bmapView, R.id.fl_myview, "14");
        mBaiduMap.setOnMapLoadedCallback(this);
        mClusterManager = new FlowClusterManager<>(instance, mBaiduMap);

        mClusterManager.setListener(new FlowClusterManager.OnPointedListener() {
            @Override
            public void onSuccess(int mode) {
                if (dragNW != null && excuteChangeMap) {
                    excuteChangeMap = false;
                }
            }
        });

        // Inflated once and reused. A click calls the last tapped marker's videophone number; if
        // the call service is not ready, it asks the host activity, which must be a BaseActivity,
        // to start it and tells the user to retry.
        mapInfowindow = (LinearLayout) LayoutInflater.from(instance).inflate(R.layout.pop_person_contact, null);
        mapInfowindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBundle != null) {
                    String pstDeviceNo = mBundle.getStr("videophone");
                    String contactName = mBundle.getStr("name");
                    if (LinphoneService.isReady()) {
                        LinphoneManager.getInstance().newOutgoingCall(pstDeviceNo, contactName);
                        Intent intent = new Intent(instance, CallOutgoingActivity.class);
                        startActivityForResult(intent, 1);
                    } else {
                        ((BaseActivity) getActivity()).startVideoService();
                        toast("正在启动视频通讯服务，请重试…", Toast.LENGTH_LONG);
                    }
                }
            }
        });

        tvName = (TextView) mapInfowindow.findViewById(R.id.tvName);

        // Registering the cluster manager as the status listener lets it react to panning and
        // zooming.
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The marker title is the key into the cluster manager's data map; llPoint keeps
                // the tapped position for either branch below.
                BaseModel bm = mClusterManager.getData().get(marker.getTitle());
                llPoint = marker.getPosition();
                if (bm != null) {
                    MapStatus ms = new MapStatus.Builder().target(llPoint).build();
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
                    // Kept in mBundle so the info window click can later read the same contact
                    // data.
                    mBundle = bm;
                    if (mBundle != null) {
                        mClusterManager.disableRefresh();
                        String mType = mBundle.getStr("type");
                        // Type "1" calls the marker's videophone with its name as the contact,
                        // showing CallOutgoingActivity, or starts the video service first if it is
                        // not ready.
                        if ("1".equals(mType)) {
                            // 发起人或车视频通话
                            String pstDeviceNo = mBundle.getStr("videophone");
                            String contactName = mBundle.getStr("name");
                            if (LinphoneService.isReady()) {
                                LinphoneManager.getInstance().newOutgoingCall(pstDeviceNo, contactName);
                                Intent intent = new Intent(instance, CallOutgoingActivity.class);
                                startActivityForResult(intent, 1);
                            } else {
                                ((BaseActivity) getActivity()).startVideoService();
                                toast("正在启动视频通讯服务，请重试…", Toast.LENGTH_LONG);
                            }
                        } else if ("2".equals(mType)) {
                            // Type "2" opens the live view, passing the marker's "channelno" as
                            // "cameraid".
                            Intent intent = new Intent(instance, LiveActivity.class);
                            intent.putExtra("cameraid", mBundle.getStr("channelno"));
                            intent.putExtra("name", mBundle.getStr("name"));
                            startActivity(intent);
                        } else if ("0".equals(mType)) {
                            // 显示该点的人流量信息并切换到对应页
                            String id0 = mBundle.getStr("id");
                            // Type "0" fills the bottom labels from the real-time entry with the
                            // same id, then the second loop moves the pager to the page built from
                            // the same point.
                            for (int i = 0; i < realtimeData.size(); i++) {
                                BaseModel bm2 = realtimeData.get(i);
                                String id1 = bm2.getStr("id");
                                if (id1.equals(id0)) {
                                    tvAddrBottom.setText(ifnull(bm2.getStr("name"), ""));
                                    tvCurrent.setText(ifnull(bm2.getStr("population"), "0"));
                                    tvTotal.setText(ifnull(bm2.getStr("populationtotal"), "0"));
                                    break;
                                }
                            }
                            for (int i = 0; i < points.size(); i++) {
                                String id1 = points.get(i).getStr("id");
                                if (id1.equals(id0)) {
                                    viewPager.setCurrentItem(i);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // With no data entry, the map zooms in one level centred on the marker, e.g.
                    // from zoom 14 to 15.
                    float zoom = mBaiduMap.getMapStatus().zoom;
                    MapStatus ms = new MapStatus.Builder().target(llPoint).zoom(zoom + 1).build();
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
                }
                return false;
            }
        });
    }

    /**
     * Marks a change in progress, passes the current viewport bounds from the base class together
     * with the layer toggles to the cluster manager, and then asks it to redraw.
     */
    @Override
    public void changeMap() {
        excuteChangeMap = true;
        mClusterManager.setData(types, "", dragNW, dragSE, range, radius, 2, typeMap);
        mClusterManager.changeMap();
    }

    //地图初始化完成后调用
    @Override
    public void onMapLoaded() {
        changeMap();
    }

    /*底部人流量信息viewPage适配器*/
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;
        private Context context;

        public MyViewPagerAdapter(Context context, List<View> list) {
            this.context = context;
            mListViews = list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));//删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {  //这个方法用来实例化页卡
            // A page view can still be attached from an earlier instantiation, and adding a child
            // that already has a parent throws, hence the removal first.
            View view = mListViews.get(position);//获得子布局
            ViewParent vp = view.getParent();

            //已有父布局时需先移除才能addView进去。
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return mListViews.size();// 返回页卡数量
        }

        /**
         * instantiateItem returns the page view itself, so an identity check is enough.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * 初始化底部信息viewPage
     */
    private void initViewPage(List<BaseModel> points) {
        for (BaseModel point : points) {
            View viewFlow = LayoutInflater.from(instance).inflate(R.layout.view_flow_item, null);

            TextView tvDesc = (TextView) viewFlow.findViewById(R.id.tvDesc);
            ImageView ivRight = (ImageView) viewFlow.findViewById(R.id.ivRight);
            ImageView ivLeft = (ImageView) viewFlow.findViewById(R.id.ivLeft);
            LineChart chart = (LineChart) viewFlow.findViewById(R.id.lineChart);
            String describe = ifnull(point.getStr("describe"), "");
            if (!StringUtil.isEmpty(describe)) {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(describe);
            } else {
                tvDesc.setVisibility(View.GONE);
            }
            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stops at page 0 so the left arrow cannot select a negative index.
                    int i = viewPager.getCurrentItem() - 1;
                    if (i >= 0) {
                        viewPager.setCurrentItem(i);
                    }
                }
            });
            ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = viewPager.getCurrentItem() + 1;
                    if (i >= 0) {
                        viewPager.setCurrentItem(i);
                    }
                }
            });
            try {
                initChart(chart, BaseActivity.getObjsInfo(point.getStr("trends")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            flowViewList.add(viewFlow);
        }
        // The adapter is attached only when at least one page was built; an empty trend list
        // leaves the pager without one.
        if (flowViewList.size() > 0) {
            viewPager.setAdapter(new MyViewPagerAdapter(instance, flowViewList));
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * An empty or null list shows the no-data text; otherwise the chart is styled with no right
     * axis, no grid lines, and no description.
     */
    private void initChart(LineChart chart, List<BaseModel> points) {
        if (points != null && points.size() > 0) {
            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setDrawGridLines(false);
            rightAxis.setDrawAxisLine(false);
            rightAxis.setEnabled(false);
            YAxis yAxisLeft = chart.getAxisLeft();
            yAxisLeft.setDrawGridLines(false);
            yAxisLeft.setDrawAxisLine(false);

            XAxis xAxisBottom = chart.getXAxis();
            xAxisBottom.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxisBottom.setDrawAxisLine(true);

            Legend mLegend = chart.getLegend();
            mLegend.setForm(Legend.LegendForm.NONE);
            mLegend.setTextColor(Color.WHITE);

            Description description = new Description();
            description.setEnabled(false);
            chart.setDescription(description);
            float x;
            float y;

            List<Entry> values = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                // Entries with an empty updatetime are skipped, so the x values can have gaps.
                String updatetime = ifnull(points.get(i).getStr("updatetime"), "");
                if (updatetime.isEmpty()) {
                    continue;
                }
                String s = updatetime;
                // A single leading zero is stripped before parsing, e.g. "0930" becomes "930" and
                // x is 930.0; y comes from "population".
                if (updatetime.startsWith("0")) {
                    s = updatetime.substring(1, updatetime.length());
                    x = Float.parseFloat(s);
                } else {
                    x = Float.parseFloat(updatetime);
                }
                y = Float.parseFloat(points.get(i).getStr("population"));
                values.add(new Entry(x, y));
            }

            LineDataSet set1 = new LineDataSet(values, "");
            LineData data = new LineData(set1);
            // Per-point value labels are hidden, leaving only the line.
            data.setDrawValues(false);
            chart.setData(data);
            chart.invalidate();
        } else {
            chart.setNoDataText("暂无数据");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroying the map view and cancelling the timer stop further real-time fetches once the
        // view is gone.
        mMapView.onDestroy();
        timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Baidu's MapView must receive the fragment's resume and pause calls to start and stop its
        // rendering.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Shows msg.what as a toast and moves the pager to that page index.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            toast(msg.what + "", 1);
            viewPager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }
    };

    /**
     * Loads the trend points off the main thread. onPostExecute runs on the main thread, replaces
     * points, and builds the pages from the same list, so page indexes and point indexes line up,
     * e.g. 3 models give pages 0 to 2.
     */
    private class GetFlowTrend extends AsyncTask<Void, Void, List<BaseModel>> {
        @Override
        protected List<BaseModel> doInBackground(Void... voids) {
            return mService.getFlowTrend();
        }

        @Override
        protected void onPostExecute(List<BaseModel> models) {
            super.onPostExecute(models);
            points.clear();
            points.addAll(models);
            initViewPage(models);
        }
    }

    /**
     * Fetches real-time counts off the main thread, then refreshes the labels for whichever page
     * is currently shown.
     */
    private class GetRealTimeFlow extends AsyncTask<Void, Void, List<BaseModel>> {
        @Override
        protected List<BaseModel> doInBackground(Void... voids) {
            return mService.getRealTimeFlow();
        }

        @Override
        protected void onPostExecute(List<BaseModel> models) {
            super.onPostExecute(models);
            realtimeData.clear();
            realtimeData.addAll(models);
            if (realtimeData == null || realtimeData.size() <= 0) {
                return;
            }
            int index = viewPager.getCurrentItem();
            // Before the trend pages exist, points is empty and the current item is 0, so 0 >= 0
            // returns here without touching the labels.
            if (index >= points.size()) {
                return;
            }
            String id0 = points.get(index).getStr("id");
            for (int j = 0; j < realtimeData.size(); j++) {
                BaseModel bm2 = realtimeData.get(j);
                String id1 = bm2.getStr("id");
                if (id1.equals(id0)) {
                    tvAddrBottom.setText(ifnull(bm2.getStr("name"), ""));
                    tvCurrent.setText(ifnull(bm2.getStr("population"), "0"));
                    tvTotal.setText(ifnull(bm2.getStr("populationtotal"), "0"));
                    return;
                }
            }
        }
    }

}
