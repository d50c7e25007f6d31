/*
 * Touch listener that returns true for every event, so the view's own onTouchEvent never receives
 * the touches this listener gets.
 */
package com.pritevik.navi.infozone;

import android.view.MotionEvent;
import android.view.View;

class MessageViewTouchListener implements View.OnTouchListener {
    final NavilInfoZoneMessageView view;
    MessageViewTouchListener(NavilInfoZoneMessageView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
