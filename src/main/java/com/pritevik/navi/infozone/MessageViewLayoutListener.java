/*
 * On each global layout pass, recomputes the message view's scroll offset, stores it in the field
 * ScrollToBottomRunnable also reads, and scrolls the view there.
 */
package com.pritevik.navi.infozone;

import android.view.ViewTreeObserver;

class MessageViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final NavilInfoZoneMessageView view;
    MessageViewLayoutListener(NavilInfoZoneMessageView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        view.scrollOffset = view.computeScrollOffset();
        view.scrollTo(0, view.scrollOffset);
        if (view.getViewTreeObserver().isAlive()) {
        }
    }
}
