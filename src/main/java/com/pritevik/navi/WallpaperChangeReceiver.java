/*
 * Responds to a broadcast by either reapplying the current wallpaper through WallpaperSetter or
 * reloading it through NaviWallpaperManager, depending on a resize flag.
 */
package com.pritevik.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pritevik.http.WallpaperSetter;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.wallpaper.NaviWallpaperManager;

class WallpaperChangeReceiver extends BroadcastReceiver
{
  final NavilLauncherActivity activity;

  WallpaperChangeReceiver(NavilLauncherActivity activity)
  {
	super();
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
	  // The flag is cleared before setCurrentWallpaper runs. Any later broadcast therefore takes
	  // the reload branch unless something sets the flag again.
	  if(WallpaperSetter.getInstance().isNeedsResize()) {
    	  //如果是动态变换大小,再次调用
    	  DebugLog.e("ddd", "=====WALLPAPER_CHANGED=====setCurWallpaper===");
    	  WallpaperSetter.getInstance().setNeedsResize(false);
    	  WallpaperSetter.getInstance().setCurrentWallpaper();
      } else {
    	  DebugLog.e("ddd", "=====WALLPAPER_CHANGED=====loadWallpaper===");
    	  NaviWallpaperManager.getInstance(activity).loadWallpaper();
      }
    
  }
}
