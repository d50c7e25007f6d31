package com.pritevik.navi.weather.service;

import android.os.HandlerThread;
import android.os.Looper;

import com.pritevik.navi.weather.utils.WeatherUtils;

/**
 * Looper thread so the location request has a looper to deliver callbacks on.
 */
class LocationLookupThread extends HandlerThread {
    final WeatherUpdateService service;
    LocationLookupThread(WeatherUpdateService updateService, String str) {
        super(str);
        this.service = updateService;
    }

    @Override
    public void run() {
        // Prepares the looper inside this override, since the overridden run does not set one up.
        Looper.prepare();
        // Skips the location lookup while a call is active; no weather fetch follows then.
        if (!WeatherUtils.isCallActive(this.service.getApplication())) {
            this.service.requestLocation();
        }
    }
}
