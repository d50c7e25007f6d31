package com.pritevik.navi.search;

import com.pritevik.http.TextHelper;

class DelayedInitRunnable implements Runnable {
    final DesktopSearchView owner;

    DelayedInitRunnable(DesktopSearchView searchView) {
        owner = searchView;
    }

    /**
     * Runs one conversion to warm up TextHelper, then marks the icons as loaded.
     */
    public void run() {
        TextHelper.convert("\u4e2d\u6587");
        DesktopSearchView.initialized = true;
    }
}
