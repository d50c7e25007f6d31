/*
 * Process-wide holder of the current wallpaper, a blurred copy of it, a scroll offset and a
 * show-title flag, all pushed to registered WallpaperListener objects. loadWallpaper runs
 * WallpaperLoadTask on a new thread; that task fills sourceBitmap, blurredBitmap and
 * isLiveWallpaper, then calls notifyWallpaperChanged. Listener registration and notification are
 * synchronized on the instance, and offset and title changes are pushed to every listener at once.
 */
package com.pritevik.navi.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.icon.ViewUtil;
import com.pritevik.navi.settings.NavilSettings;

import java.util.ArrayList;

public class NaviWallpaperManager {
    private static NaviWallpaperManager instance = null;
    /**
     * Written by WallpaperLoadTask from its own thread; the getters below read them without
     * locking.
     */
    Bitmap sourceBitmap = null;

    Bitmap blurredBitmap = null;
    boolean isLiveWallpaper = false;
    private float offset = 0;
    private boolean showTitle = false;

    private ArrayList<WallpaperListener> listeners = new ArrayList();

    Context context;

    private NaviWallpaperManager(Context context) {
        this.context = context;
        // The initial title flag comes from the desktop blur setting.
        showTitle = NavilSettings.isDesktopBlur(context);
    }

    public static NaviWallpaperManager getInstance(Context context) {
        synchronized (NaviWallpaperManager.class) {
            if (instance == null) {
                // Stores the application context, so the singleton does not keep the caller's
                // Activity alive.
                instance = new NaviWallpaperManager(context.getApplicationContext());
            }

            return instance;
        }

    }

    final Drawable getWallpaperDrawable() {
        return WallpaperManager.getInstance(context).getDrawable();
    }

    public void loadWallpaper() {
        new Thread(new WallpaperLoadTask(this)).start();
    }

    final synchronized void notifyWallpaperChanged() {
        DebugLog.e("ddd", "=====NaviWallpaperManager onWallaperChanged========");
        // Title state is not resent here; it reaches listeners through addListener and
        // setShowTitle.
        for (WallpaperListener listener : listeners) {
            listener.setSourceBitmap(sourceBitmap);
            listener.setBlurredBitmap(blurredBitmap);
            listener.setOffset(offset, 0);
        }
    }

    /**
     * Used when a listener is added, so it starts with the full current state, title included.
     */
    private synchronized void notifyListener(WallpaperListener listener) {
        if (listener != null) {
            listener.setSourceBitmap(sourceBitmap);
            listener.setBlurredBitmap(blurredBitmap);
            listener.setOffset(offset, 0);
            listener.setShowTitle(showTitle);
        }
    }

    private synchronized void notifyOffsetChanged() {
        for (WallpaperListener listener : listeners) {
            listener.setOffset(offset, 0);
        }
    }

    private synchronized void notifyShowTitleChanged() {
        for (WallpaperListener listener : listeners) {
            listener.setShowTitle(showTitle);
        }
    }

    Bitmap blurBitmap(Bitmap src) {
        // A mutable ARGB_8888 copy is blurred in place with 3.0 as the blur argument, leaving the
        // source bitmap untouched.
        Bitmap dst = src.copy(Bitmap.Config.ARGB_8888, true);
        ViewUtil.blurBitmap(dst, 3.0f);
        return dst;
    }

    public synchronized void addListener(WallpaperListener listener) {
        if (listener != null) {
            // Adding the same listener twice stores it twice, so it is notified twice for each
            // change.
            listeners.add(listener);
            notifyListener(listener);
        }
    }

    public synchronized void removeListener(WallpaperListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public synchronized void clearListeners() {
        listeners.clear();
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public Bitmap getBlurredBitmap() {
        return blurredBitmap;
    }

    public void recycleBitmaps() {
        recycle(sourceBitmap);
        recycle(blurredBitmap);
    }

    void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public boolean isWallpaperLive() {
        return isLiveWallpaper;
    }

    public void setOffset(float offset, float param) {
        // param is ignored; listeners always receive 0 as their second argument.
        this.offset = offset;
        notifyOffsetChanged();
    }

    public float getOffset() {
        return offset;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        notifyShowTitleChanged();
    }

    public boolean isShowTitle() {
        return this.showTitle;
    }
}
