/*
 * Delayed task that InfoZoneSwipeHelper posts on ACTION_DOWN to report a long press on the touched
 * view. It returns early if the gesture was already reset, and the longPressFired flag lets it
 * fire at most once per gesture.
 */
package com.pritevik.navi.infozone;

import android.view.accessibility.AccessibilityEvent;

/**
 * 长按View时，发送长按事件的Runnable.
 */
class CheckForLongPress implements Runnable {
    /**
     * 持有的SwipeHelper引用.
     */
    final InfoZoneSwipeHelper swipeHelper;

    CheckForLongPress(InfoZoneSwipeHelper swipeHelper) {
        this.swipeHelper = swipeHelper;
    }

    @Override
    public void run() {
        if(swipeHelper.targetView == null) {
            return;
        }
        if (!swipeHelper.longPressFired) {
            swipeHelper.longPressFired = true;
            swipeHelper.targetView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
            swipeHelper.longClickListener.onLongClick(swipeHelper.targetView);
        }
    }
}
