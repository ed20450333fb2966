// Stand-in for the Baidu map SDK (location): settings of a LocationClient. coorType is
// "gcj02" (default), "bd09ll" or "wgs84".
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    String coorType = "gcj02";
    boolean openGps;
    boolean needAddress;
    boolean needPoiList;
    boolean needDescribe;
    boolean locationNotify;
    boolean needDeviceDirect;
    LocationMode mode = LocationMode.Hight_Accuracy;

    public LocationClientOption() {
    }

    LocationClientOption(LocationClientOption o) {
        coorType = o.coorType;
        openGps = o.openGps;
        needAddress = o.needAddress;
        needPoiList = o.needPoiList;
        needDescribe = o.needDescribe;
        locationNotify = o.locationNotify;
        needDeviceDirect = o.needDeviceDirect;
        mode = o.mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedLocationPoiList(boolean needPoiList) {
        this.needPoiList = needPoiList;
    }

    public void setIsNeedLocationDescribe(boolean needDescribe) {
        this.needDescribe = needDescribe;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public LocationMode getLocationMode() {
        return mode;
    }
}
