/*
 * Installs eight labelled apps and starts the launcher with the shared helper. It then prints one
 * line per workspace page and one for the hotseat, listing each child's title and cell. Finally it
 * lays the window out at 480x800 px, draws it over a solid fill and writes the result as a PNG.
 * The Config qualifiers fix a small hdpi screen for the launcher's resources and layout.
 */
package com.pritevik.navi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): runs the launcher as Android would for HOME, with a few apps
 * installed, prints what the home screen holds and saves a picture of it to
 * target/home-screen.png. Its name keeps it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class StartLauncher {

    private static String describe(View view) {
        // A TextView shows its own text, another view tagged with ItemInfo shows the item's title
        // in brackets, and anything else shows "?". A tagged view also gets its cell, so an icon
        // reading Phone at column 0, row 0 prints as "Phone (0,0)".
        Object tag = view.getTag();
        String title = view instanceof TextView ? String.valueOf(((TextView) view).getText())
                : tag instanceof ItemInfo ? "[" + ((ItemInfo) tag).title + "]" : "?";
        return tag instanceof ItemInfo ? title + " (" + ((ItemInfo) tag).cellX + ","
                + ((ItemInfo) tag).cellY + ")" : title;
    }

    @Test
    public void start() throws Exception {
        // Each row is a package, its launcher activity class and the label it shows.
        String[][] apps = {
            {"com.android.dialer", "com.android.dialer.DialtactsActivity", "Phone"},
            {"com.android.contacts", "com.android.contacts.activities.PeopleActivity", "Contacts"},
            {"com.android.browser", "com.android.browser.BrowserActivity", "Browser"},
            {"com.android.settings", "com.android.settings.Settings", "Settings"},
            {"com.android.deskclock", "com.android.deskclock.DeskClock", "Clock"},
            {"com.android.calendar", "com.android.calendar.AllInOneActivity", "Calendar"},
            {"com.example.notes", "com.example.notes.Notes", "Notes"},
            {"com.example.maps", "com.example.maps.Maps", "Maps"},
        };
        for (String[] app : apps) {
            LauncherStartTest.install(app[0], app[1], app[2]);
        }
        NavilLauncherActivity launcher = LauncherStartTest.startLauncher();
        Workspace workspace = launcher.getWorkspace();
        for (int page = 0; page < workspace.getPageCount(); page++) {
            CellLayout layout = (CellLayout) workspace.getPageAt(page);
            StringBuilder line = new StringBuilder("page " + page + ":");
            for (int i = 0; i < layout.getChildCount(); i++) {
                line.append("  ").append(describe(layout.getChildAt(i)));
            }
            System.out.println(line);
        }
        CellLayout hotseat = launcher.getHotseat().getLayout();
        StringBuilder line = new StringBuilder("hotseat:");
        for (int i = 0; i < hotseat.getChildCount(); i++) {
            line.append("  ").append(describe(hotseat.getChildAt(i)));
        }
        System.out.println(line);

        // Lays the window's root out at 480x800 px itself, so the picture has that fixed size
        // whatever the configured screen gives.
        View screen = launcher.getWindow().getDecorView();
        screen.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Fills the bitmap with an opaque color first, so pixels the views leave undrawn don't
        // come out transparent.
        bitmap.eraseColor(0xff30506e);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // for the stream to open.
        OutputStream out = new FileOutputStream("target/home-screen.png");
        // For lossless PNG the quality argument of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved target/home-screen.png");
    }
}
