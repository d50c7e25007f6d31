/*
 * Cleans the launcher's favorites table of rows that break its layout rules, and checks whether a
 * desktop cell already holds an item. deleteIllegalData runs eight delete statements in one
 * transaction. It first drops duplicate apps, then duplicate cells on the desktop, hotseat and in
 * folders, then folder items whose folder row is gone, and last any items outside each grid's
 * bounds. isCellLayoutExist queries the same table for a desktop row at one screen and cell. Both
 * get the writable database from the LauncherProvider helper and log exceptions instead of
 * throwing them.
 */
package com.pritevik.navi.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritevik.navi.LauncherProvider;
import com.pritevik.navi.debug.DebugLog;

public class DbUtil {
    /**
     * value = {packageName+className}
     */
    private static final String SQL_DELETE_DUPLICATE_APPS = "delete from favorites where _id in (select _id from favorites f join (select min(_id) as id,packageName,className from favorites group by packageName,className having count(*) > 1) t where f.packageName = t.packageName and f.className = t.className and f._id > t.id )";
    /**
     * value = {screen+cellX+cellY+container}
     */
    private static final String SQL_DELETE_DUPLICATE_DESKTOP_CELLS = "delete from favorites where _id in (select _id from favorites f join (select min(_id) as id,screen,cellX,cellY,container from favorites where container = -1 group by screen,cellX,cellY,container having count(*) > 1) t where f.screen = t.screen and f.cellX = t.cellX and f.cellY = t.cellY and f._id > t.id and f.container = t.container)  ";
    /**
     * value = {screen+cellX+cellY+container}
     */
    private static final String SQL_DELETE_DUPLICATE_HOTSEAT_CELLS = "delete from favorites where _id in (select _id from favorites f join (select min(_id) as id,screen,cellX,cellY,container from favorites where container = -101 group by screen,cellX,cellY,container having count(*) > 1) t where f.screen = t.screen and f.cellX = t.cellX and f.cellY = t.cellY and f._id > t.id and f.container = t.container)  ";
    /**
     * value = {cellX+cellY+container+folderPageIndex}
     */
    private static final String SQL_DELETE_DUPLICATE_FOLDER_CELLS = "delete from favorites where _id in (select _id from favorites f join (select min(_id) as id,cellX,cellY,container,folderPageIndex from favorites where container > 0 group by cellX,cellY,container,folderPageIndex having count(*) > 1) t where f.folderPageIndex = t.folderPageIndex and f.cellX = t.cellX and f.cellY = t.cellY and f._id > t.id and f.container = t.container) ";
    /**
     * value = {container}
     */
    private static final String SQL_DELETE_ORPHAN_FOLDER_ITEMS = "delete from favorites where container > 0 and container not in (select _id from favorites)";
    /**
     * value = {container+cellX+cellY}
     */
    private static final String SQL_DELETE_OUT_OF_BOUNDS_DESKTOP = "delete from favorites where container = -1 and (cellX < 0 or cellX > 3 or cellY < 0 or cellY > 2)";
    /**
     * value = {container+cellX}
     */
    private static final String SQL_DELETE_OUT_OF_BOUNDS_HOTSEAT = "delete from favorites where container = -101 and (cellX < 0 or cellX > 4)";
    /**
     * value = {container+cellX+cellY}
     */
    private static final String SQL_DELETE_OUT_OF_BOUNDS_FOLDER = "delete from favorites where container > 0 and (cellX < 0 or cellX > 2 or cellY < 0 or cellY > 2)";
    
    private static final String TAG = "DBUtil";

    public static void deleteIllegalData(Context context) {
    	try {
    		DebugLog.e(TAG, "--deleteIllegalData--begin--");
    		// Any exception is only logged. If a statement throws, the transaction is still ended
    		// and its changes are rolled back.
    		SQLiteDatabase db = LauncherProvider.DatabaseHelper.getInstance(context).getWritableDatabase();
    		// All eight deletes either commit together or, if any throws before
    		// setTransactionSuccessful, are rolled back together.
    		db.beginTransaction();
    		try {
    		db.execSQL(SQL_DELETE_DUPLICATE_APPS);//delete duplicate apps
    		db.execSQL(SQL_DELETE_DUPLICATE_DESKTOP_CELLS);//delete duplicate cells for desktop items
    		db.execSQL(SQL_DELETE_DUPLICATE_HOTSEAT_CELLS);//delete duplicate cells for hotseat items
    		db.execSQL(SQL_DELETE_DUPLICATE_FOLDER_CELLS);//delete duplicate cells for folder items
    		db.execSQL(SQL_DELETE_ORPHAN_FOLDER_ITEMS);//delete folder items those not belongs to folders
    		db.execSQL(SQL_DELETE_OUT_OF_BOUNDS_DESKTOP);//delete out-of-bounds desktop items
    		db.execSQL(SQL_DELETE_OUT_OF_BOUNDS_FOLDER);//delete out-of-bounds folder items
    		db.execSQL(SQL_DELETE_OUT_OF_BOUNDS_HOTSEAT);//delete out-of-bounds hotseat items
    		db.setTransactionSuccessful();
    		} finally {
    			db.endTransaction();
    		}
    		DebugLog.e(TAG, "--deleteIllegalData--end--");
    	} catch (Exception e) {
    		DebugLog.e(TAG, "--deleteIllegalData--error--" + e.toString());
    	}
    }
    
    /**
     * Returns false when a desktop item occupies the given cell.
     */
    public static boolean isCellLayoutExist(Context context, int screen, int cellX, int cellY) {
    	DebugLog.d(TAG, "--IsCellLayoutExist--begin--");
    	// The default is true, so if the query throws, the cell is reported as free.
    	boolean isCellLayoutExist = true;
    	SQLiteDatabase db = LauncherProvider.DatabaseHelper.getInstance((context)).getWritableDatabase();
    	try {
    		// The values are joined straight into the SQL text.
    		Cursor rs = db.rawQuery("select screen,cellX,cellY,container from favorites where container = -1 and screen = " + screen + " and cellX = " + cellX + " and cellY = " + cellY, null);
    		// One matching row is enough to mark the cell as occupied.
    		if (rs.moveToNext()) {
				isCellLayoutExist = false;
			}
			rs.close();
    		DebugLog.d(TAG, "--IsCellLayoutExist-->screen = " + screen + "," + "cellX = " + cellX + " ,cellY = " + cellY + " ,result = " + isCellLayoutExist);
            DebugLog.d(TAG, "--IsCellLayoutExist--end");
    	} catch (Exception e) {
    		DebugLog.d(TAG, "--IsCellLayoutExist--error--" + e.toString());
    	}
    	
    	return isCellLayoutExist;
    }
}
