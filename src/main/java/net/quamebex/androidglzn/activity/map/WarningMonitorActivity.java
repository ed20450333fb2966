/*
 * Shows warning points on a Baidu map, grouped by WarningClusterManager, alongside a paged
 * pull-to-refresh list of warnings, and polls for the newest warning every five seconds. onCreate
 * sets up the map, the views and the list listeners. Once the map has loaded, onMapLoaded starts
 * the poller and calls changeMap, which passes the name filter and inherited viewport values to
 * the cluster manager and reloads page one through FindListTask. MyRunnable fetches on the
 * executor thread and posts to mHandler on the main thread, which shows the rlWarning banner and
 * recentres the map when the warning id changes. Tapping a single marker, a row's start icon or
 * the banner opens LiveActivity with the item's channelno and name.
 */
package net.quamebex.androidglzn.activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.MapUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.quamebex.android.base.BaseMapActivity;
import net.quamebex.android.bean.MyClusterItem;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.activity.monitor.LiveActivity;
import net.norbenix.util.AnimationUtil;
import net.norbenix.util.BaseModel;
import net.norbenix.util.StringUtil;

/**
 * @use 地图监控界面
 */
public class WarningMonitorActivity extends BaseMapActivity implements BaiduMap.OnMapLoadedCallback {

    /**
     * Toggles between the list and the map; its background shows which view a tap switches to.
     */
    ImageView mapToLits;
    private EditText etName;
    private FrameLayout flReslist;
    private WarningClusterManager<MyClusterItem> mClusterManager; // 自定义聚合点管理器
    private ResListAdapter mAdapter;
    /**
     * Last item picked from a marker or a list row.
     */
    private BaseModel mBundle;
    /**
     * Stays null until onMapLoaded calls initTimer.
     */
    private ScheduledExecutorService mExecutorService;
    /**
     * Holds either the latest poll result or the single row picked by a list locate tap; mHandler
     * reads it.
     */
    private List<BaseModel> warnings;
    /**
     * warningid of the warning now shown in the banner; reset to "" when the banner is hidden, so
     * the next warning counts as new.
     */
    private String oldId;

    @BindView(R.id.rlTop)
    RelativeLayout rlTop;
    @BindView(R.id.rlMap)
    RelativeLayout rlMap;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.rlWarning)
    RelativeLayout rlWarning;
    @BindView(R.id.tv_tab)
    TextView tvTab;

    /**
     * Passed as the first argument of every setData call; nothing shown here changes it from "0".
     */
    private String types = "0";
    /**
     * Current list page; FindListTask changes it on its background thread.
     */
    private int pageNo = 1;
    /**
     * Holds every loaded row. After a load, the adapter holds this same list, so appended pages
     * appear after notifyDataSetChanged.
     */
    private List<BaseModel> convertList = new ArrayList<>();
    /**
     * Set by search so that the next finished list load centres the map on its first row.
     */
    private boolean isSearch = false;
    private boolean isFirst = true;
    /**
     * True after a locate tap from the list; while set, an empty poll leaves the banner up.
     */
    private boolean clickLocate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_monitor);
        ButterKnife.bind(this);
        // The inherited selectCity gets the same fixed point that locateSq centres on, converted
        // from GPS to Baidu coordinates.
        selectCity = MapUtil.getInstance().gps2bd(new LatLng(26.085782, 119.298213));
        initMap();
        initView();
        setListViewListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 定时器仅在地图加载完成后创建
        if (mExecutorService != null) {
            mExecutorService.shutdown();
        }
    }

    private void initTimer() {
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
        // Initial delay 0 polls at once. With a fixed delay, the 5 seconds count from the end of
        // each run, so a slow getWarning stretches the gap instead of overlapping runs.
        mExecutorService.scheduleWithFixedDelay(new MyRunnable(), 0, 5, TimeUnit.SECONDS);
    }

    /**
     * Centres the map at zoom 19 on the same fixed point as selectCity.
     */
    public void locateSq(View view) {
        LatLng point = MapUtil.getInstance().gps2bd(new LatLng(26.085782, 119.298213));
        MapStatus ms = new MapStatus.Builder().target(point).zoom(19).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
    }

    /**
     * Centres the map at zoom 19 on a second fixed point.
     */
    public void locateRiver(View view) {
        LatLng point = MapUtil.getInstance().gps2bd(new LatLng(26.1011836529, 119.3098544359));
        MapStatus ms = new MapStatus.Builder().target(point).zoom(19).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
    }

    private void setListViewListener() {
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull down reloads page one; pull up (4098) loads the next page.
                new FindListTask().execute(4097);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                new FindListTask().execute(4098);
            }
        });
    }

    private void initView() {
        initPtrListview(R.id.lv_resource);
        flReslist = (FrameLayout) findViewById(R.id.fl_reslist);
        etName = (EditText) findViewById(R.id.et_search_resname);
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-filters the cluster points by the untrimmed name, with null bounds
                // and radius -1 in place of the viewport. The list is not reloaded here.
                mClusterManager.setData(types, etName.getText().toString(), null, null, null, -1);
            }
        });
        mapToLits = (ImageView) findViewById(R.id.tv_maptolist);
        mapToLits.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the list if it shows, otherwise shows it, swapping the icon to match.
                if (flReslist.getVisibility() == View.VISIBLE) {
                    flReslist.setVisibility(View.GONE);
                    mapToLits.setBackgroundResource(R.drawable.icon_tolist);

                } else {
                    flReslist.setVisibility(View.VISIBLE);
                    mapToLits.setBackgroundResource(R.drawable.icon_tomap);
                }

            }
        });
    }

    @Override
    public void fh(View v) {
        finish();
    }

    /**
     * 地图初始化
     */
    private void initMap() {
        initBaseMap(R.id.bmapView, R.id.fl_myview, null);
        mBaiduMap.setOnMapLoadedCallback(this);
        // 点聚合相关
        mClusterManager = new WarningClusterManager<>(this, mBaiduMap);
        mClusterManager.setListener(new WarningClusterManager.OnPointedListener() {
            @Override
            public void onSuccess(int id) {

            }
        });
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // 通过覆盖物标题拿到覆盖物对应的数据
                // Null when the marker title has no data entry, which marks a cluster rather than
                // a single point.
                final BaseModel item = mClusterManager.getData().get(marker.getTitle());
                // The inherited llPoint is updated on every marker tap, cluster or single point.
                llPoint = marker.getPosition();
                if (item != null) {// 点击集合点，中心平移（非缩放）至该点
                    MapStatus ms = new MapStatus.Builder().target(llPoint).build();
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
                    // item is non-null in this branch, so the check below always passes and
                    // LiveActivity opens.
                    mBundle = item;
                    if (mBundle != null) {
                        Intent intent = new Intent(instance, LiveActivity.class);
                        intent.putExtra("cameraid", mBundle.getStr("channelno"));
                        intent.putExtra("name", mBundle.getStr("name"));
                        startActivity(intent);
                    }
                    mClusterManager.disableRefresh();
                } else {// 点击聚合点
                    // A cluster tap zooms in one level around the cluster, for example from zoom
                    // 15 to 16, so its points spread apart.
                    float newZoom = mBaiduMap.getMapStatus().zoom;
                    MapStatus ms = new MapStatus.Builder().target(llPoint).zoom(newZoom + 1).build();
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
                }
                return false;
            }
        });
    }

    @Override
    public void changeMap() {
        // Sends the trimmed name and the inherited viewport values (dragNW, dragSE, range, radius)
        // to the cluster manager, then reloads page one of the list.
        mClusterManager.setData(types, etName.getText().toString().trim(), dragNW, dragSE, range, radius);
        new FindListTask().execute(4097);
    }

    // 查询
    public void search(View view) {
        AnimationUtil.aniZoomIn(view);
        // Set before changeMap so that the FindListTask it starts centres the map on the first
        // match.
        isSearch = true;
        changeMap();
    }

    /**
     * Caches the views of one warning_item row so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView resName;
        ImageView ivLocated;
        ImageView ivStart;
        TextView tvTime;
        TextView tvTab;
    }

    /**
     * Renders warning rows from the list it is given; FindListTask passes convertList.
     */
    public class ResListAdapter extends BaseAdapter implements ListAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List<BaseModel> list;

        public ResListAdapter(Context context, List<BaseModel> list) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.warning_item, null);
                holder = new ViewHolder();
                holder.tvTab = (TextView) convertView
                        .findViewById(R.id.tv_tab);
                holder.resName = (TextView) convertView
                        .findViewById(R.id.lv_tv_name);
                holder.ivLocated = (ImageView) convertView
                        .findViewById(R.id.ivLocated);
                holder.ivStart = (ImageView) convertView
                        .findViewById(R.id.ivStart);
                holder.tvTime = (TextView) convertView
                        .findViewById(R.id.tvTime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BaseModel data = list.get(position);
            // Only type "1" gets the red parking tab; any other value, null included, gets the
            // orange rubbish tab. The banner in mHandler uses the same rule.
            if ("1".equals(data.getStr("type"))) {
                holder.tvTab.setText("违章停车");
                holder.tvTab.setBackgroundResource(R.drawable.shape_litab_red);
            } else {
                holder.tvTab.setText("抛投垃圾");
                holder.tvTab.setBackgroundResource(R.drawable.shape_litab_orange);
            }
            holder.tvTime.setText(StringUtil.subString(data.getStr("createtime"), 5, 16));
            holder.resName.setText(data.getStr("name"));
            // Listeners are set again on every bind because a recycled row can now hold a
            // different position.
            holder.ivStart.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mBundle = list.get(position);
                    if (mBundle != null) {
                        Intent intent = new Intent(instance, LiveActivity.class);
                        intent.putExtra("cameraid", list.get(position).getStr("channelno"));
                        intent.putExtra("name", list.get(position).getStr("name"));
                        startActivity(intent);
                    }
                }
            });
            holder.ivLocated.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mBundle = list.get(position);
                    // addPoint runs before the coordinate check, so the row is handed to the
                    // cluster manager even when it has no location.
                    mClusterManager.addPoint(list.get(position));
                    // A missing gisx, or the literal text "null", counts as having no location.
                    if (list.get(position).getStr("gisx") == null || list.get(position).getStr("gisx").equals("null")) {
                        Toast.makeText(instance, "该条记录暂无定位点", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // gisy is the latitude and gisx the longitude.
                    LatLng point = MapUtil.getInstance().gps2bd(new LatLng(list.get(position).getDouble("gisy"), list
                            .get(position).getDouble("gisx")));
                    MapStatus ms = new MapStatus.Builder().target(point).build();
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
                    flReslist.setVisibility(View.GONE);
                    mapToLits.setBackgroundResource(R.drawable.icon_tolist);
                    // Makes this row the only warning and sends a message with no obj. mHandler
                    // then keeps this list, shows the row in the banner and, if its id is new,
                    // marks and centres it.
                    warnings = new ArrayList<>();
                    warnings.add(list.get(position));
                    clickLocate = true;
                    mHandler.obtainMessage().sendToTarget();
                }
            });
            return convertView;
        }

    }

    /**
     * Loads one page of the warning list. The parameter 4097 means reload; any other value means
     * next page. Its result goes into the shared convertList.
     */
    private class FindListTask extends AsyncTask<Integer, Void, List<BaseModel>> {
        String search;
        int mode;

        @Override
        protected void onPreExecute() {
            // The search text is read here, on the UI thread, because doInBackground must not
            // touch the EditText.
            search = etName.getText().toString().trim();
            super.onPreExecute();
        }

        @Override
        protected List<BaseModel> doInBackground(Integer... params2) {
            new HashMap<>();
            mode = params2[0];
            // 4097 resets to page 1; any other value moves on one page.
            if (params2[0] == 4097) {
                pageNo = 1;
            } else {
                pageNo++;
            }
            List<BaseModel> listTemp = resService.getWarningList(pageNo, search);
            // A next page that failed or came back empty is asked for again on the next pull-up.
            if (mode != 4097 && listTemp.isEmpty()) {
                pageNo--;
            }
            return listTemp;
        }

        @Override
        protected void onPostExecute(List<BaseModel> result) {
            super.onPostExecute(result);
            // The rows go into the shared convertList, on the UI thread.
            if (mode == 4097) {
                // A reload replaces the rows; a next page is appended.
                convertList.clear();
            }
            convertList.addAll(result);
            // From here on, result is convertList itself, so the adapter built below shares it.
            result = convertList;
            if (result.size() > 0 && isFirst) {
                isFirst = false;
            }
            // A new adapter is made on the first load and on every reload. A next page only
            // notifies the current adapter.
            if (mAdapter == null || mode == 4097) {
                mAdapter = new ResListAdapter(instance, result);
                ptrListView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            // Ends the pull-to-refresh spinner for both directions.
            ptrListView.onRefreshComplete();
            // Centres the map only after a search, and only when the first row has a non-empty
            // gisy.
            if (result.size() != 0 && isSearch && !"".equals(ifnull(result.get(0).getStr("gisy"), ""))) {
                LatLng point = MapUtil.getInstance().gps2bd(new LatLng(result.get(0).getDouble("gisy"), result.get(0)
                        .getDouble("gisx")));
                MapStatus ms = new MapStatus.Builder().target(point).build();
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
            }
            // Cleared after every load, so later reloads from changeMap do not recentre the map.
            isSearch = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open list; only when the list is hidden does it finish the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (flReslist.getVisibility() == View.VISIBLE) {
                flReslist.setVisibility(View.GONE);
                mapToLits.setBackgroundResource(R.drawable.icon_tolist);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMapLoaded() {
        // Polling starts only now, so mHandler never runs before the map and cluster manager are
        // ready.
        initTimer();
        mClusterManager.clearWarning();
        changeMap();
    }

    /**
     * Created on the main thread, so handleMessage runs there. It gets poll results in obj, and
     * locate requests with obj null.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null obj marks a locate tap, and the row it stored in warnings is kept.
            if (msg.obj != null) {
                warnings = (List<BaseModel>) msg.obj;
                // A non-empty poll ends locate mode, so a later empty poll can hide the banner
                // again.
                if (warnings.size() > 0) {
                    clickLocate = false;
                }
            }
            if (warnings.size() > 0) {
                rlWarning.setVisibility(View.VISIBLE);
                final BaseModel shown = warnings.get(0);
                // Rebound on every message, so a banner tap always opens the warning now at index
                // 0.
                rlWarning.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(instance, LiveActivity.class);
                        intent.putExtra("cameraid", shown.getStr("channelno"));
                        intent.putExtra("name", shown.getStr("name"));
                        startActivity(intent);
                    }
                });
                // Only a new warningid adds a marker, recentres at zoom 19 and refreshes the
                // banner text. Repeat polls of the same warning leave the map alone. The first
                // warning always counts as new because oldId starts as null.
                if (!warnings.get(0).getStr("warningid").equals(oldId)) {
                    mClusterManager.addWarning(warnings.get(0));
                    oldId = warnings.get(0).getStr("warningid");
                    LatLng ll = MapUtil.getInstance().gps2bd(new LatLng(warnings.get(0).getDouble("gisy"),
                            warnings.get(0).getDouble("gisx")));
                    MapStatus ms = new MapStatus.Builder().target(ll).zoom(19.0f).build();
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
                    tvName.setText(warnings.get(0).getStr("name"));
                    tvTime.setText(StringUtil.subString(warnings.get(0).getStr("createtime"), 5, 16));
                    if ("1".equals(warnings.get(0).getStr("type"))) {
                        tvTab.setText("违章停车");
                        tvTab.setBackgroundResource(R.drawable.shape_litab_red);
                    } else {
                        tvTab.setText("抛投垃圾");
                        tvTab.setBackgroundResource(R.drawable.shape_litab_orange);
                    }
                }
            } else if (!clickLocate) {
                rlWarning.setVisibility(View.GONE);
                if (!StringUtil.isEmpty(oldId)) {
                    mClusterManager.clearWarning();
                }
                oldId = "";
            }
        }
    };

    /**
     * Runs on the executor thread, so the getWarning network call stays off the UI thread; message
     * what is 0.
     */
    class MyRunnable implements Runnable {
        @Override
        public void run() {
            List<BaseModel> result = resService.getWarning();
            mHandler.obtainMessage(0, result).sendToTarget();
        }
    }
}
