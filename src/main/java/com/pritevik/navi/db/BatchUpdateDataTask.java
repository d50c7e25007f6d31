/*
 * A Runnable that writes many launcher items back in one content-provider batch. Each ItemInfo
 * becomes one update operation addressed by its row id under the favorites URI. The columns it
 * sets come from fillUpdateValues for the given mode. The whole batch goes to the provider
 * authority through the DataModel's resolver, and the four caught failure types are logged rather
 * than rethrown.
 */
package com.pritevik.navi.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.SQLException;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.LauncherContract;
import com.pritevik.navi.debug.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class BatchUpdateDataTask implements Runnable{

    final DataModel dataModel;
    final List items;
    /**
     * Passed to fillUpdateValues for every item, so it decides which columns each operation sets.
     */
    final ItemInfo.AddMode updateMode;

    
    
    BatchUpdateDataTask(DataModel dataModel,List items, ItemInfo.AddMode updateMode){
        this.dataModel = dataModel;
        this.items = items;
        this.updateMode = updateMode;
    }
    
    @Override
    public void run() {
        int size = items.size();
        
        DebugLog.d("DataModel", "batchUpdateData,size:"+size );
        
        // An empty list returns before anything is built, so no empty batch reaches the provider.
        if(size==0){
            return;
        }
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            
            // Each element must be an ItemInfo, or the cast throws before anything is sent.
            ItemInfo appShortcutInfo = (ItemInfo)iterator.next();
            
            Uri uri2 = LauncherContract.Favorites.CONTENT_URI;
            // The item id is appended to the favorites URI, so each operation targets that single
            // row.
            ContentProviderOperation.Builder builder =
                    ContentProviderOperation
                            .newUpdate(
                                    ContentUris.withAppendedId(uri2, appShortcutInfo.getId()));

            ContentValues values = new ContentValues();
            appShortcutInfo.fillUpdateValues(values, updateMode);

            // Add the values to builder one by one.
            Iterator valueIterator = values.keySet().iterator();
            // Keys are taken exactly as fillUpdateValues wrote them, so any column it adds for a
            // mode is sent unchanged.
            while (valueIterator.hasNext()) {
                String key = (String) valueIterator.next();
                builder.withValue(key, values.get(key));
            }
            operationList.add(builder.build());

        }
        
        
        try {
            // applyBatch runs the operations in list order; the result array is only logged.
            ContentProviderResult[] result= dataModel.resolver.applyBatch(
                    "com.pritevik.navi.provider", operationList);
            DebugLog.d("DataModel", "batchUpdateData,result:"+result );
        } catch (RemoteException e) {
            // RemoteException, OperationApplicationException, SQLException and
            // IllegalArgumentException are each logged and swallowed, so run() returns normally;
            // any other runtime exception still propagates.
            Log.d("DataModel", "", e);
        } catch (OperationApplicationException e) {
            Log.d("DataModel", "", e);
        } catch (SQLException e) {
            Log.d("DataModel", "", e);
        } catch (IllegalArgumentException e) {
            Log.d("DataModel", "", e);
        } 
        
    }
    
}
