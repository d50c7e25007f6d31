/*
 * Inserts one favorites row through the DataModel's resolver and then records the item in the
 * model. The row goes to CONTENT_URI when toHotseat is true and to CONTENT_URI_NO_NOTIFY
 * otherwise.
 */
package com.pritevik.navi.db;

import android.content.ContentValues;

import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.LauncherContract;

class InsertDataTask implements Runnable{

    final DataModel dataModel;
    final boolean toHotseat;
    final ContentValues values;
    final ItemInfo item;

    InsertDataTask(DataModel dataModel, boolean toHotseat, ContentValues values, ItemInfo item){
        this.dataModel = dataModel;
        this.toHotseat = toHotseat;
        this.values = values;
        this.item = item;
    }
    
    @Override
    public void run() {
        dataModel.resolver.insert(toHotseat?LauncherContract.Favorites.CONTENT_URI:LauncherContract.Favorites.CONTENT_URI_NO_NOTIFY, values);
        // The model is updated only after insert returns, whatever URI insert returned.
        dataModel.addItem(item);
    }
    
}
