/*
 * Runnable that completes adding a widget host view at the given index. It reads container and
 * screen from workspace.mPendingItem when it runs, not when it is created.
 */
package com.pritevik.navi.keyguard;

import android.appwidget.AppWidgetHostView;

class WidgetRestoreTask implements Runnable {
    final KWWorkspace workspace;
    final int index;
    final AppWidgetHostView hostView;

    WidgetRestoreTask(KWWorkspace workspace, int index, AppWidgetHostView hostView) {
        this.workspace = workspace;
        this.index = index;
        this.hostView = hostView;
    }

    public void run() {
        workspace.completeAddAppWidget(index, workspace.mPendingItem.container, workspace.mPendingItem.screen, hostView, null);
    }
}
