// Stand-in for the Baidu map SDK (map): the map controller of a MapView. There is no tile engine;
// it keeps the camera (MapStatus), overlays, heat layers, info window, layers and listeners the
// app sets, draws the overlays through its MapView and calls the listeners: status changes are
// reported on the main thread after setMapStatus/animateMapStatus, the loaded callback once the
// view is attached. performMarkerClick/performMapClick (stand-in additions) let the start or a
// test tap a marker or the map, as a finger would.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapViewBase view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    private final List<HeatMap> heatMaps = new CopyOnWriteArrayList<>();
    private volatile MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private float maxZoom = 21f;
    private float minZoom = 4f;
    private InfoWindow infoWindow;
    private boolean trafficEnabled;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private boolean loaded;
    private OnMapLoadedCallback loadedCallback;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap(MapViewBase view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // ---- camera ----

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    public Projection getProjection() {
        return new Projection(status, view.mapWidth(), view.mapHeight());
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        if (max < min) {
            return;
        }
        maxZoom = max;
        minZoom = min;
        status = new MapStatus(status.target, clampZoom(status.zoom));
        redraw();
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    private float clampZoom(float zoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    private void changeStatus(MapStatusUpdate update) {
        if (update == null || update.status == null) {
            return;
        }
        final MapStatus start = status;
        LatLng target = update.status.target != null ? update.status.target : start.target;
        float zoom = Float.isNaN(update.status.zoom) ? start.zoom : clampZoom(update.status.zoom);
        final MapStatus end = new MapStatus(target, zoom);
        status = end;
        redraw();
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = statusChangeListener;
                if (l != null) {
                    l.onMapStatusChangeStart(start);
                    l.onMapStatusChangeStart(start, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
                    l.onMapStatusChange(end);
                    l.onMapStatusChangeFinish(end);
                }
            }
        });
    }

    // ---- overlays ----

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        redraw();
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        if (options != null) {
            for (OverlayOptions o : options) {
                added.add(addOverlay(o));
            }
        }
        return added;
    }

    /** Stand-in addition: the overlays now on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
        redraw();
    }

    /** Removes every overlay and the info window; heat layers stay. */
    public void clear() {
        for (Overlay o : overlays) {
            o.map = null;
        }
        overlays.clear();
        hideInfoWindow();
        redraw();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        if (window != null && window.view != null) {
            infoWindow = window;
            view.showInfoWindow(window);
        }
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.hideInfoWindow(infoWindow);
            infoWindow = null;
        }
    }

    InfoWindow getInfoWindow() {
        return infoWindow;
    }

    // ---- layers ----

    public void addHeatMap(HeatMap heatMap) {
        if (heatMap == null) {
            return;
        }
        if (heatMap.map != null) {
            heatMap.map.removeHeatMap(heatMap);
        }
        heatMap.map = this;
        heatMaps.add(heatMap);
        redraw();
    }

    void removeHeatMap(HeatMap heatMap) {
        heatMaps.remove(heatMap);
        redraw();
    }

    /** Stand-in addition: the heat layers now shown. */
    public List<HeatMap> getHeatMaps() {
        return Collections.unmodifiableList(new ArrayList<>(heatMaps));
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setMapType(int type) {
        mapType = type;
        redraw();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        redraw();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        redraw();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    // ---- listeners ----

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /** Stand-in addition: a tap on a marker of this map. Returns what the listener returned. */
    public boolean performMarkerClick(Marker marker) {
        if (marker == null || marker.map != this || markerClickListener == null) {
            return false;
        }
        return markerClickListener.onMarkerClick(marker);
    }

    /** Stand-in addition: a tap on the map at a position. Returns false when no listener is set. */
    public boolean performMapClick(LatLng latLng) {
        if (mapClickListener == null) {
            return false;
        }
        mapClickListener.onMapClick(latLng);
        return true;
    }

    // ---- from the view ----

    void onViewLoaded() {
        if (!loaded) {
            loaded = true;
            if (loadedCallback != null) {
                loadedCallback.onMapLoaded();
            }
        }
    }

    void onViewDestroyed() {
        clear();
        heatMaps.clear();
        handler.removeCallbacksAndMessages(null);
        loadedCallback = null;
        markerClickListener = null;
        mapClickListener = null;
        statusChangeListener = null;
    }

    void redraw() {
        view.postInvalidate();
        if (infoWindow != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.requestLayout();
                }
            });
        }
    }

    List<Overlay> overlays() {
        return overlays;
    }
}
