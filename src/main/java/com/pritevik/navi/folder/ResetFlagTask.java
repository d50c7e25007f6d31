/*
 * Clears the host pager's drop-handled flag and turns its hover state off when run.
 */
package com.pritevik.navi.folder;

class ResetFlagTask implements Runnable {

    final FolderContentPagerView owner;

    ResetFlagTask(FolderContentPagerView host) {
        owner = host;
    }

    public void run() {
        owner.dropHandled = false;
        owner.setHoverActive(false);
    }
}
