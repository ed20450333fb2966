/*
 * Shows monitoring points on a Baidu map, in clusters, next to a pull-to-refresh list of the same
 * records. When the map finishes loading, or when the search button is tapped, changeMap refreshes
 * three things: a background count task writes tvCount, the cluster manager gets the current
 * filter and redraws, and a list task reloads page 1. List tasks share pageNo and convertList, so
 * a pull-up appends the next page to the rows already shown. Tapping a single-point marker or a
 * row's start icon opens LiveActivity with that record's channelno and name. The back key and fh
 * close the list first and finish the activity only when the list is already hidden.
 */
package net.quamebex.androidglzn.activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

import net.quamebex.android.base.BaseMapActivity;
import net.quamebex.android.bean.MyClusterItem;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.activity.monitor.LiveActivity;
import net.norbenix.util.AnimationUtil;
import net.norbenix.util.BaseModel;

public class TenMonitorActivity extends BaseMapActivity implements BaiduMap.OnMapLoadedCallback {
  /**
   * Passed unchanged as the type filter to every list query, count query and cluster setData call
   * in this activity.
   */
  private String types = "0";
  /**
   * Shared by all FindListTask runs and changed inside doInBackground: 4097 resets it to 1, any
   * other mode increments it, and an empty next page outside a circle search rolls it back.
   */
  private int pageNo = 1;
  private int selectIndex;
  protected TextView tvCount;
  private EditText etName;
  private BaseModel mBundle;
  private List<HashMap<String, String>> listSelectedMenuItem;
  private List<BaseModel> convertList = new ArrayList<>();
  private MonitorClusterManager<MyClusterItem> mClusterManager;
  private ResListAdapter mAdapter;
  private LinearLayout menu;
  private FrameLayout flReslist;
  /**
   * Set by changeMap and cleared by the cluster listener, so only the first onSuccess after a map
   * change writes tvCount, and only while dragNW is non-null.
   */
  private boolean excuteChangeMap = false;
  /**
   * Set by search just before changeMap; the next list result reads it to centre the map on its
   * first row and then clears it.
   */
  private boolean isSearch = false;
  ImageView mapToLits;

  @BindView(R.id.rlTop) RelativeLayout rlTop;
  @BindView(R.id.rlMap) RelativeLayout rlMap;
  /**
   * Cleared the first time a list result leaves convertList non-empty.
   */
  private boolean isFirst = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_monitor_map);
    /** 绑定 */
    ButterKnife.bind(this);
    /** 初始化地图控件 */
    initMap();
    /** 初始化控件 */
    initView();

    // Kept after initView, which calls initPtrListview for the list view before the refresh
    // listener is attached here.
    setListViewListener();
  }

  private void setListViewListener() {
    ptrListView.setOnRefreshListener(
        new PullToRefreshBase.OnRefreshListener2<ListView>() {
          public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 4097：重新加载第一页
            new FindListTask().execute(4097);
          }

          public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 4098：加载下一页
            new FindListTask().execute(4098);
          }
        });
  }

  /** 初始化控件 */
  private void initView() {
    tvCount = (TextView) findViewById(R.id.tv_res_statistics);
    initPtrListview(R.id.lv_resource);
    // 得到显示列表组件
    flReslist = (FrameLayout) findViewById(R.id.fl_reslist);

    etName = (EditText) findViewById(R.id.et_search_resname);
    etName.addTextChangedListener(
        new TextWatcher() {

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void afterTextChanged(Editable s) {
            // Each edit passes only the typed name to the cluster manager, with null bounds and
            // radius -1; no redraw, count or list reload happens until the next changeMap.
            mClusterManager.setData(
                types, etName.getText().toString(), null, null, null, -1, "1", null);
          }
        });
    /** 设置地图/列表切换按钮 */
    mapToLits = (ImageView) findViewById(R.id.tv_maptolist);
    mapToLits.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // 列表显示时隐藏列表，否则显示列表，并切换按钮图标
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

  /**
   * 返回按钮事件
   *
   * @param v
   */
  @Override
  public void fh(View v) {
    // Back button handler: a visible list is hidden first, and the activity finishes only on a
    // press made while the list is already hidden.
    if (flReslist.getVisibility() == View.VISIBLE) {
      flReslist.setVisibility(View.GONE);
      mapToLits.setBackgroundResource(R.drawable.icon_tolist);
    } else {
      finish();
    }
  }

  private void initMap() {
    initBaseMap(R.id.bmapView, R.id.fl_myview, null);
    mBaiduMap.setOnMapLoadedCallback(this);
    mClusterManager = new MonitorClusterManager<MyClusterItem>(this, mBaiduMap);
    mClusterManager.setListener(
        new MonitorClusterManager.OnPointedListener() {

          public void onSuccess(int count) {
            if (dragNW != null && excuteChangeMap) {
              tvCount.setText(count + "");
              excuteChangeMap = false;
            }
          }
        });
    mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
    mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
    mBaiduMap.setOnMarkerClickListener(
        new BaiduMap.OnMarkerClickListener() {
          public boolean onMarkerClick(Marker marker) {
            // The marker title is the key into the cluster manager's data map; a hit means a
            // single monitoring point, and a miss is treated as a cluster.
            BaseModel model = mClusterManager.getData().get(marker.getTitle());
            llPoint = marker.getPosition();
            if (model != null) {
              MapStatus ms = new MapStatus.Builder().target(llPoint).build();
              mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
              mBundle = model;
              if (mBundle != null) {
                Intent intent = new Intent(instance, LiveActivity.class);
                intent.putExtra("cameraid", mBundle.getStr("channelno"));
                intent.putExtra("name", mBundle.getStr("name"));
                startActivity(intent);
              }
              mClusterManager.disableRefresh();
            } else {
              // 点击聚合点时放大一级
              float zoom = mBaiduMap.getMapStatus().zoom;
              // A cluster tap zooms in one level on the tapped position, for example from zoom 12
              // to 13.
              MapStatus mMapStatus = new MapStatus.Builder().target(llPoint).zoom(zoom + 1).build();
              mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
            }

            return false;
          }
        });
  }

  @Override
  public void changeMap() {
    // The flag is raised before the cluster manager redraws so that its onSuccess count is
    // accepted. FindAllTask also writes tvCount when it returns, so the later of the two writes
    // stays on screen.
    excuteChangeMap = true;
    new FindAllTask().execute();
    // setData must come before mClusterManager.changeMap so the redraw uses the new name, drag
    // area, range and radius; here the name is trimmed, unlike in the text watcher.
    mClusterManager.setData(
        types, etName.getText().toString().trim(), dragNW, dragSE, range, radius, "1", null);
    mClusterManager.changeMap();
    new FindListTask().execute(4097);
  }

  /**
   * 搜索按钮事件
   *
   * @param v
   */
  public void search(View v) {
    // 按钮被点击时闪烁一下
    AnimationUtil.aniZoomIn(v);
    // Raised before changeMap so that the page-1 reload started there centres the map on the first
    // result.
    isSearch = true;
    changeMap();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back key mirrors fh and returns true, so the system never gets the key, even when the
    // activity finishes.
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

  // 资源查询类
  private class FindListTask extends AsyncTask<Integer, Void, List<BaseModel>> {

    String search;
    int mode;

    @Override
    protected void onPreExecute() {
      // The search text is read here on the UI thread, so doInBackground works only from this copy
      // and never touches the EditText.
      search = etName.getText().toString().trim();
      super.onPreExecute();
    }

    @Override
    protected List<BaseModel> doInBackground(Integer... params) {
      HashMap<String, String> infoMap = new HashMap<String, String>();
      mode = params[0];
      // Example: with pages 1 and 2 loaded, pageNo is 2; a pull-up makes it 3, and if page 3 comes
      // back empty with range empty, it drops back to 2.
      if (params[0] == 4097) {
        pageNo = 1;
      } else {
        pageNo++;
      }
      List<BaseModel> list =
          resService.findMonitorByPage(
              types, "20", pageNo, search, dragNW, dragSE, range, radius, "1", null);
      // A next page that failed or came back empty is asked for again on the next pull-up. A
      // circle search can filter a whole page away, so there the next pull-up moves on.
      if (mode != 4097 && list.isEmpty() && range.isEmpty()) {
        pageNo--;
      }
      return list;
    }

    @Override
    protected void onPostExecute(List<BaseModel> list) {
      super.onPostExecute(list);
      // The rows go into the shared convertList, on the UI thread. The adapter built on a reload
      // holds this same list, so rows appended later appear after notifyDataSetChanged.
      if (mode == 4097) {
        convertList.clear();
      }
      convertList.addAll(list);
      list = convertList;
      if (list.size() > 0 && isFirst) {
        isFirst = false;
      }
      // 适配器为空或重新加载时新建适配器
      if (mAdapter == null || mode == 4097) {
        mAdapter = new ResListAdapter(instance, list);
        ptrListView.setAdapter(mAdapter);
      } else {
        mAdapter.notifyDataSetChanged();
      }
      ptrListView.onRefreshComplete();
      // list now points to convertList, so the no-data toast appears only when no rows are held at
      // all, not when a pull-up adds nothing.
      if (list.size() == 0) {
        Toast.makeText(instance, "暂无数据", Toast.LENGTH_SHORT).show();
      } else {
        // gisy is used as latitude and gisx as longitude; the point is converted with gps2bd
        // before the map is centred on it.
        if (isSearch && !"".equals(ifnull(list.get(0).getStr("gisy"), ""))) {
          // 根据记录中的GIS坐标构造经纬度实例
          LatLng point = new LatLng(list.get(0).getDouble("gisy"), list.get(0).getDouble("gisx"));
          LatLng bd09Point = MapUtil.getInstance().gps2bd(point);
          MapStatus ms = new MapStatus.Builder().target(bd09Point).build();
          mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        }
      }
      // Cleared after every result, empty or not, so later pull-to-refresh loads never move the
      // map.
      isSearch = false;
    }
  }

  // 地图点统计
  public class FindAllTask extends AsyncTask<Void, Void, String> {
    String search;

    @Override
    protected void onPreExecute() {
      search = etName.getText().toString().trim();
      super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
      return resService.getMonitorNum(types, search, dragNW, dragSE, range, radius, "1");
    }

    @Override
    protected void onPostExecute(String list) {
      super.onPostExecute(list);
      tvCount.setText(list);
    }
  }

  /**
   * Keeps the list it is given rather than a copy, which is how appends to convertList show up
   * after notifyDataSetChanged.
   */
  public class ResListAdapter extends BaseAdapter implements ListAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<BaseModel> list;

    public ResListAdapter(Context context, List<BaseModel> list) {
      this.context = context;
      inflater = LayoutInflater.from(context);
      this.list = list;
    }

    @Override
    public int getCount() {
      // A null list counts as zero rows.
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
      ViewHolder holder = null;
      // A new row is inflated only when there is no view to recycle; recycled rows get their child
      // views back from the tag.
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
      // 获取单条记录
      BaseModel model = list.get(position);
      holder.resName.setText(ifnull(model.getStr("name"), ""));
      // Listeners are set on every bind because recycled rows must capture the position of the
      // record they now show.
      holder.ivStart.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              mBundle = list.get(position);
              if (mBundle != null) {
                Intent intent = new Intent(instance, LiveActivity.class);
                intent.putExtra("cameraid", list.get(position).getStr("channelno"));
                intent.putExtra("name", list.get(position).getStr("name"));
                startActivity(intent);
              }
            }
          });
      holder.ivLocated.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              mBundle = list.get(position);
              // The record is handed to the cluster manager before the coordinates are checked, so
              // a row without a location is still added.
              mClusterManager.addPoint(list.get(position));
              // Only gisx is checked; a Java null or the literal text "null" counts as having no
              // location and shows a toast instead of moving the map.
              if (list.get(position).getStr("gisx") != null) {
                if (!list.get(position).getStr("gisx").equals("null")) {
                  // 根据记录中的GIS坐标构造经纬度实例
                  LatLng point =
                      new LatLng(list.get(position).getDouble("gisy"), list.get(position).getDouble("gisx"));
                  LatLng bd09Point = MapUtil.getInstance().gps2bd(point);
                  MapStatus ms = new MapStatus.Builder().target(bd09Point).build();
                  mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
                  // After centring on the record, the list is hidden so the map is visible, and
                  // the toggle icon is reset to match.
                  flReslist.setVisibility(View.GONE);
                  mapToLits.setBackgroundResource(R.drawable.icon_tolist);
                } else {
                  Toast.makeText(instance, "该条记录暂无定位点", Toast.LENGTH_SHORT).show();
                }
              } else {
                Toast.makeText(instance, "该条记录暂无定位点", Toast.LENGTH_SHORT).show();
              }
            }
          });
      return convertView;
    }
  }

  // 缓存View对象
  static class ViewHolder {
    TextView resName;
    ImageView ivLocated, ivStart;
  }

  @Override
  public void onMapLoaded() {
    // The first changeMap runs only once the map has loaded, which loads the count, the clusters
    // and page 1 together.
    changeMap();
  }
}
