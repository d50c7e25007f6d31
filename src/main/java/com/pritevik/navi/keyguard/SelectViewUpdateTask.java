/*
 * Runnable that passes a page index, an item list and a start and end index to loadPagePreviews on
 * the select view, so a page's previews can be loaded from a posted task.
 */
package com.pritevik.navi.keyguard;

import java.util.ArrayList;

class SelectViewUpdateTask implements Runnable {
    final KWAppWidgetsSelectView view;
    final int startIndex;
    final int endIndex;
    final int pageIndex;
    final ArrayList items;

    SelectViewUpdateTask(KWAppWidgetsSelectView view, int startIndex, int endIndex,
            int pageIndex, ArrayList items) {
        this.view = view;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.pageIndex = pageIndex;
        this.items = items;
    }

    public void run() {
        view.loadPagePreviews(pageIndex, items, startIndex, endIndex);
    }
}
