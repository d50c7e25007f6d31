/*
 * Turns a held press into a long click with one delayed runnable. postCheckForLongPress()
 * schedules it when a press starts, and cancelLongPress() removes it when the press ends. The
 * performed flag records whether the long click fired, and each of the two calls clears it.
 */
package com.pritevik.navi;

import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns a press held for the long-press time into the view's long click.
 */
public class LongPressHelper {
    private final View view;
    private boolean performed;

    private final Runnable checkForLongPress = new Runnable() {
        @Override
        public void run() {
            // The check does nothing if the view has left its window, lost focus or already fired.
            if (view.getParent() != null && view.hasWindowFocus() && !performed
                    && view.performLongClick()) {
                view.setPressed(false);
                performed = true;
            }
        }
    };

    public LongPressHelper(View view) {
        this.view = view;
    }

    public void postCheckForLongPress() {
        performed = false;
        view.postDelayed(checkForLongPress, ViewConfiguration.getLongPressTimeout());
    }

    public void cancelLongPress() {
        performed = false;
        view.removeCallbacks(checkForLongPress);
    }

    public boolean hasPerformedLongPress() {
        return performed;
    }
}
