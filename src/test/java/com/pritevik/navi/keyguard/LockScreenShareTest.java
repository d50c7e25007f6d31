/*
 * Installs a package for a sharing service, shows the lock screen and drags its pager down 400 px
 * in 300 ms. The test then expects the keyguard hidden, the launcher started, and a toast with the
 * shared_error text as the share's answer.
 */
package com.pritevik.navi.keyguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pritevik.navi.NavilLauncherActivity;
import com.pritevik.navi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockScreenShareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPullDownOnTheLockPageSharesTheDaysPictureToTheChosenServiceAndOpensTheLauncher() throws Exception {
        // Installing this package name lets the share list offer that service.
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(app.getPackageManager()).installPackage(weibo);
        KeyguardViewManager manager = LockScreenTest.screenOff(app);
        View pager = manager.getHostView().getPagedView();

        // Down the lock page past the first row of the list: the first service, Sina Weibo.
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 100, 0));
        // Twenty moves of 20 px each, 10 ms apart, carry the pointer from y 100 to y 500; the up
        // lands at y 500 at 300 ms.
        for (int i = 1; i <= 20; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, 150, 100 + i * 20, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 150, 500, 0));
        // One second of looper time lets the work posted by the gesture run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(manager.isKeyguardHidden());
        // Pops started activities until it reaches the launcher's, skipping any others started on
        // the way.
        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && !NavilLauncherActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(NavilLauncherActivity.class.getName(), started.getComponent().getClassName());
        // Umeng's stand-in starts the post and answers that it was not sent.
        assertEquals(app.getString(R.string.shared_error), ShadowToast.getTextOfLatestToast());
    }
}
