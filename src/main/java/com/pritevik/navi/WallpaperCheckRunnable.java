/*
 * Reloads the launcher's own wallpaper only when the system reports a live wallpaper, since
 * getWallpaperInfo returns null for a static image.
 */
package com.pritevik.navi;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;

import com.pritevik.navi.wallpaper.NaviWallpaperManager;

class WallpaperCheckRunnable implements Runnable {
	final NavilLauncherActivity activity;

	WallpaperCheckRunnable(NavilLauncherActivity _activity) {
		activity = _activity;
	}

	public void run() {
		boolean requiresReload = false;
		WallpaperManager wpm = WallpaperManager.getInstance(activity);
		WallpaperInfo info = wpm.getWallpaperInfo();
		if (info != null) {
			requiresReload = true;
		}
		if (requiresReload) {
			NaviWallpaperManager wallpaperManager = NaviWallpaperManager.getInstance(activity);
			wallpaperManager.loadWallpaper();
		}

	}
}
