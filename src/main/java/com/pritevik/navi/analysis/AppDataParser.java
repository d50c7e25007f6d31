/*
 * Loads a bundled gzip-compressed JSON asset of apps and categories into SQLite. parseAndInsert
 * drives it in a fixed order: two parse passes each reopen the asset and fill one static list,
 * then two insert passes write each list to its table inside a transaction and clear it, and
 * finally a preference is set and the listener is told. The instance is a lazily created
 * singleton. Its context and listener must be set before parseAndInsert, since the passes use the
 * context and the last step calls the listener.
 */
package com.pritevik.navi.analysis;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.JsonReader;
import android.util.Log;

import com.pritevik.navi.LauncherProvider;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.intelligence.AppCategory;
import com.pritevik.navi.settings.NavilSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class AppDataParser {

	// gzip-compressed JSON asset holding both apps and categories
	private String assetFileName = "AppsAll.data";

	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check stops two threads that both saw null from each creating one.
	 */
	public static AppDataParser getInstance() {
		if (INSTANCE == null) {
			synchronized (AppDataParser.class) {
				if (INSTANCE == null) {
					INSTANCE = new AppDataParser();
				}
			}
		}
		return INSTANCE;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setListener(ParseListener listener) {
		this.listener = listener;
	}

	/**
	 * Both parses must finish before the inserts, because each insert iterates its list and then
	 * clears it. notifyFinished is still reached after I/O failures while parsing and after any
	 * exception while inserting, since those are caught and logged rather than rethrown.
	 */
	public void parseAndInsert() {
		Log.d("DEBUG_PARSING", "parseDataAndInsert begin parse");
		parseAppData();
		parseCategoryData();
		Log.d("DEBUG_PARSING", "parseDataAndInsert end parse");
		Log.d("DEBUG_PARSING", "parseDataAndInsert begin insert");
		insertAppData();
		insertCategoryData();
		Log.d("DEBUG_PARSING", "parseDataAndInsert end insert");

		notifyFinished();
	}

	/**
	 * Reads the asset from the start and keeps only the top-level apps value, skipping every other
	 * top-level key. The categories are therefore read again by parseCategoryData with a fresh
	 * stream.
	 */
	private void parseAppData() {
		JsonReader jsonReader = null;
		InputStream is = null;
		GZIPInputStream gis = null;
		InputStreamReader isr = null;
		try {
			is = context.getAssets().open(assetFileName);
			// Asset bytes are gunzipped and decoded as characters before JsonReader tokenizes
			// them.
			gis = new GZIPInputStream(is);
			isr = new InputStreamReader(gis);
			jsonReader = new JsonReader(isr);
			jsonReader.beginObject();
			while (jsonReader.hasNext()) {
				String tag = jsonReader.nextName();
				if (JSON_KEY_APPS.equals(tag)) {
					Log.d("DEBUG_PARSING", "find APPS_BEGIN_TAG");
					// The list is assigned before parsing, so an IOException partway through the
					// array leaves the apps read so far, and insertAppData still writes those.
					appInfoList = new ArrayList<AppInfo>();
					parseApps(jsonReader);
					Log.d("DEBUG_PARSING",
							"parsed AppType total size is"
									+ appInfoList.size());
				} else {
					jsonReader.skipValue();
				}
			}
			jsonReader.endObject();
		} catch (IOException e) {
			DebugLog.e(TAG, "parseAppData parsing fail");
		} finally {
			// Closing the JsonReader closes the reader and streams beneath it. The separate
			// null-checked closes cover a failure partway through building the chain, such as a
			// bad gzip header that leaves only is open.
			try {
				if (jsonReader != null)
					jsonReader.close();
				if (isr != null)
					isr.close();
				if (gis != null)
					gis.close();
				if (is != null)
					is.close();
			} catch (Exception e) {
				DebugLog.e(TAG, "parseAppData fail to close stream");
			}
		}
	}

	/**
	 * Same pass as parseAppData, but it keeps only the top-level cats value and fills
	 * categoryList.
	 */
	private void parseCategoryData() {
		JsonReader jsonReader = null;
		InputStream is = null;
		GZIPInputStream gis = null;
		InputStreamReader isr = null;
		try {
			is = context.getAssets().open(assetFileName);
			gis = new GZIPInputStream(is);
			isr = new InputStreamReader(gis);
			jsonReader = new JsonReader(isr);

			jsonReader.beginObject();
			while (jsonReader.hasNext()) {
				String tag = jsonReader.nextName();
				if (JSON_KEY_CATEGORIES.equals(tag)) {
					Log.d("DEBUG_PARSING", "find CATEGORIES_BEGIN_TAG");
					categoryList = new ArrayList<AppCategory>();
					parseCategories(jsonReader);
					Log.d("DEBUG_PARSING",
							"parsed AppCategory total size is"
									+ categoryList.size());
				} else {
					jsonReader.skipValue();
				}
			}

		} catch (IOException e) {
			DebugLog.e(TAG, "parseAppData parsing fail");
		} finally {
			try {
				if (jsonReader != null)
					jsonReader.close();
				if (isr != null)
					isr.close();
				if (gis != null)
					gis.close();
				if (is != null)
					is.close();
			} catch (Exception e) {
				DebugLog.e(TAG, "parseAppData fail to close stream");
			}
		}
	}

	/**
	 * Inside apps only the add array is read; any other key, including del, is skipped.
	 */
	private void parseApps(JsonReader reader) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			String tag = reader.nextName();
			if (JSON_KEY_ADD.equals(tag)) {
				parseAppArray(reader);
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
	}

	private void parseAppArray(JsonReader reader) throws IOException {
		reader.beginArray();
		while (reader.hasNext()) {
			AppInfo appInfo = parseAppInfo(reader);
			appInfoList.add(appInfo);
		}
		reader.endArray();
	}

	/**
	 * Builds one app from a JSON object. Unlisted keys are skipped, and a field absent from the
	 * object is never set on the AppInfo.
	 */
	private AppInfo parseAppInfo(JsonReader reader) throws IOException {
		AppInfo appInfo = new AppInfo();
		reader.beginObject();
		while (reader.hasNext()) {
			String tag = reader.nextName();
			if (JSON_KEY_ID.equals(tag)) {
				appInfo.setId(reader.nextInt());
			} else if (JSON_KEY_NAME_CATEGORY.equals(tag)) {
				appInfo.setName(reader.nextString());
			} else if (JSON_KEY_NAME_QP.equals(tag)) {
				appInfo.setPinyin(reader.nextString());
			} else if (JSON_KEY_NAME_JP.equals(tag)) {
				appInfo.setShortPinyin(reader.nextString());
			} else if (JSON_KEY_PINYIN.equals(tag)) {
				appInfo.setPackageName(reader.nextString());
			} else if (JSON_KEY_DOWNLOAD_COUNT.equals(tag)) {
				appInfo.setDownloadCount(reader.nextInt());
			} else if (JSON_KEY_ICON_URL.equals(tag)) {
				appInfo.setIconUrl(reader.nextString());
			} else if (JSON_KEY_TYPE.equals(tag)) {
				appInfo.setType(reader.nextInt());
			} else if (JSON_KEY_CATEGORY_1.equals(tag)) {
				appInfo.setMainCategoryId(reader.nextInt());
			} else if (JSON_KEY_CATEGORY_2.equals(tag)) {
				appInfo.setSubCategoryId(reader.nextString());
			} else if (JSON_KEY_HOT.equals(tag)) {
				appInfo.setHot(reader.nextInt());
			} else if (JSON_KEY_FROM_TYPE.equals(tag)) {
				appInfo.setFromType(reader.nextString());
			} else if (JSON_KEY_CATEGORY.equals(tag)) {
				appInfo.setCategoryList(reader.nextString());
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return appInfo;
	}

	/**
	 * Writes every parsed app as one row of search_analysis in a single transaction. The rows
	 * commit together, or are rolled back by endTransaction if an exception stops the loop before
	 * setTransactionSuccessful.
	 */
	private void insertAppData() {
		try {
			final SQLiteDatabase db = LauncherProvider.DatabaseHelper.getInstance(context)
					.getWritableDatabase();
			db.beginTransaction();
			try {
			ContentValues values = new ContentValues();
			for (AppInfo info : appInfoList) {
				values.clear();
				values.put("_id", info.getId());
				values.put("package_name", info.getPackageName());
				values.put("name_ch", info.getName());
				values.put("type", info.getType());
				values.put("pinyin", info.getPinyin());
				values.put("short_pinyin", info.getShortPinyin());
				values.put("m_id", info.getMainCategoryId());
				values.put("sub_id", info.getSubCategoryId());
				values.put("icon_url", info.getIconUrl());
				values.put("hot", info.getHot());
				values.put("download_count", info.getDownloadCount());
				values.put("app_from_type", parseFromType(info.getFromType()));
				values.put("app_category_list", info.getCategoryList());
				// insert returns -1 for a row it cannot write instead of throwing, so that row is
				// dropped without rolling back the others.
				db.insert("search_analysis", null, values);
			}
			db.setTransactionSuccessful();
			} finally {
				// endTransaction runs on success and after an exception, so the transaction is
				// not left open on this connection.
				db.endTransaction();
			}
		} catch (Exception e) {
			DebugLog.e(TAG, e.toString());
		} finally {
			// The list is released whether or not the insert succeeded, so a later run must parse
			// again.
			clearAppData();
		}
	}

	// Maps the source letter to its numeric rank; unknown letters give 0.
	private int parseFromType(String type) {
		int ret = 0;
		// Comparison is case-sensitive: "C" falls through to ret = 1, while "a" gives 0.
		if (type.equals("A")) {
			ret = 3;
		} else if (type.equals("B")) {
			ret = 2;
		} else if (type.equals("C")) {
			ret = 1;
		}
		return ret;
	}

	private void notifyFinished() {
		// The preference is written before the listener callback runs.
		NavilSettings.setBooleanPref(context, "app_recommend", true);
		listener.onParseFinished();
	}

	/**
	 * Public, so callers can also drop the static app list; the field becomes null until the next
	 * parse assigns a fresh list.
	 */
	public void clearAppData() {
		if (appInfoList != null) {
			appInfoList.clear();
			appInfoList = null;
		}
	}

	private void clearCategoryData() {
		if (categoryList != null) {
			categoryList.clear();
			categoryList = null;
		}
	}

	/**
	 * Mirrors insertAppData for app_category, with one row per category and the alias string taken
	 * from getAliasString. If the database is null the method returns early, and the finally still
	 * clears the list.
	 */
	private void insertCategoryData() {

		try {
			final SQLiteDatabase db = LauncherProvider.DatabaseHelper.getInstance(context)
					.getWritableDatabase();
			if (db == null) {
				DebugLog.d(TAG, "intertCategoryData fail to get db");
				return;
			}
			DebugLog.d(TAG, "intertCategoryData BEGIN");
			db.beginTransaction();
			try {
			ContentValues values = new ContentValues();
			for (AppCategory item : categoryList) {
				values.clear();
				values.put("category_type", item.getType());
				values.put("category_alias", item.getAliasString());
				values.put("category_name", item.getName());
				values.put("category_pid", item.getParentId());
				values.put("category_id", item.getId());
				db.insert("app_category", null,
						values);
			}

			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			DebugLog.d(TAG, "intertCategoryData END");
		} catch (Exception e) {
			DebugLog.d(TAG, "intertCategoryData FAIL!!!");
		} finally {
			clearCategoryData();
		}
	}

	/**
	 * Returns without reading if reader is null; otherwise only the add array feeds categoryList.
	 */
	private void parseCategories(JsonReader reader) throws IOException {
		if (reader == null) {
			return;
		}
		reader.beginObject();
		String tag;
		while (reader.hasNext()) {
			tag = reader.nextName();
			if (tag.equals(JSON_KEY_ADD_CATEGORY)) {
				Log.d("DEBUG_PARSING", "find JSON_KEY_CATEGORIE_ADD");
				parseCategoryArray(reader);
			} else if (tag.equals(JSON_KEY_DEL_CATEGORY)) {
				Log.d("DEBUG_PARSING", "find JSON_KEY_CATEGORIE_DEL");
				// deleted categories are ignored
				reader.skipValue();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
	}

	private void parseCategoryArray(JsonReader reader) throws IOException {
		reader.beginArray();
		while (reader.hasNext()) {
			AppCategory category = parseCategory(reader);
			categoryList.add(category);
		}
		reader.endArray();
	}

	/**
	 * Builds one category. Its own id and parent id are read as longs, and aliases come from a
	 * single comma-separated string.
	 */
	private AppCategory parseCategory(JsonReader reader) throws IOException {
		String tag;
		AppCategory category = new AppCategory();
		reader.beginObject();
		while (reader.hasNext()) {
			tag = reader.nextName();
			if (tag.equals(JSON_KEY_TYPE_CATEGORY)) {
				category.setType(reader.nextInt());
			} else if (tag.equals(JSON_KEY_ALIAS)) {
				category.setAliases(parseAliasSet(reader));
			} else if (tag.equals(JSON_KEY_NAME_CATEGORY)) {
				category.setName(reader.nextString());
			} else if (tag.equals(JSON_KEY_PID)) {
				category.setParentId(reader.nextLong());
			} else if (tag.equals(JSON_KEY_ID_CATEGORY)) {
				category.setId(reader.nextLong());
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return category;
	}

	/**
	 * Splits the alias string on commas into a set, so repeats collapse: "x,y,x" gives {x, y}. No
	 * trimming is done, so "x, y" keeps the leading space in " y".
	 */
	private Set<String> parseAliasSet(JsonReader reader) throws IOException {

		String value = reader.nextString();
		Set<String> result = new HashSet<String>();
		String[] alias = value.split(",");
		for (int i = 0; i < alias.length; i++) {

			result.add(alias[i]);
		}
		return result;
	}

	private ParseListener listener;
	private Context context;
	/**
	 * Static, so the parsed lists are shared across instances. Each is null until its parse pass
	 * and again after its insert pass.
	 */
	private static List<AppInfo> appInfoList;
	private static List<AppCategory> categoryList;
	private static String TAG = "DataAnalysis";

	/**
	 * Keys are matched only within their own object level, so several constants share a value,
	 * such as "i" for both app and category ids.
	 */
	private static final String JSON_KEY_CATEGORIES = "cats";
	private static final String JSON_KEY_APPS = "apps";
	private static final String JSON_KEY_ADD_CATEGORY = "add";
	private static final String JSON_KEY_DEL_CATEGORY = "del";
	private static final String JSON_KEY_ID_CATEGORY = "i";
	private static final String JSON_KEY_NAME_CATEGORY_ID = "n";
	private static final String JSON_KEY_NAME_QP = "nqp";
	private static final String JSON_KEY_NAME_JP = "njp";
	private static final String JSON_KEY_PINYIN = "p";
	private static final String JSON_KEY_DOWNLOAD_COUNT = "dc";
	private static final String JSON_KEY_ICON_URL = "iu";
	private static final String JSON_KEY_TYPE = "t";
	private static final String JSON_KEY_CATEGORY = "c";
	private static final String JSON_KEY_CATEGORY_1 = "c1";
	private static final String JSON_KEY_CATEGORY_2 = "c2";
	private static final String JSON_KEY_HOT = "h";
	private static final String JSON_KEY_FROM_TYPE = "ft";
	private static final String JSON_KEY_ADD = "add";
	private static final String JSON_KEY_DEL = "del";
	private static final String JSON_KEY_TYPE_CATEGORY = "t";
	private static final String JSON_KEY_ALIAS = "a";
	private static final String JSON_KEY_ID = "i";
	private static final String JSON_KEY_NAME_CATEGORY = "n";
	private static final String JSON_KEY_PID = "pid";

	private static AppDataParser INSTANCE = null;
}
