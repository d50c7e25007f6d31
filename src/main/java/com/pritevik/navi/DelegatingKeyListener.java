/*
 * View key listener that forwards each key event to KeyEventHandler.handleKeyEvent and returns its
 * result as whether the event was consumed.
 */
package com.pritevik.navi;

import android.view.KeyEvent;
import android.view.View;

class DelegatingKeyListener implements View.OnKeyListener {
    DelegatingKeyListener() {
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return KeyEventHandler.handleKeyEvent(view, keyCode, event);
    }
}
