/*
 * Detects a double tap from a stream of touch events using static timing and position state, so
 * every caller shares one detector. detectDoubleTap first classifies the tap by its time since the
 * previous tap, then records its position, and then checks the distance for a pending pair. It
 * also holds a helper that starts LockNowActivity.
 */
package com.pritevik.navi.keyguard;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

public class DoubleClickDetector {
    /**
     * A gap shorter than 100 ms also fails the check, so that tap becomes a new first tap.
     */
    private static final long MIN_DOUBLE_CLICK_INTERVAL = 100;
    private static final long MAX_DOUBLE_CLICK_INTERVAL = 350;
    private static final int MAX_CLICK_DISTANCE_SQUARED = 250 * 250;
    /**
     * Starts at 0, so the first tap ever has a gap as large as elapsedRealtime and counts as a
     * first tap.
     */
    private static long lastClickTime = 0;
    private static int firstX = 0;
    private static int firstY = 0;
    private static int secondX = 0;
    private static int secondY = 0;
    private static boolean firstTapPending = false;

    
    public static boolean detectDoubleTap(MotionEvent event) {
        // isDoubleClick updates lastClickTime itself, so it must run before recordTap. For taps at
        // 0 and 200 ms the gap is 200, which lies in [100, 350], so the second tap counts as a
        // double.
        boolean isDoubleClick = isDoubleClick();
        recordTap(event, isDoubleClick);
        
        // Clearing the pending flag means a quick third tap at 400 ms falls in the window but
        // finds no first tap. recordTap then ignores it, and it returns false.
        if (isDoubleClick && firstTapPending) {
            resetPending();
            int distanceSquared = distanceSquared();
            return isWithinThreshold(distanceSquared);
        }

        return false;
    }
    
    private static boolean isDoubleClick() {
        long currentTime = android.os.SystemClock.elapsedRealtime();
        long diff = currentTime - lastClickTime;
        // Both ends are inclusive: a gap of exactly 100 or 350 ms counts.
        boolean isDoubleClick = (diff >= MIN_DOUBLE_CLICK_INTERVAL) && (diff <= MAX_DOUBLE_CLICK_INTERVAL);
        lastClickTime = currentTime;
        Log.d("DEBUG_DOUBLECLICK", "isDoubleClick=" + isDoubleClick);
        return isDoubleClick;
    }
    
    private static void recordTap(MotionEvent event, boolean isDoubleClick) {
        // A tap outside the timing window always becomes the new first tap, replacing any
        // stale pending first tap.
        if (!isDoubleClick) {
            firstX = (int) event.getX();
            firstY = (int) event.getY();
            firstTapPending = true;
        } else if (isDoubleClick && firstTapPending) {
            secondX = (int) event.getX();
            secondY = (int) event.getY();
        }
    }
    
    private static void resetPending() {
        firstTapPending = false;
    }
    
    /**
     * Example: dx = 150, dy = 200 gives 22500 + 40000 = 62500, exactly 250 squared, which is still
     * accepted.
     */
    private static int distanceSquared() {
        int dx = secondX - firstX;
        int dy = secondY - firstY;
        return (dx * dx) + (dy * dy);
    }

    private static boolean isWithinThreshold(int distanceSquared) {
        return distanceSquared <= MAX_CLICK_DISTANCE_SQUARED;
    }
    
    public static void startLockNowActivity(Context context) {
        Intent intent = new Intent(context, LockNowActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
