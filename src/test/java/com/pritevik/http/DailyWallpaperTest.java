/*
 * Robolectric tests of the launcher's daily wallpaper download against a local WallpaperServer.
 * Before each test the server starts with today's red picture. Each test then sets the network
 * type, starts the launcher and sends the timed download broadcast. One test expects the picture
 * to be stored and set as wallpaper on Wi-Fi; the other expects no request on mobile and the
 * bundled picture as wallpaper.
 */
package com.pritevik.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.pritevik.navi.DeviceWallpaperShadow;
import com.pritevik.navi.LauncherStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;

import standin.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyWallpaperTest {
    private WallpaperServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        // The server runs before the launcher starts, so a download has something to reach.
        server = WallpaperServer.start(80);
        app = RuntimeEnvironment.getApplication();
        // External storage is reported as mounted, and the storage folder is pointed at a path
        // under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The storage folder and the wallpaper belong to the process: the last test's go.
        WallpaperStorage.baseDir = Environment.getExternalStorageDirectory() + "/amigoLauncher/wallpaper";
        DeviceWallpaperShadow.reset();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A solid red 64 by 96 JPEG serves as today's picture, so the first test can recognise the
        // applied wallpaper by its colour.
        Bitmap picture = Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The comment "today" stored with the picture is what the first test later expects in
        // comment1.
        server.addPicture(WallpaperScheduler.getTodayDate(), jpeg.toByteArray(), "today");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void connect(int type) {
        // The network type set here, Wi-Fi or mobile, is the only setup that differs between the
        // two tests.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void waitFor(int millis) throws InterruptedException {
        // Runs the pending main-looper tasks every 50 ms. A wait of 120 runs two rounds, and
        // anything under 50 runs none.
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void theScheduledDownloadStoresTheDaysPictureAndSetsItAsTheWallpaper() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI);
        LauncherStartTest.startLauncher();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Starting the launcher must already have scheduled an alarm, even though the test sends
        // the broadcast itself.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        app.sendBroadcast(new Intent("com.pritevik.navi.wallpaper_timing_download"));
        String today = WallpaperScheduler.getTodayDate();
        // The data file is written last, and may be seen before its properties are in it.
        for (int i = 0; i < 100 && !(WallpaperStorage.hasData(today)
                && WallpaperStorage.loadData(today).comment1 != null); i++) {
            // The test polls up to 100 times, about five seconds, until the data file exists and
            // holds comment1.
            waitFor(50);
        }
        assertTrue(WallpaperStorage.hasBitmap(today) && WallpaperStorage.hasData(today));
        assertEquals("today", WallpaperStorage.loadData(today).comment1);

        Bitmap wallpaper = DeviceWallpaperShadow.getWallpaper();
        // JPEG shifts colour values, so the centre pixel is checked against thresholds rather than
        // for exact red.
        int pixel = wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
    }

    @Test
    public void onlyOnWlanWithoutWlanNothingIsFetchedAndTheFirstStartSetsTheBundledPicture()
            throws Exception {
        connect(ConnectivityManager.TYPE_MOBILE);
        LauncherStartTest.startLauncher();
        app.sendBroadcast(new Intent("com.pritevik.navi.wallpaper_timing_download"));
        waitFor(1000);

        // With zero requests, the mobile network kept the fetch from starting.
        assertEquals(0, server.getRequests().size());
        Bitmap wallpaper = DeviceWallpaperShadow.getWallpaper();
        int pixel = wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2);
        // The OR with 0xff000000 makes the pixel fully opaque before it is compared with the
        // expected colour.
        assertEquals(Color.rgb(0x2a, 0x4d, 0x7a), pixel | 0xff000000);
    }
}
