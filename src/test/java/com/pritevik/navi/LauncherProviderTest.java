/*
 * Loads the default layout through the provider for five installed apps. It then checks the stored
 * rows, change notifications and the score decay endpoint through the content resolver. Rows are
 * read in _id order. The folder row is checked on its own, and each other row is turned into a
 * position string.
 */
package com.pritevik.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.pritevik.navi.LauncherContract.Favorites;
import com.pritevik.navi.db.DefaultPositionAppsAnalytical;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherProviderTest {

    /**
     * Formats a row as "package@container:screen,cellX,cellY/folderPageIndex", for example
     * "com.android.settings@-1:0,0,2/0".
     */
    private static String row(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow("packageName")) + "@"
                + cursor.getInt(cursor.getColumnIndexOrThrow("container")) + ":"
                + cursor.getInt(cursor.getColumnIndexOrThrow("screen")) + ","
                + cursor.getInt(cursor.getColumnIndexOrThrow("cellX")) + ","
                + cursor.getInt(cursor.getColumnIndexOrThrow("cellY")) + "/"
                + cursor.getInt(cursor.getColumnIndexOrThrow("folderPageIndex"));
    }

    @Test
    public void theDefaultLayoutIsStoredAndRowsAreUpdatedNotifiedAndDecayed() {
        LauncherStartTest.install("com.android.dialer", "com.android.dialer.DialtactsActivity");
        LauncherStartTest.install("com.android.browser", "com.android.browser.BrowserActivity");
        LauncherStartTest.install("com.android.settings", "com.android.settings.Settings");
        LauncherStartTest.install("com.android.deskclock", "com.android.deskclock.DeskClock");
        LauncherStartTest.install("com.android.calendar", "com.android.calendar.AllInOneActivity");
        Application app = RuntimeEnvironment.getApplication();
        // Writes the default layout's rows for the installed apps into the favorites table.
        new DefaultPositionAppsAnalytical(app).loadDefaultPosition();

        ContentResolver resolver = app.getContentResolver();
        List<String> rows = new ArrayList<String>();
        long folderId = -1;
        long settingsId = -1;
        Cursor cursor = resolver.query(Favorites.CONTENT_URI, null, null, null, "_id");
        while (cursor.moveToNext()) {
            if (cursor.getInt(cursor.getColumnIndexOrThrow("itemType")) == 2) {
                // The folder's id is kept so that its apps' rows can be matched by container.
                folderId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                assertEquals("工具", cursor.getString(cursor.getColumnIndexOrThrow("title")));
                assertEquals("-1:0,1,2", cursor.getInt(cursor.getColumnIndexOrThrow("container")) + ":"
                        + cursor.getInt(cursor.getColumnIndexOrThrow("screen")) + ","
                        + cursor.getInt(cursor.getColumnIndexOrThrow("cellX")) + ","
                        + cursor.getInt(cursor.getColumnIndexOrThrow("cellY")));
            } else {
                rows.add(row(cursor));
                if ("com.android.settings".equals(cursor.getString(cursor.getColumnIndexOrThrow("packageName")))) {
                    settingsId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                }
            }
        }
        cursor.close();
        // The hotseat keeps the file's order among the apps that are installed; the gallery is
        // missing, so the settings take the page's first cell and the folder the second.
        assertTrue(rows.contains("com.android.dialer@-101:0,0,0/0"));
        assertTrue(rows.contains("com.android.browser@-101:1,1,0/0"));
        assertTrue(rows.contains("com.android.settings@-1:0,0,2/0"));
        // The folder's apps have screen -1 and take cells 0 and 1 of row 2 inside it.
        assertTrue(rows.contains("com.android.deskclock@" + folderId + ":-1,0,2/0"));
        assertTrue(rows.contains("com.android.calendar@" + folderId + ":-1,1,2/0"));
        // There are exactly five app rows, so no row was written for an app that is not installed.
        assertEquals(5, rows.size());

        final List<Uri> changes = new ArrayList<Uri>();
        // Records every URI notified for CONTENT_URI and its descendants. The count is checked
        // right after each update, so a notice must already be recorded by the time update
        // returns.
        resolver.registerContentObserver(Favorites.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        ContentValues score = new ContentValues();
        score.put("appScore", 10f);
        // The item URI built with true updates one row and sends exactly one change notice.
        assertEquals(1, resolver.update(Favorites.getItemUri(settingsId, true), score, null, null));
        assertEquals(1, changes.size());
        // With false, the same update sends no notice, so the count stays at 1.
        resolver.update(Favorites.getItemUri(settingsId, false), score, null, null);
        assertEquals(1, changes.size());

        // The updatescore endpoint lowers the stored score. Here 10 becomes 9.5.
        resolver.update(Uri.parse("content://com.pritevik.navi.provider/updatescore/1"), null, null, null);
        cursor = resolver.query(Favorites.getItemUri(settingsId, false), new String[] {"appScore"}, null, null, null);
        cursor.moveToFirst();
        assertEquals(9.5f, cursor.getFloat(0), 0.001f);
        cursor.close();
    }
}
