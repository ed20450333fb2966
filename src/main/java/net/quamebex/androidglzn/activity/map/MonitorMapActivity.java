/*
 * Shows monitoring points both as map markers and as a pageable list, filtered by the category
 * picked in the left list, the name in the search box and the visible map area. Map load, the
 * search button and a category click all lead to changeMap. It starts the count task, passes the
 * current filters to the cluster manager, which redraws the markers, and reloads page one of the
 * list. GetTypeTask appends the server categories after the "全部" entry added in initView, then
 * loads the first page. Tapping a marker or a row's start icon opens a player screen. Tapping a
 * row's locate icon centres the map on that record.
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
import com.baidu.mapapi.map.MapStatusUpdate;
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
import net.quamebex.androidglzn.activity.smartplayer.VideoViewPlayerActivity;
import net.quamebex.androidglzn.adapter.LeftAdapter;
import net.norbenix.util.AnimationUtil;
import net.norbenix.util.BaseModel;

public class MonitorMapActivity extends BaseMapActivity implements BaiduMap.OnMapLoadedCallback {

	@BindView(R.id.rlTop)
	RelativeLayout rlTop;

	@BindView(R.id.rlMap)
	RelativeLayout rlMap;
	@BindView(R.id.lv_left)
	ListView lvLeft;
	/**
	 * Toggles the list panel over the map, and its icon swaps between icon_tolist and icon_tomap
	 * to match.
	 */
	ImageView mapToLits;

	// 视频参数
	private String types = "0"; // 类型
	/**
	 * Holds the filters passed in by setData and draws the markers; its getData map is keyed by
	 * marker title.
	 */
	private MonitorClusterManager<MyClusterItem> mClusterManager;
	// 布局参数
	protected TextView tvCount;
	private EditText etName;
	private LinearLayout menu;
	private BaseModel mBundle;
	private LeftAdapter leftAdapter;
	// 列表参数
	private int pageNo = 1;
	private int selectIndex;
	/**
	 * Index 0 is always the "全部" entry with a null id, added in initView. The server themes follow
	 * it, so a left-list position is also an index into this list.
	 */
	private List<BaseModel> categorys;

	private String theme;
	/**
	 * One list object serves the whole activity; ResListAdapter holds a reference to it, so
	 * clearing or appending here changes what the list shows.
	 */
	private List<BaseModel> convertList = new ArrayList<>();
	private List<HashMap<String, String>> listSelectedMenuItem;
	private ResListAdapter mAdapter;
	// 地图范围变化执行查询
	private boolean excuteChangeMap = false;
	// 是否直接查询
	private boolean isSearch = false;
	// 是否进入界面初始化
	private boolean isFirst = true;
	/**
	 * The result list panel over the map; its visibility decides what the toggle icon shows and
	 * what the back key does.
	 */
	private FrameLayout flReslist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitor_map);
		ButterKnife.bind(this);
		initMap();
		initView();
		setListViewListener();
		// Runs after initView, because its onPostExecute notifies leftAdapter and starts
		// FindListTask, which reads etName.
		new GetTypeTask().execute();
	}

	/**
	 * 设置按左边分类查询
	 */
	private void setListViewListener() {
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new FindListTask().execute(4097);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new FindListTask().execute(4098);
			}
		});
		lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Set so that the list load started by changeMap moves the map to the first
				// result.
				isSearch  = true;
				// Position 0 is the "全部" entry, so choosing it sets theme to null.
				theme = categorys.get(position).getStr("id");
				leftAdapter.setSelectPos(position);
				leftAdapter.notifyDataSetChanged();
				changeMap();
			}
		});
	}

	private void initView() {
		categorys = new ArrayList<>();
		BaseModel m = new BaseModel();
		m.set("name","全部");
		m.set("id",null);
		categorys.add(m);
		// The adapter is given the same categorys list, so GetTypeTask's addAll shows up after
		// notifyDataSetChanged.
		leftAdapter = new LeftAdapter(instance,categorys,R.layout.item_monitor_list);
		lvLeft.setAdapter(leftAdapter);

		tvCount = (TextView) findViewById(R.id.tv_res_statistics);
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
				// Only updates the cluster manager's filters, with null corners, radius -1 and the
				// current theme; changeMap is not called, so the count and the list are not
				// reloaded while typing.
				mClusterManager.setData(types, etName.getText().toString(), null,
						null, null, -1, "",theme);
			}
		});

		mapToLits = (ImageView) findViewById(R.id.tv_maptolist);
		mapToLits.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				if (flReslist.getVisibility()==View.VISIBLE){
					flReslist.setVisibility(View.GONE);
					mapToLits.setBackgroundResource(R.drawable.icon_tolist);

				}else {
					flReslist.setVisibility(View.VISIBLE);
					mapToLits.setBackgroundResource(R.drawable.icon_tomap);

				}
			}
		});


	}

	@Override
	public void fh(View view) {
		finish();
	}

	private void initMap() {
		initBaseMap(R.id.bmapView, R.id.fl_myview, null);
		mBaiduMap.setOnMapLoadedCallback(this);
		// 初始化标点集合管理类
		mClusterManager = new MonitorClusterManager<>(this, mBaiduMap);
		mClusterManager.setListener(new MonitorClusterManager.OnPointedListener() {
			@Override
			public void onSuccess(int count) {
				// excuteChangeMap is set only by changeMap, and it is cleared here, so only the
				// first marker callback after a changeMap writes the count.
				if (dragNW != null && excuteChangeMap) {
					tvCount.setText(""+count);
					excuteChangeMap = false;
				}
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
		mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// A marker whose title has no entry in the cluster data is a cluster rather than a
				// single point, and it takes the else branch.
				BaseModel m = mClusterManager.getData().get(marker.getTitle());
				llPoint = marker.getPosition();
				if (m != null) {
					MapStatus mMapStatus = new MapStatus.Builder().target(llPoint).build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
					mBaiduMap.animateMapStatus(mMapStatusUpdate);
					mBundle = m;
					if (mBundle!=null){
						playVideo(mBundle);
					}
					mClusterManager.disableRefresh();
				} else {
					// 点击cluster
					float mf = mBaiduMap.getMapStatus().zoom;
					// Zooms one level in, centred on the cluster; for example, zoom 12.0 becomes
					// 13.0.
					MapStatus mMapStatus = new MapStatus.Builder().target(llPoint).zoom(mf + 1.0F).build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
					mBaiduMap.animateMapStatus(mMapStatusUpdate);
				}
				return false;
			}
		});
	}

	private void playVideo(BaseModel m){
		Intent intent;
		// The literal is on the left, so a null typeid is handled; "8" opens
		// VideoViewPlayerActivity, and any other value, including null, opens LiveActivity.
		if ("8".equals(m.getStr("typeid"))){
			 intent = new Intent(instance, VideoViewPlayerActivity.class);
		}else {
			 intent = new Intent(instance, LiveActivity.class);
		}

		intent.putExtra("cameraid", m.getStr("channelno"));
		intent.putExtra("name", m.getStr("name"));
		startActivity(intent);
	}

	@Override
	public void changeMap() {
		// Set before anything starts, so that the cluster manager's onSuccess callback is allowed
		// to write the count.
		excuteChangeMap = true;
		new FindAllTask().execute();
		// dragNW, dragSE, range and radius come from the base class and describe the current map
		// area.
		mClusterManager.setData(types,etName.getText().toString().trim(),dragNW,
				dragSE,range,radius,"",theme);
		mClusterManager.changeMap();

		// Always reloads from page one, which replaces the rows in convertList.
		new FindListTask().execute(4097);
	}

	public void search(View v) {
		AnimationUtil.aniZoomIn(v);
		isSearch = true;
		changeMap();
	}

	/**
	 * Fetches the total count for the current name and map area, and writes the returned string
	 * into tvCount unchanged.
	 */
	public class FindAllTask extends AsyncTask<Void, Void, String> {
		String search;

		@Override
		protected void onPreExecute() {
			// The search text is read in onPreExecute, on the UI thread, because doInBackground
			// must not touch the EditText.
			search = etName.getText().toString().trim();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			return resService.getMonitorNum(types,search,dragNW,
					dragSE,range,radius,"");
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			tvCount.setText(result);
		}
	}

	/**
	 * 获取左边分类列表
	 */
	private class GetTypeTask extends AsyncTask<Void, Void, List<BaseModel>> {
		String search;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<BaseModel> doInBackground(Void... arg0) {
			return resService.getThemes();
		}

		@Override
		protected void onPostExecute(List<BaseModel> result) {
			// On a null or empty result, categorys keeps only the "全部" entry, and no list load
			// starts from here.
			if (result!=null&&result.size()>0){
				categorys.addAll(result);
				leftAdapter.notifyDataSetChanged();
				// categorys.get(0) is still the "全部" entry after addAll, so theme becomes null,
				// meaning no category is selected.
				theme = categorys.get(0).getStr("id");
				new FindListTask().execute(4097);
			}

			super.onPostExecute(result);
		}
	}
	private class FindListTask extends AsyncTask<Integer, Void, List<BaseModel>> {
		String search;
		// 列表刷新模式（4097 下拉刷新，4098 上拉加载）
		int taskMode;

		@Override
		protected void onPreExecute() {
			search = etName.getText().toString().trim();
			super.onPreExecute();
		}

		@Override
		protected List<BaseModel> doInBackground(Integer... arg0) {
			// pageNo is an activity field written on the background thread. onPostExecute reads this
			// task's own mode to choose between notify and rebuild.
			taskMode = arg0[0];
			if (arg0[0] == 4097) {
				pageNo = 1;
			} else {
				pageNo++;
			}
			// Asks for pages of 20 rows, using the current name, map area and theme.
			List<BaseModel> list = resService.findMonitorByPage(types,"20",pageNo,
					search,dragNW,dragSE,range,radius,"",theme);
			// A next page that failed or came back empty is asked for again on the next pull-up. A
			// circle search can filter a whole page away, so there the next pull-up moves on.
			if (taskMode != 4097 && list.isEmpty() && range.isEmpty()) {
				pageNo--;
			}
			return list;
		}
		@Override
		protected void onPostExecute(List<BaseModel> result) {
			super.onPostExecute(result);
			// The rows go into the same convertList object, on the UI thread. On a page load the
			// existing adapter already holds it, so notifyDataSetChanged is enough.
			if (taskMode == 4097) {
				// A refresh drops the old rows; a page load keeps them and appends the new ones.
				convertList.clear();
			}
			convertList.addAll(result);
			// result now points to convertList, so an adapter built below holds the shared list
			// rather than this one page.
			result = convertList;
			if (result.size() > 0) {
				if (isFirst) {
					isFirst = false;
				}
			}
			// A refresh always builds and sets a new adapter, even when one exists; a page load
			// reuses the existing one.
			if (mAdapter != null && taskMode != 4097) {
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter = new ResListAdapter(MonitorMapActivity.this,result);
				ptrListView.setAdapter(mAdapter);
			}
			ptrListView.onRefreshComplete();
			if (result.size() == 0) {
				Toast.makeText(MonitorMapActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
			} else if (isSearch && !"".equals(ifnull(result.get(0).getStr("gisy"), ""))) {
				LatLng p = MapUtil.getInstance().gps2bd(
						new LatLng(result.get(0).getDouble("gisy"), result.get(0).getDouble("gisx")));
				MapStatus mMapStatus = new MapStatus.Builder().target(p).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
				mBaiduMap.animateMapStatus(mMapStatusUpdate);
			}
			isSearch = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes the open list panel; a back press with the panel closed
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		if (flReslist.getVisibility()==View.VISIBLE){
			flReslist.setVisibility(View.GONE);
			mapToLits.setBackgroundResource(R.drawable.icon_tolist);
		}else {
			finish();
		}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onMapLoaded() {
		// The first changeMap runs from here, once the map reports that it has loaded.
		changeMap();
	}

	/**
	 * Shows one row per record, with a name, a start icon that plays the record and a locate icon
	 * that centres the map on it.
	 */
	public class ResListAdapter extends BaseAdapter implements ListAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<BaseModel> list;

		public ResListAdapter(Context context,List<BaseModel> list) {
			super();
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.list = list;


		}

		@Override
		public int getCount() {
			// A null list gives zero rows instead of throwing.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated only when none is recycled; a recycled row reuses the holder
			// stored in its tag.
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
			final BaseModel m = list.get(position);
			holder.resName.setText(ifnull(m.getStr("name"), ""));
			// The listeners are set again on every bind, so a recycled row acts on its current
			// position and not on the one it was first built for.
			holder.ivStart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					mBundle = list.get(position);
					if (mBundle!=null){
						playVideo(list.get(position));
					}
				}
			});

			holder.ivLocated.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBundle = list.get(position);
					// The record goes to the cluster manager before the location check, so this
					// happens even for a record with no coordinates.
					mClusterManager.addPoint(list.get(position));

					// A gisx that is null or the string "null" counts as having no location.
					if (list.get(position).getStr("gisx") == null
							||list.get(position).getStr("gisx").equals("null")){

						Toast.makeText(MonitorMapActivity.this, "该条记录暂无定位点", Toast.LENGTH_SHORT).show();
					}else {
						LatLng p = MapUtil.getInstance().gps2bd(
								new LatLng(list.get(position).getDouble("gisy"), list.get(position).getDouble("gisx")));
						MapStatus mMapStatus = new MapStatus.Builder().target(p).build();
						MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
						mBaiduMap.animateMapStatus(mMapStatusUpdate);
						// The list panel is hidden after centring, so the map is visible, and the
						// toggle icon is switched to match.
						flReslist.setVisibility(View.GONE);
						mapToLits.setBackgroundResource(R.drawable.icon_tolist);
					}

				}
			});



			return convertView;
		}
	}

	static
	class ViewHolder {

		TextView resName;
		ImageView ivLocated;
		ImageView ivStart;
	}

}
