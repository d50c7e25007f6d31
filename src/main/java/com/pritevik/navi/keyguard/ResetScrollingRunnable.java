package com.pritevik.navi.keyguard;

/**
 * Exits the keyguard only if it is still shown, then always clears the pending unlock flag.
 */
class ResetScrollingRunnable implements Runnable {
    final PagedView pagedView;

    ResetScrollingRunnable(PagedView view) {
        this.pagedView = view;
    }

    @Override
    public void run() {
        if (pagedView.isKeyguardShown) {
            pagedView.exitKeyguard();
        }
        pagedView.pendingUnlock = false;
    }
}
