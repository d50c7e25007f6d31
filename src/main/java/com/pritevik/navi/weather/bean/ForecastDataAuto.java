/*
 * Groups three lists for one weather result: city entries, WeatherSkInfo readings and
 * WeatherYbInfo forecast entries. Setters store the given list references, and getters return them
 * unchanged, or null until set.
 */
package com.pritevik.navi.weather.bean;

import java.util.List;

public class ForecastDataAuto {
  private List<SimpleCityInfo> cityList ;
  private List<WeatherSkInfo> skList ;
  private List<WeatherYbInfo> ybList ;
  public List<SimpleCityInfo> getCityList() {
    return cityList;
  }
  public List<WeatherSkInfo> getSkList() {
    return skList;
  }
  public List<WeatherYbInfo> getYbList() {
    return ybList;
  }
  public void setCityList(List<SimpleCityInfo> cityList) {
    this.cityList = cityList;
  }
  public void setSkList(List<WeatherSkInfo> skList) {
    this.skList = skList;
  }
  public void setYbList(List<WeatherYbInfo> ybList) {
    this.ybList = ybList;
  }
}
