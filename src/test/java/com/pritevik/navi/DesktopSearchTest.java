/*
 * A Robolectric test of the launcher's search view. Typed text must list installed apps by title
 * or pinyin initials, contacts from a provider and catalogue apps from a local AppStoreServer, and
 * clearing the text must empty the lists. setUp installs two apps, registers ContactsProvider
 * under the contacts authority with two rows, adds one catalogue app and starts the launcher. The
 * test types by setting the search field's text, and it waits with waitFor, which idles the main
 * looper, for results that arrive later.
 */
package com.pritevik.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritevik.navi.LauncherContract.Favorites;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.AppStoreServer;

@RunWith(RobolectricTestRunner.class)
public class DesktopSearchTest {

    /** The device's contacts: one table, queried with the selection the caller gives. */
    public static class ContactsProvider extends ContentProvider {
        /**
         * The field is package-visible so that setUp can insert rows after Robolectric creates the
         * provider.
         */
        SQLiteDatabase contacts;

        @Override
        public boolean onCreate() {
            // The null path gives an in-memory database, a new one for each provider instance.
            contacts = SQLiteDatabase.create(null);
            contacts.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
            return true;
        }

        /**
         * The caller's projection, selection and order go straight to the table, so matching
         * follows whatever selection the search sends.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A contact's photo is asked for under its own path; these contacts have none.
            return "contacts".equals(uri.getLastPathSegment())
                    ? contacts.query("contacts", projection, selection, args, null, null, order) : null;
        }

        /**
         * The provider only answers reads, and the other methods change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private AppStoreServer server;
    private NavilLauncherActivity launcher;

    @Before
    public void setUp() throws Exception {
        // The Chinese title gives the pinyin search later in the test something to match.
        LauncherStartTest.install("com.example.maps", "com.example.maps.MapActivity", "地图");
        LauncherStartTest.install("com.example.notes", "com.example.notes.NotesActivity", "Notes");
        ContactsProvider contacts =
                Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        contacts.contacts.execSQL("INSERT INTO contacts (display_name) VALUES ('Zhang Wei'), ('Li Na')");
        server = AppStoreServer.start(80);
        // Catalogue app id 1 with its download URL, which the download click must later open while
        // the server records a query ending in id=1.
        server.addApp(1, "http://download.example/weixin.apk");
        launcher = LauncherStartTest.startLauncher();
        launcher.onSettingItemSelected(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 250 tries 20 ms apart, about five seconds, followed by a final assert so that a
        // timeout fails the test.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    private void type(String text) {
        ((EditText) launcher.searchView.findViewById(R.id.search_src_text)).setText(text);
        // Idling lets the handlers that the text change posted to the main looper run before the
        // caller checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String firstApp(GridView apps) {
        View item = apps.getAdapter().getView(0, null, apps);
        return ((TextView) item.findViewById(R.id.search_gridview_appname)).getText().toString();
    }

    private float notesScore() {
        // The notes app must have a favourites row by now, since the first row is read without a
        // check.
        Cursor row = launcher.getContentResolver().query(Favorites.CONTENT_URI, new String[] {"appScore"},
                "packageName = ?", new String[] {"com.example.notes"}, null);
        row.moveToFirst();
        float score = row.getFloat(0);
        row.close();
        return score;
    }

    @Test
    public void typedTextFindsAppsByTitleAndPinyinContactsAndCatalogueApps() throws Exception {
        final GridView apps = (GridView) launcher.searchView.findViewById(R.id.search_gridview);
        final ListView online = (ListView) launcher.searchView.findViewById(R.id.search_listview);
        final ListView contacts = (ListView) launcher.searchView.findViewById(R.id.search_listview_contacts);

        type("not");
        // Search results arrive later, so the test polls rather than checking at once.
        waitFor(() -> apps.getAdapter().getCount() > 0);
        assertEquals("Notes", firstApp(apps));
        float scoreBefore = notesScore();
        // Clicking the first item must start the notes activity and raise its stored score by one.
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.NotesActivity"),
                shadowOf(launcher).getNextStartedActivity().getComponent());
        // The start counts: the app's stored score rises.
        waitFor(() -> notesScore() == scoreBefore + 1);

        // The pinyin initials of 地图 (di tu).
        type("dt");
        // Waiting for 地图 in first place keeps the leftover "not" results from meeting the
        // condition.
        waitFor(() -> apps.getAdapter().getCount() > 0 && "地图".equals(firstApp(apps)));

        type("Zhang");
        // The contact list is checked without waiting, so it must be filled once the looper idles
        // in type.
        assertEquals(1, contacts.getAdapter().getCount());
        assertEquals("Zhang Wei", ((TextView) contacts.getAdapter().getView(0, null, contacts)
                .findViewById(R.id.item_name)).getText().toString());

        // 微信 (weixin) is in the catalogue and not installed: its download asks the server.
        type("weixin");
        waitFor(() -> online.getAdapter().getCount() == 1);
        View row = online.getAdapter().getView(0, null, online);
        assertEquals("微信", ((TextView) row.findViewById(R.id.search_textview_item_label)).getText().toString());
        row.findViewById(R.id.search_imageview_download).performClick();
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent download = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://download.example/weixin.apk", download.getDataString());
        // The server's first query must end in id=1, the catalogue id added in setUp.
        assertTrue(server.getQueries().get(0).endsWith("&id=1"));

        type("");
        // Empty text must clear both result lists and hide the contacts and application titles.
        waitFor(() -> apps.getAdapter().getCount() == 0 && online.getAdapter().getCount() == 0);
        assertEquals(View.GONE, launcher.searchView.findViewById(R.id.search_title_contacts).getVisibility());
        assertEquals(View.GONE, launcher.searchView.findViewById(R.id.search_title_application).getVisibility());
    }
}
