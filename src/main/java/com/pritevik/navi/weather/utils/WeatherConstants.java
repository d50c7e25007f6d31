/*
 * Holds the string and int constants shared by the weather code: broadcast actions, preference and
 * intent-extra keys, two endpoint strings, language tags and mode numbers. WeatherUpdateService
 * puts the forecast under KEY_WIDGET_FORECAST in an ACTION_WIDGET_UPDATE broadcast. Values are
 * matched as raw strings, so changing one breaks any sender or receiver still using the old value.
 */
package com.pritevik.navi.weather.utils;

public class WeatherConstants {
    public static final String LANG_FT = "ft";
    public static final String LANG_D_EN = "d-en";
    public static final String LANG_FW_EN = "fw-en";
    public static final String LANG_RW_EN = "rw-en";

    /**
     * The mode numbers are declared out of numeric order; only their int values matter, not their
     * order here.
     */
    public static final int MODE_1 = 1;
    public static final int MODE_10 = 10;
    public static final int MODE_11 = 11;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;

	 public static final String WEATHER_URL = "http://nav.example/weather/getWeather.do";
	 public static final String WEATHER_TEST_URL =  "http://t-nav.example/weather/getWeather.do";
	 
    public static final String ACTION_WEATHER_UPDATE = "com.pritevik.navi.weather.update";

    public static final String ACTION_WIDGET_UPDATE = "com.pritevik.navi.weather.widget.update";
    
    public static final String CITY_INFO_LIB = "city_info_lib";
    /**
     * Built by concatenation, this evaluates to "city_info_lib_v1" and follows any change to
     * CITY_INFO_LIB.
     */
    public static final String CITY_INFO_LIB_V1 = CITY_INFO_LIB+"_v1";
    
    /**
     * The stored value differs from the constant's name; anything keyed by it depends on the exact
     * string "weather_forcecast".
     */
    public static final String WEATHER_FORECAST_PREF = "weather_forcecast";
    
    public static final String KEY_CITY = "city";
    public static final String KEY_PROVINCE = "province";
    public static final String KEY_DISTRICT = "district";
    public static final String KEY_CITY_ID = "city_id";
    public static final String KEY_CITY_NAME = "city_name";
    public static final String KEY_TEMPERATURE = "temperature";
    public static final String KEY_WEATHER = "weather";
    public static final String KEY_TEMP_CHANGE = "temp_change";
    public static final String KEY_WEATHER_CHANGE = "weather_change";
    public static final String KEY_WEATHER_NAME_EN = "weather_name_en";
    public static final String KEY_CITY_NAME_EN = "city_name_en";
    public static final String KEY_WIDGET_FORECAST_EN = "widget_forecast_en";

    
    /**
     * fetchWeather uses "widget_forecast_key" as the extra name, so a receiver of the broadcast
     * must read the forecast under this same key.
     */
    public static final String KEY_WIDGET_FORECAST = "widget_forecast_key";
    public static final String KEY_STATUS = "status";
    public static final String KEY_RESULT = "result";
    
    public final static String PERIOD_DAY = "d";
    public final static String CODE_RW = "rw";
    public final static String CODE_RT = "rt";
    public final static String CODE_FW = "fw";
    
}
