package com.pritevik.navi;

import android.view.View;

/**
 * Shows an icon that its item asks to be displayed, on the main thread.
 */
class PostDisplayRunnable implements Runnable {
    /**
     * The icon it shows. It is held until the runnable runs.
     */
    final BubbleTextView view;

    PostDisplayRunnable(BubbleTextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.VISIBLE);
        view.invalidate();
    }
}
