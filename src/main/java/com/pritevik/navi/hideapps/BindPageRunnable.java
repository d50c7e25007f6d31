/*
 * Defers removing a list of items from one workspace page: it captures the workspace, the page
 * index and the item list, and passes them to HideWorkspace.removeItemsFromPage when run.
 */
package com.pritevik.navi.hideapps;

import java.util.ArrayList;

class BindPageRunnable implements Runnable {
    final HideWorkspace workspace;
    final int pageIndex;
    final ArrayList removed;

    BindPageRunnable(HideWorkspace workspace2, int pageIndex2, ArrayList removed2) {
        super();
        this.workspace = workspace2;
        this.pageIndex = pageIndex2;
        this.removed = removed2;
    }

    @Override
    public void run() {
        HideWorkspace.removeItemsFromPage(workspace, pageIndex, removed);
    }
}
