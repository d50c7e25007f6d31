package com.pritevik.navi.search;

class DelayedInitRunnable implements Runnable {
    final DesktopSearchView owner;

    DelayedInitRunnable(DesktopSearchView searchView) {
        owner = searchView;
    }

    /**
     * Runs one conversion to warm up TextConverter, then marks the icons as loaded.
     */
    public void run() {
        TextConverter.convert("\u4e2d\u6587");
        DesktopSearchView.sIconsLoaded = true;
    }
}
