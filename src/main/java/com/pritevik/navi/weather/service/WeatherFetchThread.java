/*
 * Runs WeatherUpdateService.fetchWeather for one location on its own thread, so the network
 * request and preference writes stay off the caller's thread.
 */
package com.pritevik.navi.weather.service;

import com.pritevik.navi.weather.bean.AmiLocation;

class WeatherFetchThread extends Thread {
	final AmiLocation location;
    final WeatherUpdateService service;
    WeatherFetchThread(WeatherUpdateService updateService, final AmiLocation amiLocation) {
        super();
        this.service = updateService;
		this.location = amiLocation;
    }

    @Override
    public void run() {
        this.service.fetchWeather(location);
    }
}
