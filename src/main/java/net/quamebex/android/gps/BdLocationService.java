package net.quamebex.android.gps;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.MapUtil;
import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;

import net.quamebex.androidglzn.service.AndroidService;
import net.norbenix.util.ShareUtil;

/**
 * Tracks the logged-in user's position in the background: each fix is kept in the "GPS" prefs
 * (latitude/longitude, GPS coordinates) and sent to the server with AndroidService.sendPos.
 */
public class BdLocationService extends Service {

    private static BdLocationService instance;
    private LocationClient mLocClient;
    private final PosListener posListener = new PosListener();
    private AndroidService service;

    /**
     * The running service, or null when it is not running.
     */
    public static BdLocationService instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        service = new AndroidService(this);
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(posListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        mLocClient.setLocOption(option);
        startLocate();
    }

    public void startLocate() {
        if (mLocClient.isStarted()) {
            mLocClient.requestLocation();
        } else {
            mLocClient.start();
        }
    }

    public void stopLocate() {
        mLocClient.stop();
    }

    @Override
    public void onDestroy() {
        mLocClient.unRegisterLocationListener(posListener);
        mLocClient.stop();
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class PosListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            LatLng gps = MapUtil.getInstance().bd2gps(new LatLng(location.getLatitude(), location.getLongitude()));
            ShareUtil.setString(getApplicationContext(), "GPS", "latitude", String.valueOf(gps.latitude));
            ShareUtil.setString(getApplicationContext(), "GPS", "longitude", String.valueOf(gps.longitude));
            HashMap<String, String> params = new HashMap<String, String>();
            // gisx carries longitude and gisy latitude, as everywhere in the app.
            params.put("personGPSMobile.gisx", String.valueOf(gps.longitude));
            params.put("personGPSMobile.gisy", String.valueOf(gps.latitude));
            new SendPos().execute(params);
        }
    }

    private class SendPos extends AsyncTask<HashMap<String, String>, Void, String> {

        @Override
        protected String doInBackground(HashMap<String, String>... params) {
            return service.sendPos(params[0]);
        }
    }
}
