/*
 * Checks two things from outside the module. First, once XposedFeaturesActivity has saved its
 * switches and one of them is then turned off, loading the module makes NavilSettings' hooked
 * status methods report each saved value. Second, a last-app-switcher broadcast, sent while
 * Robolectric's ActivityManager holds a task on top and two recent tasks, starts the component of
 * the recent task that is not in front.
 */
package com.pritevik.navi.xposed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pritevik.navi.setting.XposedFeaturesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class XposedModuleTest {

    @Test
    public void theLoadedModuleReportsTheSwitchesThatTheFeaturesScreenSaved() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        // The screen saves the switches as they show (all on while the module is off); the
        // last-app switcher is then saved off, as the screen does once a change is confirmed.
        Robolectric.buildActivity(XposedFeaturesActivity.class).setup();
        // The file and key must match what the hooks report, as the check of
        // getLastAppSwitcherStatus below shows; commit() writes synchronously, so the value is
        // stored before loadModule runs.
        app.getSharedPreferences("navilSettingPreferenceXposedShare", Context.MODE_PRIVATE).edit()
                .putBoolean("is_open_last_app_switcher", false).commit();
        // Before loading, the plain method answers false even though the screen saved the switch
        // on, so the true below can only come from the hooks.
        assertFalse(XposedModuleStart.status("getXposedFeaturesStatus"));

        XposedModuleStart.loadModule(app);
        assertTrue(XposedModuleStart.status("getXposedFeaturesStatus"));
        // Recent tasks stay on as the screen saved them while the last-app switcher gives the
        // false written above, so each status follows its own saved switch rather than one shared
        // flag.
        assertTrue(XposedModuleStart.status("getXposedRecentTaskStatus"));
        assertFalse(XposedModuleStart.status("getLastAppSwitcherStatus"));
    }

    /**
     * Builds a recent task whose base intent names the package's .Main activity; as Android
     * defines RecentTaskInfo.id, -1 marks a task that is not running.
     */
    private static ActivityManager.RecentTaskInfo task(int id, String packageName) {
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.id = id;
        // A task's base intent starts a new task, as the system records it.
        task.baseIntent = new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setComponent(new ComponentName(packageName, packageName + ".Main"));
        return task;
    }

    @Test
    public void aLongPressOnBackSwitchesToTheAppUsedBefore() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager activities = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Mail is on top and is also first in the recents, running as task 7; notes comes second
        // and is not running (id -1), so the switcher should pass over mail and start notes.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.example.mail", "com.example.mail.Main");
        shadowOf(activities).setTasks(Collections.singletonList(top));
        shadowOf(activities).setRecentTasks(Arrays.asList(task(7, "com.example.mail"), task(-1, "com.example.notes")));

        app.sendBroadcast(new Intent("com.pritevik.navi.xposed_action.last_app_switcher"));
        // Runs the broadcast delivery queued on the main looper; without idling, the receiver
        // would not have run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity returns the intent the receiver passed to startActivity, whose
        // component must be the notes task's Main.
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"),
                shadowOf(app).getNextStartedActivity().getComponent());
    }
}
