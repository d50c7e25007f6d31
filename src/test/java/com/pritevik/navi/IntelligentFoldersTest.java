/*
 * Tests the reset and recover actions on the favorites table. Reset gathers apps of one kind from
 * a later page into a titled folder and keeps their former places in favorites_bak. Recover puts
 * the apps back and removes that folder. The database is read directly, and the test polls until
 * the folder row appears or disappears before it checks positions and views.
 */
package com.pritevik.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.pritevik.navi.LauncherContract.Favorites;
import com.pritevik.navi.settings.NavilSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntelligentFoldersTest {

    /**
     * Queries a table of the launcher's database directly rather than through the content
     * provider, and joins the first row's values with spaces. When no row matches, it returns an
     * empty string, which waitFor relies on.
     */
    private static String row(NavilLauncherActivity launcher, String table, String where, String... columns) {
        SQLiteDatabase db = LauncherProvider.DatabaseHelper.getInstance(launcher).getReadableDatabase();
        Cursor cursor = db.query(table, columns, where, null, null, null, null);
        StringBuilder values = new StringBuilder();
        if (cursor.moveToFirst()) {
            for (int i = 0; i < columns.length; i++) {
                values.append(i > 0 ? " " : "").append(cursor.getString(i));
            }
        }
        cursor.close();
        return values.toString();
    }

    /**
     * Returns one package's place as "container screen cellX cellY". For example, "-1 1 0 2" is
     * the desktop, the second page, cell (0,2).
     */
    private static String app(NavilLauncherActivity launcher, String table, String packageName) {
        return row(launcher, table, "packageName = '" + packageName + "'", "container", "screen", "cellX", "cellY");
    }

    private static void waitFor(NavilLauncherActivity launcher, String folderTitle, boolean present)
            throws InterruptedException {
        // Polls up to 100 times, 100 ms apart, running main looper tasks on each pass. It stops
        // once a folder row (itemType 2) with the title exists when present is true, or is gone
        // when present is false. It then waits 300 ms more and idles once so the views can catch
        // up. It returns even if that state never arrives, which leaves the later assertions to
        // fail.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (row(launcher, "favorites", "title = '" + folderTitle + "' AND itemType = 2", "_id").isEmpty() != present) {
                break;
            }
            Thread.sleep(100);
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resetSortsTheAppsOfLaterPagesIntoFoldersOfTheirKindAndRecoverPutsThemBack() throws Exception {
        LauncherStartTest.install("com.android.settings", "com.android.settings.Settings");
        LauncherStartTest.install("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        LauncherStartTest.install("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
        LauncherStartTest.install("com.taobao.taobao", "com.taobao.tao.welcome.Welcome");
        NavilLauncherActivity launcher = LauncherStartTest.startLauncher();
        // Waits up to 5 seconds (100 tries of 50 ms) for the launcher to set the app_recommend
        // preference before the table is changed.
        for (int i = 0; i < 100 && !NavilSettings.getBooleanPref(launcher, "app_recommend", false); i++) {
            Thread.sleep(50);
        }
        String[] later = {"com.tencent.mm", "com.tencent.mobileqq", "com.taobao.taobao"};
        // Moves the three apps to the second page, cells 0, 1 and 2 of row 2. The launcher is then
        // restarted so that layout is loaded.
        for (int i = 0; i < later.length; i++) {
            ContentValues place = new ContentValues();
            place.put("screen", 1);
            place.put("cellX", i);
            place.put("cellY", 2);
            launcher.getContentResolver().update(Favorites.CONTENT_URI, place, "packageName = ?",
                    new String[] {later[i]});
        }
        launcher = LauncherStartTest.startLauncher();

        // The reset is triggered by passing its result code with no intent.
        launcher.onActivityResult(0, NavilLauncherActivity.RESULT_RESET, null);
        waitFor(launcher, "社交通讯", true);
        String folderId = row(launcher, "favorites", "title = '社交通讯'", "_id");
        // The two apps of the same kind now sit in the new folder, the first on folder page 0. The
        // third app stays on the desktop. favorites_bak still holds the first app at its pre-reset
        // place.
        assertEquals(folderId + " 0", row(launcher, "favorites", "packageName = 'com.tencent.mm'", "container", "folderPageIndex"));
        assertEquals(folderId, row(launcher, "favorites", "packageName = 'com.tencent.mobileqq'", "container"));
        assertEquals("-1", row(launcher, "favorites", "packageName = 'com.taobao.taobao'", "container"));
        assertEquals("-1 1 0 2", app(launcher, "favorites_bak", "com.tencent.mm"));
        CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(1);
        FolderIcon social = null;
        // If several folder icons are on the second page, the last one found is kept.
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof FolderIcon) {
                social = (FolderIcon) page.getChildAt(i);
            }
        }
        assertEquals("社交通讯", social.getFolderInfo().title.toString());
        assertEquals(2, social.getFolderInfo().contents.size());

        launcher.onActivityResult(0, NavilLauncherActivity.RESULT_RECOVER, null);
        waitFor(launcher, "社交通讯", false);
        // After recover, both apps are back at cells 0 and 1 of row 2, and cell (0,2) holds an app
        // icon again.
        assertEquals("-1 1 0 2", app(launcher, "favorites", "com.tencent.mm"));
        assertEquals("-1 1 1 2", app(launcher, "favorites", "com.tencent.mobileqq"));
        assertTrue(page.getChildAt(0, 2).getTag() instanceof ShortcutInfo);
    }
}
