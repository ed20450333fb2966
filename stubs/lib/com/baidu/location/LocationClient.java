// Stand-in for the Baidu map SDK (location): the location client. It reports the position the
// phone has: the last known fix of android.location.LocationManager (GPS_PROVIDER when GPS is
// open and the mode allows it, then NETWORK_PROVIDER), converted from WGS-84 to the option's
// coorType, with the address from android.location.Geocoder when asked for. start() delivers
// one fix, requestLocation() another; fixes reach the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : new LocationClientOption(option);
    }

    public LocationClientOption getLocOption() {
        return new LocationClientOption(option);
    }

    public boolean isStarted() {
        return started;
    }

    /** Starts the client and delivers a first fix; does nothing while already started. */
    public void start() {
        if (!started) {
            started = true;
            deliver();
        }
    }

    /** Stops the client; fixes not yet delivered are dropped. */
    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    /** Asks for one more fix: 0 when asked, 1 when not started, 2 when no listener is registered. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        if (listeners.isEmpty()) {
            return 2;
        }
        deliver();
        return 0;
    }

    private void deliver() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDLocationListener l : listeners) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    private BDLocation locate() {
        BDLocation loc = new BDLocation();
        loc.coorType = option.coorType;
        Location fix = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                if (option.openGps && option.mode != LocationClientOption.LocationMode.Battery_Saving) {
                    fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    loc.locType = BDLocation.TypeGpsLocation;
                }
                if (fix == null && option.mode != LocationClientOption.LocationMode.Device_Sensors) {
                    fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    loc.locType = BDLocation.TypeNetWorkLocation;
                }
            }
        } catch (SecurityException e) {
            loc.locType = BDLocation.TypeServerError;
            return loc;
        }
        if (fix == null) {
            loc.locType = BDLocation.TypeCriteriaException;
            return loc;
        }
        LatLng p = toCoorType(new LatLng(fix.getLatitude(), fix.getLongitude()), option.coorType);
        loc.latitude = p.latitude;
        loc.longitude = p.longitude;
        loc.radius = fix.hasAccuracy() ? fix.getAccuracy() : 0f;
        loc.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(fix.getTime()));
        if (option.needAddress) {
            fillAddress(loc, fix);
        }
        return loc;
    }

    private static LatLng toCoorType(LatLng wgs84, String coorType) {
        if ("wgs84".equalsIgnoreCase(coorType)) {
            return wgs84;
        }
        if ("bd09ll".equalsIgnoreCase(coorType)) {
            return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(wgs84).convert();
        }
        return CoordinateConverter.wgs84ToGcj02(wgs84);
    }

    private void fillAddress(BDLocation loc, Location fix) {
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                Address a = list.get(0);
                loc.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                loc.province = a.getAdminArea();
                loc.city = a.getLocality();
                loc.district = a.getSubLocality();
                loc.street = a.getThoroughfare();
            }
        } catch (java.io.IOException | IllegalArgumentException e) {
            // No address service: the fix goes out without an address, as the SDK does offline.
        }
    }
}
