/*
 * Stand-in (stubs/) for Baidu's location SDK: a location with its address, where one is known.
 */
package com.baidu.location;

import android.location.Address;
import android.location.Location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final Address address;

    public BDLocation(Location location, Address address) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return address == null ? null : address.getAdminArea();
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }

    public String getDistrict() {
        return address == null ? null : address.getSubLocality();
    }
}
