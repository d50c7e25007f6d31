package com.pritevik.navi.wallpaper;

import android.graphics.Bitmap;

/**
 * Receives wallpaper state from NaviWallpaperManager. Calls may come from a background thread
 * while the manager's lock is held.
 */
public interface WallpaperListener {

    /**
     * set source wallpaper
     * 
     * @param bitmap
     */
    void setSourceBitmap(Bitmap bitmap);

    /**
     * set blurred wallpaper
     * 
     * @param bitmap
     */
    void setBlurredBitmap(Bitmap bitmap);

    /**
     * set wallpaper offset
     * 
     * @param offset
     * @param xOffsetStep
     */
    void setOffset(float offset, float xOffsetStep);

    /**
     * set showTitle
     * 
     * @param showTitle
     */
    void setShowTitle(boolean showTitle);
}
