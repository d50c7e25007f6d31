/*
 * Checks that setting a wallpaper leaves the wallpaper manager holding a blurred copy. The
 * launcher's first start sets its bundled picture first. Then a 480 by 800 bitmap, red on the left
 * half and blue on the right, is set, and WALLPAPER_CHANGED is rebroadcast until the manager's
 * source is that bitmap and a blurred copy exists. Native graphics mode makes the bitmaps real, so
 * pixel reads reflect the drawing and the blur.
 */
package com.pritevik.navi.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.pritevik.navi.DeviceWallpaperShadow;
import com.pritevik.navi.LauncherStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurredWallpaperTest {

    /**
     * Runs each due main-looper task, then sleeps 50 ms in real time for work on other threads.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    @Test
    public void aNewWallpaperGetsABlurredCopyThatMixesItsColoursAtAnEdge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LauncherStartTest.startLauncher();
        // The first start sets the bundled picture first.
        for (int i = 0; i < 100 && DeviceWallpaperShadow.getWallpaper() == null; i++) {
            idle();
        }
        Bitmap halves = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // Blue covers x 240 to 479 of the 480-wide bitmap, so the colour edge is at x 240.
        new Canvas(halves).drawRect(240, 0, 480, 800, blue);
        WallpaperManager.getInstance(app).setBitmap(halves);
        NaviWallpaperManager wallpapers = NaviWallpaperManager.getInstance(app);
        // A change the launcher made itself may first be answered by resizing it.
        for (int i = 0; i < 100 && (wallpapers.getBlurredBitmap() == null
                || wallpapers.getSourceBitmap() != DeviceWallpaperShadow.getWallpaper()); i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            idle();
        }

        Bitmap source = wallpapers.getSourceBitmap();
        Bitmap blurred = wallpapers.getBlurredBitmap();
        // With edge 240 and y 400, the pixel at (238, 400) is pure red in the source. In the
        // blurred copy it must have lost some red (under 250) and gained some blue (over 5). The
        // rightmost column, 239 px from the edge, stays pure blue.
        int edge = source.getWidth() / 2;
        int y = source.getHeight() / 2;
        assertEquals(Color.RED, source.getPixel(edge - 2, y));
        int mixed = blurred.getPixel(edge - 2, y);
        assertTrue(Color.red(mixed) < 250 && Color.blue(mixed) > 5);
        assertEquals(Color.BLUE, blurred.getPixel(source.getWidth() - 1, y));
    }
}
