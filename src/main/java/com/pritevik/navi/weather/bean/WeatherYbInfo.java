/*
 * Holds one forecast entry: issue time and issue start time, wind power and direction, weather
 * text and an int temperature. String fields start as "", so unset values read as empty strings.
 * The temperature defaults to 0, which looks the same as a real zero reading.
 */
package com.pritevik.navi.weather.bean;

public class WeatherYbInfo {
  private String issueTime = "";
  private String windPower = "";
  private String weather = "";
  private int temperature;
  private String windDirect = "";
  private String issueStartTime = "";
  
  public String getIssueStartTime() {
    return issueStartTime;
  }
  public String getIssueTime() {
    return issueTime;
  }
  public int getTemperature() {
    return temperature;
  }
  public String getWeather() {
    return weather;
  }
  public String getWindDirect() {
    return windDirect;
  }
  public String getWindPower() {
    return windPower;
  }
  public void setIssueStartTime(String issueStartTime) {
    this.issueStartTime = issueStartTime;
  }
  public void setIssueTime(String issueTime) {
    this.issueTime = issueTime;
  }
  public void setTemperature(int temperature) {
    this.temperature = temperature;
  }
  public void setWeather(String weather) {
    this.weather = weather;
  }
  public void setWindDirect(String windDirect) {
    this.windDirect = windDirect;
  }
  public void setWindPower(String windPower) {
    this.windPower = windPower;
  }
  
}
