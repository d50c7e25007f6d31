/*
 * Decides whether a weekly maintenance pass is due, and runs that pass: first clearing old cached
 * wallpapers, then starting an update check through UmengUpdateAgent.
 */
package com.pritevik.navi;

import android.content.Context;
import android.util.Log;

import com.pritevik.http.CacheCleaner;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.settings.NavilSettings;
import com.umeng.update.UmengUpdateAgent;

public class PeriodicUpdateChecker {
	private static final String TAG = "PeriodicalChecking";
	private static final long ONE_WEEK_MS = 7L * 24 * 60 * 60 * 1000;
	
	private static long lastCheckTime = 0;
	
	public static boolean shouldCheckUpdate(Context context) {
		boolean shouldRun = false;
		// Once a nonzero stored time has been loaded into lastCheckTime, later calls skip this
		// block and return false without reading preferences. A run does not copy the new time
		// into lastCheckTime.
		if (lastCheckTime == 0) {
			lastCheckTime = NavilSettings.getLongPref(context, "LAST_CHECK_UPDATE_MILLISECOND", 0L);
			long cur = System.currentTimeMillis();
			// Example: a stored time 8 days old exceeds ONE_WEEK_MS (604,800,000 ms), so the check
			// runs and the current time is saved; a 6-day-old time does not.
			if (cur - lastCheckTime > ONE_WEEK_MS) {
				shouldRun = true;
				NavilSettings.setLongPref(context, "LAST_CHECK_UPDATE_MILLISECOND", cur);
			}
		}
		Log.d(TAG, "should run periodical checking? " + shouldRun);
		return shouldRun;
	}

	public static void runPeriodicCheck(Context context) {
		clearOldPictures();
		startUmengUpdate(context);
	}

	private static void startUmengUpdate(Context context) {
		DebugLog.d(TAG, "updateUmeng");
		// Update checks are allowed on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateUIStyle(1);
		UmengUpdateAgent.update(context);
	}

	private static void clearOldPictures() {
		DebugLog.d(TAG, "deleteOldDayPictures");
		CacheCleaner.cleanOldWallpapers();
	}
}
