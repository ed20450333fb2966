/*
 * Shows a Baidu map with the live traffic layer and lets the user search for places by keyword.
 * The first tap on search opens the search bar, and a later tap hides the keyboard and runs a city
 * POI search. onGetPoiResult copies the hits into mListSearch, which the list adapter displays.
 * Tapping a hit writes its name into the box, replaces all overlays with one marker and centres
 * the map there at zoom 15. back closes the search panel before it finishes the activity, and
 * onDestroy releases the map view and both search objects.
 */
package net.quamebex.androidglzn.activity.map;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.android.base.BaseMapActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.adapter.SearchAddressAdapter;

public class TrafficMapActivity extends BaseMapActivity
    implements BaiduMap.OnMapLoadedCallback, OnGetPoiSearchResultListener, OnGetGeoCoderResultListener {
  private GeoCoder mSearch = null;
  private PoiSearch mPoiSearch = null;
  /**
   * The same list object is handed to the adapter, so results are replaced in place and then shown
   * with notifyDataSetChanged.
   */
  private List<PoiInfo> mListSearch = new ArrayList<PoiInfo>();
  private SearchAddressAdapter adapter = null;
  @BindView(R.id.bmapView) MapView bmapView;
  @BindView(R.id.rlayoutSearch) RelativeLayout rlayoutSearch;
  @BindView(R.id.et_search) EditText etSearch;
  @BindView(R.id.rl_search) RelativeLayout rlSearch;
  @BindView(R.id.ll_no_data) LinearLayout llNoData;
  @BindView(R.id.lv_search_resut) ListView lvSearchResut;
  @BindView(R.id.ll_result) LinearLayout llResult;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_high_realtime);
    /** 绑定 */
    ButterKnife.bind(this);
    /** 初始化地图 */
    initMap();
    /** 初始化布局 */
    initLayout();
    /** 初始化监听器 */
    initListencer();
  }

  /** 初始化布局 */
  private void initLayout() {
    // Both search objects are created here, and initListencer runs afterwards because it sets
    // listeners on them.
    mSearch = GeoCoder.newInstance();
    mPoiSearch = PoiSearch.newInstance();
    adapter = new SearchAddressAdapter(TrafficMapActivity.this, mListSearch);
    lvSearchResut.setAdapter(adapter);
  }

  /** 初始化监听器 */
  private void initListencer() {
    mPoiSearch.setOnGetPoiSearchResultListener(this);
    mSearch.setOnGetGeoCodeResultListener(this);
    // 搜索结果点击监听
    lvSearchResut.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            llResult.setVisibility(View.INVISIBLE); // 搜索结果隐藏
            // The result list is hidden and its name is copied into the search box before the map
            // moves.
            etSearch.setText(mListSearch.get(position).name);// 输入框储存点名
            LatLng geoPoint = mListSearch.get(position).location; // 获得经纬度
            // 自定义标注图标
            BitmapDescriptor bitmapDescriptor =
                BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
            // 定义标注
            MarkerOptions option =
                new MarkerOptions().position(geoPoint).icon(bitmapDescriptor); // 定义标注
            // All overlays are cleared first, so only the marker for the latest chosen result
            // stays on the map.
            mBaiduMap.clear();
            mBaiduMap.addOverlay(option); // 添加标注
            // 自定义地图状态
            MapStatusUpdate mapStatusUpdate =
                MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().target(geoPoint).zoom(15).build()); // 定义地图状态
            // 修改地图显示以定义的地图状态为中心
            mBaiduMap.setMapStatus(mapStatusUpdate); // 改变地图状态
          }
        });
  }

  /** 初始化地图 */
  private void initMap() {
    // 初始化地图控件
    initBaseMap(R.id.bmapView, R.id.fl_myview, "17");
    mBaiduMap.setOnMapLoadedCallback(this);
    // 设为实时路况图
    mBaiduMap.setTrafficEnabled(true);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The map view and both search objects are released here.
    mMapView.onDestroy();
    mSearch.destroy();
    mPoiSearch.destroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    mMapView.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    mMapView.onPause();
  }

  @Override
  public void changeMap() {
  }

  // 地址搜索结果监听
  @Override
  public void onGetGeoCodeResult(GeoCodeResult result) {
  }

  @Override
  public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoResult) {
  }

  /** 地址搜索结果回调 */
  @Override
  public void onGetPoiResult(PoiResult result) {
    // The result panel and the no-data notice are shown first. A null result or RESULT_NOT_FOUND
    // returns with the notice up and the old list unchanged.
    llResult.setVisibility(View.VISIBLE);
    llNoData.setVisibility(View.VISIBLE);
    if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
      return;
    }
    // Only NO_ERROR hides the notice. A successful result with no POIs leaves the previous items
    // listed, and any other error code keeps the notice visible.
    if (result.error == SearchResult.ERRORNO.NO_ERROR) {
      llNoData.setVisibility(View.GONE);
      List<PoiInfo> listTemp = result.getAllPoi();
      if (listTemp != null && listTemp.size() > 0) {
        mListSearch.clear();
        mListSearch.addAll(listTemp);
        adapter.notifyDataSetChanged();
      }
      return;
    }
  }

  @Override
  public void onGetPoiDetailResult(PoiDetailResult result) {
  }

  @Override
  public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
  }

  @Override
  public void onMapLoaded() {
  }

  public void search(View v) {
    // The first tap only reveals the search bar; a search runs only on a tap made while the bar is
    // visible.
    if (rlayoutSearch.getVisibility() == View.VISIBLE) {
      InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      // 得到InputMethodManager的实例
      if (getCurrentFocus() != null) {
        // 如果不为空,则隐藏软键盘
        imm.hideSoftInputFromWindow(
            getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
      // The search is fixed to Fuzhou and asks for the first page (pages count from 0), 20 results.
      mPoiSearch.searchInCity(
          new PoiCitySearchOption()
              .city("福州市")
              .keyword(etSearch.getText().toString().trim())
              .pageNum(0)
              .pageCapacity(20));
    } else {
      rlayoutSearch.setVisibility(View.VISIBLE);
    }
  }

  public void back(View v) {
    // Back closes the search bar and its results when they are open; it finishes the activity only
    // when the bar is already hidden.
    if (rlayoutSearch.getVisibility() == View.VISIBLE) {
      rlayoutSearch.setVisibility(View.GONE);
      llResult.setVisibility(View.GONE);
    } else {
      finish();
    }
  }

  @Override
  public void onGetPoiDetailResult(PoiDetailSearchResult result) {
  }
}
