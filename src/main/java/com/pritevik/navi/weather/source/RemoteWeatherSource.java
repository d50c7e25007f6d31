/*
 * Weather source that queries an HTTP weather service. buildUrl puts the host, the default effect
 * value, six-decimal coordinates and optional province, city and district parameters into a GET
 * URL. parseForecast turns the JSON reply into a WidgetForecastData. The base class fetchForecast
 * calls buildUrl, downloads the bytes, then calls parseForecast. Chinese fields are required and
 * English ones optional.
 */
package com.pritevik.navi.weather.source;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.pritevik.http.TestServer;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.settings.NavilSettings;
import com.pritevik.navi.weather.bean.AmiLocation;
import com.pritevik.navi.weather.bean.WidgetForecastData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteWeatherSource extends WeatherSource {

	private static final String TAG = "Weather_Source";
	private static final String CHARSET = "UTF-8";

	@Override
	public String buildUrl(AmiLocation location, Context ctx) {
		StringBuilder url = new StringBuilder(128);

		// TestServer.isServerAvailable(1) picks the test host over the production host; path and
		// query are the same for both.
		if (TestServer.isServerAvailable(1)) {
			url.append("http://test.navi-weather.example/weather/getWeather.do");
		} else {
			url.append("http://navi-weather.example/weather/getWeather.do");
		}

		url.append("?v=").append(NavilSettings.defaultEffect);

		// Locale.US fixes the decimal separator to a dot, so a latitude of 39.9 becomes 39.900000
		// even where the locale uses a comma.
		DecimalFormat tempFormat = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
		String latitudeAsString = tempFormat.format(location.getLatitude());
		String longitudeAsString = tempFormat.format(location.getLongitude());

		url.append("&x=").append(latitudeAsString);
		url.append("&y=").append(longitudeAsString);

		// buildQuery returns null when the city is empty, and then only v, x and y are sent.
		String query = buildQuery(location);
		if (!TextUtils.isEmpty(query)) {
			url.append(query);
		}

		return url.toString();
	}

	private String buildQuery(AmiLocation location) {

		String query = null;
		String province = location.getProvince();
		String city = location.getCity();
		// 城市不为空的情况，省份可以为空
		if (!TextUtils.isEmpty(city)) {
			String district = location.getDistrict();
			StringBuffer stringBuffer = new StringBuffer();

			// An empty province or district still sends its key with an empty value, e.g.
			// &p=&c=Beijing&d=, so all three keys appear.
			if (TextUtils.isEmpty(province)) {
				stringBuffer.append("&p=").append("");
			} else {
				stringBuffer.append("&p=").append(encode(province));
			}

			stringBuffer.append("&c=").append(encode(city));

			if (!TextUtils.isEmpty(district)) {
				stringBuffer.append("&d=").append(encode(district));
			} else {
				stringBuffer.append("&d=").append("");
			}

			query = stringBuffer.toString();
		} else {
			query = null;
		}

		return query;
	}

	/**
	 * Uri.encode percent-encodes non-ASCII text such as Chinese names as UTF-8 bytes.
	 */
	private String encode(String origin) {
		return Uri.encode(origin);
	}

	@Override
	public WidgetForecastData parseForecast(byte[] data) {
		WidgetForecastData forecastData = null;
		Log.d("DEBUG_WEATHER", "performParse");
		DebugLog.d("DEBUG_WEATHER", "performParse");

		JSONObject response = createJsonObject(data);
		if (null == response) {
			return forecastData;
		}

		// Only status 10 or 11 continues; other values return null. A missing or non-integer
		// status is logged and parsing goes on to the result object.
		int statusNum = 0;
		try {
			statusNum = response.getInt("status");
			Log.d("DEBUG_WEATHER", "state=" + statusNum);
			DebugLog.d("DEBUG_WEATHER", "state=" + statusNum);

			if (statusNum != 10 && statusNum != 11) {
				return forecastData;
			}

		} catch (JSONException e) {
			Log.d("DEBUG_WEATHER", "fail to parse status");
			DebugLog.d("DEBUG_WEATHER", "fail to parse status");
		}

		JSONObject resultObject = null;

		try {
			resultObject = response.getJSONObject("result");
		} catch (JSONException e) {
			Log.d("DEBUG_WEATHER", "fail to parse result");
			DebugLog.d("DEBUG_WEATHER", "fail to parse result");
			return forecastData;
		}

		// A missing Chinese field (d, rw, rt, fw or ft) discards the partly filled object and
		// returns null.
		forecastData = new WidgetForecastData();
		// 解析中文数据
		try {
			String cityName = resultObject.getString("d");
			String weather = resultObject.getString("rw");
			String temper = resultObject.getString("rt");
			String weatherForecasted = resultObject.getString("fw");
			String temperForecasted = resultObject.getString("ft");

			forecastData.setCityName(cityName);
			forecastData.setWeather(weather);
			forecastData.setTemperature(temper);
			forecastData.setWeatherChange(weatherForecasted);
			forecastData.setTempChange(temperForecasted);
		} catch (JSONException e) {
			Log.d("DEBUG_WEATHER", "fail to parse chinese data");
			DebugLog.d("DEBUG_WEATHER", "fail to parse chinese data");
			return null;
		}

		// 解析英文数据
		try {
			// Each missing English field stops the remaining ones but keeps the data already set;
			// e.g. without rw-en the English city name stays set.
			String cityNameInEn = resultObject.getString("d-en");
			forecastData.setCityNameEn(cityNameInEn);
			String weatherInEn = resultObject.getString("rw-en");
			forecastData.setWeatherEn(weatherInEn);
			String weatherForecastedInEn = resultObject.getString("fw-en");
			forecastData.setWeatherForecastedEn(weatherForecastedInEn);
		} catch (JSONException e) {
			Log.d("DEBUG_WEATHER", "fail to parse english data");
			DebugLog.d("DEBUG_WEATHER", "fail to parse english data");
		}

		DebugLog.d(
				"DEBUG_WEATHER",
				"weather data: " + forecastData.getCityName() + ", "
						+ forecastData.getTemperature() + ", "
						+ forecastData.getWeather());

		return forecastData;
	}

	private JSONObject createJsonObject(byte[] data) {
		JSONObject jsObject = null;
		if (data != null) {
			try {
				// new String(data) uses the platform default charset; null data or invalid JSON
				// gives null, which parseForecast returns.
				jsObject = new JSONObject(new String(data));
			} catch (JSONException e) {
				Log.d("DEBUG_WEATHER", "createJsonObject FAIL");
			}
		}
		return jsObject;
	}

}
