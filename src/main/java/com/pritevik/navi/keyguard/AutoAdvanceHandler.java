/*
 * Handler that advances every auto-advancing widget in the workspace one after another. On a
 * message with what 1 it walks workspace.mAdvanceableViews. For each entry it finds the child view
 * named by the provider's autoAdvanceViewId and posts an AdvanceViewTask for it. It then passes
 * 20000L to workspace.scheduleAdvance.
 */
package com.pritevik.navi.keyguard;

import android.appwidget.AppWidgetProviderInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Advanceable;

import java.util.Iterator;

class AutoAdvanceHandler extends Handler {
    final KWWorkspace workspace;

    AutoAdvanceHandler(KWWorkspace workspace) {
        this.workspace = workspace;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            Iterator keySet = workspace.mAdvanceableViews.keySet().iterator();
            int i = 0;
            while (keySet.hasNext()) {
                View view = (View)keySet.next();
                View findViewById = view.findViewById(((AppWidgetProviderInfo)workspace.mAdvanceableViews.get(view)).autoAdvanceViewId);
                if (findViewById != null) {
                    // i counts every map entry, including entries whose view was not found, so the
                    // stagger follows map position; the third entry waits 2 * 250 = 500 ms.
                    int delay = i * 250;
                    if (findViewById instanceof Advanceable) {
                        postDelayed(new AdvanceViewTask(this, findViewById), delay);
                    }
                }
                i++;
            }
            // Runs after every what-1 message, even when no view was advanced.
            workspace.scheduleAdvance(20000L);
        }
    }
}
