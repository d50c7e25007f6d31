/*
 * Applies the given values to every row the URI addresses, with no selection, through the
 * DataModel's resolver, and logs the number of rows changed at error level.
 */
package com.pritevik.navi.db;

import android.content.ContentValues;
import android.net.Uri;

import com.pritevik.navi.debug.DebugLog;

class UpdateDataTask implements Runnable{

    final DataModel dataModel;
    final Uri uri;
    final ContentValues values;

    UpdateDataTask(DataModel dataModel, Uri uri, ContentValues values){
        this.dataModel = dataModel;
        this.uri = uri;
        this.values = values;
    }
    
    @Override
    public void run() {
        int count=dataModel.resolver.update(uri, values, null, null);
        
        DebugLog.e("DataModel", "updateData,result:"+count );
    }
    
}
