// Stand-in for the Baidu map SDK (map): screen <-> map coordinates for the current camera, by the
// spherical Mercator projection with a world 256 * 2^zoom pixels wide, the camera target at the
// centre of the map view.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private static final double EQUATOR_METERS = 40075016.686;
    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.worldSize = 256 * Math.pow(2, status.zoom);
        this.centerX = worldX(status.target.longitude);
        this.centerY = worldY(status.target.latitude);
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point p) {
        if (p == null) {
            return null;
        }
        double x = centerX + (p.x - width / 2.0);
        double y = centerY + (p.y - height / 2.0);
        double lng = x / worldSize * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * y / worldSize;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        double x = worldX(latLng.longitude) - centerX + width / 2.0;
        double y = worldY(latLng.latitude) - centerY + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public float metersToEquatorPixels(float meters) {
        return (float) (meters * worldSize / EQUATOR_METERS);
    }

    private double worldX(double lng) {
        return (lng + 180.0) / 360.0 * worldSize;
    }

    private double worldY(double lat) {
        double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize;
    }
}
