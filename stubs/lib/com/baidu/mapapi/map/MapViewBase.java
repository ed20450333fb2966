// Stand-in for the Baidu map SDK (map): what MapView and TextureMapView share. A FrameLayout that
// owns the BaiduMap, draws its overlays (circles, lines, markers, the location dot) over a plain
// background with the map's Projection, and holds the info window view as a child so it can be
// seen and clicked.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

abstract class MapViewBase extends FrameLayout {
    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    MapViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in draws no scale bar, so there is nothing to show or hide. */
    public void showScaleControl(boolean show) {
    }

    /** The stand-in draws no zoom buttons, so there is nothing to show or hide. */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (!destroyed) {
            destroyed = true;
            map.onViewDestroyed();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    map.onViewLoaded();
                }
            }
        });
    }

    int mapWidth() {
        int w = getWidth();
        return w > 0 ? w : displayMetrics().widthPixels;
    }

    int mapHeight() {
        int h = getHeight();
        return h > 0 ? h : displayMetrics().heightPixels;
    }

    private DisplayMetrics displayMetrics() {
        return getContext().getResources().getDisplayMetrics();
    }

    // The app may change overlays from a worker thread; the info window view is only touched on
    // the main thread.
    void showInfoWindow(final InfoWindow window) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                View v = window.view;
                if (v.getParent() instanceof ViewGroup) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        });
    }

    void hideInfoWindow(final InfoWindow window) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                if (window.view.getParent() == MapViewBase.this) {
                    removeView(window.view);
                }
            }
        });
    }

    private void onMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.getInfoWindow();
        if (window != null && window.view.getParent() == this && window.position != null) {
            Point p = map.getProjection().toScreenLocation(window.position);
            View v = window.view;
            // Centred above the position, moved by yOffset (negative is up).
            v.setTranslationX(p.x - v.getMeasuredWidth() / 2f);
            v.setTranslationY(p.y - v.getMeasuredHeight() + window.yOffset);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE ? Color.rgb(60, 80, 60) : Color.rgb(245, 243, 240));
        Projection projection = map.getProjection();
        List<Overlay> list = new ArrayList<>(map.overlays());
        Collections.sort(list, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return Integer.compare(a.zIndex, b.zIndex);
            }
        });
        for (Overlay o : list) {
            if (o instanceof Circle) {
                Circle c = (Circle) o;
                Point p = projection.toScreenLocation(c.getCenter());
                float r = projection.metersToEquatorPixels(c.getRadius());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(c.fillColor);
                canvas.drawCircle(p.x, p.y, r, paint);
                if (c.stroke != null) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(c.stroke.strokeWidth);
                    paint.setColor(c.stroke.color);
                    canvas.drawCircle(p.x, p.y, r, paint);
                }
            } else if (o instanceof Polyline) {
                Polyline l = (Polyline) o;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(l.width);
                paint.setColor(l.color);
                Point prev = null;
                for (LatLng ll : l.getPoints()) {
                    Point p = projection.toScreenLocation(ll);
                    if (prev != null) {
                        canvas.drawLine(prev.x, prev.y, p.x, p.y, paint);
                    }
                    prev = p;
                }
            } else if (o instanceof Marker) {
                Marker m = (Marker) o;
                Point p = projection.toScreenLocation(m.getPosition());
                Bitmap b = m.getIcon() == null ? null : m.getIcon().load(getContext());
                if (b != null) {
                    // Anchored at the bottom centre of the icon.
                    canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight(), null);
                }
            }
        }
        MyLocationData loc = map.getLocationData();
        if (map.isMyLocationEnabled() && loc != null) {
            Point p = projection.toScreenLocation(new LatLng(loc.latitude, loc.longitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x330288CE);
            canvas.drawCircle(p.x, p.y, Math.max(8f, projection.metersToEquatorPixels(loc.accuracy)), paint);
            paint.setColor(0xFF0288CE);
            canvas.drawCircle(p.x, p.y, 8f, paint);
        }
    }
}
