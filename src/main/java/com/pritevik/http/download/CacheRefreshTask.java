/*
 * Runnable that, for the manager's current download day, skips a day already cached, starts a
 * download of that day's data.json, or falls back to handleFirstStart. It reads and changes the
 * shared WallpaperManager2 state (downloadDay, downloadCount, currentUrl) and calls back into the
 * manager.
 */
package com.pritevik.http.download;

import com.pritevik.http.NetworkUtils;
import com.pritevik.http.WallpaperStorage;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.settings.NavilSettings;

class CacheRefreshTask
  implements Runnable
{
  final WallpaperManager2 manager;

  CacheRefreshTask(WallpaperManager2 manager)
  {
    this.manager = manager;
  }

  @Override
  public void run()
  {
    if ((WallpaperStorage.hasBitmap(this.manager.downloadDay)) && (WallpaperStorage.hasData(this.manager.downloadDay)))
    {
      // already cached for this day, move on to the next one
      this.manager.downloadCount++;
      this.manager.refresh();
      return;
    }
    String url = "/" + this.manager.downloadDay + "/data.json";
    DebugLog.e("ddd","=====cachUrl========" + this.manager.currentUrl + "===url========" + url);
    // Stops here when the same day's URL is already current, so no duplicate request is made; for
    // a day value d the URL is "/d/data.json".
    if ((this.manager.currentUrl != null) && (this.manager.currentUrl.equals(url)))
      return;
    if ((!NetworkUtils.isNetworkAvailable(this.manager.context)) && (this.manager.isDownloadDayToday()))
    {
      this.manager.handleFirstStart();
    }
    else if (NavilSettings.getBooleanPref(this.manager.context, "only_wlan", true))
    {
      if (NetworkUtils.isWifiConnected(this.manager.context))
        this.manager.downloadWallpaper(url, null);
      else
        this.manager.handleFirstStart();
    } else
      this.manager.downloadWallpaper(url, null);
  }
}
