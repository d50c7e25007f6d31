/*
 * Robolectric tests and shared helpers that install launchable apps into the shadow package
 * manager, start the launcher activity as a HOME intent does, and check three things: where loaded
 * items land, that a stored item type survives a restart, and that visit and session rows are
 * written and timed. Other test classes reuse install, startLauncher and awaitDatabase, so these
 * helpers are part of those tests' setup too. The order is install first, then startLauncher, then
 * assertions. startLauncher clears the process-wide singletons only when the application holds no
 * launcher, so a second start within one test keeps the first start's database.
 */
package com.pritevik.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pritevik.navi.db.DataModel;
import com.zaltavia.statistics.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    public static void install(String packageName, String className) {
        // Derives the label from the simple class name. For com.android.dialer.DialtactsActivity,
        // lastIndexOf('.') finds the final dot and the label becomes DialtactsActivity; a name
        // with no dot gives -1 + 1 = 0 and keeps the whole name.
        install(packageName, className, className.substring(className.lastIndexOf('.') + 1));
    }

    /** Installs an app whose launcher activity shows the label, as a device's apps have. */
    public static void install(String packageName, String className, String label) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        ComponentName component = new ComponentName(packageName, className);
        // Registers the component so the getActivityInfo lookup below finds it; the looked-up info
        // is then given the label and written back with addOrUpdateActivity.
        packageManager.addActivityIfNotPresent(component);
        try {
            ActivityInfo activity = app.getPackageManager().getActivityInfo(component, 0);
            activity.nonLocalizedLabel = label;
            packageManager.addOrUpdateActivity(activity);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing activity here means the registration just made did not take, so the test
            // stops with the lookup's exception as cause.
            throw new AssertionError(e);
        }
        // The MAIN plus LAUNCHER filter makes the activity answer a query for launchable
        // activities, which is how a device's apps are listed.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    /**
     * Starts the launcher as HOME does and waits until its items are in place. The database, the
     * model and the edit mode belong to the process: a test's first start drops the last test's.
     */
    public static NavilLauncherActivity startLauncher() throws Exception {
        // The application's launcher field is null until this test has started one, which marks
        // the test's first start. Only then are the two singletons cleared and edit mode reset,
        // because these static fields outlive a single test.
        if (((LauncherApplication) RuntimeEnvironment.getApplication()).launcher == null) {
            // Each listed class must declare a static field named instance; setting it to null
            // drops the object the last test left there.
            for (Class<?> singleton : new Class<?>[] {LauncherProvider.DatabaseHelper.class, DataModel.class}) {
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            NavilLauncherActivity.editMode = NavilLauncherActivity.EditMode.NONE_EDIT_MODEL;
        }
        // A device answers an empty list while Wi-Fi has found nothing; Robolectric answers null.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.<ScanResult>emptyList());
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        NavilLauncherActivity launcher =
                Robolectric.buildActivity(NavilLauncherActivity.class, home).setup().get();
        // Polls up to 250 rounds of 20 ms, about five seconds, draining the main looper each round
        // so work posted to it runs. The loop stops as soon as workspaceLoading turns false; if it
        // never does, the test goes on anyway.
        for (int i = 0; i < 250 && launcher.workspaceLoading; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final drain runs whatever was posted after the flag cleared.
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    /** Waits until the model has stored what it was handed; it writes on its own thread. */
    public static void awaitDatabase(Context context) {
        // Reads the model's private handler and drains its looper, so every write queued there has
        // run before the caller queries the database.
        Handler worker = ReflectionHelpers.getField(DataModel.getInstance(context), "handler");
        shadowOf(worker.getLooper()).idle();
    }

    private static ShortcutInfo item(View view) {
        // Each item view the launcher shows carries its ShortcutInfo as the view tag.
        return (ShortcutInfo) view.getTag();
    }

    @Test
    public void theInstalledAppsShowWhereTheDatabasePutsThemAndATapStartsOne() throws Exception {
        install("com.android.dialer", "com.android.dialer.DialtactsActivity");
        install("com.android.settings", "com.android.settings.Settings");
        install("com.example.notes", "com.example.notes.NotesActivity");
        NavilLauncherActivity launcher = startLauncher();
        assertFalse(launcher.workspaceLoading);

        CellLayout hotseat = launcher.getHotseat().getLayout();
        // Of the three apps, the dialer alone goes to the hotseat, at cell (0,0).
        assertEquals(1, hotseat.getChildCount());
        View dialer = hotseat.getChildAt(0, 0);
        assertEquals("com.android.dialer", item(dialer).packageName);

        // The other two fill row 2 of the first page, settings at column 0 and notes at column 1,
        // as the database places them.
        CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(0);
        assertEquals(2, page.getChildCount());
        assertEquals("com.android.settings", item(page.getChildAt(0, 2)).packageName);
        assertEquals("com.example.notes", item(page.getChildAt(1, 2)).packageName);

        // Clicking the notes icon must start its component; getNextStartedActivity pops the intent
        // the shadow recorded.
        page.getChildAt(1, 2).performClick();
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.NotesActivity"),
                shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    @Test
    public void aShortcutStoredInTheDatabaseLoadsAsAShortcut() throws Exception {
        install("com.example.notes", "com.example.notes.NotesActivity");
        NavilLauncherActivity launcher = startLauncher();
        // Rewrites the stored row of the item at page 0, cell (0,2) to the shortcut type through
        // the content provider.
        ContentValues shortcut = new ContentValues();
        shortcut.put("itemType", LauncherContract.Favorites.ITEM_TYPE_SHORTCUT);
        launcher.getContentResolver().update(LauncherContract.Favorites.getItemUri(
                item(((CellLayout) launcher.getWorkspace().getPageAt(0)).getChildAt(0, 2)).id, false),
                shortcut, null, null);

        // The application already holds a launcher, so this second start keeps the database, and
        // the reload reads the changed row.
        launcher = startLauncher();
        View notes = ((CellLayout) launcher.getWorkspace().getPageAt(0)).getChildAt(0, 2);
        assertEquals(LauncherContract.Favorites.ITEM_TYPE_SHORTCUT, item(notes).getItemType());
    }

    private static Cursor latest(String table) {
        // Sorts by _id descending and moves to the first row, so the cursor sits on the newest row
        // and the caller reads and closes it; on an empty table moveToFirst returns false and any
        // read throws.
        Cursor row = DatabaseHelper.getInstance().query(table, null, null, null, null, null, "_id DESC");
        row.moveToFirst();
        return row;
    }

    @Test
    public void theHomeScreenInFrontStartsASessionAndAVisitThatLeavingItTimes() throws Exception {
        NavilLauncherActivity launcher = startLauncher();
        // Bringing the launcher to the front opens a visit row named by the activity class, and a
        // session row whose last_quit_time is still 0 while the session is open.
        Cursor visit = latest("activity");
        assertEquals(NavilLauncherActivity.class.getName(), visit.getString(visit.getColumnIndex("name")));
        visit.close();
        Cursor session = latest("session");
        assertEquals(0, session.getLong(session.getColumnIndex("last_quit_time")));
        session.close();

        // The agent keeps the wall-clock time, which Robolectric's clock does not move.
        Thread.sleep(1100);
        // Pausing counts as leaving the screen. After the 1100 ms sleep it must close the visit
        // with a duration of at least one second, and close the session with a nonzero quit time
        // and a duration of at least one.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(launcher);
        visit = latest("activity");
        assertTrue(visit.getInt(visit.getColumnIndex("duration")) >= 1);
        visit.close();
        session = latest("session");
        assertTrue(session.getLong(session.getColumnIndex("last_quit_time")) > 0);
        assertTrue(session.getInt(session.getColumnIndex("duration")) >= 1);
        session.close();
    }
}
