/*
 * Shows monitor points as clusters on a Baidu map, next to a paged side list that can be searched
 * and filtered by category. Once the map loads, changeMap runs the count task, gives the cluster
 * manager the current area and loads the first list page, fetching categories first if only the
 * leading entry exists. FindListTask pages results into convertList, which ResListAdapter displays
 * directly. A marker tap and a list row's play button both open LiveActivity with a channel number
 * and name. The tasks read etName on the UI thread and theme and the area fields when their
 * queries run, so onCreateView must set up the views and the cluster manager before changeMap
 * first runs.
 */
package net.quamebex.androidglzn.fragment.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import net.quamebex.android.base.BaseMapFragment;
import net.quamebex.android.bean.MyClusterItem;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.activity.map.MonitorClusterManager;
import net.quamebex.androidglzn.activity.monitor.LiveActivity;
import net.quamebex.androidglzn.adapter.LeftAdapter;
import net.norbenix.util.AnimationUtil;
import net.norbenix.util.BaseModel;
import net.norbenix.util.DensityUtils;

public class MonitorMapFragment extends BaseMapFragment implements BaiduMap.OnMapLoadedCallback {

    /**
     * Built anew on each REFRESH load; a LOAD only notifies it, because it wraps convertList
     * itself.
     */
    private ResListAdapter mAdapter;

    protected TextView tvCount;

    private View view;

    private FrameLayout flReslist;

    private LeftAdapter leftAdapter;

    /**
     * Type code passed unchanged as the first argument of every cluster, list and count query.
     */
    private String types = "0";

    /**
     * Page counter for the side list. Mode REFRESH resets it to 1 and LOAD increments it; each page
     * asks for 20 rows.
     */
    private int pageNo = 1;

    /**
     * Rows loaded so far across pages; the adapter is built on this very list, so appending to it
     * and notifying shows a new page.
     */
    private List<BaseModel> convertList = new ArrayList<>();

    private MonitorClusterManager<MyClusterItem> mClusterManager;

    /**
     * Set by changeMap and cleared by the first cluster callback after it, so that callback writes
     * its count into tvCount once per map change.
     */
    private boolean excuteChangeMap = false;

    /**
     * Set by the search button; the next list load centres the map on its first row, and every
     * list load clears it.
     */
    private boolean isSearch = false;

    private boolean isFirst = true;


    private EditText etName;

    /**
     * Row or marker data last chosen for playback or locating.
     */
    private BaseModel mBundle;

    /**
     * Index 0 is the leading entry built in initView with a null id; fetched categories follow it.
     */
    private List<BaseModel> categorys;

    /**
     * Category id passed as a filter to the cluster manager and the list query; unset until a
     * category row is clicked or categories arrive.
     */
    private String theme;

    ImageView mapToLits;

    @BindView(R.id.lyArround)
    LinearLayout lyArround;

    @BindView(R.id.drag_search)
    LinearLayout lyBuss;

    @BindView(R.id.lv_left)
    ListView lvLeft;

    @BindView(R.id.rlSearch)
    RelativeLayout rlSearch;
    private int selectIndex;

    private LinearLayout menu;

    private List<HashMap<String, String>> listSelectedMenuItem;

    @BindView(R.id.rlMap)
    RelativeLayout rlMap;

    @BindView(R.id.rlTop)
    RelativeLayout rlTop;

    @BindView(R.id.rlBack)
    RelativeLayout rlBack;

    private boolean isback = false;


    public void setIsback(boolean isback) {
        this.isback = isback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Binding comes before the init steps because initView and the listeners use the bound
        // fields; setListViewListener runs last because it uses etName, mapToLits, flReslist and
        // leftAdapter from initView.
        view = inflater.inflate(R.layout.fragment_monitor_map, container, false);
        ButterKnife.bind(this, view);
        initMap();
        initView();
        setListViewListener();
        return view;
    }

    private void setListViewListener() {
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit passes the typed name to the cluster manager with null area bounds,
                // radius -1 and the current theme; the list and count are not reloaded here.
                mClusterManager.setData(types, etName.getText().toString(), null, null, null, -1, "", theme);
            }
        });

        // REFRESH reloads the list from the first page, LOAD loads the next page
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new FindListTask().execute(REFRESH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up asks for the page after pageNo; a pull-down starts again from page 1.
                new FindListTask().execute(LOAD);
            }
        });

        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // Takes the clicked category's id as theme, highlights the row and reloads the
                // list from page 1; the cluster query is not touched here.
                theme = categorys.get(pos).getStr("id");
                leftAdapter.setSelectPos(pos);
                leftAdapter.notifyDataSetChanged();
                new FindListTask().execute(REFRESH);
            }
        });

        mapToLits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows or hides the list panel and swaps the icon: icon_tolist while the panel is
                // hidden, icon_tomap while it shows.
                if (flReslist.getVisibility() == View.VISIBLE) {
                    flReslist.setVisibility(View.GONE);
                    mapToLits.setBackgroundResource(R.drawable.icon_tolist);
                } else {
                    flReslist.setVisibility(View.VISIBLE);
                    mapToLits.setBackgroundResource(R.drawable.icon_tomap);
                }

            }
        });
        // Flips the panel once from its layout state right after the listener is set, so the icon
        // matches the panel.
        mapToLits.performClick();

        lyBuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                locationSFQX(lyBuss);
            }
        });
        lyArround.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                located(lyArround);
            }
        });


        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSearch is set before changeMap so the list load it starts centres the map on
                // the first hit.
                AnimationUtil.aniZoomIn(v);
                isSearch = true;
                changeMap();
            }
        });
    }

    private void initView() {
        // GetTypeTask appends to this list only while it holds just this leading entry.
        categorys = new ArrayList<>();
        BaseModel bm = new BaseModel();
        bm.set("name", "全部");
        bm.set("id", null);
        categorys.add(bm);
        leftAdapter = new LeftAdapter(instance, categorys, R.layout.item_monitor_list);
        lvLeft.setAdapter(leftAdapter);
        tvCount = (TextView) view.findViewById(R.id.tv_res_statistics);
        initPtrListview(view, R.id.lv_resource);
        mapToLits = (ImageView) view.findViewById(R.id.tv_maptolist);
        flReslist = (FrameLayout) view.findViewById(R.id.fl_reslist);
        etName = (EditText) view.findViewById(R.id.et_search_resname);
        // rlBack is shown, and the search field is moved right by 50dp converted to pixels for the
        // screen density.
        isback = true;
        if (isback) {
            rlBack.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) etName.getLayoutParams();
            params.leftMargin = DensityUtils.dip2px(instance, 50);
            etName.setLayoutParams(params);
        }

    }

    /**
     * Back handling: a visible list panel is hidden first, and the host activity finishes only
     * when the panel is already hidden.
     */
    public void fh(View v) {
        if (flReslist.getVisibility() == View.VISIBLE) {
            flReslist.setVisibility(View.GONE);
        } else {
            instance.finish();
        }
    }

    private void initMap() {
        initBaseMap(view, R.id.bmapView, R.id.fl_myview, null);
        mBaiduMap.setOnMapLoadedCallback(this);

        mClusterManager = new MonitorClusterManager<>(instance, mBaiduMap);
        mClusterManager.setListener(new MonitorClusterManager.OnPointedListener() {
            @Override
            public void onSuccess(int num) {
                // No count is shown while dragNW is null. The flag limits the write to the first
                // callback after each changeMap, and FindAllTask writes tvCount as well.
                if (dragNW == null) return;
                if (excuteChangeMap) {
                    tvCount.setText(num + "");
                    excuteChangeMap = false;
                }
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The marker title keys the cluster manager's data map. A hit is a single monitor:
                // it is centred, opened in LiveActivity by its channelno and name, and cluster
                // refresh is disabled. A miss zooms in one level at the marker, for example from
                // 12 to 13.
                BaseModel mdata = mClusterManager.getData().get(marker.getTitle());
                llPoint = marker.getPosition();
                if (mdata != null) {
                    MapStatus mapStatus = new MapStatus.Builder().target(llPoint).build();
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                    mBundle = mdata;
                    if (mBundle != null) {
                        Intent intent = new Intent(instance, LiveActivity.class);
                        intent.putExtra("cameraid", mBundle.getStr("channelno"));
                        intent.putExtra("name", mBundle.getStr("name"));
                        startActivity(intent);
                    }
                    mClusterManager.disableRefresh();

                } else {
                    float zoomLevel = mBaiduMap.getMapStatus().zoom;
                    MapStatus mapStatus = new MapStatus.Builder().target(llPoint).zoom(zoomLevel+1).build();
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                }
                return false;
            }
        });
    }

    /**
     * Query order: the count task, then the cluster refresh for the current area, then the first
     * list page. The categories are fetched once, and that fetch starts the first list page when
     * it returns categories.
     */
    @Override
    public void changeMap() {
        excuteChangeMap = true;
        new FindAllTask().execute();
        mClusterManager.setData(types, etName.getText().toString().trim(), dragNW, dragSE, range, radius, "", theme);
        mClusterManager.changeMap();
        // More than the leading entry means categories were already fetched, so the list reloads
        // directly; otherwise GetTypeTask fetches them and starts the list load itself if any come
        // back.
        if (categorys.size() > 1) {
            new FindListTask().execute(REFRESH);
        } else {
            new GetTypeTask().execute();
        }
    }


    @Override
    public void onMapLoaded() {
        // Map loading triggers the first count, cluster and list queries.
        changeMap();
    }


    /**
     * Each row shows the item's name, with a play button and a locate button.
     */
    public class ResListAdapter extends BaseAdapter implements ListAdapter {

        private List<BaseModel> list;
        private LayoutInflater inflater;
        private Context context;

        public ResListAdapter(Context context, List<BaseModel> datas) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.list = datas;
        }

        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse their ViewHolder, so the click listeners are set again on every
            // bind to use the current position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.reslist_item, null);
                holder = new ViewHolder();
                holder.resName = (TextView) convertView.findViewById(R.id.lv_tv_name);
                holder.ivLocated = (ImageView) convertView.findViewById(R.id.ivLocated);
                holder.ivStart = (ImageView) convertView.findViewById(R.id.ivStart);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BaseModel bean = list.get(position);
            holder.resName.setText(ifnull(bean.getStr("name"), ""));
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
                    mClusterManager.addPoint(list.get(position));
                    // Locating needs a gisx that is neither null nor the text "null". gisy is used
                    // as latitude and gisx as longitude, converted from GPS to Baidu coordinates
                    // before centring, and the panel is hidden with the same icon the toggle uses.
                    if (list.get(position).getStr("gisx") != null
                            && !list.get(position).getStr("gisx").equals("null")) {
                        LatLng point = MapUtil.getInstance().gps2bd(
                                new LatLng(list.get(position).getDouble("gisy"), list.get(position).getDouble("gisx")));
                        MapStatus mapStatus = new MapStatus.Builder().target(point).build();
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                        flReslist.setVisibility(View.GONE);
                        mapToLits.setBackgroundResource(R.drawable.icon_tolist);
                    } else {
                        Toast.makeText(instance, "该条记录暂无定位点", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Row views cached in each convertView's tag so getView can skip findViewById on reuse.
     */
    static class ViewHolder {
        TextView resName;
        ImageView ivLocated;
        ImageView ivStart;
    }

    /**
     * Loads one page of the side list. Pass REFRESH to reload from page 1 or LOAD to append the next
     * page.
     */
    private class FindListTask extends AsyncTask<Integer, Void, List<BaseModel>> {

        String search;

        int mode;

        @Override
        protected void onPreExecute() {
            // The search text is read on the UI thread before the background query runs.
            search = etName.getText().toString().trim();
            super.onPreExecute();
        }

        @Override
        protected List<BaseModel> doInBackground(Integer... modes) {
            HashMap<String, Object> params = new HashMap<>();
            // pageNo changes on the background thread: REFRESH sets it to 1 and anything else
            // increments it, so a LOAD after pages 1 and 2 asks for page 3.
            mode = modes[0];
            if (modes[0] == REFRESH) {
                pageNo = 1;
            } else {
                pageNo++;
            }
            List<BaseModel> morelist = resService.findMonitorByPage(types, "20", pageNo, search, dragNW, dragSE, range, radius, "", theme);
            // A next page that failed or came back empty is asked for again on the next pull-up. A
            // circle search can filter a whole page away, so there the next pull-up moves on.
            if (mode != REFRESH && morelist.isEmpty() && range.isEmpty()) {
                pageNo--;
            }
            return morelist;
        }

        @Override
        protected void onPostExecute(List<BaseModel> items) {
            super.onPostExecute(items);
            // A reload replaces the accumulated rows; a next-page load keeps them and appends, on
            // the UI thread, in the shared list.
            if (mode == REFRESH) {
                convertList.clear();
            }
            convertList.addAll(items);
            items = convertList;
            if (items.size() > 0 && isFirst) {
                isFirst = false;
            }
            // A LOAD that arrives before any adapter exists also builds one.
            if (mAdapter == null || mode == REFRESH) {
                mAdapter = new ResListAdapter(instance, items);
                ptrListView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            ptrListView.onRefreshComplete();
            // The empty-list toast shows only while the list panel is hidden.
            if (items.size() == 0) {
                if (flReslist.getVisibility() == View.GONE) {
                    Toast.makeText(instance, "暂无数据", Toast.LENGTH_SHORT).show();
                }
            } else {
                // On a search, the map is centred on the first row if its gisy is set; isSearch is
                // then cleared so later pages don't move the map.
                if (isSearch && !("".equals(ifnull(items.get(0).getStr("gisy"), "")))) {
                    LatLng point = MapUtil.getInstance().gps2bd(
                            new LatLng(items.get(0).getDouble("gisy"), items.get(0).getDouble("gisx")));
                    MapStatus mapStatus = new MapStatus.Builder().target(point).build();
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                }
            }
            isSearch = false;
        }
    }

    /**
     * 后台加载监控点数量并显示到 tvCount 的异步线程
     */
    public class FindAllTask extends AsyncTask<Void, Void, String> {
        String search;

        @Override
        protected void onPreExecute() {
            search = etName.getText().toString().trim();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... paras) {
            // The count query takes the area fields but not theme, so the category filter does not
            // change this number.
            return resService.getMonitorNum(types, search, dragNW, dragSE, range, radius, "");
        }

        @Override
        protected void onPostExecute(String items) {
            super.onPostExecute(items);
            // The returned string goes into tvCount as is, and the cluster listener may write its
            // own count before or after it.
            tvCount.setText(items);
        }
    }

    /**
     * Fetches the categories and appends them after the leading entry.
     */
    private class GetTypeTask extends AsyncTask<Void, Void, List<BaseModel>> {

        String search;

        @Override
        protected void onPreExecute() {
            search = etName.getText().toString().trim();
            super.onPreExecute();
        }

        @Override
        protected List<BaseModel> doInBackground(Void... params) {
            return resService.getMType(search);
        }

        @Override
        protected void onPostExecute(List<BaseModel> baseModels) {
            // Categories are appended only while the list holds just the leading entry, so a later
            // fetch adds no duplicates; theme then takes the leading entry's id and the first list
            // page loads.
            if (baseModels != null && baseModels.size() > 0 && categorys.size() == 1) {
                categorys.addAll(baseModels);
                leftAdapter.notifyDataSetChanged();
                theme = categorys.get(0).getStr("id");
                new FindListTask().execute(REFRESH);
            }
            super.onPostExecute(baseModels);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map view receives the fragment's destroy, resume and pause calls so it follows the
        // fragment lifecycle.
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

}
