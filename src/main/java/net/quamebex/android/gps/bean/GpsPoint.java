package net.quamebex.android.gps.bean;

import java.io.Serializable;

/**
 * A chosen position: its address text and GPS (WGS84) coordinates.
 */
public class GpsPoint implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private double latitude;
    private double longitude;

    public GpsPoint(String name, double latitude, double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
