package com.pritevik.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.pritevik.navi.db.DataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    public static void install(String packageName, String className) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        ComponentName component = new ComponentName(packageName, className);
        packageManager.addActivityIfNotPresent(component);
        try {
            ActivityInfo activity = app.getPackageManager().getActivityInfo(component, 0);
            activity.nonLocalizedLabel = className.substring(className.lastIndexOf('.') + 1);
            packageManager.addOrUpdateActivity(activity);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    /**
     * Starts the launcher as HOME does and waits until its items are in place. The database, the
     * model and the edit mode belong to the process: a test's first start drops the last test's.
     */
    public static NavilLauncherActivity startLauncher() throws Exception {
        if (((LauncherApplication) RuntimeEnvironment.getApplication()).launcher == null) {
            for (Class<?> singleton : new Class<?>[] {LauncherProvider.DatabaseHelper.class, DataModel.class}) {
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            NavilLauncherActivity.editMode = NavilLauncherActivity.EditMode.NONE_EDIT_MODEL;
        }
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        NavilLauncherActivity launcher =
                Robolectric.buildActivity(NavilLauncherActivity.class, home).setup().get();
        for (int i = 0; i < 250 && launcher.workspaceLoading; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    private static ShortcutInfo item(View view) {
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
        assertEquals(1, hotseat.getChildCount());
        View dialer = hotseat.getChildAt(0, 0);
        assertEquals("com.android.dialer", item(dialer).packageName);

        CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(0);
        assertEquals(2, page.getChildCount());
        assertEquals("com.android.settings", item(page.getChildAt(0, 2)).packageName);
        assertEquals("com.example.notes", item(page.getChildAt(1, 2)).packageName);

        page.getChildAt(1, 2).performClick();
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.NotesActivity"),
                shadowOf(launcher).getNextStartedActivity().getComponent());
    }
}
