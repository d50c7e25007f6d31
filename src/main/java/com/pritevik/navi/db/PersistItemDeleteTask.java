/*
 * Deletes whatever rows the given URI addresses, with no selection, and then removes the item from
 * the DataModel, in that order.
 */
package com.pritevik.navi.db;

import android.net.Uri;

import com.pritevik.navi.ItemInfo;

class PersistItemDeleteTask implements Runnable{

    final DataModel dataModel;
    final Uri uri;
    final ItemInfo item;

    PersistItemDeleteTask(DataModel dataModel, Uri uri, ItemInfo item){
        this.dataModel = dataModel;
        this.uri = uri;
        this.item = item;
    }
    
    @Override
    public void run() {
        dataModel.resolver.delete(uri, null, null);
        dataModel.removeItem(item);        
    }
    
}
