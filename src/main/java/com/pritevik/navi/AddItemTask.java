/*
 * Runnable that passes one shortcut's unread count, keyed by its intent's component, to the folder
 * icon, then invalidates it and requests layout so it redraws and re-measures.
 */
package com.pritevik.navi;

import android.content.ComponentName;

class AddItemTask implements Runnable {
    final ShortcutInfo item;

    final FolderIcon folderIcon;

    AddItemTask(FolderIcon folderIcon, ShortcutInfo item) {
        super();
        this.folderIcon = folderIcon;
        this.item = item;
    }

    @Override
    public void run() {
        ComponentName componentName = item.intent.getComponent();
        folderIcon.updateUnreadForComponent(componentName, item.unreadCount);
        folderIcon.invalidate();
        folderIcon.requestLayout();
    }
}
