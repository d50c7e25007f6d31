/*
 * Background job that reads the system wallpaper into NaviWallpaperManager. It fits the wallpaper
 * to the screen when it is too small, records whether a live wallpaper is set, and rebuilds the
 * blurred copy. Listeners are notified and the old bitmaps recycled only when a different bitmap
 * object arrives.
 */
package com.pritevik.navi.wallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.pritevik.navi.DensityHelper;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.shortcut.ScreenMetricsCache;

class WallpaperLoadTask implements Runnable {
    final NaviWallpaperManager manager;

    WallpaperLoadTask(NaviWallpaperManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        DebugLog.e("ddd", "=====NaviWallpaperManager loadWallpaper========");

        // Kept so they can be recycled after listeners have been handed the replacements.
        Bitmap preSourceBitmap = manager.sourceBitmap;
        Bitmap preBlurredBitmap = manager.blurredBitmap;

        Drawable wallPaperDrawable = manager.getWallpaperDrawable();
        DebugLog.e("ddd", "=====NaviWallpaperManager wallpaperDrawable========" + wallPaperDrawable);
        // With no drawable, nothing on the manager changes.
        if (wallPaperDrawable != null) {
            manager.sourceBitmap = ((BitmapDrawable) wallPaperDrawable).getBitmap();
            if (manager.sourceBitmap != null) {
                int wallPaperHeight = manager.sourceBitmap.getHeight();
                int wallPaperWidth = manager.sourceBitmap.getWidth();

                // Being too short or too narrow in either dimension triggers crop and scale to the
                // wallpaper height and the screen width.
                if ((wallPaperHeight < ScreenMetricsCache.getWallpaperHeight())
                        || (wallPaperWidth < ScreenMetricsCache.getScreenWidth())) {
                    manager.sourceBitmap = DensityHelper.cropAndScaleBitmap(manager.sourceBitmap,
                            ScreenMetricsCache.getWallpaperHeight(), ScreenMetricsCache.getScreenWidth());
                }
            }
            WallpaperManager manager2 = WallpaperManager.getInstance(manager.context);
            WallpaperInfo wallpaperInfo = manager2.getWallpaperInfo();
            manager.isLiveWallpaper = (wallpaperInfo != null);
            // The same bitmap object as before means nothing changed, so the blur and notification
            // are skipped. A null source takes this branch, sets blurredBitmap to null and still
            // notifies.
            if (!(manager.sourceBitmap != null && preSourceBitmap != null && manager.sourceBitmap == preSourceBitmap)) {
                manager.blurredBitmap = manager.sourceBitmap != null
                        ? manager.blurBitmap(manager.sourceBitmap) : null;
                manager.notifyWallpaperChanged();
                // Recycling comes after the notify, so listeners already hold the new bitmaps.
                manager.recycle(preSourceBitmap);
                manager.recycle(preBlurredBitmap);
            } else {
                DebugLog.e("ddd",
                        "=====mSourceWallpaper != null && sourceBitmap != null && mSourceWallpaper == sourceBitmap========");
            }
        }
    }
}
