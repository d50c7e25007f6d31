package com.pritevik.navi.search;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import com.pritevik.http.NetworkUtils;
import com.pritevik.navi.LauncherContract.Favorites;
import com.pritevik.navi.LauncherContract.SearchAnalysisColumns;
import com.pritevik.navi.LauncherProvider;
import com.pritevik.navi.ShortcutInfo;
import com.pritevik.navi.appicon.AppIconDownloader;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.icon.DataStatistics;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * What the desktop search asks of the device: the matching of apps by title and pinyin, the
 * catalogue of apps that are not installed, the contacts, and the starts of what is tapped.
 */
public class SearchHelper {
	private static final String TAG = "SearchHelper";

	/** Keeps letters and digits of any script; the rest of the typed text is dropped. */
	public static String normalizeInput(String input) {
		// For example "QQ 音乐!" becomes "QQ音乐".
		return input.replaceAll("[^\\p{L}\\p{N}]", "");
	}

	public static String normalizeKey(String key) {
		// Locale.ROOT keeps the lowering the same whatever the device's locale.
		return key.toLowerCase(Locale.ROOT);
	}

	/** The pinyin of the Han characters in the key, "" when it has none. */
	public static String getPinyin(String key) {
		StringBuilder pinyin = new StringBuilder();
		for (PinyinConverter.Token token : PinyinConverter.getInstance().convert(key)) {
			if (token.type == PinyinConverter.Token.PINYIN) {
				pinyin.append(token.text);
			}
		}
		return pinyin.toString();
	}

	/**
	 * 2 when the app's title or its pinyin starts with the key, 1 when the title holds it or the
	 * key's letters stand in that order in the title's pinyin (its initials, for example), else 0.
	 */
	public static int matchApp(String key, ShortcutInfo app, String pinyin) {
		// A null title matches as "".
		String title = app.getTitle() == null ? "" : app.getTitle().toString().toLowerCase(Locale.ROOT);
		String lowerKey = normalizeKey(key);
		PinyinMatcher.MatchCandidate candidate = new PinyinMatcher.MatchCandidate();
		candidate.name = title;
		candidate.key = PinyinMatcher.toKeyString(title);
		// An empty key gives 2 for every app, since every string starts with "".
		if (title.startsWith(lowerKey) || candidate.key.startsWith(lowerKey)) {
			return 2;
		}
		// pinyin is the key's pinyin; it is tested only when not empty, because contains("") is
		// always true.
		if (title.contains(lowerKey) || pinyin.length() > 0 && candidate.key.contains(pinyin)
				|| PinyinMatcher.matchesCandidate(PinyinMatcher.compile(lowerKey), candidate)) {
			return 1;
		}
		return 0;
	}

	/**
	 * The catalogue's apps that are not installed whose name or pinyin holds the key, the most
	 * popular first, at most SearchController.PAGE_SIZE_LIMIT.
	 */
	public static ArrayList<SearchTag> queryResults(String key, Context context) {
		ArrayList<SearchTag> tags = new ArrayList<SearchTag>();
		// The name may hold the key anywhere, the pinyin and short pinyin only as a prefix; rows
		// are sorted by hot, then download count.
		Cursor cursor = LauncherProvider.DatabaseHelper.getInstance(context).getReadableDatabase().query(
				SearchAnalysisColumns.TABLE_SEARCH_ANALYSIS,
				new String[] {SearchAnalysisColumns.COLUMN_ID, SearchAnalysisColumns.COLUMN_PACKAGE_NAME,
						SearchAnalysisColumns.COLUMN_NAME_CH, SearchAnalysisColumns.COLUMN_ICON_URL},
				SearchAnalysisColumns.COLUMN_NAME_CH + " LIKE ? OR " + SearchAnalysisColumns.COLUMN_PINYIN
						+ " LIKE ? OR " + SearchAnalysisColumns.COLUMN_SHORT_PINYIN + " LIKE ?",
				new String[] {"%" + key + "%", key + "%", key + "%"}, null, null,
				SearchAnalysisColumns.COLUMN_HOT + " DESC, " + SearchAnalysisColumns.COLUMN_DOWNLOAD_COUNT + " DESC");
		try {
			// Installed apps are skipped and do not count toward the limit, so the cursor may be
			// read to its end.
			while (cursor.moveToNext() && tags.size() < SearchController.PAGE_SIZE_LIMIT) {
				if (!isInstalled(context, cursor.getString(1))) {
					tags.add(new SearchTag(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
							cursor.getString(3)));
				}
			}
		} finally {
			// Closed even when isInstalled or a read throws.
			cursor.close();
		}
		return tags;
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Starts the app and counts the start, which puts it among the search's first apps. */
	public static void launchApp(ShortcutInfo app, Context context) {
		// The intent is copied so the app's own intent does not gain NEW_TASK; the start is
		// counted only when it succeeds.
		if (startSafely(context, new Intent(app.getIntent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))) {
			app.setSearchCount(app.getLaunchCount() + 1);
			ContentValues values = new ContentValues();
			values.put(Favorites.COLUMN_SEARCH_COUNT, app.getLaunchCount());
			context.getContentResolver().update(Favorites.getItemUri(app.getId(), false), values, null, null);
			DataStatistics.getInstance().recordSearchClick(context, app.getPackageName(), app.getClassName());
		}
	}

	/** Opens a result's page, a SearchTag's target. */
	public static void openResult(String target, Context context) {
		// A failed start is only logged.
		startSafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(target)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** Searches the web for the text, in Baidu's app when the desktop has it. */
	public static void logBaiduSearch(Context context, boolean hasBaidu, String text) {
		// The web fallback URL-encodes the text with Uri.encode.
		Intent intent = hasBaidu ? new Intent(DesktopSearchView.BAIDU_SEARCH_ACTION).putExtra(SearchManager.QUERY, text)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(DesktopSearchView.BAIDU_SEARCH_URL + Uri.encode(text)));
		startSafely(context, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * Any exception from startActivity is logged and turned into false, so callers never see it.
	 */
	private static boolean startSafely(Context context, Intent intent) {
		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			DebugLog.e(TAG, "start " + intent + ": " + e);
			return false;
		}
	}

	public static boolean isNetworkConnected(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}

	/** GETs the url on its own thread; the callback hears the answer there. */
	public static void requestAppUrl(Context context, String url, DesktopSearchView.SearchCallback callback) {
		// The user agent is the http.agent property, "Android" when it is unset; the callback runs
		// on the fetch thread, not the main one.
		new HttpFetchThread(url, System.getProperty("http.agent", "Android"), callback).start();
	}

	/** The contacts whose name holds the text, with their photo when they have one. */
	public static ArrayList<SearchResult> searchContacts(Context context, String text) {
		ArrayList<SearchResult> results = new ArrayList<SearchResult>();
		ContentResolver resolver = context.getContentResolver();
		// The name may hold the text anywhere; rows come sorted by display name.
		Cursor cursor = resolver.query(Contacts.CONTENT_URI,
				new String[] {Contacts._ID, Contacts.DISPLAY_NAME},
				Contacts.DISPLAY_NAME + " LIKE ?", new String[] {"%" + text + "%"}, Contacts.DISPLAY_NAME);
		// query can return null; the result is then empty.
		if (cursor == null) {
			return results;
		}
		try {
			while (cursor.moveToNext()) {
				SearchResult result = new SearchResult();
				result.setId(cursor.getLong(0));
				result.setTitle(cursor.getString(1));
				result.setUri(ContentUris.withAppendedId(Contacts.CONTENT_URI, cursor.getLong(0)));
				InputStream photo = Contacts.openContactPhotoInputStream(resolver, result.getUri());
				// With no photo stream the result has no icon.
				if (photo != null) {
					result.setIcon(BitmapFactory.decodeStream(photo));
				}
				results.add(result);
			}
		} finally {
			cursor.close();
		}
		return results;
	}

	/** The nav server's test twin is used where the app icons' download uses it. */
	public static boolean useTestServer() {
		return AppIconDownloader.useTestServer;
	}
}
