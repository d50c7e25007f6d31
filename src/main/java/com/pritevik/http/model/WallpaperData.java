/*
 * Holds one wallpaper record as plain public string fields that Gson fills from JSON. The
 * SerializedName annotations map keys containing '@' or '-' onto legal Java field names, and
 * Serializable lets the object be written with standard Java serialization.
 */
package com.pritevik.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @class WallpaperData.
 * @brief Data item contain wallpaper information.
 */
public class WallpaperData implements Serializable{
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable while the field layout
	 * stays compatible; changing it makes old data fail to deserialize.
	 */
	private static final long serialVersionUID = 7056697311858452548L;
	
	public String event;
	public String pic;
	public String bigpicurl;
	@SerializedName("bigpicurl@2x")
	public String bigpicurl_2x;
	@SerializedName("bigpicurl-568h@2x")
	public String bigpicurl_568;
	public String comment1;
	public String comment2;
	@SerializedName("comment-en")
	public String comment_en;
	@SerializedName("comment-city-en")
	public String comment_city_en;
	public String songname;
	public String musicurl;
	public String nitingmusiccode;
	public String color_back;
	public String url;
	public String artist;
	public String modifiedat;
	public String squarepicurl;
	@SerializedName("squarepicurl@2x")
	public String squarepicurl_2x;
	@SerializedName("squarepicurl-568h@2x")
	public String squarepicurl_568h;

	@Override
	public String toString() {
		// Prints only event and the four comment fields; image, music, colour and URL fields are
		// left out.
		return "WallpaperData{" +
				"event='" + event + '\'' +
				", comment1='" + comment1 + '\'' +
				", comment2='" + comment2 + '\'' +
				", comment_en='" + comment_en + '\'' +
				", comment_city_en='" + comment_city_en + '\'' +
				'}';
	}
}
