/*
 * Applies today's stored wallpaper through its owner when both the image file and the data file
 * for today exist. Otherwise it resets the count of the WallpaperManager2 singleton and refreshes
 * it.
 */
package com.pritevik.http;

import com.pritevik.http.download.WallpaperManager2;
import com.pritevik.navi.debug.DebugLog;

class TodayWallpaperTask implements Runnable {

    final WallpaperSetter owner;

    TodayWallpaperTask(WallpaperSetter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String todayStr = WallpaperScheduler.getTodayDate();
        if (WallpaperStorage.hasBitmap(todayStr) && WallpaperStorage.hasData(todayStr)) {
            DebugLog.e("ddd", "=======setTodyWalllpaper====" + todayStr);
            owner.loadWallpaper(todayStr);
        } else {
            WallpaperManager2.getInstance().resetCount();
            WallpaperManager2.getInstance().refresh();
        }
    }
}
