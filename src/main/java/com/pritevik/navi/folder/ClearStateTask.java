/*
 * When the host pager has a drop layout, clears its relayout flag and its active and hover
 * layouts; otherwise the pager is left unchanged.
 */
package com.pritevik.navi.folder;

import com.pritevik.navi.CellLayout;

class ClearStateTask implements Runnable {

    final FolderContentPagerView owner;

    ClearStateTask(FolderContentPagerView host) {
        owner = host;
    }

    public void run() {
        if (owner.dropLayout != null) {
            owner.needsRelayout = false;
            owner.setActiveLayout((CellLayout) null);
            owner.setHoverLayout((CellLayout) null);
        }
    }
}
