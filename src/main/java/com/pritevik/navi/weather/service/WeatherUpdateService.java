/*
 * Runs a weather refresh as a started service. Each start command launches a location lookup
 * thread. A location result arriving through onLocationResult starts a WeatherFetchThread, which
 * calls fetchWeather. fetchWeather saves a fresh forecast or falls back to the saved one, then
 * broadcasts it with ACTION_WIDGET_UPDATE.
 */
package com.pritevik.navi.weather.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.weather.LocationCallback;
import com.pritevik.navi.weather.bean.AmiLocation;
import com.pritevik.navi.weather.bean.WidgetForecastData;
import com.pritevik.navi.weather.source.RemoteWeatherSource;
import com.pritevik.navi.weather.source.WeatherSource;
import com.pritevik.navi.weather.utils.LocationUtils;
import com.pritevik.navi.weather.utils.WeatherConstants;
import com.pritevik.navi.weather.utils.WeatherUtils;

public class WeatherUpdateService  extends Service implements LocationCallback{
    private static final String TAG = "WeatherUpdateService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("DEBUG_WEATHER", "WeatherUpdateService.onStartCommand");
        // Each start command spawns a new lookup thread, whether or not an earlier one is still
        // running.
        startLookupThread();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start the service but cannot bind to it.
        return null;
    }
    
    @Override
    public void onTaskRemoved(Intent rootIntent) {
    	super.onTaskRemoved(rootIntent);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }

    private void startLookupThread() {
        LocationLookupThread lookup = new LocationLookupThread(this, "weather_update");
        lookup.start();
    }

    @Override
    public void onLocationResult(AmiLocation location) {
        Log.d("DEBUG_WEATHER", "WeatherUpdateService.locationFinish");
        // A new thread per result keeps the network call off the thread that delivered the
        // location.
        new WeatherFetchThread(this, location).start();
    }

    final void requestLocation() {
        Log.d("DEBUG_WEATHER", "WeatherUpdateService.getLocationInfo");
        // Passes this service as the LocationCallback, so the result returns through
        // onLocationResult.
        LocationUtils.getInstance().start2((LocationCallback)this);
    }

    final void fetchWeather(AmiLocation location) {
        DebugLog.e("WeatherUpdateService","getWeatherInfo---"+ location);
        final WeatherSource weatherSource = new RemoteWeatherSource();
        WidgetForecastData forecastData = weatherSource.fetchForecast(location, this);
        // A fresh forecast overwrites the saved one; a null result falls back to whatever
        // loadForecastFromPrefs returns.
        if (forecastData != null) {
            WeatherUtils.saveForecastToPrefs(forecastData, this);
        } else {
            forecastData = WeatherUtils.loadForecastFromPrefs(this);
        }
        // The broadcast is sent in both cases, so the widget hears back even when the remote fetch
        // fails.
        Intent intent = new Intent();
        intent.setAction(WeatherConstants.ACTION_WIDGET_UPDATE);
        intent.putExtra(WeatherConstants.KEY_WIDGET_FORECAST, forecastData);
        sendBroadcast(intent);
    }

}
