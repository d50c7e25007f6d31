/*
 * Takes the result of a wallpaper metadata request sent by WallpaperManager2.downloadWallpaper. On
 * failure it clears the manager's pending URL, stores the failure code, applies the default
 * wallpaper on first start for today's download, and signals the callback. On success it passes
 * the callback on to an ImageDownloadTask.
 */
package com.pritevik.http.download;

import com.pritevik.http.Callback;
import com.pritevik.http.handlers.WallpaperHandler;
import com.pritevik.http.model.WallpaperData;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.settings.NavilSettings;

import java.util.ArrayList;

class WallpaperDownloadHandler extends WallpaperHandler {
    final WallpaperManager2 manager;
    final String url;
    final Callback callback;

    WallpaperDownloadHandler(WallpaperManager2 wallpapermanager2, String s, Callback callback) {
        super();
        manager = wallpapermanager2;
        url = s;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFailure(Throwable throwable, String s, int i) {
        manager.clearUrl();
        DebugLog.e("ddd","=wen an====" + i);
        NavilSettings.setIntPref(manager.context, "wallpaper_download_ok", i);
        // The default wallpaper is considered only when the failed download was for today's date.
        if (manager.isDownloadDayToday())
            manager.handleFirstStart();
        if (callback != null)
            callback.onDone();
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void handleWallpapers(ArrayList<WallpaperData> wallpaperlist) {
        com.pritevik.http.download.WallpaperManager2.ImageDownloadTask imagedownloadtask = manager.new ImageDownloadTask();
        imagedownloadtask.callback = callback;
        // Only the first entry is downloaded, so the list must not be empty; its url is replaced
        // with the request URL because the image task reads the day key from that URL's path.
        wallpaperlist.get(0).url = url;
        imagedownloadtask.execute(new WallpaperData[] {
            wallpaperlist.get(0)
        });
    }
}
