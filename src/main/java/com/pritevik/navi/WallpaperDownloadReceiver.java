/*
 * Handles the timed wallpaper-download broadcast: when the daily update preference is on and the
 * stored download status is not 404, it resets WallpaperManager2's count, clears its URL and
 * triggers a refresh, in that order.
 */
package com.pritevik.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pritevik.http.download.WallpaperManager2;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.settings.NavilSettings;

class WallpaperDownloadReceiver extends BroadcastReceiver{

	final LauncherApplication application;
	
	WallpaperDownloadReceiver(LauncherApplication launcherApplication) {
		 this.application = launcherApplication;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("com.pritevik.navi.wallpaper_timing_download")){
			boolean isopen_update_wallpaper_everyday = NavilSettings.getBooleanPref(this.application, "isopen_update_wallpaper_everyday", true);
			if(isopen_update_wallpaper_everyday){
				int crrent_getnum = NavilSettings.getIntPref(this.application, "wallpaper_download_ok", 0);
				// Only a stored 404 blocks the refresh; a missing value reads as 0 and lets it
				// proceed.
				if(crrent_getnum != 404){
					DebugLog.e("ddd", "======5,6 DOWNLOAD========");
					WallpaperManager2.getInstance().resetCount();
					WallpaperManager2.getInstance().clearUrl();
					WallpaperManager2.getInstance().refresh();
				}
			}
		}
	}
	}
