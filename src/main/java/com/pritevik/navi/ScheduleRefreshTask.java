/*
 * Runnable that resets the folder icon when run, so the reset can be posted to run later.
 */
package com.pritevik.navi;

class ScheduleRefreshTask implements Runnable {
    final FolderIcon folderIcon;

    ScheduleRefreshTask(FolderIcon folderIcon) {
        super();
        this.folderIcon = folderIcon;
    }

    @Override
    public void run() {
        folderIcon.resetIcon();
    }
}
