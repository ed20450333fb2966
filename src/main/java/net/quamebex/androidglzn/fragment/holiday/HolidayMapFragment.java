/*
 * Runs a holiday crowd-monitoring screen: a Baidu map whose markers and layers
 * HolidayClusterManager draws, a bottom ViewPager with one population trend chart per place, and
 * text panels showing current and total population for the chosen place and for the 东街口 area.
 * HolidayService supplies the data through AsyncTasks. GetFlowTrend fills points and builds the
 * pager pages and viewpageMap, while a Timer started in onResume posts to mHandler every 60
 * seconds so GetRealTimeFlow can refresh realtimeData and the panels. typeMap holds on/off flags
 * for layer keys 0 to 3, and every toggle passes the whole map to the cluster manager. Marker
 * taps, place picks in the right pop dialog and pager swipes all feed the same matching step: find
 * the place's rows in realtimeData to fill the panels, then find its page in viewpageMap to
 * select.
 */
package net.quamebex.androidglzn.fragment.holiday;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.base.BaseMapFragment;
import net.quamebex.android.bean.MyClusterItem;
import net.quamebex.android.view.RightPopDialog;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.activity.holiday.DutyActivity;
import net.quamebex.androidglzn.activity.holiday.EmgContactActivity;
import net.quamebex.androidglzn.activity.holiday.FeedbackActivity;
import net.quamebex.androidglzn.activity.holiday.HolidayMonitorActivity;
import net.quamebex.androidglzn.activity.map.HolidayClusterManager;
import net.quamebex.androidglzn.activity.monitor.LiveActivity;
import net.quamebex.androidglzn.service.HolidayService;
import net.quamebex.phone.CallOutgoingActivity;
import net.quamebex.phone.LinphoneManager;
import net.quamebex.phone.LinphoneService;
import net.norbenix.util.AnimationUtil;
import net.norbenix.util.BaseModel;
import net.norbenix.util.ShareUtil;
import net.norbenix.util.StringUtil;

import org.json.JSONException;

/**
 * onMapLoaded comes from BaiduMap.OnMapLoadedCallback, which is registered in initMap, so the
 * first changeMap call runs once the map has loaded.
 */
public class HolidayMapFragment extends BaseMapFragment implements
        BaiduMap.OnMapLoadedCallback {
    /**
     * Request code for FeedbackActivity. onActivityResult re-centres the map only for this code
     * with RESULT_OK.
     */
    private static final int FEEDBACK = 99;
    @BindView(R.id.rlDown)
    RelativeLayout rlDown;
    @BindView(R.id.tvCurrent)
    TextView tvCurrent;
    @BindView(R.id.tvTotal)
    TextView tvTotal;
    @BindView(R.id.tvAddrBottom)
    TextView tvAddrBottom;
    @BindView(R.id.tvDJKAddrBottom)
    TextView tvDJKAddrBottom;
    @BindView(R.id.tvDJKCurrent)
    TextView tvDJKCurrent;
    @BindView(R.id.tvDJKTotal)
    TextView tvDJKTotal;
    @BindView(R.id.ivFlow)
    ImageView ivFlow;
    @BindView(R.id.ivRoad)
    ImageView ivRoad;
    @BindView(R.id.ivMonitor)
    ImageView ivMonitor;
    @BindView(R.id.ivPerson)
    ImageView ivPerson;
    @BindView(R.id.lyFlow)
    LinearLayout lyFlow;
    @BindView(R.id.lyRoad)
    LinearLayout lyRoad;
    @BindView(R.id.lyPerson)
    LinearLayout lyPerson;
    @BindView(R.id.lyMonitor)
    LinearLayout lyMonitor;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivDown)
    ImageView ivDown;
    @BindView(R.id.tvDown)
    TextView tvDown;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.iv_road)
    ImageView ivRoadCondition;
    @BindView(R.id.iv_monitor)
    ImageView ivMon;
    @BindView(R.id.iv_man)
    ImageView ivMan;
    @BindView(R.id.ll_monitor)
    LinearLayout llMonitor;
    @BindView(R.id.ll_road)
    LinearLayout llRoad;
    @BindView(R.id.ll_feedback)
    LinearLayout llFeedback;
    @BindView(R.id.ll_layer)
    LinearLayout llLayer;
    @BindView(R.id.ll_duty)
    LinearLayout llDuty;
    @BindView(R.id.ll_man)
    LinearLayout llMan;
    @BindView(R.id.rlDJKBottom)
    RelativeLayout rlDJKBottom;
    /**
     * Model of the most recently tapped marker, looked up by the marker's title. It is null when
     * the title has no entry in the cluster manager's data map.
     */
    private BaseModel mBundle;
    private View view;
    private MyViewPagerAdapter mAdapter;
    private HolidayService mService; // 地图数据加载实例

    /**
     * Passed as the first argument of mClusterManager.setData in changeMap. The shown code only
     * assigns it here.
     */
    private String types = "0";
    private int pageNo = 1;
    /**
     * Full result of the last GetFlowTrend. getDongJieKouRode searches it for the 东街口 trend, so it
     * has to be filled before initViewPage builds the charts.
     */
    private List<BaseModel> points = new ArrayList<BaseModel>();
    private LinearLayout mapInfowindow;// 弹框布局
    private TextView tvPointName;// 点名称
    /**
     * Set to true by changeMap and set back to false by the cluster manager's onSuccess callback,
     * but only while dragNW is non-null.
     */
    private boolean excuteChangeMap = false;
    private boolean isShowRoad;
    private boolean isShowMonitor;
    private HolidayClusterManager<MyClusterItem> mClusterManager;
    private InfoWindow mInfoWindow;
    /**
     * Layer flags keyed 0 to 3. Key 0 is the heat layer and lyFlow, 1 is lyRoad, 2 is persons and
     * 3 is monitors. initView seeds all four with false; setImage unboxes typeMap.get(key), so a
     * key missing from the map would throw NullPointerException.
     */
    Map<Integer, Boolean> typeMap = new HashMap<Integer, Boolean>();
    /**
     * Pager pages in build order. Index i here matches key i in viewpageMap.
     */
    private List<View> flowViewList = new ArrayList<View>();
    //实时数据更新TimerTask
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            new GetRealTimeFlow().execute();
        }
    };
    /**
     * Zoom used when focusing a place. feedbackLocate and the marker click set it from the place
     * name, and the branch for a marker with no data stores the current zoom plus one.
     */
    private float mapZoom = 18f;
    private int mode;
    /**
     * Rows from the latest GetRealTimeFlow, each read for id, name, population and
     * populationtotal. It is cleared and refilled in place, so every reader holds the same list
     * instance.
     */
    private List<BaseModel> realtimeData;
    private RightPopDialog rightPopDialog;
    private LinearLayout menu;
    /**
     * Page position to place model. initViewPage fills it with consecutive keys from 0, so loops
     * from 0 to size()-1 reach every page. Because 东街口 rows get no page, a key is not the row's
     * index in the flow trend list.
     */
    Map<Integer, BaseModel> viewpageMap = new HashMap<Integer, BaseModel>();
    private boolean isShowMan;
    /**
     * Maps an updatetime to its x index on the 八一七路 chart. initChart fills it only for that chart,
     * and getDongJieKouRode uses it to place 东街口 points at the same x positions.
     */
    private Map<String, Integer> indexMap = new HashMap<String, Integer>();


    /**
     * Moves the pager to the page number carried in msg.what, on the looper of the thread that
     * created the fragment.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }
    };
    Timer timer;
    /**
     * Receives the timer's empty message on the looper of the thread that created the fragment.
     * GetRealTimeFlow is therefore created and executed there, not on the Timer's background
     * thread, and its onPostExecute can touch the views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            new GetRealTimeFlow().execute();
        }
    };

    /**
     * Order matters here. Views are bound before anything uses them, and initMap creates
     * mClusterManager before setListViewListener wires handlers that call it. initView creates
     * rightPopDialog and mService, and mService must exist before the two AsyncTasks call it from
     * doInBackground.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        view = inflater.inflate(R.layout.fragment_holiday_map, container, false);
        ButterKnife.bind(this, view);
        initMap();
        initView();
        setListViewListener();
        new GetLatestEvent().execute();
        new GetFlowTrend().execute();
        return view;
    }

    /**
     * Focuses the map on a place picked in the right pop dialog. The place's GPS point is
     * converted with gps2bd, and the zoom depends on the name. The method then fills the panels
     * from realtimeData and selects the place's pager page when one exists. It does nothing when
     * gisx is empty.
     */
    public void feedbackLocate(BaseModel bm, String gisx, String gisy) {
        if (!StringUtil.isEmpty(gisx)) {
            // LatLng takes latitude first, so gisy is the latitude and gisx the longitude. Both
            // must parse as doubles, because Double.valueOf throws NumberFormatException
            // otherwise.
            LatLng point = new LatLng(Double.valueOf(gisy),
                    Double.valueOf(gisx));
            String name = bm.getStr("name");
            // Named places get closer zooms. For example, 东街口 gives 20, 五一广场 gives 18, and any
            // name not listed gives 17.
            switch (name) {
                case "达明美食街":
                    mapZoom = 21f;
                    break;
                case "于山和鳌峰坊特色历史文化街区":
                    mapZoom = 21f;
                    break;
                case "东街口":
                    mapZoom = 20f;
                    break;
                case "乌山南入口广场":
                    mapZoom = 19f;
                    break;
                case "温泉公园":
                    mapZoom = 19f;
                    break;
                case "五一广场":
                    mapZoom = 18f;
                    break;
                default:
                    mapZoom = 17f;
                    break;
            }
            MapStatus splan = new MapStatus.Builder().zoom(mapZoom)
                    .target(MapUtil.getInstance().gps2bd(point))
                    .build();
            mBaiduMap
                    .animateMapStatus(MapStatusUpdateFactory.newMapStatus(splan));
            mClusterManager.disableRefresh();
            boolean gotoFlag = false;
            // The pager and the main panel treat the 东街口 area under the 八一七路 name, so both 东街口
            // names are mapped to it before matching. The 东街口 figures themselves go to the
            // separate DJK panel.
            if (name.equals("东街口") || name.equals("东街口商圈")) {
                name = "八一七路";
            }
            // Each 东街口 row refreshes the DJK panel, and the row whose name equals name refreshes
            // the main panel. Nothing breaks out of the loop, so the last matching row wins. Every
            // row needs a non-null name, since equals is called on it.
            for (int i = 0; i < realtimeData.size(); i++) {

                BaseModel flow = realtimeData.get(i);
                String rname = flow.getStr("name");
                if ("东街口".equals(rname) || "东街口商圈".equals(rname)) {
                    tvDJKAddrBottom.setText(ifnull(flow.getStr("name"), ""));
                    tvDJKCurrent.setText(ifnull(flow.getStr("population"), "0"));
                    tvDJKTotal.setText(ifnull(flow.getStr("populationtotal"), "0"));
                }
                if (rname.equals(name)) {
                    tvAddrBottom.setText(ifnull(flow.getStr("name"), ""));
                    tvCurrent.setText(ifnull(flow.getStr("population"), "0"));
                    tvTotal.setText(ifnull(flow.getStr("populationtotal"), "0"));
                }

            }
            // The DJK panel is shown only under the 八一七路 place, so both figures appear together.
            // For example, picking 东街口商圈 becomes 八一七路, which shows rlDJKBottom.
            if (name.equals("八一七路")) {
                rlDJKBottom.setVisibility(View.VISIBLE);
            } else {
                rlDJKBottom.setVisibility(View.GONE);
            }
            // Pages are looked up by name. This relies on the consecutive keys in viewpageMap,
            // where get(i) is never null for i below size().
            for (int i = 0; i < viewpageMap.size(); i++) {
                String snm = viewpageMap.get(i).getStr("name");
                if (snm.equals(name)) {
                    viewPager.setCurrentItem(i);
                    gotoFlag = true;
                    break;
                }
            }
            mClusterManager.drawLampGroups(bm.getStr("id"), bm.getStr("typeid"));
            // The pager opens only when the place has a page; otherwise it is collapsed.
            if (!gotoFlag) {
                setViewPagerOpen(false);
            } else {
                setViewPagerOpen(true);
            }
        }
    }

    /**
     * 图层弹出
     */
    private void initPop() {
        // Builds the layer dialog pinned to the right edge, full screen height and as wide as its
        // content, then connects each callback to map actions or activities.
        rightPopDialog = new RightPopDialog(instance);
        Window win = rightPopDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.RIGHT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        rightPopDialog.setOnTvItemListener(new RightPopDialog.OnTvItemListener() {
            @Override
            public void onTvItemListener(BaseModel data) {
                // 定位用的gis坐标
                String gisx_bd = data.getStr("gisx");
                // A picked place goes through the same focusing path as a dialog selection, with
                // the model and its gis strings.
                String gisy_bd = data.getStr("gisy");
                feedbackLocate(data, gisx_bd, gisy_bd);
            }
        });
        rightPopDialog.setCommunicateClick(new RightPopDialog.CommunicateClick() {
            @Override
            public void onClick() {
                Intent intent = new Intent(instance,
                        EmgContactActivity.class);
                startActivity(intent);
            }
        });
        rightPopDialog.setMonitorClick(new RightPopDialog.MonitorClick() {
            @Override
            public void onClick() {
                Intent intent = new Intent(instance,
                        HolidayMonitorActivity.class);
                startActivity(intent);
            }
        });
        rightPopDialog.setDutyClick(new RightPopDialog.DutyClick() {
            @Override
            public void onClick() {
                startActivity(new Intent(instance, DutyActivity.class));
            }
        });
        rightPopDialog.setModeChange(new RightPopDialog.ModeChange() {
            @Override
            public void onClick(View view) {
                // Only the ll_2d view selects the normal map. Any other view id passed here
                // selects satellite.
                if (view.getId() == R.id.ll_2d) {
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                } else {
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                }
            }
        });
        rightPopDialog.setHeatCheck(new RightPopDialog.HeatCheck() {
            @Override
            public void onCheckChange(boolean isChecked) {
                // Turning heat on only starts the fetch. Key 0 becomes true in GetHeatData once a
                // non-empty list arrives, so an empty or null result leaves the layer off. Turning
                // it off clears key 0 straight away.
                if (isChecked) {
                    new GetHeatData().execute();
                } else {
                    typeMap.put(0, false);
                    mClusterManager.selectType(typeMap);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from FeedbackActivity is expected to carry an Intent with gisx and gisy.
        // This path always uses zoom 18, unlike the name-based zoom in feedbackLocate.
        if (requestCode == FEEDBACK && resultCode == Activity.RESULT_OK) {
            String gisx = data.getStringExtra("gisx");
            String gisy = data.getStringExtra("gisy");
            if (!StringUtil.isEmpty(gisx)) {
                LatLng point = new LatLng(Double.valueOf(gisy),
                        Double.valueOf(gisx));
                MapStatus splan = new MapStatus.Builder().zoom(18f)
                        .target(MapUtil.getInstance().gps2bd(point))
                        .build();
                mBaiduMap
                        .animateMapStatus(MapStatusUpdateFactory.newMapStatus(splan));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wires the toolbar buttons, the four layer selectors, the pager toggle and the pager page
     * listener. Every handler runs on the main thread except the monitor selectType call.
     */
    private void setListViewListener() {
        llDuty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(instance, DutyActivity.class);
                startActivity(intent);
            }
        });
        /**
         * 交通路况
         */
        llRoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips after the branch, so the branch reads the state from before the
                // tap.
                if (!isShowRoad) {
                    ivRoadCondition.setImageResource(R.drawable.icon_road_on);
                    mBaiduMap.setTrafficEnabled(true);
                } else {
                    ivRoadCondition.setImageResource(R.drawable.traffic);
                    mBaiduMap.setTrafficEnabled(false);

                }
                isShowRoad = !isShowRoad;
            }
        });
        /*人员*/
        llMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and flag change at once when turning on, but key 2 becomes true only
                // when GetPersonData returns a non-empty list. Turning off clears key 2 and pushes
                // the map straight away.
                if (!isShowMan) {
                    ivMan.setImageResource(R.drawable.icon_man_on);
                    new GetPersonData().execute();
                } else {
                    ivMan.setImageResource(R.drawable.personnel);
                    typeMap.put(2, false);
                    mClusterManager.selectType(typeMap);

                }
                isShowMan = !isShowMan;
            }
        });
        /**
         * 事件反馈
         */
        llFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(instance, FeedbackActivity.class);
                startActivityForResult(intent, FEEDBACK);
            }
        });
        /**
         * 图层
         */
        llLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightPopDialog.show();
            }
        });

        //显示摄像头
        llMonitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // typeMap is updated on the main thread before selectType runs on a new Thread,
                // unlike the other toggles, which call it directly.
                if (!isShowMonitor){
                    ivMon.setImageResource(R.drawable.icon_monitor_in);
                    typeMap.put(3, true);
                }else {
                    ivMon.setImageResource(R.drawable.icon_monitor_out);
                    typeMap.put(3, false);
                }
                isShowMonitor = !isShowMonitor;
                new Thread(){
                    public void run() {
                        super.run();
                        mClusterManager.selectType(typeMap);
                    }
                }.start();

            }
        });

        // Each of the four selectors flips one typeMap key through setImage: lyFlow is 0, lyRoad
        // 1, lyPerson 2 and lyMonitor 3. Key 0 is also the heat key that the dialog's heat switch
        // sets.
        lyFlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtil.aniZoomIn(v);
                setImage(0, ivFlow);
            }
        });
        lyRoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtil.aniZoomIn(v);
                setImage(1, ivRoad);
            }
        });
        lyPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtil.aniZoomIn(v);
                setImage(2, ivPerson);
            }
        });
        lyMonitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtil.aniZoomIn(v);
                setImage(3, ivMonitor);
            }
        });
        // The pager's current visibility decides the next state, so each tap flips it.
        rlDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getVisibility() == View.VISIBLE) {
                    setViewPagerOpen(false);
                } else {
                    setViewPagerOpen(true);
                }
            }
        });
        viewPager
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    // The panels update at SCROLL_STATE_IDLE, once a swipe has settled rather than
                    // during it.
                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // 更新表格数据
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            // An empty realtimeData, for example before the first refresh, leaves
                            // the panels untouched.
                            if (null != realtimeData && realtimeData.size() > 0) {
                                // viewpageMap is keyed by page position, so the current page
                                // is the key.
                                int index = viewPager.getCurrentItem();
                                // Non-null whenever the pager has pages, since each page was added
                                // together with its map entry.
                                BaseModel pagePlace = viewpageMap.get(index);
                                String name = pagePlace.getStr("name");
                                String id = pagePlace.getStr("id");
                                for (int i = 0; i < realtimeData.size(); i++) {
                                    BaseModel flow = realtimeData.get(i);
                                    String sid = flow.getStr("id");
                                    String rname = flow.getStr("name");
                                    if ("东街口".equals(rname) || "东街口商圈".equals(rname)) {
                                        tvDJKAddrBottom.setText(ifnull(rname, ""));
                                        tvDJKCurrent.setText(ifnull(flow.getStr("population"), "0"));
                                        tvDJKTotal.setText(ifnull(flow.getStr("populationtotal"), "0"));
                                    }
                                    // Rows are matched by id here, while the marker and dialog
                                    // paths match by name.
                                    if (sid.equals(id)) {
                                        tvAddrBottom.setText(ifnull(rname, ""));
                                        tvCurrent.setText(ifnull(flow.getStr("population"), "0"));
                                        tvTotal.setText(ifnull(flow.getStr("populationtotal"), "0"));
                                    }
                                }
                                if (name.equals("八一七路")) {
                                    rlDJKBottom.setVisibility(View.VISIBLE);
                                } else {
                                    rlDJKBottom.setVisibility(View.GONE);
                                }
                            }

                        }

                    }
                });

    }

    /**
     * The label and arrow icon always show the action the next rlDown tap will take.
     */
    private void setViewPagerOpen(boolean open) {
        if (open) {
            viewPager.setVisibility(View.VISIBLE);
            tvDown.setText("收起");
            ivDown.setImageResource(R.drawable.icon_down_blue);
        } else {
            viewPager.setVisibility(View.GONE);
            tvDown.setText("展开");
            ivDown.setImageResource(R.drawable.icon_up_blue);
        }
    }

    /**
     * Flips the flag for key, sets the matching icon and pushes the whole map. For example, key 1
     * false becomes true, shows icon_seleted and calls selectType with {0:false, 1:true, 2:false,
     * 3:false} if nothing else was on.
     */
    private void setImage(int key, ImageView imageView) {
        Boolean isSelected = !typeMap.get(key);
        if (isSelected) {
            imageView.setImageResource(R.drawable.icon_seleted);
        } else {
            imageView.setImageResource(R.drawable.icon_unseleted);
        }
        typeMap.put(key, isSelected);
        mClusterManager.selectType(typeMap);
    }

    /**
     * realtimeData is created here, before onResume starts the timer whose refresh clears and
     * fills it. The four typeMap keys are seeded before any toggle reads them.
     */
    private void initView() {
        initPop();
        realtimeData = new ArrayList<BaseModel>();
        typeMap.put(0, false);
        typeMap.put(1, false);
        typeMap.put(2, false);
        typeMap.put(3, false);

        mService = new HolidayService(instance);
    }

    private void initMap() {
        // initBaseMap sets up mBaiduMap and mMapView. The cluster manager below needs mBaiduMap,
        // so it is built after this call.
        setLocated(false);
        initBaseMap(view, R.id.bmapView, R.id.fl_myview, "15");
        mBaiduMap.setOnMapLoadedCallback(this);
        mClusterManager = new HolidayClusterManager<MyClusterItem>(instance,
                mBaiduMap);
        mClusterManager.setListener(new HolidayClusterManager.OnPointedListener() {
            @Override
            public void onSuccess(int count) {
                if (null != dragNW && excuteChangeMap == true) {
                    excuteChangeMap = false;
                }
            }
        });
        mClusterManager.setGetPlaces(new HolidayClusterManager.GetPlaces() {
            @Override
            public void onGetPlaces(List<BaseModel> places) {
                // rightPopDialog is created in initView. This callback hands the cluster manager's
                // place list to it for the dialog's place picker.
                rightPopDialog.setPlaceData(places);
            }
        });

        // 地图移动状态
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            // 缩放前zoom
            float firstzoom;

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // The zoom at the start of a status change is kept, so the finish handler can tell
                // whether the user zoomed out.
                firstzoom = mapStatus.zoom;

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Cleanup runs only when the change ends at zoom 16 or below and is lower than at
                // the start. For example, 17 to 16 clears, 15 to 16 does not, and 16.5 to 17 does
                // not. It removes points, collapses the pager and resets the person and monitor
                // toggles, icons and keys 2 and 3. Keys 0 and 1 keep their values, and selectType
                // is not called here.
                float zoom = mapStatus.zoom;
                // 小于等于16时移除图标
                if (zoom <= 16f) {
                    if (mapStatus.zoom < firstzoom) {
                        // 缩小
                        setViewPagerOpen(false);
                        mClusterManager.cleanPoint();
                        isShowMan = false;
                        isShowMonitor = false;
                        ivMan.setImageResource(R.drawable.personnel);
                        ivMon.setImageResource(R.drawable.icon_monitor_out);
                        typeMap.put(2, false);
                        typeMap.put(3, false);
                    }
                }
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }
        });

        mapInfowindow = (LinearLayout) LayoutInflater.from(instance)
                .inflate(R.layout.pop_point_layout, null);
        tvPointName = (TextView) mapInfowindow
                .findViewById(R.id.tvPointName);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {


                // The marker title is the key into the cluster manager's data map. A miss gives
                // null and takes the zoom-in branch at the end.
                BaseModel bm = mClusterManager.getData().get(
                        marker.getTitle());
                mBundle = bm;
                String type = bm != null ? mBundle
                        .getStr("type") : null;
                // llPoint keeps the tapped position as the target of both zoom branches.
                llPoint = marker.getPosition();
                if (bm != null) {
                    String name = bm.getStr("name");
                    // Only markers without a type, which are places, get a zoom from their name.
                    // Typed markers keep whatever mapZoom was last set. For example, a camera
                    // tapped after 东街口 is shown at zoom 20.
                    if (StringUtil.isEmpty(type)) {
                        switch (name) {
                            case "达明美食街":
                                mapZoom = 21f;
                                break;
                            case "于山和鳌峰坊特色历史文化街区":
                                mapZoom = 21f;
                                break;
                            case "东街口":
                                mapZoom = 20f;
                                break;
                            case "五一广场":
                                mapZoom = 18f;
                                break;
                            case "乌山南入口广场":
                                mapZoom = 19f;
                                break;
                            case "温泉公园":
                                mapZoom = 19f;
                                break;
                            default:
                                mapZoom = 17f;
                                break;
                        }
                    }

                    MapStatus mMapStatus = new MapStatus.Builder().target(llPoint)
                            .zoom(mapZoom).build();
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
                    if (mBundle != null) {
                        mClusterManager.disableRefresh();
                        boolean gotoFlag = false;
                        // Same 东街口 to 八一七路 mapping and panel fill as in feedbackLocate. Here,
                        // though, the DJK panel visibility changes only when a page with the name
                        // is found.
                        if (name.equals("东街口") || name.equals("东街口商圈")) {
                            name = "八一七路";
                        }
                        for (int i = 0; i < realtimeData.size(); i++) {
                            BaseModel flow = realtimeData.get(i);
                            String rname = flow.getStr("name");
                            if ("东街口".equals(rname) || "东街口商圈".equals(rname)) {
                                tvDJKAddrBottom.setText(ifnull(flow.getStr("name"), ""));
                                tvDJKCurrent.setText(ifnull(flow.getStr("population"), "0"));
                                tvDJKTotal.setText(ifnull(flow.getStr("populationtotal"), "0"));
                            }
                            if (rname.equals(name)) {
                                tvAddrBottom.setText(ifnull(flow.getStr("name"), ""));
                                tvCurrent.setText(ifnull(flow.getStr("population"), "0"));
                                tvTotal.setText(ifnull(flow.getStr("populationtotal"), "0"));
                            }
                        }
                        for (int i = 0; i < viewpageMap.size(); i++) {
                            String snm = viewpageMap.get(i).getStr("name");
                            if (snm.equals(name)) {
                                if (name.equals("八一七路")) {
                                    rlDJKBottom.setVisibility(View.VISIBLE);
                                } else {
                                    rlDJKBottom.setVisibility(View.GONE);
                                }
                                viewPager.setCurrentItem(i);
                                gotoFlag = true;
                                break;
                            }
                        }

                        mClusterManager.drawLampGroups(mBundle.getStr("id"),
                                mBundle.getStr("typeid"));
                        // The marker type picks the action. 1 places a video call, 2 opens a live
                        // camera by channelno, 0 refreshes the panel and page by id, and 3 opens
                        // the camera of the lamp group.
                        if ("1".equals(type)) {
                            // 视频
                            String username = ShareUtil.getString(
                                    instance, "PASSNAME", "videophone",
                                    "");
                            String videophone = mBundle
                                    .getStr("videophone");
                            if (username.equals(videophone)) {
                                toast("无法与自己通话", 1);
                            } else {
                                // If the Linphone service is not ready, the call is not placed.
                                // The host activity, which must be a BaseActivity for the cast, is
                                // asked to start the video service, and the user is told to try
                                // again.
                                if (LinphoneService.isReady()) {
                                    LinphoneManager.getInstance().newOutgoingCall(
                                            videophone, name);
                                    Intent intent = new Intent(instance,
                                            CallOutgoingActivity.class);
                                    // Request code 1 is not FEEDBACK, so onActivityResult does not
                                    // re-centre the map when this activity returns.
                                    startActivityForResult(intent, 1);
                                } else {
                                    ((BaseActivity) getActivity())
                                            .startVideoService();
                                    toast("正在启动视频通讯服务，请重试…", 1);
                                }
                            }
                        } else if ("2".equals(type)) {
                            // 实时监控
                            Intent intent = new Intent(instance,
                                    LiveActivity.class);
                            intent.putExtra("cameraid",
                                    mBundle.getStr("channelno"));
                            intent.putExtra("name",
                                    mBundle.getStr("name"));
                            startActivity(intent);
                        } else if ("0".equals(type)) {

                            // For flow points, the first row with the same id overwrites the main
                            // panel filled by name above. The first page with that id is then
                            // selected.
                            String id = mBundle.getStr("id");

                            for (int i = 0; i < realtimeData.size(); i++) {
                                BaseModel flow = realtimeData.get(i);
                                String sid = flow.getStr("id");
                                if (sid.equals(id)) {
                                    tvAddrBottom.setText(ifnull(flow.getStr("name"), ""));
                                    tvCurrent.setText(ifnull(flow.getStr("population"), "0"));
                                    tvTotal.setText(ifnull(flow.getStr("populationtotal"), "0"));
                                    break;
                                }
                            }
                            for (int i = 0; i < viewpageMap.size(); i++) {
                                String sid = viewpageMap.get(i).getStr("id");
                                if (sid.equals(id)) {
                                    viewPager.setCurrentItem(i);
                                    break;
                                }
                            }
                        } else if ("3".equals(type)) {
                            // Nothing opens when the cluster manager has no monitor for this lamp
                            // group id.
                            BaseModel minfo = mClusterManager.getLampGroupsMonitor(mBundle.getStr("id"));
                            if (minfo != null) {
                                Intent intent = new Intent(instance,
                                        LiveActivity.class);
                                intent.putExtra("cameraid",
                                        minfo.getStr("channelno"));
                                intent.putExtra("name",
                                        minfo.getStr("name"));
                                startActivity(intent);
                            }
                        }
                        // gotoFlag is set only by the name match above. A type 0 page found by id
                        // in the later loop does not open a collapsed pager.
                        if (!gotoFlag) {
                            setViewPagerOpen(false);
                        } else {
                            setViewPagerOpen(true);
                        }
                    }
                } else {
                    // A marker with no data only zooms in one level at the tapped point. ++zoom
                    // increments before the builder uses it, so zoom 15 gives a target and mapZoom
                    // of 16.
                    float zoom = mBaiduMap.getMapStatus().zoom;
                    MapStatus mMapStatus = new MapStatus.Builder().target(llPoint)
                            .zoom(++zoom).build();
                    mapZoom = zoom;
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
                }
                return false;
            }
        });
    }

    @Override
    public void changeMap() {
        // Passes the current types, the drag corners, range, radius and typeMap to the cluster
        // manager, then asks it to redraw. excuteChangeMap stays true until its onSuccess callback
        // runs.
        excuteChangeMap = true;// 主要在百度地图变化只执行一次
        mClusterManager.setData(types, "", dragNW, dragSE,
                range, radius, 2, typeMap);
        mClusterManager.changeMap();
    }

    @Override
    public void onMapLoaded() {
        // Loads the markers once the map is ready, because changeMap reads the map's drag bounds.
        changeMap();
    }

    /**
     * 下部滚动
     */
    private void initViewPage(List<BaseModel> list) {
        // Builds one chart page per trend model and skips 东街口 rows, because their trend is drawn
        // on the 八一七路 page. mIndex grows only when a page is added. For example, [A, 东街口, B] gives
        // pages 0 = A and 1 = B in both flowViewList and viewpageMap.
        int mIndex = 0;
        for (BaseModel model : list) {
            String name = model.getStr("name");
            name = ifnull(name, "");
            boolean isSpecila = "八一七路".equals(name);
            if ("东街口".equals(name) || "东街口商圈".equals(name)){
                continue;
            }
            View view = LayoutInflater.from(instance).inflate(
                    R.layout.view_flow_item, null);
            final TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
            ImageView ivRight = (ImageView) view.findViewById(R.id.ivRight);
            ImageView ivLeft = (ImageView) view.findViewById(R.id.ivLeft);
            LineChart lineChart = (LineChart) view
                    .findViewById(R.id.lineChart);
            String describe = model.getStr("describe");
            describe = ifnull(describe, "");
            if (!StringUtil.isEmpty(describe)) {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(describe);
            } else {
                tvDesc.setVisibility(View.GONE);
            }
            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 0 has no previous page, so the left arrow does nothing there.
                    int index = viewPager.getCurrentItem() - 1;
                    if (index >= 0) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Past the last page, ViewPager clamps the index to the last page.
                    int index = viewPager.getCurrentItem() + 1;
                    if (index >= 0) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            List<BaseModel> trends = null;
            try {
                // trends is a JSON string parsed into models. On JSONException, initChart is
                // skipped, but the page is still added with a chart that has not been configured.
                trends = BaseActivity.getObjsInfo(model.getStr("trends"));
                initChart(lineChart, trends, name, isSpecila);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            flowViewList.add(view);
            viewpageMap.put(mIndex, model);
            mIndex = mIndex + 1;
        }
        // The adapter is set only when at least one page was built. Otherwise the pager keeps no
        // adapter.
        if (flowViewList.size() > 0) {
            mAdapter = new MyViewPagerAdapter(instance,
                    flowViewList);
            viewPager.setAdapter(mAdapter);
            viewPager.setCurrentItem(0);
        }

    }

    /**
     * Draws a place's population over its trend points, with x as the trend index and the
     * updatetime shown as the label. Touch is off, so the charts are for display only. With no
     * trends, only the no-data text is set. For the 八一七路 chart, a second 东街口 line is added on the
     * same x positions.
     */
    private void initChart(final LineChart lineChart, final List<BaseModel> trends, String describe, boolean isSpecial) {

        lineChart.setNoDataText("暂无数据");
        lineChart.setTouchEnabled(false);
        if (null != trends && trends.size() > 0) {

            YAxis rightAxis = lineChart.getAxisRight();
            // 不显示右侧y轴的网格线和轴线
            rightAxis.setDrawGridLines(false);
            rightAxis.setDrawAxisLine(false);
            // 不显示Y轴右侧值
            rightAxis.setEnabled(false);

            YAxis yAxis = lineChart.getAxisLeft();
            yAxis.setDrawGridLines(false);
            yAxis.setDrawAxisLine(false);
            XAxis xAxis = lineChart.getXAxis();
            // A granularity of 1 keeps the labels on whole x values, so the cast in the formatter
            // always lands on a valid trend index.
            xAxis.setGranularity(1f);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawAxisLine(true);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return trends.get((int) value).getStr("updatetime");
                }
            });
            Description discription = new Description();
            discription.setEnabled(false);
            lineChart.setDescription(discription);
            List<Entry> yVals = new ArrayList<Entry>();
            // Rows with an empty updatetime are skipped but keep their index, which leaves a gap.
            // For example, times [t0, "", t2] give entries at x 0 and 2. population must parse as
            // a float, or parseFloat throws.
            for (int i = 0; i < trends.size(); i++) {
                String updatetime = trends.get(i).getStr("updatetime");
                if (!StringUtil.isEmpty(updatetime)){
                    float val = Float.parseFloat(trends.get(i).getStr("population"));
                    yVals.add(new Entry(i, val));
                    if (isSpecial) {
                        indexMap.put(updatetime, i);
                    }
                }
            }

            // The describe parameter carries the place name, which becomes the legend label of the
            // main line.
            LineDataSet set1 = new LineDataSet(yVals, describe);
            set1.setColor(getResources().getColor(R.color.bg_orange));
            set1.setDrawCircles(false);
            if (!isSpecial) {
                LineData data = new LineData(set1);
                data.setDrawValues(false);
                lineChart.setData(data);
                lineChart.invalidate();
            } else {

                // The 东街口 line is built after the loop above because it reads indexMap, which that
                // loop has just filled for this chart. A null result leaves the chart with only
                // the main line.
                ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                dataSets.add(set1);

                // 东街口
                LineDataSet set2 = getDongJieKouRode();
                if (null != set2) {
                    set2.setColor(getResources().getColor(R.color.span_orange));
                    set2.setDrawCircles(false);
                    dataSets.add(set2);
                }
                LineData data = new LineData(dataSets);
                data.setDrawValues(false);
                lineChart.setData(data);
                lineChart.invalidate();
            }

        }
    }

    /*东街口数据*/
    public LineDataSet getDongJieKouRode() {
        // Finds the first 东街口 row in points and turns its trends into entries placed at the 八一七路
        // chart's x index for the same updatetime. Times missing from indexMap are dropped. For
        // example, indexMap {t0:0, t1:1, t2:2} and 东街口 times t1 and t3 give one entry at x 1. It
        // returns null when there is no such row, the trends are empty or parsing fails.
        if (null != points && points.size() > 0) {
            for (BaseModel model : points) {
                String name = model.getStr("name");
                name = ifnull(name, "");
                if ("东街口".equals(name) || "东街口商圈".equals(name)) {

                    try {
                        List<BaseModel> trends = BaseActivity.getObjsInfo(model.getStr("trends"));
                        if (null != trends && trends.size() > 0) {
                            List<Entry> yVals = new ArrayList<Entry>();
                            for (int i = 0; i < trends.size(); i++) {
                                String updatetime = ifnull(trends.get(i).getStr("updatetime"), "");
                                if (!"".equals(updatetime)) {
                                    float val = Float.parseFloat(trends.get(i).getStr("population"));
                                    if (null != indexMap && indexMap.size() > 0) {
                                        if (null != indexMap.get(updatetime)) {
                                            int index = indexMap.get(updatetime);
                                            yVals.add(new Entry(index, val));
                                        }
                                    }
                                }

                            }
                            return new LineDataSet(yVals, "东街口");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return null;

                }
            }
        } else {
            return null;
        }


        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map view's destroy is tied to the fragment view's lifetime, since the view holding
        // it goes away here.
        mMapView.onDestroy();
    }

    /**
     * 视图适配器
     *
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        /**
         * Holds the list passed in, which is flowViewList, so the adapter and the fragment share
         * one list of pages.
         */
        private List<View> mListViews;

        private Context context;

        public MyViewPagerAdapter(Context context, List<View> mListViews) {
            this.context = context;
            this.mListViews = mListViews; // 构造方法，参数是我们的页卡，这样比较方便。
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the page. The view stays in the list and is attached again by
            // instantiateItem.
            container.removeView(mListViews.get(position));// 删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡

            // A view can have only one parent, and addView would throw IllegalStateException. So
            // the page is first detached from any container it is still in.
            View view = mListViews.get(position);
            ViewParent parent = view.getParent();
            if (parent != null) {
                ViewGroup vgParent = (ViewGroup) parent;
                vgParent.removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return mListViews.size();// 返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so comparing identity is
            // enough.
            return view == object;
        }
    }

    /**
     * 获取热力图数据
     *
     */
    private class GetHeatData extends AsyncTask<Void, Void, List<BaseModel>> {

        @Override
        protected List<BaseModel> doInBackground(Void... params) {
            // Runs on a worker thread. onPostExecute then turns the rows into weighted points for
            // the heat layer and turns key 0 on only when the list is non-empty.
            return mService.getHeatData();
        }

        @Override
        protected void onPostExecute(List<BaseModel> result) {
            if (null != result && result.size() > 0) {
                mClusterManager
                        .setData(mClusterManager.getWeightedLatLngs(result));
                typeMap.put(0, true);
                mClusterManager.selectType(typeMap);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 获取人员数据
     */
    private class GetPersonData extends AsyncTask<Void, Void, List<BaseModel>> {

        @Override
        protected List<BaseModel> doInBackground(Void... params) {
            // Persons are handed to the cluster manager, and key 2 is set only when the list is
            // non-empty, so a failed fetch keeps the layer off.
            return mService.getPersonDatas();
        }

        @Override
        protected void onPostExecute(List<BaseModel> result) {
            if (null != result && result.size() > 0) {
                mClusterManager.setPersons(result);
                typeMap.put(2, true);
                mClusterManager.selectType(typeMap);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 获取最新事件
     *
     */
    private class GetLatestEvent extends AsyncTask<Void, Void, BaseModel> {

        @Override
        protected BaseModel doInBackground(Void... params) {
            return mService.getLatestEvent(null);
        }

        @Override
        protected void onPostExecute(BaseModel result) {
            super.onPostExecute(result);
            // A null result leaves the title as it was.
            if (result != null) {
                tvTitle.setText(StringUtil.ifnull(result.getStr(
                        "eventname")));
            }

        }
    }

    /**
     * 实时数据
     *
     */
    private class GetRealTimeFlow extends AsyncTask<Void, Void, List<BaseModel>> {

        @Override
        protected List<BaseModel> doInBackground(Void... params) {
            // Called from mHandler on every timer tick, and again for each onResume because the
            // timer's first run has no delay.
            return mService.getRealTimeFlow();
        }

        @Override
        protected void onPostExecute(List<BaseModel> result) {
            super.onPostExecute(result);

            // The list is refilled in place so it stays the same instance the listeners read.
            // result must be non-null, since addAll throws NullPointerException on null.
            realtimeData.clear();
            realtimeData.addAll(result);
            // 数值更新
            if (null != realtimeData && realtimeData.size() > 0) {
                // Same position-to-key rule as the page listener: the current page is the key.
                int index = viewPager.getCurrentItem();
                BaseModel pagePlace = viewpageMap.get(index);
                // There is no page at the current position before GetFlowTrend has built the
                // pager, for example when getCurrentItem is 0 and viewpageMap is empty. In that
                // case the panels are not updated.
                if (null == pagePlace) {
                    return;
                }
                String id = pagePlace.getStr("id");
                String name = pagePlace.getStr("name");
                for (int i = 0; i < realtimeData.size(); i++) {
                    BaseModel flow = realtimeData.get(i);
                    String sid = flow.getStr("id");
                    String rname = flow.getStr("name");
                    if ("东街口".equals(rname) || "东街口商圈".equals(rname)) {
                        tvDJKAddrBottom.setText(ifnull(flow.getStr("name"), ""));
                        tvDJKCurrent.setText(ifnull(flow.getStr("population"), "0"));
                        tvDJKTotal.setText(ifnull(flow.getStr("populationtotal"), "0"));
                    }
                    // Matched by id, like the pager listener, with the DJK panel filled from any
                    // 东街口 row in the same pass.
                    if (sid.equals(id)) {
                        tvAddrBottom.setText(ifnull(flow.getStr("name"), ""));
                        tvCurrent.setText(ifnull(flow.getStr("population"), "0"));
                        tvTotal.setText(ifnull(flow.getStr("populationtotal"), "0"));
                    }
                }
                if (name.equals("八一七路")) {
                    rlDJKBottom.setVisibility(View.VISIBLE);
                } else {
                    rlDJKBottom.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 获取人流拥挤趋势
     *
     */
    private class GetFlowTrend extends AsyncTask<Void, Void, List<BaseModel>> {

        @Override
        protected List<BaseModel> doInBackground(Void... params) {
            return mService.getFlowTrend();
        }

        @Override
        protected void onPostExecute(List<BaseModel> result) {
            super.onPostExecute(result);

            // points is filled before initViewPage, because the 八一七路 chart reads the 东街口 trend
            // from points while the pages are built.
            points.clear();
            points.addAll(result);
            initViewPage(result);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        //开启定时任务
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Only a message is sent from the timer thread. The AsyncTask itself is started by
                // mHandler.
                mHandler.sendEmptyMessage(0);
            }
        }, 0, 60000);
    }

    @Override
    public void onPause() {
        super.onPause();
        //任务调度退出销毁
        task.cancel();
        // Stops the periodic refresh, so nothing is posted while the fragment is paused. onResume
        // creates a fresh Timer.
        timer.cancel();
    }
}
