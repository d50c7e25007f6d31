/*
 * Runnable that removes from one cell layout every widget whose provider package is in
 * packageNames. It deletes each widget's database row by item id. It then takes the views out of
 * the layout and relayouts the layout once.
 */
package com.pritevik.navi.keyguard;

import android.content.ComponentName;
import android.view.View;

import com.pritevik.navi.keyguard.kwdata.LauncherAppWidgetInfo;
import com.pritevik.navi.keyguard.kwdata.db.WidgetDatabase;

import java.util.ArrayList;
import java.util.HashSet;

class RemovePackageWidgetsTask implements Runnable {
    final KWWorkspace workspace;
    final KWCellLayout layout;
    final HashSet packageNames;

    RemovePackageWidgetsTask(KWWorkspace workspace, KWCellLayout layout, HashSet packageNames) {
        this.workspace = workspace;
        this.layout = layout;
        this.packageNames = packageNames;
    }

    public void run() {
        ArrayList views = new ArrayList();
        views.clear();
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = layout.getChildAt(i);
            Object tag = childAt.getTag();
            // Only children tagged with LauncherAppWidgetInfo are widgets; any other child is left
            // in place.
            if (!(tag instanceof LauncherAppWidgetInfo)) {
                continue;
            }
            LauncherAppWidgetInfo appWidget = (LauncherAppWidgetInfo) tag;
            ComponentName provider = appWidget.getProvider();
            // A widget with no provider component is kept.
            if ((provider != null) && packageNames.contains(provider.getPackageName())) {
                WidgetDatabase.getInstance().deleteItem(appWidget.getId());
                views.add(childAt);
            }
        }
        childCount = views.size();
        // Views are removed in a second pass, because removing during the scan would shift the
        // child indices and skip children.
        for (int i = 0; i < childCount; i++) {
            View view = (View) views.get(i);
            layout.removeViewInLayout(view);
        }
        // Relayout and redraw happen only when at least one view was removed.
        if (childCount > 0) {
            layout.requestLayout();
            layout.invalidate();
        }
    }
}
