/*
 * Runs the network app icon update against a local PortalServer on port 80 and checks what the
 * launcher stores and shows. The first test installs Maps and Notes and stores an icon row for
 * Notes. It has the server offer version 7 with a red PNG for Maps and a deletion for Notes. It
 * then starts the launcher and polls, first for the saved version and then for a Maps shortcut
 * whose icon comes from the override. The second test calls the icon cache directly and checks
 * that replacing one shortcut's network icon leaves a bitmap another shortcut still shows usable.
 */
package com.pritevik.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.pritevik.navi.appicon.IconDbUtil;
import com.pritevik.navi.settings.NavilSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class AppIconUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, started here and stopped in tearDown, so recorded queries
        // do not carry over between tests.
        server = PortalServer.start(80);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads every icon row ordered by package and joins them as "package url;" so the whole table
     * compares as one string, e.g. a single Maps row gives "com.example.maps maps.png;".
     */
    private String rows() {
        Cursor cursor = LauncherProvider.DatabaseHelper.getInstance(app).getReadableDatabase().query(
                IconDbUtil.TABLE_NAME, new String[] {"packageName", "iconUrl"}, null, null, null, null, "packageName");
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            rows.append(cursor.getString(0)).append(' ').append(cursor.getString(1)).append(';');
        }
        cursor.close();
        return rows.toString();
    }

    @Test
    public void theServersNewIconReplacesTheAppsIconAndItsDeletionTakesAnothersRow() throws Exception {
        LauncherStartTest.install("com.example.maps", "com.example.maps.MapActivity", "Maps");
        LauncherStartTest.install("com.example.notes", "com.example.notes.NotesActivity", "Notes");
        // An icon the launcher already holds for Notes, from an earlier update.
        ContentValues notes = new ContentValues();
        // The row is written straight into the launcher's database so the server's deletion for
        // Notes has a row to remove.
        notes.put("packageName", "com.example.notes");
        notes.put("className", "com.example.notes.NotesActivity");
        notes.put("imagePath", "notes.png");
        notes.put("iconUrl", "notes.png");
        notes.put("position", 1);
        LauncherProvider.DatabaseHelper.getInstance(app).getWritableDatabase().insert(IconDbUtil.TABLE_NAME, null, notes);
        // A 48x48 bitmap filled with red and encoded as PNG gives the bytes the server hands out
        // for Maps; the same colour is looked for on screen at the end.
        Bitmap red = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.setVersion(7);
        server.addIcon("com.example.maps", "com.example.maps.MapActivity", "maps.png", png.toByteArray());
        server.deleteIcon("com.example.notes", "com.example.notes.NotesActivity");

        NavilLauncherActivity launcher = LauncherStartTest.startLauncher();
        // Up to 200 rounds of running queued main-looper tasks and sleeping 20 ms, about four
        // seconds in all, ending early once the stored version reads 7; a timeout is not thrown
        // here but shows up as the assert below failing.
        for (int i = 0; i < 200 && NavilSettings.getLongPref(app, "netAppIcon_version", 0L) != 7L; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        BubbleTextView maps = null;
        // The second poll scans page 0 for a child tagged with a Maps ShortcutInfo whose icon
        // source is the override; if none appears, maps stays null and the bitmap read below
        // throws.
        for (int i = 0; i < 200 && maps == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(0);
            for (int j = 0; j < page.getChildCount(); j++) {
                Object tag = page.getChildAt(j).getTag();
                if (tag instanceof ShortcutInfo && "com.example.maps".equals(((ShortcutInfo) tag).packageName)
                        && ((ShortcutInfo) tag).getIconSource() == ShortcutInfo.ICON_SOURCE_OVERRIDE) {
                    maps = (BubbleTextView) page.getChildAt(j);
                }
            }
        }

        assertEquals(7L, NavilSettings.getLongPref(app, "netAppIcon_version", 0L));
        // Only the start of the first recorded query is fixed, so anything after "t=0&" may vary.
        assertTrue(server.getQueries().get(0).startsWith("t=0&"));
        // Only the Maps row with its new URL is left, so the server's deletion removed the Notes
        // row inserted above.
        assertEquals("com.example.maps maps.png;", rows());
        // getCompoundDrawables returns left, top, right and bottom in that order, so index 1 is
        // the icon drawn above the label.
        Bitmap shown = ((BitmapDrawable) maps.getCompoundDrawables()[1]).getBitmap();
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void aNewerNetworkIconLeavesTheOlderOneToTheShortcutsThatShowIt() {
        LauncherStartTest.install("com.example.maps", "com.example.maps.MapActivity", "Maps");
        ResolveInfo resolve = app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_MAIN)
                .setClassName("com.example.maps", "com.example.maps.MapActivity"), 0);
        // Two shortcuts for the same activity share the cache's icon: after the network icon is
        // set through maps, other receives the same bitmap when its icon is applied.
        ShortcutInfo maps = new ShortcutInfo(app.getPackageManager(), resolve);
        LauncherApplication.iconCache.applyIconAndTitle(maps, resolve, null);
        Bitmap first = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        LauncherApplication.iconCache.updateNetworkIcon(maps, first);
        ShortcutInfo other = new ShortcutInfo(app.getPackageManager(), resolve);
        LauncherApplication.iconCache.applyIconAndTitle(other, resolve, null);
        assertEquals(first, other.iconBitmap);

        // Giving maps a newer network icon must not recycle the first bitmap, which other still
        // holds.
        LauncherApplication.iconCache.updateNetworkIcon(maps, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
        assertFalse(other.iconBitmap.isRecycled());
    }
}
