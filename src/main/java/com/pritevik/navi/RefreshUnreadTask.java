/*
 * Runnable that invalidates the folder icon and requests layout, forcing both a redraw and a
 * measure pass.
 */
package com.pritevik.navi;

class RefreshUnreadTask implements Runnable {
    final FolderIcon folderIcon;

    RefreshUnreadTask(FolderIcon folderIcon) {
        super();
        this.folderIcon = folderIcon;
    }

    @Override
    public void run() {
        folderIcon.invalidate();
        folderIcon.requestLayout();
    }
}
