/*
 * Applies daily wallpaper images to the system wallpaper and holds the current image and its text
 * data. The lazily created singleton needs setContext before any call that touches
 * WallpaperManager or preferences. Images arrive either from applyBitmap, which crops and scales
 * them first, or from loadWallpaper, which reads a stored day. Both then either suggest new
 * desired dimensions and raise needsResize, or set the wallpaper right away. setCurrentWallpaper
 * records the end of today in preferences, which WallpaperScheduler.isTodayWallpaperStale reads
 * back.
 */
package com.pritevik.http;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.pritevik.http.download.WallpaperManager2;
import com.pritevik.http.model.WallpaperData;
import com.pritevik.navi.DensityHelper;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.settings.NavilSettings;
import com.pritevik.navi.shortcut.ScreenMetricsCache;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WallpaperSetter {

    private static WallpaperSetter instance = null;
    /**
     * Package-private so the Runnable tasks can read it; it is null until setContext is called and
     * again after release.
     */
    Context context;

    private WallpaperData wallpaperData = null;
    /**
     * Set when desired dimensions were suggested instead of setting the wallpaper, and cleared
     * only through setNeedsResize.
     */
    private boolean needsResize = false;
    private boolean wallpaperApplied = false;
    private Bitmap currentBitmap = null;

    private WallpaperSetter() {
    }

    public static WallpaperSetter getInstance() {
        if (instance == null) {
            synchronized (WallpaperSetter.class) {
                if (instance == null) {
                    instance = new WallpaperSetter();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void applyTodayWallpaper() {
        // Runs on a new thread because the task reads files and may set the wallpaper.
        new Thread(new TodayWallpaperTask(this)).start();
    }

    public void applyDefaultWallpaper() {
        new Thread(new DefaultWallpaperTask(this)).start();
    }

    public void applyBitmap(Bitmap bitmap, WallpaperData data) {
        wallpaperData = data;
        currentBitmap = resizeToWallpaper(bitmap);

        DebugLog.e("ddd", "=====mCurBitmap========" + currentBitmap);

        // isSizeMismatch is true when the desired minimum width already equals the screen width,
        // and then the bitmap is set now. Otherwise only the desired size changes and needsResize
        // is raised, leaving currentBitmap for a later setCurrentWallpaper call.
        if (!isSizeMismatch()) {
            DebugLog.e("ddd", "=====mCurBitmap=====isChangeWH===");

            needsResize = true;

            suggestDesiredSize(ScreenMetricsCache.getScreenWidth(), ScreenMetricsCache.getWallpaperHeight());
        } else {
            setCurrentWallpaper();
        }
    }

    /**
     * Crops and scales to wallpaper height by screen width using cached metrics; resizeBitmap does
     * the same without logging.
     */
    public Bitmap resizeToWallpaper(Bitmap bitmap) {
        int height = ScreenMetricsCache.getWallpaperHeight();
        DebugLog.e("ddd", "=====DataCache.getWallpaperHeight()========" + height);

        Bitmap bitmap1 = DensityHelper.cropAndScaleBitmap(bitmap, height, ScreenMetricsCache.getScreenWidth());
        DebugLog.e("ddd", "=====getWallpaperBitMap========" + bitmap1);
        return bitmap1;
    }

    public static Bitmap resizeBitmap(Bitmap bitmap) {
        return DensityHelper.cropAndScaleBitmap(bitmap, ScreenMetricsCache.getWallpaperHeight(), ScreenMetricsCache.getScreenWidth());
    }

    public void loadWallpaper(String date) {
        // The data may be null if the .data file is missing, and nothing further happens when the
        // bitmap cannot be loaded.
        wallpaperData = WallpaperStorage.loadData(date);
        currentBitmap = WallpaperStorage.loadBitmap(date);
        if (currentBitmap != null) {
            try {
                if (!isSizeMismatch()) {
                    needsResize = true;
                    suggestDesiredSize(ScreenMetricsCache.getScreenWidth(), ScreenMetricsCache.getWallpaperHeight());
                } else {
                    setCurrentWallpaper();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public WallpaperData getTodayData() {
        // Uses the same yyyyMMdd key as WallpaperScheduler.getTodayDate, and returns null when no
        // data file exists for today.
        String dateDay = new SimpleDateFormat("yyyyMMdd").format(new Date());
        WallpaperData data = WallpaperStorage.loadData(dateDay);
        return data;
    }

    public WallpaperData getWallpaperData() {
        return wallpaperData;
    }

    void suggestDesiredSize(int width, int height) {
        // A non-positive width or height is ignored, leaving the current desired dimensions
        // unchanged.
        if (width > 0 && height > 0) {
            WallpaperManager wpmng = WallpaperManager.getInstance(context);
            wpmng.suggestDesiredDimensions(width, height);
        }
    }

    public void setCurrentWallpaper() {
        DebugLog.e("ddd", "=====setCurWallpaper==mCurBitmap====" + currentBitmap);
        if (currentBitmap != null) {
            try {
                WallpaperManager wpmng = WallpaperManager.getInstance(context);
                // The flag and day-end timestamp are stored before setBitmap. On IOException the
                // timestamp is reset to 0 so the day reads as stale again, and the URL held by
                // WallpaperManager2 is cleared.
                wallpaperApplied = true;
                long millisToDayEnd = WallpaperScheduler.getInstance(context.getApplicationContext()).getTodayEndMillis();
                NavilSettings.setLongPref(context, "SET_TODAY_WALLPAPER_MILLISECOND", millisToDayEnd);

                wpmng.setBitmap(currentBitmap);
                // isFirstStart is cleared only after setBitmap returns without an exception.
                if (NavilSettings.getBooleanPref(context, "isFirstStart", true)) {
                    NavilSettings.setBooleanPref(context, "isFirstStart", false);
                }
            } catch (IOException e) {
                DebugLog.e("ddd", "=====IOException======");
                e.printStackTrace();
                WallpaperManager2.getInstance().clearUrl();
                NavilSettings.setLongPref(context, "SET_TODAY_WALLPAPER_MILLISECOND", 0L);
            }
        }
    }

    private boolean isSizeMismatch() {
        return WallpaperManager.getInstance(context).getDesiredMinimumWidth() == ScreenMetricsCache.getScreenWidth();
    }

    public boolean isNeedsResize() {
        return needsResize;
    }

    public void setNeedsResize(boolean needsResize) {
        this.needsResize = needsResize;
    }

    public boolean isWallpaperApplied() {
        return wallpaperApplied;
    }

    public void setWallpaperApplied(boolean wallpaperApplied) {
        this.wallpaperApplied = wallpaperApplied;
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void clearWallpaperData() {
        wallpaperData = null;
    }

    /**
     * Clearing the shared instance means the next getInstance builds a fresh one, which needs
     * setContext again.
     */
    public void release() {
        instance = null;
        wallpaperData = null;
        context = null;
    }
}
