package com.pritevik.navi.keyguard;

/**
 * Exits the keyguard first, then launches the launcher with its screenshot.
 */
class PageStateRunnable implements Runnable {
    final PagedView pagedView;

    PageStateRunnable(PagedView view) {
        this.pagedView = view;
    }

    @Override
    public void run() {
        pagedView.exitKeyguard();
        pagedView.launchLauncherWithShot();
    }
}
