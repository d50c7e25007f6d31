/*
 * Holds one forecast record as plain settable fields: a date string, an int week, several
 * update-time strings, a nested SimpleTemperature, a condition object, humidity and city. Because
 * the class is Serializable, an instance can be written out and read back as a whole. The nested
 * temperature is Serializable too. By Java serialization rules, the condition object must also be
 * Serializable whenever it is non-null.
 */
package com.pritevik.navi.weather.bean;

import java.io.Serializable;

public final class ForecastData implements Serializable {

  /**
   * A fixed serial version lets previously serialized instances still be read after class changes
   * that Java serialization treats as compatible.
   */
  private static final long serialVersionUID = 1L;

  private String date;
  /**
   * The week is the only int here; every other scalar field is a String, and the code sets no
   * range for the week value.
   */
  private int week;
  //预报更新时间
  private String updateTime;
  //last time 
  private String lastTime;
  //极端天气预计最晚发布时间点 
  private String maxDelay;
  //预计下次更新时间
  private String nextTime;
  
  private SimpleTemperature temperature;
  
  private ConditionInfo condition;
  
  private String humidity;
  
  private String city;

  public String getCity() {
    return city;
  }

  public ConditionInfo getCondition() {
    return condition;
  }

  public String getDate() {
    return date;
  }

  public String getHumidity() {
    return humidity;
  }

  public String getLastTime() {
    return lastTime;
  }

  public String getMaxDelay() {
    return maxDelay;
  }

  public String getNextTime() {
    return nextTime;
  }

  public SimpleTemperature getTemperature() {
    return temperature;
  }

  public String getUpdateTime() {
    return updateTime;
  }

  public int getWeek() {
    return week;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public void setCondition(ConditionInfo condition) {
    this.condition = condition;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public void setHumidity(String humidity) {
    this.humidity = humidity;
  }

  public void setLastTime(String lastTime) {
    this.lastTime = lastTime;
  }

  public void setMaxDelay(String maxDelay) {
    this.maxDelay = maxDelay;
  }

  public void setNextTime(String nextTime) {
    this.nextTime = nextTime;
  }

  public void setTemperature(SimpleTemperature temperature) {
    this.temperature = temperature;
  }

  public void setUpdateTime(String updateTime) {
    this.updateTime = updateTime;
  }

  public void setWeek(int week) {
    this.week = week;
  }

}
