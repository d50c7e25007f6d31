/*
 * Refreshes the launcher model, reached through the host pager, on whichever thread runs this
 * task.
 */
package com.pritevik.navi.folder;

class ModelRefreshTask implements Runnable {

    final FolderContentPagerView owner;

    ModelRefreshTask(FolderContentPagerView host) {
        owner = host;
    }

    public void run() {
        owner.launcher.getModel().refresh();
    }
}
