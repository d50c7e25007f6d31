/*
 * Holds one record's values as plain mutable properties, with no logic beyond storing and
 * returning them. Every getter returns its field unchanged and every setter overwrites it without
 * checks or conversion. Unset int fields read as 0 and unset String fields as null. The fields
 * split into two groups: the second group starts at the existing comment further down.
 */
package com.pritevik.navi.analysis;

public class AppInfo {

	/**
	 * The first group of fields has no constructor or validation; callers fill them through the
	 * setters in any order and may leave any of them unset.
	 */
	private int code;
	private String name;
	private String path;
	private int size;
	private String md5;
	private String url;
	/**
	 * State, flag and priority are raw ints; the class gives none of their values a meaning, so
	 * callers must agree on the codes themselves.
	 */
	private int state;
	private String remark;
	
	private int flag;
	private String tag;
	private int priority;
	private String extra;
	private String summary;

	// An entry of the app catalogue (asset AppsAll.data).
	private int id;
	/**
	 * Pinyin and shortPinyin are stored as given; nothing here derives one from the other or from
	 * name.
	 */
	private String pinyin;
	private String shortPinyin;
	private String packageName;
	private int downloadCount;
	private String iconUrl;
	private int type;
	private int mainCategoryId;
	/**
	 * Unlike mainCategoryId, this id is kept as a String, so it is never parsed and may hold any
	 * text, including null.
	 */
	private String subCategoryId;
	private int hot;
	private String fromType;
	/**
	 * Stored as one String; nothing here splits it into separate entries.
	 */
	private String categoryList;
	
	/**
	 * No equals or hashCode override, so two instances with the same values still compare unequal
	 * and hash separately.
	 */
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public String getShortPinyin() {
		return shortPinyin;
	}
	public void setShortPinyin(String shortPinyin) {
		this.shortPinyin = shortPinyin;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public int getDownloadCount() {
		return downloadCount;
	}
	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getMainCategoryId() {
		return mainCategoryId;
	}
	public void setMainCategoryId(int mainCategoryId) {
		this.mainCategoryId = mainCategoryId;
	}
	public String getSubCategoryId() {
		return subCategoryId;
	}
	public void setSubCategoryId(String subCategoryId) {
		this.subCategoryId = subCategoryId;
	}
	public int getHot() {
		return hot;
	}
	public void setHot(int hot) {
		this.hot = hot;
	}
	public String getFromType() {
		return fromType;
	}
	public void setFromType(String fromType) {
		this.fromType = fromType;
	}
	public String getCategoryList() {
		return categoryList;
	}
	public void setCategoryList(String categoryList) {
		this.categoryList = categoryList;
	}
	
}
