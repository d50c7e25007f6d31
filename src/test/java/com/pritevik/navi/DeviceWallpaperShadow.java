package com.pritevik.navi;

import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The device's wallpaper service in the tests (robolectric.properties names it): Robolectric's own
 * shadow of WallpaperManager needs a class that SDK 35 lacks. It keeps the wallpaper set and the
 * size suggested, at first the display's, and hands the wallpaper back as a drawable.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaperShadow {
    /**
     * Static, so the state is shared by every shadow instance; the resetter clears it between
     * tests.
     */
    private static Bitmap wallpaper;
    /**
     * -1 means no size was suggested; the getters then fall back to the display's size.
     */
    private static int desiredWidth = -1;
    private static int desiredHeight = -1;

    /**
     * A null bitmap fails here, as copy is called on it.
     */
    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        // The service keeps its own copy, as the device stores the wallpaper in a file.
        wallpaper = bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Implementation
    protected void suggestDesiredDimensions(int width, int height) {
        desiredWidth = width;
        desiredHeight = height;
    }

    @Implementation
    protected int getDesiredMinimumWidth() {
        return desiredWidth < 0 ? Resources.getSystem().getDisplayMetrics().widthPixels : desiredWidth;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return desiredHeight < 0 ? Resources.getSystem().getDisplayMetrics().heightPixels : desiredHeight;
    }

    @Implementation
    protected Drawable getDrawable() {
        // Null until a wallpaper has been set.
        return wallpaper == null ? null : new BitmapDrawable(Resources.getSystem(), wallpaper);
    }

    /**
     * Lets a test read what was set without going through the manager.
     */
    public static Bitmap getWallpaper() {
        return wallpaper;
    }

    /**
     * Run between tests so that one test's wallpaper and size do not carry into the next.
     */
    @Resetter
    public static void reset() {
        wallpaper = null;
        desiredWidth = -1;
        desiredHeight = -1;
    }
}
