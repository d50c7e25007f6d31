package com.pritevik.navi.keyguard;

import com.pritevik.http.model.WallpaperData;

/**
 * Hands the wallpaper data to the keyguard page's applyComment when run, as a Runnable that can be
 * posted.
 */
class WallpaperDataTask implements Runnable {
    final KeyguardPage page;

    final WallpaperData data;

    WallpaperDataTask(KeyguardPage page, WallpaperData data) {
        this.page = page;
        this.data = data;
    }

    @Override
    public void run() {
        page.applyComment(data);
    }
}
