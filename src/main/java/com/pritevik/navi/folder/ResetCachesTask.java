/*
 * Replaces the host pager's reorder and hover timers with new AnimatedLayout objects, dropping any
 * state the old ones held.
 */
package com.pritevik.navi.folder;

import com.pritevik.navi.AnimatedLayout;

class ResetCachesTask implements Runnable {

    final FolderContentPagerView owner;

    ResetCachesTask(FolderContentPagerView host) {
        owner = host;
    }

    public void run() {
        owner.reorderTimer = new AnimatedLayout();
        owner.hoverTimer = new AnimatedLayout();
    }
}
