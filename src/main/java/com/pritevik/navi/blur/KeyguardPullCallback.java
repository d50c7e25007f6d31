package com.pritevik.navi.blur;

import android.content.Context;
import android.view.View;

import com.pritevik.navi.keyguard.KeyguardViewManager;

/**
 * The launcher's side of the lock screen: a pull down on the desktop (NaviKeyguardService) past
 * its threshold locks at once, and the lock screen comes down over the launcher with the finger,
 * all the way once let go. It keeps whether the last unlock left the launcher to come back to.
 */
public class KeyguardPullCallback implements NaviKeyguardService.DragCallback {
    private final Context context;
    private boolean unlockPending;

    public KeyguardPullCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    private View lockWindow() {
        return KeyguardViewManager.getInstance(context).getHostView();
    }

    @Override
    public void onLockStart(float y) {
        // The lock screen is shown first and then placed one full screen height above its resting
        // place, so it can come down with the finger from off the top.
        KeyguardViewManager.getInstance(context).showKeyguard2();
        View window = lockWindow();
        window.setTranslationY(-context.getResources().getDisplayMetrics().heightPixels);
    }

    @Override
    public void onDragOffset(float offset) {
        View window = lockWindow();
        if (window != null) {
            // The offset is measured from one screen height up and capped at 0, so the view never
            // goes below where it rests. For example, on a 1920 px screen an offset of 500 gives
            // -1420, and 2500 gives 0.
            window.setTranslationY(Math.min(0, offset - context.getResources().getDisplayMetrics().heightPixels));
        }
    }

    @Override
    public void onFlingRelease(int velocityY, float y) {
        View window = lockWindow();
        if (window != null) {
            // On release it always slides the rest of the way to 0 in 200 ms, whatever the
            // velocity.
            window.animate().translationY(0).setDuration(200);
        }
    }

    @Override
    public void onIgnoreChanged(boolean ignore) {
        NaviKeyguardService.getInstance(context).setIgnoreTouch(ignore);
    }

    public void setUnlockPending(boolean pending) {
        unlockPending = pending;
    }
}
