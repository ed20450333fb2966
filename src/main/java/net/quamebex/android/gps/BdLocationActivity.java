package net.quamebex.android.gps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.MapUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

import net.quamebex.android.gps.bean.GpsPoint;
import net.quamebex.androidglzn.R;
import net.norbenix.util.ShareUtil;

/**
 * Location picker: shows the current position on the map, or a point the user taps instead.
 * "确定" returns it as a GpsPoint (GPS coordinates) under "address" with RESULT_OK, and keeps
 * it in the "GPS" prefs as eventlatitude/eventlongitude, where the event forms read it.
 */
public class BdLocationActivity extends Activity {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView tvAddress;
    private LocationClient mLocClient;
    private final MyLocationListener myListener = new MyLocationListener();
    // The chosen point in GPS coordinates, and its address text.
    private LatLng chosen;
    private String chosenName;
    // Set once the user has tapped a point; later fixes then no longer replace it.
    private boolean picked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bd_location);
        mMapView = (MapView) findViewById(R.id.bmapView);
        tvAddress = (TextView) findViewById(R.id.tv_location_address);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                picked = true;
                choose(latLng, null);
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });
        findViewById(R.id.btn_location_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        tvAddress.setText("正在定位…");

        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Marks bdPoint (map coordinates) as the chosen point; without an address its coordinates
     * are its name.
     */
    private void choose(LatLng bdPoint, String name) {
        chosen = MapUtil.getInstance().bd2gps(bdPoint);
        if (name == null || name.length() == 0) {
            name = String.format(Locale.US, "%.6f,%.6f", chosen.longitude, chosen.latitude);
        }
        chosenName = name;
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new MarkerOptions().position(bdPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
        tvAddress.setText(chosenName);
    }

    private void confirm() {
        if (chosen == null) {
            Toast.makeText(this, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
            return;
        }
        ShareUtil.setString(getApplicationContext(), "GPS", "eventlatitude", String.valueOf(chosen.latitude));
        ShareUtil.setString(getApplicationContext(), "GPS", "eventlongitude", String.valueOf(chosen.longitude));
        Intent data = new Intent();
        data.putExtra("address", new GpsPoint(chosenName, chosen.latitude, chosen.longitude));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mMapView == null) {
                return;
            }
            mBaiduMap.setMyLocationData(new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build());
            if (!picked) {
                LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
                choose(here, location.getAddrStr());
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                        new MapStatus.Builder().target(here).zoom(18).build()));
            }
        }
    }
}
