/*
 * Finds a city name for coordinates whose Baidu fix lacked one, working off the location callback
 * thread. It first runs the listener's fetchCityFromGoogle web lookup and reports the "locality"
 * name if one comes back. Otherwise it falls back to the platform Geocoder with an English locale
 * and reports the first address's administrative area. Results go to the LocationUtils callback
 * reached through the listener, so that callback must be set before the thread starts.
 */
package com.pritevik.navi.weather.utils;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.weather.bean.AmiLocation;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class GeocodeThread extends Thread {
    /**
     * Supplies the web lookup and, through its outer LocationUtils, the context and callback.
     */
    final LocationUtils.BaiduLocationListener listener;
    final double latitude;
    final double longitude;

    GeocodeThread(LocationUtils.BaiduLocationListener listener, double latitude, double longitude) {
        this.listener = listener;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void run() {
        // Blocking network call; a null result, or one without "locality", sends control to the
        // Geocoder branch.
        final Map<String, String> cityGeographicNames = listener.fetchCityFromGoogle(latitude, longitude);
        if (cityGeographicNames != null && cityGeographicNames.get("locality") != null) {
            final String city = cityGeographicNames.get("locality");
            final String district = cityGeographicNames.get("sublocality_level_1");
            // Both city name arguments are the "locality" value.
            // district is read but not used.
            AmiLocation amiLocation1 = AmiLocation.createFrom(city, city, latitude, longitude);
            DebugLog.d("DEBUG_LOCATION", "Google http location done, to get weather data with city " + amiLocation1.getCity());
            listener.locationUtils.callback.onLocationResult(amiLocation1);
        } else {
            //create a Geocoder
            Geocoder geo = new Geocoder(listener.locationUtils.context, Locale.ENGLISH);
            //here the maxResults parameter is set to 1
            //the locale is set to ENGLISH
            try {
                List<Address> Adrs = geo.getFromLocation(latitude, longitude, 1);
                if (Adrs != null && Adrs.size() > 0) {
                    // The first name argument is null here and the administrative area fills the
                    // second; when no address comes back, no callback is made.
                    final AmiLocation amiLocation = AmiLocation.createFrom(null, Adrs.get(0).getAdminArea(), latitude, longitude);
                    Log.d("DEBUG_LOCATION", "Google location done, to get weather data with city " + amiLocation.getCity());
                    DebugLog.d("DEBUG_LOCATION", "Google location done, to get weather data with city " + amiLocation.getCity());
                    listener.locationUtils.callback.onLocationResult(amiLocation);
                }
            } catch (IOException e) {
                // A Geocoder I/O failure is only logged, so the caller gets no result from this
                // attempt.
                Log.d("DEBUG_LOCATION", "Google location fail");
                DebugLog.d("DEBUG_LOCATION", "Google location fail");
            }
        }
    }
}
