/*
 * Carries a widget forecast as plain strings that are set one at a time. Every field stays null
 * until its setter runs, and no setter checks or converts its value.
 */
package com.pritevik.navi.weather.bean;

import java.io.Serializable;

/**
 * The forecast the weather widget shows, in Chinese and in English: the city, the weather and
 * temperature now, and the weather and temperature range to come. It travels in the widget's
 * update broadcast.
 */
public class WidgetForecastData implements Serializable {
    /**
     * Java serialization compares this number when it reads the object back, so the sender and the
     * receiver must agree on it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * cityNameEn is set separately, and nothing keeps it in step with cityName.
     */
    private String cityName;
    private String cityNameEn;
    private String temperature;
    /**
     * The temperature range to come, paired with weatherChange. Like temperature, it is kept as
     * display text rather than a number.
     */
    private String tempChange;
    private String weather;
    private String weatherChange;
    /**
     * The English versions of weather and weatherChange. A caller fills each language on its own.
     */
    private String weatherEn;
    private String weatherForecastedEn;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityNameEn() {
        return cityNameEn;
    }

    public void setCityNameEn(String cityNameEn) {
        this.cityNameEn = cityNameEn;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getTempChange() {
        return tempChange;
    }

    public void setTempChange(String tempChange) {
        this.tempChange = tempChange;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getWeatherChange() {
        return weatherChange;
    }

    public void setWeatherChange(String weatherChange) {
        this.weatherChange = weatherChange;
    }

    public String getWeatherEn() {
        return weatherEn;
    }

    public void setWeatherEn(String weatherEn) {
        this.weatherEn = weatherEn;
    }

    public String getWeatherForecastedEn() {
        return weatherForecastedEn;
    }

    public void setWeatherForecastedEn(String weatherForecastedEn) {
        this.weatherForecastedEn = weatherForecastedEn;
    }
}
