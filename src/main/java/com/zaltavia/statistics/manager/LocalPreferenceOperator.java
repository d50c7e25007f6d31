package com.zaltavia.statistics.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton over the default shared preferences; initialize must run before
 * getInstance, which otherwise throws.
 */
public class LocalPreferenceOperator {
	private static LocalPreferenceOperator instance = null;
	private SharedPreferences.Editor editor = null;
	private SharedPreferences preferences = null;

	public static LocalPreferenceOperator getInstance() {
		if (instance == null) {
			throw new RuntimeException("preferenceOperator not init");
		}
		return instance;
	}

	/**
	 * Synchronized so concurrent first calls build only one instance; later calls keep the first
	 * context.
	 */
	public static synchronized void initialize(Context context) {
		if (instance == null) {
			instance = new LocalPreferenceOperator(context);
		}
	}

	/**
	 * Save the uploaded position of each table.
	 */
	public void savePositions(HashMap<String, Integer> map) {
		// All puts go through the single shared editor and land together in the one commit below.
		for (Map.Entry<String, Integer> t : map.entrySet()) {
			editor.putInt(getPositionKey(t.getKey()), t.getValue());
		}
		editor.commit();
	}

	/**
	 * Save maxId to Preference which is the biggest Id in the event table at
	 * sometime.
	 */
	public void saveMaxIds(Map<String, String> map) {
		for (Map.Entry<String, String> e : map.entrySet()) {
			saveMaxId(e.getKey(), e.getValue());
		}
		editor.commit();
	}

	/**
	 * Only stages the value; nothing is written until a later commit on the shared editor.
	 */
	public void saveMaxId(String tableName, String maxId) {
		// "-1" means there is no max id to store
		if (!"-1".equals(maxId)) {
			editor.putString(getMaxIdKey(tableName), maxId);
		}
	}

	/**
	 * The uploaded position of the table.
	 */
	public int getPosition(String tableName) {
		// With no stored position the fallback comes from getTypeIndex, so an unknown table starts
		// at 3.
		return preferences.getInt(getPositionKey(tableName), getTypeIndex(tableName));
	}


	/**
	 * Save the md5 of last public info json. -- Used for check if there is any
	 * change compared to uploaded public info or not.
	 */
	public String getPublicInfoMd5() {
		return preferences.getString("GNKey_public_info_md5_code", "");
	}

	/**
	 * The last time when upload event.
	 */
	public long getPreviousUploadTime() {
		return preferences.getLong("time_previous_upload", 0);
	}

	public void savePreviousUploadTime(long time) {
		editor.putLong("time_previous_upload", time);
		editor.commit();
	}

	/**
	 * The maxId in the event table which has been uploaded.
	 */
	public String getMaxId(String tableName) {
		// Returns "-1" when nothing is stored, the same marker saveMaxId refuses to write.
		return preferences.getString(getMaxIdKey(tableName), "-1");
	}

	public String getLastActivityName() {
		return preferences.getString("GNKey_last_activity_name", "");
	}

	/**
	 * Adds to today's total only; a stored total from an earlier day is dropped because
	 * getUploadedBytesToday reads it as 0.
	 */
	public void addGprsUploadedSize(int len) {
		int gprsToday = getUploadedBytesToday();
		gprsToday += len;
		LogUtils.log(TAG, LogUtils.methodPrefix("updateUploadedSizeByGprsToday") + " save gprs size = "+gprsToday);
		editor.putInt(GRPS_SIZE_TODAY, gprsToday);
		long time = System.currentTimeMillis();
		// The timestamp is what ties the byte count to a day, so it must be rewritten with every
		// count.
		editor.putLong(GPRS_TIME, time);
		editor.commit();
	}

	public void savePublicInfoMd5(String md5) {
		editor.putString("GNKey_public_info_md5_code", md5);
		editor.commit();
	}


	/**
	 * Fill the map with the stored max id of each table.
	 */
	public void fillMaxIds(Map<String, String> map) {
		map.put("activity", getMaxId("activity"));
		map.put("session", getMaxId("session"));
		map.put("app_event", getMaxId("app_event"));
		map.put("error_report", getMaxId("error_report"));
	}
	/**
	 * Get gprs amount used today.
	 */
	public int getUploadedBytesToday() {
		int gprsTodayUsed = 0;
		long time = preferences.getLong(GPRS_TIME, 0);
		if (CommonUtils.isToday(time)) {
			gprsTodayUsed = preferences.getInt(GRPS_SIZE_TODAY, 0);
		}
		return gprsTodayUsed;
	}

	private LocalPreferenceOperator(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();
	}

	public void removeMaxId(String tableName) {
		editor.remove(getMaxIdKey(tableName));
		editor.commit();
	}

	private String getMaxIdKey(String tableName) {
		return "max_id_gotten_" + tableName;
	}

	private String getPositionKey(String tableName) {
		return "zaltavia_key_position_" + tableName;
	}

	public void saveLastActivityName(String lastActivityName) {
		editor.putString("GNKey_last_activity_name", lastActivityName);
		editor.commit();
	}


	/**
	 * Anything unlisted falls back to 3, the same value as "error_report".
	 */
	private int getTypeIndex(String eventtype) {
		int typeIndex = 3;
		if ("app_event".equals(eventtype)) {
			typeIndex = 1;
		}else if("error_report".equals(eventtype)){
			typeIndex = 3;
		}
		else if ("session".equals(eventtype)) {
			typeIndex = 0;
		}
		else if ("activity".equals(eventtype)) {
			typeIndex = 2;
		}
		return typeIndex;
	}
	
	private static final String GPRS_TIME = "upload_by_gprs_time";
	private static final String GRPS_SIZE_TODAY = "uploaded_bytes_today";

	private static final String TAG = "LocalPreferenceManager";
}
