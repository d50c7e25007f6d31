/*
 * Listens for media-mounted broadcasts and, while the daily wallpaper update preference is on,
 * asks the shared WallpaperSetter instance to apply today's wallpaper; other actions are ignored.
 */
package com.pritevik.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pritevik.http.WallpaperSetter;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.settings.NavilSettings;

class	MediaMountedReceiver extends BroadcastReceiver{

	final LauncherApplication application;
	
	MediaMountedReceiver(LauncherApplication launcherApplication) {
		 this.application = launcherApplication;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	    String action = intent.getAction();
		if( action.equals(Intent.ACTION_MEDIA_MOUNTED)){
			DebugLog.e("ddd", "=======action========"+action);
			// The preference is read through the application object given at construction, not the
			// broadcast's context, and a missing value counts as enabled.
			boolean isopen_update_wallpaper_everyday = NavilSettings.getBooleanPref(this.application, "isopen_update_wallpaper_everyday", true);
			if(isopen_update_wallpaper_everyday){
				DebugLog.e("ddd", "=======action========"+action);
				WallpaperSetter.getInstance().applyTodayWallpaper();
			}
		}

	}
	}
