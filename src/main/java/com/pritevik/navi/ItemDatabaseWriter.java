/*
 * Turns launcher items into column-name/value maps (ItemValues) and writes them to the launcher
 * content provider with one applyBatch call per list. Deletes go by item URI, inserts go into the
 * favorites table, and updates go by appended id. Each write method returns true for an empty list
 * without contacting the provider, true after a batch applies, and false when the batch throws one
 * of the caught exceptions, which are only logged. toValues and putIcon build the values an insert
 * or update carries.
 */
package com.pritevik.navi;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.SQLException;
import android.os.RemoteException;

import com.pritevik.navi.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class ItemDatabaseWriter {
	
	private final String TAG = "DataModel";
	private ArrayList<ItemValues> items;
	ContentValues values;

	public ItemDatabaseWriter() {
		items = new ArrayList<ItemValues>();		
	}
	public boolean deleteItems(List<ItemValues> itemsValue, ContentResolver res) {
		boolean ok = false;
		if(itemsValue.size() == 0){
			return true;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (ItemValues item : itemsValue) {
	        ops.add(ContentProviderOperation.newDelete(LauncherContract.Favorites.getItemUri(item.getItemId(), false)).build());
		}
		try {
	        // All deletes go to this provider authority in a single call; any caught exception
	        // makes the method return false, and there is no retry.
	        res.applyBatch("com.pritevik.navi.provider", ops);
	        ok = true;
		} catch (RemoteException e) {
            DebugLog.d(TAG, e.getMessage());
 		} catch (OperationApplicationException e) {
 			DebugLog.d(TAG, "", e);
 		} catch (SQLException e) {
	        DebugLog.d(TAG, "", e);
	    } catch (IllegalArgumentException e) {
	        DebugLog.d(TAG, "", e);
	    }
		return ok;
	}

	public boolean insertItems(List<ItemValues> itemsValue, ContentResolver res) {
		boolean ok = false;
		if(itemsValue.size() == 0){
			return true;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
     	for (ItemValues item : itemsValue) {
            // Each key in the item's map becomes a column value, so the map alone decides which
            // columns the insert sets, including _id when toValues put it there.
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
            		LauncherContract.Favorites.CONTENT_URI);
            for(String key : item.keys()){
            	builder.withValue(key, item.get(key));
            }
            ops.add(builder.build());
		}
     	try {
     		res.applyBatch("com.pritevik.navi.provider", ops);
     		ok = true;
     	} catch (RemoteException e) {
            DebugLog.d(TAG, "", e);
 		} catch (OperationApplicationException e) {
 			DebugLog.d(TAG, "", e);
 		} catch (SQLException e) {
	        DebugLog.d(TAG, "", e);
	    } catch (IllegalArgumentException e) {
	        DebugLog.d(TAG, "", e);
	    }
        return ok;
	}

	public boolean updateItems(List<ItemValues> itemsValue, ContentResolver res) {
		boolean ok = false;
		if(itemsValue.size() == 0){
			return true;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (ItemValues item : itemsValue) {
			ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(
            		ContentUris.withAppendedId(LauncherContract.Favorites.CONTENT_URI, item.getItemId()));
            for(String key : item.keys()){
            	builder.withValue(key, item.get(key));
            }
            ops.add(builder.build());
		}
		try {
            res.applyBatch("com.pritevik.navi.provider", ops);
            ok = true;
		} catch (RemoteException e) {
            DebugLog.d(TAG, "", e);
 		} catch (OperationApplicationException e) {
 			DebugLog.d(TAG, "", e);
 		} catch (SQLException e) {
	        DebugLog.d(TAG, "", e);
	    } catch (IllegalArgumentException e) {
	        DebugLog.d(TAG, "", e);
	    }
        return ok;
	}
	
    /**
     * Copies id, title, position, span, container and score into a map keyed by column name. For
     * itemType 1 the item is cast to ShortcutInfo, and its package, class and folder page index
     * are added as well. The icon is not included; putIcon adds it separately.
     */
    public ItemValues toValues(ItemInfo originInfo) {
        ItemValues wi = new ItemValues();
        wi.put("_id", originInfo.getId());
        DebugLog.d("folder", " info.getID() = "+originInfo.getId() + ", info =  "+originInfo.getTitle());
        wi.put("title", (String)originInfo.getTitle());
        wi.put("cellX", originInfo.getCellX());
        wi.put("cellY", originInfo.getCellY());
        wi.put("screen", originInfo.getScreen());
        wi.put("spanX", originInfo.getSpanX());
        wi.put("spanY", originInfo.getSpanY());
        wi.put("container", originInfo.getContainer());
        wi.put("appScore", originInfo.getScore());

        int type = originInfo.getItemType();
        wi.put("itemType", type);
		if (type == 1) {
			ShortcutInfo info = (ShortcutInfo)originInfo;
			wi.put("packageName", info.getPackageName());
			wi.put("className", info.getClassName());
			wi.put("folderPageIndex", info.getFolderPageIndex());
		}
        return wi;
    }
    
    /**
     * Adds the flattened icon bitmap under "icon" only when one is set. Without a bitmap the
     * column is left out, so an update keeps the stored icon. The item must be a ShortcutInfo.
     */
    public void putIcon(ItemValues wi, ItemInfo originInfo) {
    	ShortcutInfo info = (ShortcutInfo)originInfo;
		if (info.iconBitmap != null) {
			wi.put("icon", ShortcutInfo.flattenBitmap(info.iconBitmap));
		}
    }
}
