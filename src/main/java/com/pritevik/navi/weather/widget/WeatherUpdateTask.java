/*
 * Applies a forecast carried in an intent extra to the widget views held by the receiver's outer
 * controller. run reads the serialized WidgetForecastData and, only when it is present, sets
 * temperature, range, city, weather text and icon, choosing Chinese or English fields by locale
 * country.
 */
package com.pritevik.navi.weather.widget;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.weather.bean.WidgetForecastData;

class WeatherUpdateTask implements Runnable {
    final Widget41Controller.WeatherUpdateReceiver receiver;
    final Intent intent;

    WeatherUpdateTask(Widget41Controller.WeatherUpdateReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {
    	// The cast expects a WidgetForecastData under this key; another type would throw
    	// ClassCastException.
    	WidgetForecastData forecastData = (WidgetForecastData)intent.getSerializableExtra("widget_forecast_key");
    	DebugLog.e(receiver.outer.logTag, "==========WeatherUpdateReceiver==========="+(forecastData!=null));
    	if (forecastData != null) {
			// Only country "CN" takes the Chinese branch, so a zh_TW locale uses English fields.
			boolean isCN = receiver.outer.context.getResources().getConfiguration().locale.getCountry().equals("CN");
			receiver.outer.temperatureView.setText(forecastData.getTemperature());
			receiver.outer.temperatureView.setTypeface(receiver.outer.thinTypeface);
			// 温度范围
			if (receiver.outer.tempScaleView.getVisibility() == View.GONE) {
				receiver.outer.tempScaleView.setVisibility(View.VISIBLE);
			}
			receiver.outer.tempScaleView.setText(forecastData.getTempChange());
			if (isCN) {
				receiver.outer.cityView.setText(forecastData.getCityName());
				receiver.outer.infoView.setText(receiver.outer.truncateCity(forecastData.getWeatherChange()));
				receiver.outer.cityName = forecastData.getCityName();
			} else {
				String cityName = forecastData.getCityNameEn();
				String weatherName = forecastData.getWeatherForecastedEn();
				// If either English field is empty, both fall back to the Chinese fields so city
				// and weather share one language.
				if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(weatherName)) {
					cityName = forecastData.getCityName();
					weatherName = forecastData.getWeatherChange();
				}
				receiver.outer.cityView.setText(cityName);
				receiver.outer.infoView.setText(receiver.outer.truncateCity(weatherName));
				// Stores the English name even when the Chinese one was displayed.
				receiver.outer.cityName = forecastData.getCityNameEn();
			}
            // ICON
			int iconId = receiver.outer.weatherStatusUtil.getWeatherStatus(forecastData.getWeather());
			receiver.outer.setIcon(receiver.outer.iconLayout, receiver.outer.resourceManager.getIconForCurrentPhase(iconId), true);
		}
    }

}
