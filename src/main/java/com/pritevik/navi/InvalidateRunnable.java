package com.pritevik.navi;

/**
 * Draws an icon again, on the main thread.
 */
class InvalidateRunnable implements Runnable {
    final BubbleTextView view;

    InvalidateRunnable(BubbleTextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.invalidate();
    }
}
