/*
 * Removes every child view from the workspace page at the captured index.
 */
package com.pritevik.navi.hideapps;

import com.pritevik.navi.CellLayout;

class RemoveChildViewsRunnable implements Runnable {
    final HideWorkspace workspace;
    final int pageIndex;

    RemoveChildViewsRunnable(HideWorkspace workspace, int page) {
        super();
        this.workspace = workspace;
        this.pageIndex = page;
    }

    @Override
    public void run() {
        final CellLayout page = (CellLayout) workspace.getChildAt(pageIndex);

        // ViewGroup.getChildAt returns null for an index outside the current children, so a page
        // that no longer exists is skipped.
        if (page != null) {
            page.removeAllViews();
        }
    }
}
