/*
 * Checks that the clock and calendar live icons hold a drawn face, and that the clock's icon
 * changes after the default time zone moves, by comparing its bitmap before and after. Native
 * graphics mode makes bitmaps hold real pixels, so the comparison is meaningful.
 */
package com.pritevik.navi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pritevik.navi.widget.CalendarBubbleTextView;
import com.pritevik.navi.keyguard.LockScreenTest;
import com.pritevik.navi.widget.ClockBubbleTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveIconsTest {

    private static <T extends View> T find(NavilLauncherActivity launcher, Class<T> type) {
        // Searches the whole window, because the icons sit inside an opened folder's page rather
        // than directly on the workspace.
        return LockScreenTest.find(launcher.getWindow().getDecorView(), type);
    }

    private static boolean same(Bitmap a, Bitmap b) {
        // Two bitmaps count as equal only when width, height and every pixel agree.
        return a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight() && a.sameAs(b);
    }

    @Test
    public void theClockAndCalendarIconsShowTheTimeAndDateAndTheClockFollowsAChangeOfTime() throws Exception {
        // The table names this clock by its class alone.
        LauncherStartTest.install("com.smartisanos.clock", "com.smartisanos.clock.activity.ClockActivity", "Clock");
        LauncherStartTest.install("com.android.calendar", "com.android.calendar.AllInOneActivity", "Calendar");
        NavilLauncherActivity launcher = LauncherStartTest.startLauncher();
        // Both go into the tools folder; its page shows them when it opens.
        find(launcher, FolderIcon.class).performClick();
        // One second of main-looper time lets the folder finish opening, so its children are
        // attached and can be found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ClockBubbleTextView clock = find(launcher, ClockBubbleTextView.class);
        CalendarBubbleTextView calendar = find(launcher, CalendarBubbleTextView.class);
        // The casts reach the icon field declared on BubbleTextView.
        assertNotNull(((BubbleTextView) calendar).icon);
        // Keeps the clock's bitmap from before the change; the last check compares it with
        // whatever icon the clock holds afterwards.
        Bitmap before = ((BubbleTextView) clock).icon;

        TimeZone zone = TimeZone.getDefault();
        try {
            // An hour further east: both digits move.
            TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 3660000, "East"));
            // The broadcast tells receivers the zone changed; thirty idles of 100 ms give three
            // seconds of looper time for the digits' scroll.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        } finally {
            // Restores the zone even if a step throws, since TimeZone's default is JVM-wide and
            // would otherwise leak into later tests.
            TimeZone.setDefault(zone);
        }
        // The screen draws the last frame of the digits' scroll, which puts the new face on the icon.
        clock.draw(new Canvas(Bitmap.createBitmap(clock.getWidth(), clock.getHeight(), Bitmap.Config.ARGB_8888)));
        assertFalse(same(before, ((BubbleTextView) clock).icon));
    }
}
