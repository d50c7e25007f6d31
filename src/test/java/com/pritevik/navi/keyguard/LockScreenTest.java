/*
 * Drives the lock screen end to end under Robolectric. screenOff starts the launcher, waits for
 * its wallpaper and makes the launcher the top task. It then starts KeyguardService, sends a
 * screen-off broadcast, and advances and draws the lock window until the widget workspace settles
 * on its main page. swipeUp feeds one synthetic upward drag to a view. The test checks that the
 * lock window is attached after screen-off and detached after the swipe. The other lock-screen
 * tests call screenOff too, and every caller gets back the same KeyguardViewManager instance for
 * the application.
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
public class LockScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The launcher in front, its lock screen's service running, and the screen going off. */
    static KeyguardViewManager screenOff(Application app) throws Exception {
        NavilLauncherActivity launcher = LauncherStartTest.startLauncher();
        // The lock screen shows the wallpaper, which the launcher's first start sets.
        for (int i = 0; i < 100 && NaviWallpaperManager.getInstance(app).getSourceBitmap() == null; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Makes the shadow ActivityManager report the launcher as the only running task, the state
        // the keyguard service starts in.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = launcher.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        // Runs the service's onCreate and then onStartCommand with flags 0 and start id 1, before
        // the screen-off broadcast goes out.
        Robolectric.buildService(KeyguardService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The lock screen comes 30 seconds after the screen went off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The widget page loads its widgets in the background, then turns to its main page; the
        // turn moves as the window is drawn, which a device does on every frame.
        KWWorkspace widgets = KWDragController.getInstance().getWorkspace();
        View window = KeyguardViewManager.getInstance(app).getHostView();
        // Each draw goes into an off-screen ARGB_8888 bitmap the size of the lock window.
        // createBitmap throws on a zero width or height, so the window must already be laid out by
        // this point.
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Up to 100 rounds of 100 ms of looper time. The loop stops once binding has finished, no
        // page switch is running and the current page has the id main_celllayout.
        for (int i = 0; i < 100 && !(widgets.mBindingFinished && !widgets.isSwitchingState()
                && widgets.getChildAt(widgets.getCurrentPage()).getId() == com.pritevik.navi.R.id.main_celllayout); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            window.draw(frame);
            Thread.sleep(20);
        }
        return KeyguardViewManager.getInstance(app);
    }

    /**
     * Sends one gesture whose events all share the down time: a down 10 px above the bottom edge
     * at the horizontal centre, ten moves 10 ms apart that each rise 8% of the height, and an up
     * 80% of the height above the start. For a 1000 px view that is a down at y 990, moves at 910,
     * 830 and on to 190, and an up at 190. A final second of looper time lets any settle animation
     * run.
     */
    static void swipeUp(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float bottom = view.getHeight() - 10f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bottom, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x,
                    bottom - i * view.getHeight() * 0.08f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, x,
                bottom - view.getHeight() * 0.8f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The lock window is attached after screen-off, and once the swipe on its paged view hides the
     * keyguard it is detached.
     */
    @Test
    public void theScreenGoingOffShowsTheLockScreenAndASwipeUpTakesItAway() throws Exception {
        KeyguardViewManager manager = screenOff(app);
        assertFalse(manager.isKeyguardHidden());
        assertTrue(manager.getHostView().isAttachedToWindow());

        swipeUp(manager.getHostView().getPagedView());
        assertTrue(manager.isKeyguardHidden());
        assertFalse(manager.getHostView().isAttachedToWindow());

        // The screen back on within the 30 seconds finds no lock screen.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Thirty seconds after the screen-on is 40 s after the second screen-off, past the 30 s
        // that screenOff waits. A lock still pending from that screen-off would have shown by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(manager.isKeyguardHidden());
    }

    /**
     * Depth-first in child order. Returns the root itself when it matches, otherwise the first
     * matching descendant, or null when nothing matches. A matching ViewGroup root is returned
     * without its children being searched.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
