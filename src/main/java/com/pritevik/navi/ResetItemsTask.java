/*
 * For every folder among the database helper's items, this empties the folder's contents and binds
 * again each child stored in that folder's container.
 */
package com.pritevik.navi;

import java.util.List;

class ResetItemsTask implements  Runnable {
    final IntenlligentUtil owner;
    ResetItemsTask( IntenlligentUtil intenlligentUtil ) {
        owner = intenlligentUtil;
    }

    @Override
    public void run() {
        for( ItemInfo _item : owner.dbHelper.copyItems() ){
            if( _item instanceof FolderInfo ){
                ((FolderInfo)_item).clearContents();
                List<ItemInfo> children = owner.dbHelper.getItemsInContainer( _item.getId() );
                for( ItemInfo child : children ){
                    owner.bindItem ( child, true );
                }
            }
        }
        // Icon cache entries are retired only once every folder has been rebuilt.
        LauncherApplication.iconCache.retireAllEntries();
    }
}
