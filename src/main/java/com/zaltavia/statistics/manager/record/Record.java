/*
 * Base for rows of the statistics tables. It holds the columns every table shares (app version,
 * network type, Wi-Fi hotspot MAC, base-station info) and a time. It supports three forms:
 * ContentValues for the database, a column-definition SQL fragment for table creation, and a byte
 * encoding for upload. Subclasses supply the type byte and the value string; toBytes frames them
 * as four bytes of seconds, the type byte, a two-byte length and the string bytes.
 */
package com.zaltavia.statistics.manager.record;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaltavia.statistics.ZaltaViaAgent;
import com.zaltavia.statistics.helper.ByteUtils;
import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.CursorUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class Record {
	private String eventType = "";
	private String appVersion = "";
	protected long time;
	/**
	 * Stays "**" unless a non-empty network type is set.
	 */
	private String networkType = "**"; // 联网类型
	private String wifiHotSpotMac = "";
	private String baseStationInfo = "";


	protected Record(String tableName) {
		this.eventType = tableName;
		// The app version is taken at construction; readCommonFields may replace it with the
		// stored one.
		this.appVersion = ZaltaViaAgent.getAppVersion();
	}


	public long getTime() {
		return time;
	}


	public void setTime(long time) {
		this.time = time;
	}


	public void setNetworkType(String networkType) {
		// Empty input is ignored, so a blank value keeps the previous one instead of clearing it.
		if (!CommonUtils.isEmpty(networkType)) {
			this.networkType = networkType;
		}
	}

	public String getNetworkType() {
		return networkType;
	}


	public void setWifiHotSpotMac(String wifiHotSpotMac) {
		if (!CommonUtils.isEmpty(wifiHotSpotMac)) {
			this.wifiHotSpotMac = wifiHotSpotMac;
		}
	}

	public String getWifiHotSpotMac() {
		return wifiHotSpotMac;
	}


	public void setBaseStationInfo(String baseStationInfo) {
		if (!CommonUtils.isEmpty(baseStationInfo)) {
			this.baseStationInfo = baseStationInfo;
		}
	}

	public String getBaseStationInfo() {
		return baseStationInfo;
	}

	/**
	 * Pack the record to {@link ContentValues}
	 *
	 * @return ContentValues which can be saved in database table
	 */
	public ContentValues toContentValues() {
		// time is not stored here; each subclass puts it under its own column name.
		ContentValues row = new ContentValues();
		row.put("network_type", networkType);
		row.put("app_version", appVersion);
		row.put("wifi_hot_spot_mac", wifiHotSpotMac);
		row.put("base_station_info", baseStationInfo);
		return row;
	}


	/**
	 * For a value string "a,b" the result is 4 + 1 + 2 + 3 = 10 bytes. Any exception yields an
	 * empty array.
	 */
	public byte[] toBytes() {
		byte[] result = new byte[0];
		ByteArrayOutputStream os = null;
		try {
			os = new ByteArrayOutputStream();
			writeTime(os);
			writeType(os);
			writeSchema(os);

			result = os.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CommonUtils.closeQuietly(os);
		}
		return result;
	}

	public void setAppVersion(String appVersion) {
		if (!CommonUtils.isEmpty(appVersion)) {
			this.appVersion = appVersion;
		}
	}

	public String getAppVersion() {
		return this.appVersion;
	}

	private static final Object TEXT_SUFFIX = " TEXT,";

	/**
	 * Append columns definition to table creation sql
	 *
	 * @param builder
	 *            - {@link StringBuilder} to hold sql statements
	 */
	public static final void appendColumnDefinitions(StringBuilder builder) {
		// Must be the last call when building the table SQL, because it writes the closing ");".
		// app_version and network_type are NOT NULL.
		builder.append("app_version").append(" TEXT NOT NULL,");// app版本号
		builder.append("network_type").append(" TEXT NOT NULL,");// 网络类型
		builder.append("wifi_hot_spot_mac").append(TEXT_SUFFIX);// wifi热点的mac地址
		builder.append("base_station_info").append(" TEXT ");// 基站信息
		builder.append(");");
	}

	/**
	 * Values go through the setters, so empty columns leave the defaults, such as "**" for network
	 * type.
	 */
	protected static void readCommonFields(Cursor cursor, Record event) {
		event.setNetworkType(CursorUtils.getString(cursor, "network_type"));
		event.setAppVersion(CursorUtils.getString(cursor, "app_version"));
		event.setBaseStationInfo(CursorUtils.getString(cursor, "base_station_info"));
		event.setWifiHotSpotMac(CursorUtils.getString(cursor, "wifi_hot_spot_mac"));
	}

	/**
	 * What is Event type
	 *
	 * @param os
	 *            - {@link ByteArrayOutputStream} accord with event
	 * @throws IOException
	 */
	protected abstract void writeType(ByteArrayOutputStream os) throws IOException;

	private void writeSchema(ByteArrayOutputStream os) throws IOException {
		StringBuilder builder = new StringBuilder();
		appendValues(builder);
		// The length prefix counts encoded bytes, not characters, so multi-byte text counts more
		// than one per character.
		byte[] schema = builder.toString().getBytes();
		os.write(ByteUtils.intToBytes(schema.length, 2));
		os.write(schema);
	}

	protected abstract void appendValues(StringBuilder builder);

	protected void writeTime(ByteArrayOutputStream os) throws IOException {
		// time is converted to seconds and narrowed to int, then written as four bytes.
		int seconds = (int) CommonUtils.toSeconds(time);
		os.write(ByteUtils.intToBytes(seconds, 4));
	}

	@Override
	public String toString() {
		// Because toContentValues is overridden, the text includes the subclass columns too.
		ContentValues contentValues = toContentValues();
		return contentValues.toString();
	}
}
