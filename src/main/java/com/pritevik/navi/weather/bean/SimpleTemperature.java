/*
 * Holds the current, high and low temperatures plus the felt high and low, all as Strings with no
 * unit or number format fixed here. It is Serializable so it can be stored inside a serialized
 * ForecastData.
 */
package com.pritevik.navi.weather.bean;

import java.io.Serializable;

public class SimpleTemperature implements Serializable {
  /**
   * A fixed serial version; an incompatible field change would stop older serialized copies from
   * being read back.
   */
  private static final long serialVersionUID = 1L;
  //当前温度
  private String temperature;
  //最高温度
  private String temperature_h;
  //最低温度
  private String temperature_l;
  //体感最高温度
  private String tg_temperature_h;
  //体感最低温度
  private String tg_temperature_l;
  public String getTemperature() {
    return temperature;
  }
  public String getTemperature_h() {
    return temperature_h;
  }
  public String getTemperature_l() {
    return temperature_l;
  }
  public String getTg_temperature_h() {
    return tg_temperature_h;
  }
  public String getTg_temperature_l() {
    return tg_temperature_l;
  }
  public void setTemperature(String temperature) {
    this.temperature = temperature;
  }
  public void setTemperature_h(String temperature_h) {
    this.temperature_h = temperature_h;
  }
  public void setTemperature_l(String temperature_l) {
    this.temperature_l = temperature_l;
  }
  public void setTg_temperature_h(String tg_temperature_h) {
    this.tg_temperature_h = tg_temperature_h;
  }
  public void setTg_temperature_l(String tg_temperature_l) {
    this.tg_temperature_l = tg_temperature_l;
  }
}
