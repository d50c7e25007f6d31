/*
 * Removes from the workspace every item of type 0 or 1 whose package and class names equal those
 * of a target item. Matches go into the caller's removed list and are passed to
 * HideWorkspace.removeItems. The pages are then refreshed unless skipRefresh is set, and the
 * change notifier is always told the current page state.
 */
package com.pritevik.navi.hideapps;

import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.ShortcutInfo;
import com.pritevik.navi.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;

class RemoveMatchingItemsRunnable implements Runnable {
    final HideWorkspace workspace;
    final List itemInfos;
    final ItemInfo target;
    final ArrayList removed;
    
    RemoveMatchingItemsRunnable(HideWorkspace workspace, List itemInfos, ItemInfo target,
        ArrayList removed) {
        super();
        this.workspace = workspace;
        this.itemInfos = itemInfos;
        this.target = target;
        this.removed = removed;
    }

    @Override
    public void run() {
        final List itemInfos = this.itemInfos;
        final ItemInfo ii = target;
        final ArrayList removed = this.removed;
        
        for (final Object o : itemInfos) {
            if ((((ItemInfo) o).itemType != 1)
                    && (((ItemInfo) o).itemType != 0)) {
                continue;
            }

            final ShortcutInfo info = (ShortcutInfo) o;

            // The target's type is checked inside the loop; if it is not 0 or 1, every item is
            // skipped and nothing is removed, but removeItems and the notification still run.
            if ((ii.itemType != 1)
                    && (ii.itemType != 0)) {
                continue;
            }

            final ShortcutInfo si = (ShortcutInfo) ii;

            // Both names must match, so an item with the same package but a different class name
            // is kept.
            if (info.packageName.equals(si.packageName)
                    && info.className.equals(si.className)) {
                removed.add(info);
                DebugLog.d("HideWorkspace", "removeItems.....info=" + info.toString());
            }
        }

        HideWorkspace.removeItems(workspace, (ArrayList<ShortcutInfo>) removed);
        // With skipRefresh set, the pages are not refreshed here, but listeners are still notified
        // below.
        if (!workspace.skipRefresh) {
            workspace.refreshPages();
        }

        workspace.changeNotifier.notifyChanged(workspace.pageState);
    }
}
