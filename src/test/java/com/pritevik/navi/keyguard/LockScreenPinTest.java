/*
 * Checks that with a PIN set the lock screen asks for it and only the right one unlocks. The test
 * stores unlock mode 1 and the hash of 1234 as the settings screen would, then turns the screen
 * off through the LockScreenTest helpers. Swiping up brings up the number pad instead of
 * unlocking. Then a wrong entry leaves the lock shown with its message area visible, and the right
 * entry hides the keyguard and starts the launcher activity.
 */
package com.pritevik.navi.keyguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pritevik.navi.LauncherStartTest;
import com.pritevik.navi.NavilLauncherActivity;
import com.pritevik.navi.settings.NavilSettings;
import com.pritevik.navi.wallpaper.NaviWallpaperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LockScreenPinTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withAPinTheSwipeAsksForItAndOnlyTheRightOneUnlocks() throws Exception {
        NavilSettings.setIntPref(app, "keyguard_unlock", 1);
        // The hash is built the same way the settings screen stores it, so the pad's check is the
        // only thing under test.
        NavilSettings.setStringPref(app, "keyguard_password", NavilSettings.hashPassword(app, "1234"));
        KeyguardViewManager manager = LockScreenTest.screenOff(app);

        LockScreenTest.swipeUp(manager.getHostView().getPagedView());
        assertFalse(manager.isKeyguardHidden());
        com.pritevik.navi.keyguard.security.KeyguardNumberUnlockView pad =
                LockScreenTest.find(manager.getHostView(), com.pritevik.navi.keyguard.security.KeyguardNumberUnlockView.class);
        android.widget.EditText entry = (android.widget.EditText) pad.findViewById(com.pritevik.navi.R.id.passwordEntry);

        // The text is set straight into the entry and the pad reacts to it without any button
        // press; two seconds of idling let the check and its message run.
        entry.setText("1111");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(manager.isKeyguardHidden());
        assertEquals(View.VISIBLE, pad.findViewById(com.pritevik.navi.R.id.keyguard_message_area).getVisibility());

        entry.setText("1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(manager.isKeyguardHidden());
        // The launcher comes up from its shot.
        Intent started = shadowOf(app).getNextStartedActivity();
        // Other started activities are skipped until the launcher's intent is found; if none is
        // found, started ends null and the next line throws.
        while (started != null && !NavilLauncherActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(NavilLauncherActivity.class.getName(), started.getComponent().getClassName());
    }

}
