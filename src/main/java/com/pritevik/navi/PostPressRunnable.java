package com.pritevik.navi;

/**
 * Taps an icon for its item, on the main thread.
 */
class PostPressRunnable implements Runnable {
    final BubbleTextView view;

    PostPressRunnable(BubbleTextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Goes through the view's click listener as a real tap would.
        view.performClick();
    }
}
