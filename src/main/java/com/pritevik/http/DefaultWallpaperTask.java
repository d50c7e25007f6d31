/*
 * Sets the bundled home_bg.png asset as the system wallpaper on whatever thread runs it. It first
 * scales the image to the wallpaper manager's desired minimum height and width, then suggests a
 * desired width of twice the screen width before applying it. It reads the context from its owning
 * WallpaperSetter, so setContext must have been called first.
 */
package com.pritevik.http;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pritevik.navi.DensityHelper;
import com.pritevik.navi.shortcut.ScreenMetricsCache;

import java.io.IOException;
import java.io.InputStream;

class DefaultWallpaperTask implements Runnable {

    final WallpaperSetter owner;

    DefaultWallpaperTask(WallpaperSetter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            InputStream bitStream = owner.context.getResources().getAssets().open("home_bg.png");
            Bitmap bitmap = BitmapFactory.decodeStream(bitStream);

            WallpaperManager wallpaperManager = WallpaperManager.getInstance(owner.context);
            int height = wallpaperManager.getDesiredMinimumHeight();
            int width = wallpaperManager.getDesiredMinimumWidth();

            bitmap = DensityHelper.scaleBitmap(bitmap, height, width);

            owner.suggestDesiredSize(ScreenMetricsCache.getScreenWidth() * 2, height);
            wallpaperManager.setBitmap(bitmap);

            bitStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
