/*
 * Runnable that calls advance() on one view; AutoAdvanceHandler posts it with a delay, and the
 * view must implement Advanceable.
 */
package com.pritevik.navi.keyguard;

import android.view.View;
import android.widget.Advanceable;

class AdvanceViewTask implements Runnable {
    final AutoAdvanceHandler handler;
    final View view;

    AdvanceViewTask(AutoAdvanceHandler handler, View view) {
        this.handler = handler;
        this.view = view;
    }

    public void run() {
        ((Advanceable)view).advance();
    }
}
