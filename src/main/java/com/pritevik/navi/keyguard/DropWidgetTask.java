/*
 * Runnable that asks the drag layer to put a resize frame around a dropped widget's host view
 * within the given cell layout. It holds every argument so the call can be posted and run later.
 */
package com.pritevik.navi.keyguard;

import com.pritevik.navi.keyguard.kwdata.ItemInfo;

class DropWidgetTask implements Runnable {
    final KWWorkspace workspace;
    final KWDragLayer dragLayer;
    final ItemInfo itemInfo;
    final KWAppWidgetHostView hostView;
    final KWCellLayout cellLayout;

    DropWidgetTask(KWWorkspace workspace,KWDragLayer dragLayer, ItemInfo itemInfo, KWAppWidgetHostView hostView, KWCellLayout cellLayout) {
        this.workspace = workspace;
        this.dragLayer = dragLayer;
        this.itemInfo = itemInfo;
        this.hostView = hostView;
        this.cellLayout = cellLayout;
    }

    public void run() {
        dragLayer.addResizeFrame(itemInfo, hostView, cellLayout);
    }
}
