/*
 * Public-field holder for province, city name, district and city ID, which DatabaseBrowser reads
 * and fills.
 */
package com.pritevik.navi.weather.bean;

public class ReactorCityInfo {
  public String chineseProvince;
  public String chineseName;
  public String district;
  public String cityID;
}
