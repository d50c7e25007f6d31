/*
 * Runnable that removes one item from the folder icon's animatingItems and invalidates the icon,
 * so it redraws without that item in the set.
 */
package com.pritevik.navi;

class ShowPreviewTask implements Runnable {
    final ShortcutInfo item;

    final FolderIcon folderIcon;

    ShowPreviewTask(FolderIcon folderIcon, ShortcutInfo item) {
        super();
        this.folderIcon = folderIcon;
        this.item = item;
    }

    @Override
    public void run() {
        folderIcon.animatingItems.remove(item);
        folderIcon.invalidate();
    }
}
