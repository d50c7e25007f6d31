/*
 * Turns on the double-tap lock setting, shows the lock screen, taps its pager twice 150 ms apart,
 * and checks that LockNowActivity is started. It then marks the app's admin component active and
 * creates that activity from the recorded intent, after which the keyguard must report locked.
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
public class LockNowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aDoubleTapWithDoubleTapLockOnLocksTheDevice() throws Exception {
        // The setting is written before screenOff brings up the lock screen.
        NavilSettings.setBooleanPref(app, "double_click_lock", true);
        KeyguardViewManager manager = LockScreenTest.screenOff(app);
        View pager = manager.getHostView().getPagedView();
        // A device's clock has run long before; here it starts near 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int tap = 0; tap < 2; tap++) {
            // Each tap takes its times from uptimeMillis, which the idles advance: down at t and
            // up at t + 50.
            long now = SystemClock.uptimeMillis();
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 300, 0));
            // The second tap comes 150 ms after the first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        }
        // Pops started activities until it reaches LockNowActivity, skipping any others started on
        // the way.
        Intent lockNow = shadowOf(app).getNextStartedActivity();
        while (lockNow != null && !LockNowActivity.class.getName().equals(lockNow.getComponent().getClassName())) {
            lockNow = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LockNowActivity.class.getName(), lockNow.getComponent().getClassName());

        android.app.admin.DevicePolicyManager policy =
                (android.app.admin.DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Locking through DevicePolicyManager needs an active admin, so the shadow is told the
        // app's admin component is active before the activity is created.
        shadowOf(policy).setActiveAdmin(com.pritevik.navi.AmiDevice.getAdminComponent(app));
        // Only onCreate runs; the keyguard must already be locked once it returns.
        Robolectric.buildActivity(LockNowActivity.class, lockNow).create();
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }
}
