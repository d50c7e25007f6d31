/*
 * Plain holder for one city row with its province: ids, Chinese names, full and short pinyin, the
 * cityoperation and prooperation values, and hot-city flags. Every field is a String with a getter
 * and setter, and the class has no other logic.
 */
package com.pritevik.navi.weather.bean;

public class SimpleDbDeal {
  //城市id
  private String cityId;
  //城市名
  private String cityName;
  /**
   * Full and short pinyin of the city name are kept as separate Strings, and nothing here checks
   * that one abbreviates the other.
   */
  private String cityPinyin;
  private String cityShortPinyin;
  //城市多音字
  private String cityoperation;
  //城市热门排序
  private String hotSort;
  //城市是否热门
  private String isHot;
  private String prooperation;
  //省份id
  private String proviceId;
  //省份名
  private String proviceName;
  //省份拼音
  private String provicePinyin;
  /**
   * Short pinyin of the province name, paired with the full form in the same way as the city
   * fields.
   */
  private String proviceShortPinyin;
  public String getCityId() {
    return cityId;
  }
  /* 
   * 功能简述: 获取城市名
   * 功能详细描述: 获取城市名
   */
  public String getCityName() {
    return cityName;
  }
  public String getCityPinyin() {
    return cityPinyin;
  }
  /* 
   * 功能简述: 获取城市名拼音
   * 功能详细描述: 获取城市名拼音
   */
  public String getCityShortPinyin() {
    return cityShortPinyin;
  }
  public String getCityoperation() {
    return cityoperation;
  }
  /**
   * The hot-city sort key is a String, so text comparison puts "10" before "9"; parse it to a
   * number before ordering numerically.
   */
  public String getHotSort() {
    return hotSort;
  }
  /**
   * The hot flag is also a String rather than a boolean, so callers must interpret its text
   * themselves.
   */
  public String getIsHot() {
    return isHot;
  }
  public String getProoperation() {
    return prooperation;
  }
  public String getProviceId() {
    return proviceId;
  }
  public String getProviceName() {
    return proviceName;
  }
  public String getProvicePinyin() {
    return provicePinyin;
  }
  public String getProviceShortPinyin() {
    return proviceShortPinyin;
  }
  /**
   * Setters store values as given, with no trimming, validation or null check.
   */
  public void setCityId(String cityId) {
    this.cityId = cityId;
  }
  public void setCityName(String cityName) {
    this.cityName = cityName;
  }
  public void setCityPinyin(String cityPinyin) {
    this.cityPinyin = cityPinyin;
  }
  public void setCityShortPinyin(String cityShortPinyin) {
    this.cityShortPinyin = cityShortPinyin;
  }
  public void setCityoperation(String cityoperation) {
    this.cityoperation = cityoperation;
  }
  public void setHotSort(String hotSort) {
    this.hotSort = hotSort;
  }
  public void setIsHot(String isHot) {
    this.isHot = isHot;
  }
  public void setProoperation(String prooperation) {
    this.prooperation = prooperation;
  }
  public void setProviceId(String proviceId) {
    this.proviceId = proviceId;
  }
  public void setProviceName(String proviceName) {
    this.proviceName = proviceName;
  }
  public void setProvicePinyin(String provicePinyin) {
    this.provicePinyin = provicePinyin;
  }
  public void setProviceShortPinyin(String proviceShortPinyin) {
    this.proviceShortPinyin = proviceShortPinyin;
  }
}
