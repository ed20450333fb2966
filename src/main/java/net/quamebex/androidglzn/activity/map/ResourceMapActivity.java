/*
 * Shows emergency resources of one chosen category both as clustered markers on a Baidu map and as
 * a paged pull-to-refresh list, with a count above them. Picking a category menu item sets repo
 * and tName, clears the search box and the map points, then calls changeMap. changeMap starts a
 * count task, a first-page list task and a cluster refresh, all with the same filter: repo, tName,
 * the search text, and the base activity's dragNW, dragSE, range and radius. The list tasks share
 * pageNo and convertList, and the adapter reads repo and tName when it binds a row. Tapping a
 * single marker fills an info window whose buttons open details, start navigation or search around
 * that point.
 */
package net.quamebex.androidglzn.activity.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.MapUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.android.base.BaseMapActivity;
import net.quamebex.android.bean.MyClusterItem;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.ResourceService;
import net.norbenix.util.AnimationUtil;
import net.norbenix.util.BaseModel;
import net.norbenix.util.DensityUtils;

/*
 * 应急资源地图展示
 */
public class ResourceMapActivity extends BaseMapActivity implements
		BaiduMap.OnMapLoadedCallback {

	/**
	 * Container of the list. Its visibility decides whether the list or the map is in front, and
	 * it gets extra top padding only while the material category shows the radio group.
	 */
	private FrameLayout flReslist;
	private EditText etName;
	private ResourceService resService;

	private RadioGroup rgMaterial;

	private TextView tv_res_sta;

	private LinearLayout llMaterial;

	/**
	 * 1-based number of the last list page asked for. A refresh (mode 4097) resets it to 1 and
	 * each load-more raises it by one, both inside doInBackground.
	 */
	private int pageNo = 1;
	private ResListAdapter mAdapter;
	/**
	 * Rows shown in the list. The adapter is built on this same instance, so FindListTask clears
	 * or appends to it and then notifies or rebuilds the adapter.
	 */
	private List<BaseModel> convertList = new ArrayList<BaseModel>();
	/**
	 * 点击marker弹出框布局	
	 */
	private LinearLayout mapInfowindow;

	private ImageView mapToLits;

	private LinearLayout menuLineFirst;

	/**
	 * Holds the four text views of one list row and is stored as the row view's tag, so a recycled
	 * row skips findViewById.
	 */
	static class ViewHolder {
		TextView tvMobile;
		TextView resName;
		TextView resDept;
		TextView resType;
	}

	/**
	 * 当前选中的分类菜单
	 */
	private LinearLayout menu;

	/**
	 * Unselected icon of the category chosen now, kept so point() can put it back on that menu
	 * item when another one is picked.
	 */
	private Drawable drawable;

	private TextView tvMapName;

	private TextView tvOrg;

	private TextView tvAddr;

	/**
	 * 判断是否执行changeMap()
	 */
	private boolean excuteChangeMap = false;

	/**
	 * 是否查询
	 */
	private boolean isSearch = false;

	// 单击弹出框信息
	private Bundle mBundle;

	/**
	 * Table name of the chosen category. It stays null until point() sets it.
	 */
	private String tName;

	/**
	 * Set to "1" when rb_repository is checked and "2" otherwise. Every non-material category also
	 * sets "2". Together with tName it picks which fields a row shows and which detail screen
	 * opens.
	 */
	private String repo = "1";

	private InfoWindow mInfoWindow;

	/**
	 * Name of the last tapped single marker, used as the destination label when navigation starts.
	 */
	private String pointName;

	/**
	 * Builds and refreshes the marker clusters. It is also the map's status-change listener and
	 * reports the point count through its OnPointedListener.
	 */
	private ResourceClusterManager<MyClusterItem> mClusterManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource_map);

		resService = ResourceService.getInstance(this);

		initMap();

		// initView must run before setListener, because setListener attaches the refresh listener
		// to ptrListView after initPtrListview has been called here.
		initView();

		setListener();
	}

	private void setListener() {
		// 物资库和物资点监听
		rgMaterial = (RadioGroup) findViewById(R.id.rg_material);
		// The initial check happens before the listener is attached, so this default choice
		// triggers no changeMap.
		rgMaterial.check(R.id.rb_repository);
		rgMaterial
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.rb_repository) {
							repo = "1";
						} else {
							repo = "2";
						}

						// Switching between the two options reloads the count, the list and the
						// markers with the new repo.
						changeMap();
					}
				});

		// 下拉刷新上拉加载更多
		setListViewListener();
	}

	/*
	 * 刷新
	 */
	private void setListViewListener() {
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// FindListTask treats 4097 as a refresh and any other value, here 4098, as
				// load-more.
				new FindListTask().execute(4097);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new FindListTask().execute(4098);
			}
		});
	}

	private void initView() {
		tv_res_sta = (TextView) findViewById(R.id.tv_res_statistics);

		flReslist = (FrameLayout) findViewById(R.id.fl_reslist);
		initPtrListview(R.id.lv_resource);

		etName = (EditText) findViewById(R.id.et_search_resname);
		// The second menu row, which the hideOrShow button shows and hides.
		menuLineFirst = (LinearLayout) findViewById(R.id.menu_line_second);

		final TextView hideOrShow = (TextView) findViewById(R.id.tv_hideOrShow);
		hideOrShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (menuLineFirst.getVisibility() == View.GONE) {
					menuLineFirst.setVisibility(View.VISIBLE);
					hideOrShow.setText("收起");

					Drawable drawable = getResources().getDrawable(
							R.drawable.arr_down);
					// setCompoundDrawables draws nothing without bounds, so each arrow gets its
					// intrinsic size first.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					hideOrShow.setCompoundDrawables(null, drawable, null, null);
				} else {
					menuLineFirst.setVisibility(View.GONE);
					hideOrShow.setText("更多");

					Drawable drawable = getResources().getDrawable(
							R.drawable.arr_up);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					hideOrShow.setCompoundDrawables(null, drawable, null, null);
				}

			}
		});

		// 输入文字改变时事件
		etName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Each text change updates only the cluster filter. It passes the text untrimmed, no
			// drag box or range, and -1 for the radius. The list and the count reload only through
			// search or changeMap.
			@Override
			public void afterTextChanged(Editable s) {
				// 输入文本时更新地图上的点
				mClusterManager.setData(repo, tName, etName.getText()
						.toString(), null, null, null, -1);
			}
		});

		llMaterial = (LinearLayout) findViewById(R.id.ll_material);
		// 点击转换地图与列表
		mapToLits = (ImageView) findViewById(R.id.tv_maptolist);
		mapToLits.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon always shows the view a tap would switch to: the list icon while the
				// map is in front, the map icon while the list is.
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

	private void initMap() {
		// 初始化地图相关
		initBaseMap(R.id.bmapView, R.id.fl_myview, null);

		// onMapLoaded selects the material category, so the first data load waits until the map is
		// ready.
		mBaiduMap.setOnMapLoadedCallback(this);
		mClusterManager = new ResourceClusterManager<MyClusterItem>(this,
				mBaiduMap);
		// 地图上的点加载完成后更新统计数量
		mClusterManager.setListener(new ResourceClusterManager.OnPointedListener() {

			@Override
			public void onSuccess(int number) {
				// The cluster count overwrites the statistics text only when a drag area is set
				// and a changeMap is pending. Clearing the flag afterwards leaves the text alone
				// on later cluster refreshes.
				if (dragNW != null) {
					// 循环拖动时判断是否执行changeMap()
					if (excuteChangeMap) {
						tv_res_sta.setText(number + "");
						excuteChangeMap = false;
					}
				}
			}
		});

		// 地图状态变化交由集群管理器处理
		mBaiduMap.setOnMapStatusChangeListener(mClusterManager);

		// 点击事件弹出框布局
		mapInfowindow = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_content_new, null);
		// These views are filled from the tapped marker's bundle before the window is shown.
		tvMapName = (TextView) mapInfowindow.findViewById(R.id.tv_map_resname);
		tvOrg = (TextView) mapInfowindow.findViewById(R.id.tv_org);
		tvAddr = (TextView) mapInfowindow.findViewById(R.id.tv_addr);

		// 传入了事件点时在地图上标出并移动到该点
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.getString("name") != null) {
			// The page passes lat/lng as text, a native caller as doubles.
			double lat = bundle.get("lat") instanceof String ? Double.parseDouble(bundle.getString("lat")) : bundle.getDouble("lat");
			double lng = bundle.get("lng") instanceof String ? Double.parseDouble(bundle.getString("lng")) : bundle.getDouble("lng");
			// The converted position is used only to move the camera.
			LatLng latLng = MapUtil.getInstance().gps2bd(
					new LatLng(lat, lng));
			// The event point is stored with the unconverted values, under the same gisx
			// (longitude) and gisy (latitude) keys that FindListTask converts with gps2bd.
			BaseModel model = new BaseModel();
			model.put("name", bundle.getString("name"));
			model.put("gisx", lng);
			model.put("gisy", lat);
			mClusterManager.addEventPoint(model);
			// 移动点
			MapStatus mMapStatus = new MapStatus.Builder().target(latLng)
					.build();
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory
					.newMapStatus(mMapStatus));

		}

		mapInfowindow.findViewById(R.id.ll_map_detail).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// mBundle stays null until a single marker is tapped. Before that, tapping
						// the details area does nothing.
						if (mBundle != null) {
							Intent intent;
							// Only a material repository opens RepositoryActivity with just the
							// id. Every other case opens ResourceInfoActivity with the id and the
							// table name.
							if(repo.equals("1") && tName.equals("T_RESOURCE_MATERIAL")){
								intent = new Intent(
									ResourceMapActivity.this,
									RepositoryActivity.class);
								intent.putExtra("id",
									mBundle.getString("id"));
							}else{
								intent = new Intent(
									ResourceMapActivity.this,
									ResourceInfoActivity.class);
								intent.putExtra("id",
									mBundle.getString("id"));
								intent.putExtra("tablename",
									mBundle.getString("tablename"));
							}
							startActivity(intent);
						}
					}
				});
		mapInfowindow.findViewById(R.id.ll_map_nav).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Navigation needs a known position. Without one it starts locating, and
						// the user must tap again once the position is known.
						if (bdLocation != null) {
							Toast.makeText(ResourceMapActivity.this, "启动导航",
									Toast.LENGTH_SHORT).show();
							LatLng loc = new LatLng(
									bdLocation.getLatitude(),
									bdLocation.getLongitude());
							// The route runs from the current location to llPoint, the position of
							// the last tapped marker.
							startNavi(loc, llPoint,
									"我的位置", pointName);
						} else {
							Toast.makeText(ResourceMapActivity.this, "正在获取位置...",
									Toast.LENGTH_LONG).show();
							locate();
						}
					}
				});

		mapInfowindow.findViewById(R.id.ll_map_around).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tapped point's bundle and position become the centre of the
						// around-search before the base dialog is shown.
						mClusterManager.addAroundCenter(mBundle);

						initDialog();
						center = llPoint;
						dialog.show();
					}
				});

		// marker的点击事件
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				Bundle bundle = marker.getExtraInfo();
				llPoint = marker.getPosition();
				// 点击单个点就弹出弹框，点击聚合点就放大
				if (bundle != null) {
					// 移动点
					MapStatus mMapStatus = new MapStatus.Builder()
							.target(llPoint).build();
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory
							.newMapStatus(mMapStatus));
					mBundle = bundle;
					tvOrg.setText(ifnull(bundle.getString("deptname"), ""));
					tvAddr.setText(ifnull(bundle.getString("address"), ""));
					tvMapName.setText(bundle.getString("name"));
					pointName = bundle.getString("name");
					// -45 is the window's y offset from the marker position.
					mInfoWindow = new InfoWindow(mapInfowindow, llPoint, -45);
					mBaiduMap.showInfoWindow(mInfoWindow);
					mClusterManager.disableRefresh();
				} else {
					// A cluster has no bundle, so the map zooms one level in on it, for example
					// from zoom 12 to 13.
					float nowZoom = mBaiduMap.getMapStatus().zoom;
					// 聚合点则放大
					MapStatus mMapStatus = new MapStatus.Builder()
							.target(llPoint).zoom(nowZoom + 1).build();
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory
							.newMapStatus(mMapStatus));
				}

				return false;
			}

		});

	}

	/**
	 * 点击分类菜单
	 * 
	 * @param view
	 */
	public void point(View view) {
		// 清空范围条件
		range.clear();
		// Clearing the range and the drag box drops the previous area filter for the new category.
		// With dragNW null, the cluster listener also stops writing the count.
		dragNW = null;
		// 恢复上一个选中分类的图标和文字颜色
		if ((drawable != null) && (menu != null)) {
			ImageView iconImage = (ImageView) menu.getChildAt(0);
			TextView iconText = (TextView) menu.getChildAt(1);
			iconImage.setBackgroundDrawable(drawable);
			iconText.setTextColor(Color.parseColor("#AAAAAA"));
		}
		// The clicked view must be a LinearLayout with the icon ImageView as child 0 and the label
		// TextView as child 1.
		menu = (LinearLayout) findViewById(view.getId());
		TextView iconText = (TextView) menu.getChildAt(1);
		// 被点击之后设置为blue
		iconText.setTextColor(Color.parseColor("#3190E8"));
		// 按分类设置资源表和图标
		switch (view.getId()) {
		// Material is the only category that sets repo to "1" and shows the repository/point radio
		// group.
		case R.id.ll_material:
			repo = "1";
			tName = "T_RESOURCE_MATERIAL";
			((ImageView) menu.getChildAt(0))
					.setBackgroundResource(R.drawable.icon_nav_01_on);
			drawable = getResources().getDrawable(R.drawable.icon_nav_01);
			break;
		case R.id.ll_team:
			repo = "2";
			tName = "T_RESOURCE_TEAM";
			((ImageView) menu.getChildAt(0))
					.setBackgroundResource(R.drawable.icon_nav_02_on);
			drawable = getResources().getDrawable(R.drawable.icon_nav_02);
			break;
		case R.id.ll_equip:
			repo = "2";
			tName = "T_RESOURCE_EQUIP";
			((ImageView) menu.getChildAt(0))
					.setBackgroundResource(R.drawable.icon_nav_03_on);
			drawable = getResources().getDrawable(R.drawable.icon_nav_03);
			break;
		case R.id.ll_hospital:
			repo = "2";
			tName = "T_RESOURCE_HOSPITAL";
			((ImageView) menu.getChildAt(0))
					.setBackgroundResource(R.drawable.icon_nav_05_on);
			drawable = getResources().getDrawable(R.drawable.icon_nav_05);
			break;
		case R.id.ll_expert:
			repo = "2";
			tName = "T_RESOURCE_EXPERT";
			((ImageView) menu.getChildAt(0))
					.setBackgroundResource(R.drawable.icon_nav_04_on);
			drawable = getResources().getDrawable(R.drawable.icon_nav_04);
			break;
		case R.id.ll_transport:
			repo = "2";
			tName = "T_RESOURCE_TRANSPORT";
			((ImageView) menu.getChildAt(0))
					.setBackgroundResource(R.drawable.icon_nav_06_on);
			drawable = getResources().getDrawable(R.drawable.icon_nav_06);
			break;
		case R.id.ll_shelter:
			repo = "2";
			tName = "T_RESOURCE_SHELTER";
			((ImageView) menu.getChildAt(0))
					.setBackgroundResource(R.drawable.icon_nav_07_on);
			drawable = getResources().getDrawable(R.drawable.icon_nav_07);
			break;
		case R.id.ll_communication:
			repo = "2";
			tName = "T_RESOURCE_COMMUNICATION";
			((ImageView) menu.getChildAt(0))
					.setBackgroundResource(R.drawable.icon_nav_08_on);
			drawable = getResources().getDrawable(R.drawable.icon_nav_08);
			break;
		}
		// 判断是否是物资类型的，只有物资类型才显示物资库，物资点选项
		if (!tName.equals("T_RESOURCE_MATERIAL")) {
			rgMaterial.setVisibility(View.GONE);
			flReslist.setPadding(0, 0, 0, 0);
		} else {
			rgMaterial.setVisibility(View.VISIBLE);
			// dip2px turns 35 dp into pixels for the screen density.
			flReslist.setPadding(0, DensityUtils.dip2px(instance, 35), 0, 0);
		}

		// 切换分类后将搜索框的搜索词清空
		etName.setText("");

		// 移除地图上的点
		mClusterManager.removePoint();

		// Runs after the points are removed and the search text is cleared, so the reload uses the
		// new category with no search term.
		changeMap();
	}

	/**
	 * 按当前条件刷新统计数量、列表和地图上的点
	 */
	@Override
	public void changeMap() {
		// Marks a pending reload, so the next cluster onSuccess may write its count.
		excuteChangeMap = true;
		// The count task runs every time, whichever view is in front.
		new FindAllTask().execute(tName);
		// Both branches make the same calls. Only the order differs: the list loads first while it
		// is visible, and the markers refresh first otherwise.
		if (flReslist.getVisibility() == View.VISIBLE) {
			new FindListTask().execute(4097);
			mClusterManager.setData(repo, tName, etName.getText().toString()
					.trim(), dragNW, dragSE, range, radius);
			mClusterManager.refreshMap();
		} else {
			mClusterManager.setData(repo, tName, etName.getText().toString()
					.trim(), dragNW, dragSE, range, radius);
			mClusterManager.refreshMap();
			new FindListTask().execute(4097);
		}
	}

	/**
	 * 查找数据,并根据名字动画显示点
	 * 
	 * @param view
	 */
	public void search(View view) {
		// 设置搜索图标缩放效果
		AnimationUtil.aniZoomIn(view);
		// The next list result will move the camera to its first row. FindListTask clears the flag
		// after every result.
		isSearch = true;
		changeMap();
	}

	/**
	 * 跳转地图
	 * 
	 * @param view
	 */
	public void toMap(View view) {
		flReslist.setVisibility(View.GONE);
	}

	/**
	 * 按返回键时列表可见则隐藏列表，否则关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flReslist.getVisibility() == View.VISIBLE) {
				flReslist.setVisibility(View.GONE);
				mapToLits.setBackgroundResource(R.drawable.icon_tolist);
			} else {
				finish();
			}
			// Returning true consumes the back key, so the super class never sees it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 地图加载完成后默认选中物资分类
	@Override
	public void onMapLoaded() {
		// performClick runs the material item's click handler as if the user had tapped it.
		llMaterial.performClick();
	}

	@Override
	protected void onPause() {
		// activity 暂停时同时暂停地图控件
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// activity 恢复时同时恢复地图控件
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// activity 销毁时同时销毁地图控件
		mMapView.onDestroy();
		// The map view is nulled after its own onDestroy, before the activity's super call.
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * Loads one page of 20 rows with the current filter on a background thread, then merges it
	 * into convertList and updates the list on the UI thread.
	 */
	private class FindListTask extends
			AsyncTask<Integer, Void, List<BaseModel>> {

		String search = "";

		int mode;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The search text is read in onPreExecute because views may only be touched on the UI
			// thread, not in doInBackground.
			search = etName.getText().toString().trim();

		}

		@Override
		protected List<BaseModel> doInBackground(Integer... params) {
			mode = params[0];
			// 4097 为刷新，其它为加载更多
			if (params[0] == 4097) {
				pageNo = 1;
			} else {
				pageNo++;
			}
			// The page size goes to the service as the string "20". The other filter values are
			// read from the activity's fields on the background thread.
			List<BaseModel> list = resService.findByPage(repo, tName,
					"20", pageNo, search, dragNW, dragSE, range,
					radius);
			// A next page that failed or came back empty is asked for again on the next pull-up. A
			// circle search can filter a whole page away, so there the next pull-up moves on.
			if (mode != 4097 && list.isEmpty() && range.isEmpty()) {
				// Example: after a refresh pageNo is 1, and two load-mores make it 2 and then 3.
				// If page 3 is empty and no range is set, pageNo drops back to 2, so the next
				// pull-up asks for page 3 again.
				pageNo--;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<BaseModel> result) {
			super.onPostExecute(result);
			// A refresh replaces the accumulated rows and a load-more appends to them, on the UI
			// thread, in the same convertList instance that the adapter was built on.
			if (mode == 4097) {
				convertList.clear();
			}
			convertList.addAll(result);
			// From here result means all accumulated rows. A load-more that returns nothing after
			// 20 rows still has size 20, so it shows no empty toast.
			result = convertList;
			// A refresh or the first load builds a new adapter, while a load-more only notifies
			// the existing one.
			if (mAdapter != null && mode != 4097) {
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter = new ResListAdapter(ResourceMapActivity.this, result);
				ptrListView.setAdapter(mAdapter);
			}
			// 关闭刷新
			ptrListView.onRefreshComplete();

			// 没有数据时提示
			if (result.size() == 0) {
				Toast.makeText(ResourceMapActivity.this, "暂无数据", Toast.LENGTH_SHORT)
						.show();
			} else {
				// 点击搜索后移动地图位置
				if (isSearch && !"".equals(ifnull(result.get(0).getStr("gisy"), ""))) {
					// The first row's coordinates are converted from GPS to map coordinates before
					// the camera moves. This is skipped when its gisy is null or empty.
					LatLng latLng = new LatLng(result.get(0)
							.getDouble("gisy"), result.get(0).getDouble("gisx"));
					LatLng orc = MapUtil.getInstance().gps2bd(latLng);
					MapStatus mMapStatus = new MapStatus.Builder().target(orc)
							.build();
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory
							.newMapStatus(mMapStatus));
				}
			}
			// Cleared whether or not rows came back, so only the list load right after a search
			// moves the map.
			isSearch = false;
		}
	}

	/**
	 * Fetches the resource count for the current filter as a string and shows it unchanged in the
	 * statistics text.
	 */
	public class FindAllTask extends AsyncTask<String, Void, String> {

		String search = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			search = etName.getText().toString().trim();

		}

		@Override
		protected String doInBackground(String... params) {

			String result = resService.getResourceNum(repo, tName, search,
					dragNW, dragSE, range, radius);

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The cluster listener may later overwrite this with its own count while a drag area
			// is set.
			tv_res_sta.setText(result);

		}

	}

	/**
	 * 自定义适配器
	 */
	public class ResListAdapter extends BaseAdapter implements ListAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<BaseModel> list;

		/**
		 * Keeps the passed list by reference, so changes to convertList show up after
		 * notifyDataSetChanged.
		 */
		public ResListAdapter(Context context, List<BaseModel> list) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return (list == null) ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.resource_item, null);

				viewHolder = new ViewHolder();
				viewHolder.resName = (TextView) convertView
						.findViewById(R.id.lv_tv_name);
				viewHolder.resDept = (TextView) convertView
						.findViewById(R.id.lv_tv_dept);
				viewHolder.resType = (TextView) convertView
						.findViewById(R.id.lv_tv_type);
				viewHolder.tvMobile = (TextView) convertView
						.findViewById(R.id.tvMobile);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Missing values give "0" and "". For example, num 5 with unit 箱 gives "name(5箱)", and
			// a row with neither gives "name(0)".
			String num = ifnull(list.get(position).getStr("num"), "0");
			String measureUnit = ifnull(list.get(position)
					.getStr("measureunit"), "");
			// Reads the activity's current repo and tName when binding. Material repositories show
			// the type name, all other rows show quantity and area.
			if (repo.equals("1") && tName.equals("T_RESOURCE_MATERIAL")) {
				viewHolder.resName.setText(list.get(position).getStr("name"));
				viewHolder.resType.setText(ifnull(list.get(position).getStr("typename"), ""));
			}else{
				viewHolder.resName.setText(list.get(position).getStr("name") + "(" + num + measureUnit
						+ ")");
				viewHolder.resType.setText(ifnull(list.get(position).getStr("areaname"), ""));
			}
			viewHolder.resDept.setText(ifnull(list.get(position).getStr("deptname"), ""));
			String tel = ifnull(list.get(position).getStr("tel"), "");
			// Only a non-empty phone gets the blue "联系方式:" prefix, rendered through Html.fromHtml.
			if(!tel.equals("")){
				viewHolder.tvMobile
						.setText(Html
								.fromHtml("<font size='8' color='#0a79cb'>联系方式:</font>"
										+ tel));
			} else {
				// Cleared explicitly so a recycled row does not keep the previous row's phone.
				viewHolder.tvMobile.setText("");
			}

			// A new listener is attached on every bind and captures this position, so a recycled
			// view opens the row it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent;
					// 物资库类型
					if (repo.equals("1") && tName.equals("T_RESOURCE_MATERIAL")) {
						intent = new Intent(ResourceMapActivity.this,
								RepositoryActivity.class);
						intent.putExtra("id", list.get(position).getStr("id"));
					} else {
						intent = new Intent(ResourceMapActivity.this,
								ResourceInfoActivity.class);
						intent.putExtra("id", list.get(position).getStr("id"));

						intent.putExtra("tablename",
								list.get(position).getStr("tablename"));
					}
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

}
