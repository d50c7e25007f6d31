/*
 * Scrolls the message view to its stored scrollOffset, but only when the container has no layout
 * transition or its transition is not running; otherwise the scroll is skipped.
 */
package com.pritevik.navi.infozone;

import android.animation.LayoutTransition;

class ScrollToBottomRunnable implements Runnable {
    final NavilInfoZoneMessageView view;
    ScrollToBottomRunnable(NavilInfoZoneMessageView view) {
        this.view = view;
    }

    public void run() {
        final LayoutTransition trasition = view.container.getLayoutTransition();
        if (trasition == null || !trasition.isRunning()) {
            view.scrollTo(0, view.scrollOffset);
        }
    }
}
