/*
 * Daily wallpaper task. When the everyday-update preference is on (it defaults to on), it applies
 * today's wallpaper and resets the download flag to 0. It always schedules the next download and
 * the next daily update.
 */
package com.pritevik.navi;

import com.pritevik.http.WallpaperSetter;
import com.pritevik.navi.settings.NavilSettings;

class WallpaperUpdateRunnable implements Runnable {
	final NavilLauncherActivity activity;

	WallpaperUpdateRunnable(NavilLauncherActivity _activity) {
		activity = _activity;
	}

	@Override
	public void run() {
		if (NavilSettings.getBooleanPref(activity, "isopen_update_wallpaper_everyday", true)) {
			WallpaperSetter.getInstance().applyTodayWallpaper();
			NavilSettings.setIntPref(activity, "wallpaper_download_ok", 0);
		}
		activity.wallpaperScheduler.scheduleDownload();
		activity.wallpaperScheduler.scheduleDailyUpdate();
	}

}
