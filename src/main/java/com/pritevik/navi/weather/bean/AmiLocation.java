/*
 * Holds a fixed snapshot of a position: its coordinates and its province, city and district names.
 * It is filled either from a Baidu location fix or from names and coordinates passed in directly.
 */
package com.pritevik.navi.weather.bean;

import android.text.TextUtils;

import com.baidu.location.BDLocation;

/**
 * Where the device is: its coordinates and, where the lookup found them, its province, city and
 * district.
 */
public class AmiLocation {
    private final String province;
    private final String city;
    private final String district;
    private final double latitude;
    private final double longitude;

    private AmiLocation(String province, String city, String district, double latitude,
                        double longitude) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Copies the fix's names and coordinates as it reports them, without checking them, so any
     * name may be null or empty.
     */
    public static AmiLocation createFrom(BDLocation location) {
        return new AmiLocation(location.getProvince(), location.getCity(), location.getDistrict(),
                location.getLatitude(), location.getLongitude());
    }

    /**
     * A location built this way never has a district, so getDistrict returns null for it.
     */
    public static AmiLocation createFrom(String province, String city, double latitude,
                                         double longitude) {
        return new AmiLocation(province, city, null, latitude, longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /** Whether the lookup named the city; the weather server needs it. */
    public boolean containCityGeographicName() {
        // TextUtils.isEmpty treats both null and the empty string as missing.
        return !TextUtils.isEmpty(city);
    }

    @Override
    public String toString() {
        // A missing name prints as "null" here.
        return "AmiLocation(" + latitude + "," + longitude + " " + province + " " + city + " "
                + district + ")";
    }
}
