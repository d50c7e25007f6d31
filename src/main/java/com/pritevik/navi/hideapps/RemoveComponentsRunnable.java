/*
 * Removes from the workspace each item of type 0 or 1 whose launch component belongs to one of the
 * given packages and that HideWorkspace.isRemovable accepts. Matches are collected into the list
 * the caller passed in, handed to HideWorkspace.removeItems, and then the change notifier is told
 * the current page state.
 */
package com.pritevik.navi.hideapps;

import android.content.ComponentName;

import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.ShortcutInfo;
import com.pritevik.navi.debug.DebugLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

class RemoveComponentsRunnable implements Runnable {
    final HideWorkspace workspace;
    final List items;
    final HashSet packageNames;
    final ArrayList removed;

    RemoveComponentsRunnable(HideWorkspace workspace, List items, HashSet packageNames,
        ArrayList removed) {
        super();
        this.workspace = workspace;
        this.items = items;
        this.packageNames = packageNames;
        this.removed = removed;
    }

    @Override
    public void run() {
        final List items = this.items;
        final HashSet packageNames = this.packageNames;
        final ArrayList removed = this.removed;
        
        for (final Object o : items) {
            // Only item types 0 and 1 are treated as ShortcutInfo; all other types are skipped,
            // which keeps the cast below from failing.
            if ((((ItemInfo) o).itemType != 1)
                    && (((ItemInfo) o).itemType != 0)) {
                continue;
            }

            final ShortcutInfo info = (ShortcutInfo) o;
            final ComponentName cn = info.getIntent().getComponent();

            // An item whose intent names no explicit component has no package to compare and is
            // kept.
            if ((cn != null) && packageNames.contains(cn.getPackageName())) {
                if (HideWorkspace.isRemovable(workspace, cn)) {
                    removed.add(info);
                    DebugLog.d("HideWorkspace", "removeItems.....info=" + info.toString());
                }
            }
        }

        // removeItems and the notification run even when nothing matched; the removed list belongs
        // to the caller, so it holds the matches afterwards.
        HideWorkspace.removeItems(workspace, (ArrayList<ShortcutInfo>) removed);

        workspace.changeNotifier.notifyChanged(workspace.pageState);
    }
}
