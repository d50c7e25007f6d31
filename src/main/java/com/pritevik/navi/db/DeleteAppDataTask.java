/*
 * Deletes every favorites row whose package and class both equal the given pair, through the
 * DataModel's resolver, and logs how many rows were removed.
 */
package com.pritevik.navi.db;

import com.pritevik.navi.LauncherContract;
import com.pritevik.navi.debug.DebugLog;

class  DeleteAppDataTask implements Runnable{

    final DataModel dataModel;
    final String packageName;
    final String className;
    
    DeleteAppDataTask(DataModel dataModel,String packageName,String className){
        this.dataModel = dataModel;
        this.packageName = packageName;
        this.className = className;
    }
    
    
    
    @Override
    public void run() {
        // Both conditions must match, so rows for other activities of the same package stay.
        int count=dataModel.resolver.delete(LauncherContract.Favorites.CONTENT_URI, "packageName = ? and className = ?", new String[]{packageName,className});
        
        DebugLog.d("DataModel", "deleteData:"+packageName+"--"+className+"count:"+count);
    }
    
}
