/*
 * Holds one set of current weather readings: humidity, wind speed, direction and power,
 * temperature, time, weather text, weekday and lunar date. Every String field starts as "", so its
 * getter returns an empty string rather than null until a setter stores something else. The
 * temperature is an int that defaults to 0.
 */
package com.pritevik.navi.weather.bean;

public class WeatherSkInfo {
  //相对湿度
  private String relativeRh = "";
  //风速
  private String windSpeed = "";
  //风向
  private String windDirection = "";
  //当前温度
  private int temperature;
  //当前时间
  private String presentTime = "";
  //风力
  private String windPower = "";
  //天气
  private String weather = "";
  //星期
  private String theWeek="";
  //农历
  private String chineseCalendar="";
 
  public String getChineseCalendar() {
    return chineseCalendar;
  }
  public String getPresentTime() {
    return presentTime;
  }
  public String getRelativeRh() {
    return relativeRh;
  }
  /**
   * Because the temperature is an int, an unset value and a real reading of 0 both return 0, and
   * callers cannot tell them apart.
   */
  public int getTemperature() {
    return temperature;
  }
  public String getTheWeek() {
    return theWeek;
  }
  public String getWeather() {
    return weather;
  }
  public String getWindDirection() {
    return windDirection;
  }
  public String getWindPower() {
    return windPower;
  }
  public String getWindSpeed() {
    return windSpeed;
  }
  public void setChineseCalendar(String chineseCalendar) {
    this.chineseCalendar = chineseCalendar;
  }
  public void setPresentTime(String presentTime) {
    this.presentTime = presentTime;
  }
  public void setRelativeRh(String relativeRh) {
    this.relativeRh = relativeRh;
  }
  public void setTemperature(int temperature) {
    this.temperature = temperature;
  }
  public void setTheWeek(String theWeek) {
    this.theWeek = theWeek;
  }
  public void setWeather(String weather) {
    this.weather = weather;
  }
  public void setWindDirection(String windDirection) {
    this.windDirection = windDirection;
  }
  public void setWindPower(String windPower) {
    this.windPower = windPower;
  }
  public void setWindSpeed(String windSpeed) {
    this.windSpeed = windSpeed;
  }
}
