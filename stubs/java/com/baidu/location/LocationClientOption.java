/*
 * Stand-in (stubs/) for Baidu's location SDK: the options of a LocationClient. The coordinates are
 * always the device's own (WGS84), and no points of interest are looked up.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    boolean withAddress;
    int scanSpan = 1000;
    private boolean useCache = true;
    private String coorType;
    private int poiNumber;
    private float poiDistance;
    private boolean poiExtraInfo;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** "all" asks for the address with the location. */
    public void setAddrType(String addrType) {
        withAddress = "all".equals(addrType);
    }

    /**
     * The type is kept but never applied: coordinates stay WGS84, unlike Baidu's SDK, which
     * converts them to the type asked for.
     */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int millis) {
        scanSpan = millis;
    }

    public void disableCache(boolean disable) {
        useCache = !disable;
    }

    public void setPoiNumber(int number) {
        poiNumber = number;
    }

    public void setPoiDistance(float distance) {
        poiDistance = distance;
    }

    public void setPoiExtraInfo(boolean extraInfo) {
        poiExtraInfo = extraInfo;
    }
}
