/*
 * Refreshes one shortcut. The icon is loaded by calling AppIconLoadTask.run directly on the
 * current thread, so it finishes before the item is saved through the owner's database helper in
 * DEFAULT mode. Items that are not ShortcutInfo are skipped.
 */
package com.pritevik.navi;

import com.pritevik.navi.appicon.AppIconLoadTask;

class ItemUpdateTask implements Runnable{
    final IntenlligentUtil owner;
    final ItemInfo item;
    
    ItemUpdateTask( IntenlligentUtil intenlligentUtil, ItemInfo appShortcutInfo) {
        owner = intenlligentUtil;
        item = appShortcutInfo;
    }

    @Override
    public void run() {
        if( item instanceof ShortcutInfo ) {
            ShortcutInfo shortcutinfo = (ShortcutInfo)item;
            new AppIconLoadTask(owner.context2, shortcutinfo, LauncherApplication.iconCache, shortcutinfo.getComponentName(), shortcutinfo.getResolveInfo()).run();
            owner.dbHelper.updateItem(shortcutinfo, ItemInfo.AddMode.DEFAULT );
        }
    }
    
}
