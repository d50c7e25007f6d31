/*
 * Keeps an in-memory copy of launcher items (app entries, shortcuts and folders) read from the
 * launcher content provider, and writes changes back to it. loadItemsWithIcons queries the
 * provider for one container and one set of screens or folder pages, turns each row into a
 * ShortcutInfo or FolderInfo and adds it to the shared collections. Every change to those
 * collections happens under one static lock, and readers get copies. Single-item writes are queued
 * on one background thread, where they run in posting order. Batch saves and deletes run on the
 * caller's thread and change memory only after the provider batch succeeds.
 */
package com.pritevik.navi.db;

import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.pritevik.navi.FolderInfo;
import com.pritevik.navi.IconCache;
import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.LauncherContract;
import com.pritevik.navi.LauncherProvider;
import com.pritevik.navi.DensityHelper;
import com.pritevik.navi.ShortcutInfo;
import com.pritevik.navi.debug.DebugLog;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DataModel {
    private static final String TAG = "DataModel";

    /**
     * Marker page value for appendFolderPageFilter. Only as the last array element does it exclude
     * folder page 0; elsewhere it is negated like any negative value.
     */
    public static final int NO_PAGE_INDEX = -500;
    
    /**
     * Guards the lazy creation of the singleton in getInstance.
     */
    private static final Object INSTANCE_LOCK = new Object();

    private static DataModel instance;

    private final Context context;

    /**
     * Static, so it is shared by every instance. It guards items, itemsById and unavailableApps,
     * which must change together.
     */
    private static final Object dataLock = new Object();

    /**
     * Items in insertion order, kept in step with itemsById by every mutator below. Public, so
     * reads made through this field skip dataLock.
     */
    public final Vector<ItemInfo> items=new Vector<ItemInfo>();

    /**
     * The same items keyed by id. A second item with an existing id replaces the map entry but
     * stays in items.
     */
    private final Hashtable<Long,ItemInfo> itemsById =new Hashtable<Long, ItemInfo>();

    /**
     * Kept separate from items; removeItem and removeItems also drop entries from here so the two
     * stay consistent.
     */
    private final Vector<ShortcutInfo> unavailableApps=new Vector<ShortcutInfo>();

    /**
     * Guarded by synchronizing on the list itself, not on dataLock.
     */
    private final List<Runnable> callbacks = new ArrayList<Runnable>();

    /**
     * The one background thread behind handler; every task passed to runOnWorker runs here.
     */
    private final HandlerThread workerThread = new HandlerThread("update-DB-thread");
    private final Handler handler ;
           ContentResolver resolver ;
    /**
     * Starts the worker thread before building the handler, because getLooper needs a started
     * thread and a Handler needs a looper.
     */
    private DataModel(Context context) {
        workerThread.start();
        workerThread.setPriority(Thread.NORM_PRIORITY);
        handler = new Handler(workerThread.getLooper());
        this.context = context;
        resolver = this.context.getContentResolver();
    }

    /**
     * Creates the instance on the first call and keeps that call's context; contexts passed on
     * later calls are ignored.
     */
    public static DataModel getInstance(Context context) {
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                instance = new DataModel(context);
            }
        }
        return instance;
    }
    
    /**
     * Clears memory only; provider rows are left untouched.
     */
    public void reset() {
        clearAllData();
    }

    /**
     * A view that keeps its own state over the model asks to start afresh on each refresh.
     */
    public void addCallback(Runnable callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    /**
     * Runs the callbacks, after a change such as a drop out of a folder.
     */
    public void refresh() {
        // Runs a snapshot taken under the lock, so callbacks run without holding it and may call
        // addCallback without disturbing the loop.
        List<Runnable> copy;
        synchronized (callbacks) {
            copy = new ArrayList<Runnable>(callbacks);
        }
        for (Runnable callback : copy) {
            callback.run();
        }
    }

    /**
     * Same as loadItemsWithIcons with icon loading on.
     */
    public List<ItemInfo> loadItems(int mode,int screen[]){
        return loadItemsWithIcons(mode, screen, true);
    }
    
    /*** Load Item List with mode param***/
    public List<ItemInfo> loadItemsWithIcons(int mode,int screen[],boolean usePlaceworkerthreadOar) {
        List<ItemInfo> list=new ArrayList<ItemInfo>();
        PackageManager manager = context.getPackageManager();       
         String  []  ARGS ={
                 "_id",
                 "intent",
                 "title",
                 "iconType",
                 "iconPackage",
                 "iconResource",
                 "container",
                 "itemType",
                 "appWidgetId",
                 "screen",
                 "cellX",
                 "cellY",
                 "spanX",
                 "spanY",
                 "packageName",
                 "className",
                 "folderPageIndex",
                 "appScore",
                 "icon",
                 "search_count",
                 "lastUseTime"
         };
         // The selection is built by getQueryArgs from mode and screen; no selection arguments are
         // bound.
         Cursor  cursor = resolver.query(LauncherContract.Favorites.CONTENT_URI,
                                          ARGS, 
                                          getQueryArgs(mode, screen), 
                                          null,null);         
         try{
             final int idxId = cursor.getColumnIndexOrThrow("_id");
             final int intentIndex = cursor.getColumnIndexOrThrow("intent");
             final int titleIndex = cursor.getColumnIndexOrThrow("title");
             final int containerIndex = cursor.getColumnIndexOrThrow("container");
             final int invItemTypeIndex = cursor.getColumnIndexOrThrow("itemType");
             final int invScreenIndex = cursor.getColumnIndexOrThrow("screen");
             final int invCellXIndex = cursor.getColumnIndexOrThrow("cellX");
             final int invCellYIndex = cursor.getColumnIndexOrThrow("cellY");
             final int invPackageIndex = cursor.getColumnIndexOrThrow("packageName");
             final int invClassNameIndex = cursor.getColumnIndexOrThrow("className");
             final int pageIndex = cursor.getColumnIndexOrThrow("folderPageIndex");
             final int appScoreIndex=cursor.getColumnIndexOrThrow("appScore");
             final int invIconIndex = cursor.getColumnIndexOrThrow("icon");
             final int invSearchCountIndex = cursor.getColumnIndexOrThrow("search_count");
             final int invLastUseTimeIndex = cursor.getColumnIndexOrThrow("lastUseTime");
             // A column lookup failing above aborts the whole load through the outer catch,
             // whereas a failure inside one row only skips that row.
             while(cursor.moveToNext()){
                 // a failing row is logged and skipped, the remaining rows are still loaded
                 try {
                 switch(cursor.getInt(invItemTypeIndex)){
                    case 0:
                    case 1:
                        final String intentDescription = cursor.getString(intentIndex);
                        Intent intent;
                        try {
                            // An unparsable intent skips the row; the continue applies to the
                            // while loop, not the switch.
                            intent = Intent.parseUri(intentDescription, 0);
                        } catch (URISyntaxException e) {                        
                           continue;
                        }                        
                        // A null result, from a missing component or a disabled package, drops the
                        // row and deletes it from the provider.
                        ShortcutInfo rowInfo = resolveAppItem(intent, manager);
                        if (rowInfo != null){
                            // Runs before setIntent and the other setters, so the title comes from
                            // the resolved activity label, then the stored title, then the
                            // default.
                            loadAppTitle(cursor, titleIndex, rowInfo, manager, usePlaceworkerthreadOar);
                            rowInfo.setIntent(intent);                            
                            rowInfo.setId(cursor.getLong(idxId));
                            rowInfo.setItemType(cursor.getInt(invItemTypeIndex));
                            rowInfo.setContainer(cursor.getInt(containerIndex));
                            rowInfo.setScreen(cursor.getInt(invScreenIndex));
                            rowInfo.setCellX(cursor.getInt(invCellXIndex));
                            rowInfo.setCellY(cursor.getInt(invCellYIndex));
                            rowInfo.setPackageName(cursor.getString(invPackageIndex));
                            rowInfo.setClassName(cursor.getString(invClassNameIndex));
                            rowInfo.setFolderPageIndex(cursor.getInt(pageIndex));
                            rowInfo.setScore(cursor.getFloat(appScoreIndex));
                            final String lastUseTime = cursor.getString(invLastUseTimeIndex);
                            // A null or non-numeric value throws here, before addItem, so the row
                            // is neither cached nor returned.
                            rowInfo.setLastUseTime(Long.parseLong(lastUseTime));
                            rowInfo.setSearchCount(cursor.getInt(invSearchCountIndex));
                            // Runs after the component name and resolve info are set, which the
                            // icon cache lookup in loadAppIcon relies on.
                            loadAppIcon(cursor, invIconIndex, rowInfo, usePlaceworkerthreadOar);                            
                            // Each app row is appended anew; unlike folders, existing entries are
                            // not looked up first.
                            addItem(rowInfo);
                            list.add(rowInfo);
                        } else {
                            final long id = cursor.getLong(idxId);
                            Log.e(TAG, "Error loading shortcut " + id + ", removing it");
                            resolver.delete(LauncherContract.Favorites.getItemUri(id,false), null, null);
                        }
                        break;   
                   case 2:
                       final long id=cursor.getLong(idxId);
                       // Reuses a cached FolderInfo with this id, so folders loaded again keep
                       // their object identity and are not added twice.
                       FolderInfo folder=getOrCreateFolder(id);
                       folder.setTitle(cursor.getString(titleIndex));
                       folder.setId(id);
                       folder.setContainer(cursor.getInt(containerIndex));
                       folder.setScreen(cursor.getInt(invScreenIndex));
                       folder.setCellX(cursor.getInt(invCellXIndex));
                       folder.setCellY(cursor.getInt(invCellYIndex));
                       list.add(folder);
                       DebugLog.d(TAG, "loadDBInfo..FolderINfo.title="+folder.getTitle()+">>folderInfo.screen"+folder.getScreen()+
                     		  "folderInfo.cellX"+folder.getCellX()+"folderInfo.cellY"+folder.getCellY());
                       break;
                 }
                 } catch (Exception e) {
                     // Logged and swallowed; the loop continues with the next row.
                     Log.w(TAG, "Desktop items loading interrupted:",e);
                 }
             }           
         }catch(Exception e){
             // Any exception outside a single row ends up here, and the rows collected so far are
             // still returned.
             DebugLog.e(TAG, "Desktop items loading interrupted");
         }finally{
             if (cursor != null) {
                 cursor.close();
             }             
         }         
         return list;
         
    }       
    
    
    /**
     * Modes -1, -101 and -102 filter by screen. Any other mode is treated as a folder container id
     * and filters by folder page.
     */
    private String getQueryArgs(int mode, int screen[]){
        String retArgs=null;
        // Example: mode 5 with pages {0, 2} gives "container = 5 and folderPageIndex in ( 0,2 )".
        switch (mode){
        case -1:
            retArgs=appendScreenFilter(
                    "container = -1", 
                    screen);
            break;
        case -101:
            retArgs=appendScreenFilter(
                "container = -101",
               screen);
            break;
        case -102:
            retArgs=appendScreenFilter("container = -102", screen);
            break;
        default:
            // The mode value is pasted straight into the SQL text.
            retArgs=appendFolderPageFilter("container = "+
                    mode, screen);            
        }
        DebugLog.d(TAG, "getQueryArgs:"+retArgs);
        return retArgs;
    }
    
    /**
     * Joins all values with commas; example {0, 1, 2} with "container = -1" gives "container = -1
     * and screen in ( 0,1,2 )". A null array adds no screen filter.
     */
    private String appendScreenFilter(String origArgs,int screens[]){
        if(screens!=null){
            String args=origArgs;
            String screenStr="";
            // All elements but the last get a trailing comma, so the last one is appended on its
            // own below.
            for (int i = 0; i < screens.length - 1; i++) {
                screenStr = screenStr + screens[i] + ",";
            }
            screenStr += screens[screens.length - 1];
            args = args + " and screen"
                    + " in ( " + screenStr + " )";
            return args;
        }else{
            return origArgs;
        }
    }

    /**
     * Non-negative values are kept pages, and negative values are pages to exclude, given by their
     * absolute value. Example {0, 2, -3} gives "... and folderPageIndex in ( 0,2 ) and
     * folderPageIndex not in ( 3 )". A null or empty array returns the input unchanged.
     */
    private String appendFolderPageFilter(String origArgs, int screens[]) {
        if (screens != null && screens.length > 0) {
            String args = origArgs;
            String screenStr = "";
            String screenStrNot = "";
            // Each value gets a trailing comma; the last element is handled after the loop so
            // neither list ends in a comma.
            for (int i = 0; i < screens.length - 1; i++) {
                if (screens[i] >= 0) {
                    screenStr += screens[i] + ",";
                } else {
                    screenStrNot += (-screens[i]) + ",";
                }
            }
            // Only here does NO_PAGE_INDEX differ from other negatives: as the last element it
            // excludes page 0, so {1, NO_PAGE_INDEX} gives "in ( 1 ) and ... not in ( 0 )".
            if (screens[screens.length - 1] >= 0) {
                screenStr += screens[screens.length - 1];
            } else if (screens[screens.length - 1] == NO_PAGE_INDEX) {
                screenStrNot += "0";
            } else {
                screenStrNot += (-screens[screens.length - 1]);
            }

            // Each clause is added only when its list has a value, so an all-negative array yields
            // only the "not in" clause.
            if (!screenStr.isEmpty()) {
                args += " and folderPageIndex"
                        + " in ( " + screenStr + " )";
            }
            if (!screenStrNot.isEmpty()) {
                args += " and folderPageIndex"
                        + " not in ( " + screenStrNot + " )";
            }
            return args;
        } else {
            return origArgs;
        }
    }
    
    /**
     * Returns null when the intent has no component or its package is disabled. An unknown package
     * is only logged, and resolution goes on. Otherwise it returns a new ShortcutInfo with the
     * component set and resolveInfo possibly null; title and icon are left to the caller.
     */
    public ShortcutInfo resolveAppItem(Intent intent, PackageManager packageManager){
        final ShortcutInfo item = new ShortcutInfo();
        final ComponentName intentComp = intent.getComponent();
        if(intentComp!=null){
            try {
                final PackageInfo pInfo = packageManager.getPackageInfo(intentComp.getPackageName(), 0);
                if (!pInfo.applicationInfo.enabled) {
                    return null;
                }
            } catch (PackageManager.NameNotFoundException e) {
                DebugLog.d(TAG, "getPackInfo failed for package " + intentComp.getPackageName());
            } 
        
        
            ResolveInfo resolveInfo = null;
            final ComponentName component = intent.getComponent();
            // Builds a launcher-category query limited to the component's package, with the
            // original intent's action.
            Intent mmainIntent = new Intent(intent.getAction(), null);
            mmainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mmainIntent.setPackage(component.getPackageName());
    
            List<ResolveInfo> allMatches = packageManager.queryIntentActivities(mmainIntent, 0);
            // the last launcher activity matching the component wins
            for (ResolveInfo info : allMatches) {
                if (new ComponentName(info.activityInfo.packageName, info.activityInfo.name).equals(component)) {
                    resolveInfo = info;
                }
            }
            // Falls back to resolving the intent directly when no launcher activity in the package
            // matches the component.
            if (resolveInfo == null) {
                resolveInfo = packageManager.resolveActivity(intent, 0);
            }
    
            item.setComponentName(component);
            item.resolveInfo = resolveInfo;
            DebugLog.d(TAG, "getApplicationItemInfo..info.title="+item.getTitle());
            return item;
        }else{
            return null;
        }
    }
    
    /**
     * The last parameter is not read here.
     */
    private void loadAppTitle(Cursor  cursor,int titleIndex,ShortcutInfo rowInfo,PackageManager packageManager,boolean usePlaceworkerthreadOar){
        String cl = null;
        try {
            // Any failure, including a null resolveInfo, is swallowed and leaves cl null, so the
            // stored title is used instead.
            cl = rowInfo.getResolveInfo().activityInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {}
        if (TextUtils.isEmpty(cl)) {
            cl = cursor.getString(titleIndex);
        }
        // Falls back to the icon cache's default title when both the label and the stored title
        // are empty.
        rowInfo.setTitle(TextUtils.isEmpty(cl)?LauncherApplication.iconCache.getDefaultTitle():cl);
    }
    
    /**
     * Tries the stored icon blob first, then the icon cache, then the default icon. The flags set
     * below tell other code which of these the icon came from.
     */
    private void loadAppIcon(Cursor  cursor,int iconIndex,ShortcutInfo rowInfo,boolean usePlaceworkerthreadOar){
        Bitmap bitmap=null;
        // The blob is read only when LauncherProvider.sSkipICONs is false and the flag is on; an
        // empty or undecodable blob leaves bitmap null.
        if(!LauncherProvider.sSkipICONs&&usePlaceworkerthreadOar){
            byte[] data = cursor.getBlob(iconIndex);
            if(data != null && data.length != 0) {
                try{
                    Bitmap mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);  
                    bitmap = DensityHelper.fitBitmap(mBitmap, context);
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        
        if(bitmap==null&&usePlaceworkerthreadOar){
            // Only the icon cache path sets the icon source. A bitmap decoded from the blob leaves
            // it as it was.
            IconCache.IconLoadResult entry=LauncherApplication.iconCache.lookupEntry(rowInfo.getComponentName(),rowInfo.getResolveInfo(), null);
            bitmap=entry.icon;
            rowInfo.setIconSource(entry.sourceType);
        }
        
        // A loaded icon marks the item as loaded and not using the fallback; otherwise the default
        // icon is set with the opposite flags.
        if (bitmap != null) {
            rowInfo.setIcon(bitmap);
            rowInfo.setIconLoaded(true);
            rowInfo.setUsingFallbackIcon(false);
        } else {
            rowInfo.setIcon(LauncherApplication.iconCache.getDefaultIcon());
            rowInfo.setIconLoaded(false);
            rowInfo.setUsingFallbackIcon(true);
        }
    }
    
    /**
     * Holds dataLock across the lookup and the insert, so two callers asking for the same id
     * cannot create two folders. An id held by a non-folder item is replaced in itemsById by a new
     * folder, while the old item stays in items.
     */
    private FolderInfo getOrCreateFolder(final long id){
        synchronized (dataLock) {
            final ItemInfo oldItemInfo = itemsById.get(id);
            final FolderInfo folderInfo;
            if (oldItemInfo != null && oldItemInfo instanceof FolderInfo) {
                folderInfo = (FolderInfo) oldItemInfo;
            } else {
                folderInfo = new FolderInfo();
                folderInfo.setId(id);
                addItem(folderInfo);
            }
            return folderInfo;
        }
    }
    
    /**
     * Adds to the list and the map together under the lock; duplicates are not checked.
     */
    public void addItem(ItemInfo item) {
        synchronized (dataLock) {
        	DebugLog.d(TAG, "addToCollect:"+item.toString());
            items.add(item);
            itemsById.put(item.getId(), item);
        }
    }

    /**
     * Same as addItem for a whole list under one lock hold, keeping the given order.
     */
    private void addAllItems(final List< ? extends ItemInfo> items) {
        synchronized (dataLock) {
            this.items.addAll(items);
            for (final ItemInfo item : items) {
                itemsById.put(item.getId(), item);
            }
        }
    }   

   
    /**
     * Removes from all three collections. List removal uses equals, and map removal uses the id.
     */
    public void removeItem(ItemInfo item) {
        synchronized (dataLock) {
            items.remove(item);
            itemsById.remove(item.getId());
            unavailableApps.remove(item);
        }
    }

    /**
     * Mirrors removeItem for a list under one lock hold.
     */
    private void removeItems(final List< ? extends ItemInfo> items) {
        synchronized (dataLock) {
        	this.items.removeAll(items);
            for (final ItemInfo item : items) {
                itemsById.remove(item.getId());
                unavailableApps.remove(item);
            }
        }
    }
    
    /**
     * Returns a snapshot, so callers can iterate without the lock while other threads change the
     * model.
     */
    public Hashtable<Long, ItemInfo> copyItemsById() {
        synchronized (dataLock) {
            return new Hashtable<Long, ItemInfo>(itemsById);
        }
    }
    
    /**
     * Snapshot of items in insertion order.
     */
    public List<ItemInfo> copyItems() {
        synchronized (dataLock) {
            return new ArrayList<ItemInfo>(items);
        }
    }
    
    /**
     * Inserts every item in one provider batch on the caller's thread, then adds them to memory
     * only if the batch succeeds. On any of the caught exceptions it returns false and leaves
     * memory unchanged, though ids assigned below stay on the items. An empty list returns true
     * without touching the provider.
     */
    public boolean batchSaveItems(final List< ? extends ItemInfo> items,final ItemInfo.AddMode mode){
        boolean bReturn=true;
        final int dataSize = items.size();
        DebugLog.d(TAG, "batchSaveData,size:"+dataSize);
        if (dataSize == 0) {
            return true;
        }
        final ArrayList<ContentProviderOperation> upQeueOper = new ArrayList<ContentProviderOperation>();
        final Uri contentUri = LauncherContract.Favorites.CONTENT_URI;

        final LauncherProvider provider = ((LauncherApplication)
                     context.getApplicationContext()).
                     getLauncherProvider(); 
                
        for (ItemInfo item : items) {
            ContentProviderOperation.Builder builder =ContentProviderOperation
                        .newInsert(contentUri);
            ContentValues  values=new ContentValues();
            // An id of -1 gets a fresh id from the provider before the values are filled, so the
            // inserted row and the in-memory item share the same id.
            if(item.getId()==-1L){
                item.setId(provider.generateNewId());
            }
            item.fillValues(values,mode);
            
            // Copies every value onto the insert, so the row holds exactly what fillValues
            // produced for this mode.
            for (String key : values.keySet()) {
                 builder.withValue(key, values.get(key));
            }
            upQeueOper.add(builder.build()); 
        }
        try {
            // The batch is sent to this authority, not derived from contentUri.
            ContentProviderResult[] result=resolver.applyBatch("com.pritevik.navi.provider", upQeueOper);
            addAllItems(items);
            DebugLog.d(TAG, "batchSaveData,result:"+result);
        } catch (RemoteException e) {
            DebugLog.d(TAG, "",e);
            bReturn = false;
        } catch (OperationApplicationException e) {
            DebugLog.d(TAG, "",e);
            bReturn = false;
        } catch (SQLException e) {
            DebugLog.d(TAG, "",e);
            bReturn = false;
        } catch (IllegalArgumentException e) {
            DebugLog.d(TAG, "",e);
            bReturn = false;
        } 
        return bReturn;    
   }
    
    /**
     * Deletes each item's row in one batch on the caller's thread, then removes the items from
     * memory only on success. An empty list returns true with no provider call.
     */
    public boolean batchDeleteItems(List<? extends ItemInfo> items) {
        boolean bReturn = true;
        final int dataSize = items.size();
        DebugLog.d(TAG, "batchDeleteData,size:" + dataSize);
        if (dataSize == 0) {
            return bReturn;
        }
        final ArrayList<ContentProviderOperation> upQeueOper = new ArrayList<ContentProviderOperation>();
        for (ItemInfo item : items) {
            upQeueOper.add(ContentProviderOperation
                    .newDelete(LauncherContract.Favorites.getItemUri(item.getId(), false)).build());
        }

        try {
            resolver.applyBatch("com.pritevik.navi.provider", upQeueOper);
            // Also removes the items from unavailableApps.
            this.removeItems(items);
        } catch (RemoteException e) {
            Log.d(TAG, e.getMessage());
            bReturn = false;
        } catch (OperationApplicationException e) {
            Log.d(TAG, "", e);
            bReturn = false;
        } catch (SQLException e) {
            Log.d(TAG, "", e);
            bReturn = false;
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "", e);
            bReturn = false;
        }
        return bReturn;
    }
    
    public void saveItemsAsync(final List<? extends ItemInfo> items, ItemInfo.AddMode mode) {
        // Copies the list, so later changes by the caller do not alter what the queued task
        // writes.
        final List<ItemInfo> copyList = new ArrayList<ItemInfo>(items);
        runOnWorker(new BatchUpdateDataTask(this, copyList, mode));
   }
    
    /**
     * Fills the values on the calling thread, so the written row reflects the item at call time
     * even if it changes before the task runs. The write itself happens on the worker thread.
     */
    public void insertItem(final ItemInfo item, final boolean persist){
        
        if (item != null) {
            DebugLog.d(TAG, "insertData:"+item.toString());
            final ContentValues values = new ContentValues();
            item.fillValues(values,ItemInfo.AddMode.DEFAULT);
            
            runOnWorker(new InsertDataTask(this, persist, values, item));
        }
    }
    
    /**
     * Shorthand for updateItem with the DEFAULT mode.
     */
    public void saveItem(final ItemInfo item) {
        updateItem(item, ItemInfo.AddMode.DEFAULT);
    }
    
    /**
     * Builds the update from the item's id and fillUpdateValues on the calling thread, and runs it
     * on the worker thread. The in-memory collections are not changed here.
     */
    public void updateItem(final ItemInfo item,ItemInfo.AddMode mode){
        if (item != null) {
            DebugLog.e(TAG, "updateDataupdateDataupdateDataupdateData:"+item.toString());
            final Uri uri = LauncherContract.Favorites.getItemUri(item.getId(), false);
            final ContentValues values = new ContentValues();
            item.fillUpdateValues(values,mode);
            
            runOnWorker(new UpdateDataTask(this, uri, values));
        }
    }
    
    /**
     * The row URI is built now from the item's current id; the task, along with the item, runs on
     * the worker thread.
     */
    public void deleteItem(ItemInfo item) {
        if (item != null) {
            DebugLog.d(TAG, "deleteData:"+item.toString());
            final Uri uri = LauncherContract.Favorites.getItemUri(item.getId(), false);
            runOnWorker(new PersistItemDeleteTask(this, uri, item));
        }
    }
    
    /**
     * Both arguments must be non-null, or nothing is queued.
     */
    public void updateRowByKey(String uri,String imgFile) {
        if (uri != null && imgFile != null) {
            runOnWorker(new DeleteAppDataTask(this,uri,imgFile));
        }
    }
    
    /**
     * On the worker thread the task runs immediately. On any other thread it is posted to the worker
     * thread, where tasks run in posting order.
     */
    private void runOnWorker(Runnable task) {
        // A task posted from the worker thread would queue behind the task that posted it; running
        // it at once keeps it inside the current task.
        if (Looper.myLooper() == workerThread.getLooper()) {
            task.run();
        }else{
            handler.post(task);
        }
    }
    
    /**
     * Filters a locked pass over items, so folders come back in insertion order.
     */
    public List<FolderInfo> getFolders(){
        synchronized (dataLock) {
            List<FolderInfo> folderList = new ArrayList<FolderInfo>();
            for (ItemInfo item : items){
                if (item != null && item instanceof FolderInfo) {
                    folderList.add((FolderInfo) item);
                }
           }
           return folderList;
       }
    }   
    
    /**
     * find all desktop folders on the given screen
     */
    public List<FolderInfo> getFoldersOnScreen(int screen) {
        synchronized (dataLock) {
            List<FolderInfo> folderList = new ArrayList<FolderInfo>();
            for (ItemInfo item : items) {
                if (item != null && item instanceof FolderInfo && item.getScreen() == screen
                        && item.getContainer() == -1L) {
                    folderList.add((FolderInfo) item);
                }
            }
            return folderList;
        }
    }
    
    /**
     * Get folders whose container is -102; the mode argument is not used.
     */
    public List<FolderInfo> getFoldersInContainer(int mode) {
        // The filter compares against -102 only.
        synchronized (dataLock) {
            List<FolderInfo> folderList = new ArrayList<FolderInfo>();
            for (ItemInfo item : items) {
                if (item != null && item instanceof FolderInfo
                        && item.getContainer() == -102L) {
                    folderList.add((FolderInfo) item);
                }
            }
            return folderList;
        }
    }
    
    /**
     * Scans items in insertion order instead of using itemsById, so the first item added with this
     * id wins.
     */
    public ItemInfo getItemById(long id) {
        synchronized (dataLock) {
            for (ItemInfo item : items) {
                if (item == null) {
                    continue;
                }
                if (item.getId() == id) {
                    return item;
                }
            }
            return null;
        }
    }
    
    /**
     * Returns null both when the id is absent and when it belongs to a non-folder item.
     */
    public FolderInfo getFolderById(long id) {
        ItemInfo item = getItemById(id);
        if (item != null && item instanceof FolderInfo) {
            return (FolderInfo) item;
        }
        return null;
    }
    
    /**
     * Filters a snapshot of itemsById, so result order follows the hash table, not insertion, and
     * there is one item per id.
     */
    public List<ItemInfo> getItemsInContainer(long container) {
        List<ItemInfo> resultList = new ArrayList<ItemInfo>();
        Hashtable<Long, ItemInfo> table = copyItemsById();
        Collection<ItemInfo> collection = table.values();
        for (ItemInfo item : collection) {
            if (item != null) {
                if (item.getContainer() == container) {
                    resultList.add(item);
                }
            }
        }
        return resultList;
    }
    
    /**
     * Counts provider rows, not in-memory items, so unsaved or unloaded changes are not reflected;
     * a null cursor counts as 0.
     */
    public int countAppsInFolder(long folderId){
        int appNums=0;
        Cursor cursor = resolver.query(
                          LauncherContract.Favorites.CONTENT_URI,
                    new String[] {"_id" }, 
                    "container = "
                            + folderId, null, null);
        if(cursor!=null){
            appNums=cursor.getCount();
            cursor.close();
        }
        DebugLog.d(TAG, "queryAppNumsInFolder,folderId:"+folderId);
        return appNums;
    }

    /**
     * Get all user application item, not including app shortcut or folder.
     * Returns a copy list.
     */
    public List<ShortcutInfo> getAppItems() {
        // Works on a snapshot, so the list is free to change; folders drop out because they are
        // not ShortcutInfo.
        List<ShortcutInfo> items = new ArrayList<ShortcutInfo>();
        Hashtable<Long, ItemInfo> table = copyItemsById();
        final Collection<ItemInfo> collection = table.values();
        for (ItemInfo item : collection) {
            if (item != null && item instanceof ShortcutInfo) {
                final ShortcutInfo shortcut = (ShortcutInfo) item;
                if (shortcut.getItemType() != LauncherContract.Favorites.ITEM_TYPE_SHORTCUT) {
                    items.add(shortcut);
                }
            }
        }
        return items;
    }
    
    /**
     * Includes items at screen 20 and above, which getScreenItems leaves out.
     */
    public List<ItemInfo> getDesktopItems() {
            List<ItemInfo> resultList = new ArrayList<ItemInfo>();
            Hashtable<Long, ItemInfo> table = copyItemsById();
            Collection<ItemInfo> collection = table.values();
            for (ItemInfo item : collection) {
                if (item != null) {
                    if (item.getContainer() == -1L) {
                        resultList.add(item);
                    }
                }
            }
            return resultList;
    }
    
    public List<ItemInfo> getScreenItems() {
            List<ItemInfo> resultList = new ArrayList<ItemInfo>();
            final Hashtable<Long, ItemInfo> table = copyItemsById();
            final Collection<ItemInfo> collection = table.values();
            for (ItemInfo item : collection) {
                if (item != null) {
                    // Keeps containers -1 and -101 and only screens below 20, the range
                    // getMaxScreenInDb also clamps to.
                    if ((item.getContainer() == -1L || item.getContainer() == -101L)&&item.getScreen()<20) {
                        resultList.add(item);
                    }
                }
            }
            return resultList;
    }
    
    
    
    /**
     * Reads the largest screen among container -1 rows and caps it at 19; example: a stored
     * maximum of 25 returns 19. Returns 0 when the cursor is null or has no row.
     */
    public int getMaxScreenInDb() {
        Cursor cursor = resolver.query(LauncherContract.Favorites.CONTENT_URI,
                new String[] {"max(screen)"}, 
                "container = -1", null, null);

        int maxScreen = 0;
        if (cursor != null && cursor.moveToFirst()) {
            maxScreen = cursor.getInt(
                    cursor.getColumnIndexOrThrow("max(screen)"));
        }

        if (cursor != null) {
            cursor.close();
        }
        if (maxScreen >= 20) {
            maxScreen = 19;
        }
        DebugLog.d(TAG, "getMaxPageInDB:"+maxScreen);
        return maxScreen;
    }
    
    /**
     * Returns a copy taken under dataLock.
     */
    public Vector<ShortcutInfo> getUnavailableApps() {
        synchronized (dataLock) {
            return new Vector<ShortcutInfo>(unavailableApps);
        }
    }
    
    /**
     * Replaces the whole set in one lock hold, so readers never see it half cleared.
     */
    public void setUnavailableApps(final Collection<ShortcutInfo> items) {
        synchronized (dataLock) {
            unavailableApps.clear();
            unavailableApps.addAll(items);
        }
    }
    
    public void addUnavailableApps(Collection<ShortcutInfo> items) {
        synchronized (dataLock) {
            unavailableApps.addAll(items);
        }
    }
    
    public void removeUnavailableApp(ShortcutInfo item) {
        synchronized (dataLock) {
            unavailableApps.remove(item);
        }
    }
    
    public void clearUnavailableApps() {
        synchronized (dataLock) {
            unavailableApps.clear();
        }
    }
    
    /**
     * Items with container -1 and screen 20 or more, in insertion order.
     */
    public List<ItemInfo> getHiddenItems() {
        synchronized (dataLock) {
            List<ItemInfo> filterList = new ArrayList<ItemInfo>();
            for (ItemInfo item : items) {
                if (item.getScreen() >= 20) {
                    if (item.getContainer() == -1L) {
                        filterList.add(item);
                    }
                }
            }
            return filterList;
        }
    }
    
    /**
     * Prepare some default values used to save ItemInfo to DB.
     */
    public void prepareNewItem(ItemInfo info, boolean toHotseat, boolean save) {
        // Example: with three items already at screen 20 or above, a non-hotseat item gets cellY
        // 3, the next free row. The count is taken before the item's own screen is set, and an
        // item already in that range counts itself.
        info.setCellX(0);
        if (toHotseat) {
            info.setCellY(0);
        } else {
            info.setCellY(getHiddenItems().size());
        }
        info.setContainer(-1L);
        // Both branches end on container -1, screen 20, so getHiddenItems includes the item once
        // it is in items.
        info.setScreen(20);
        if (save) {
           // Writes through updateItem, which updates the existing row for the item's id rather
           // than inserting one.
           updateItem(info, ItemInfo.AddMode.WITHOUTICON);
        }
    }
    /*
     * Save all data in Model. 
     */
    public void batchSaveData(ItemInfo.AddMode mode) {
       // Passes the shared items vector; saveItemsAsync copies it before queuing, so the save uses
       // the items present at this call.
       saveItemsAsync(items, mode);
    }
    
    /**
     * Clears all three collections under one lock hold; provider rows are kept.
     */
    public void clearAllData() {
        synchronized (dataLock) {
            DebugLog.d(TAG, "resetAllData");
            items.clear();
            itemsById.clear();
            unavailableApps.clear();
        }
    }
    
    /**
     * Holds dataLock for the whole dump; the nested getHiddenItems call takes the same lock again,
     * which Java's reentrant monitors allow.
     */
    public void dumpData() {
    	synchronized (dataLock) {
        DebugLog.d(TAG, "------------startDumpData------------");
        DebugLog.d(TAG, "------------mAllItemsIdMap-----------");
        DebugLog.d(TAG, "mAllItemsIdMap-size:" + itemsById.size());
        for (Map.Entry<Long, ItemInfo> entry : itemsById.entrySet()) {
            DebugLog.d(TAG, "data--id:" + entry.getKey() + "--value:" + entry.getValue().toString());
        }
        DebugLog.d(TAG, "------------hideitem-----------");
        List<ItemInfo> list = this.getHiddenItems();
        DebugLog.d(TAG, "hideitem-size:" + list.size());
        for (ItemInfo itemInfo : list) {
            DebugLog.d(TAG, "data--hide:" + itemInfo.toString());
        }
        DebugLog.d(TAG, "------------mUnavailableApps-----------");
        for (ItemInfo itemInfo : unavailableApps) {
            DebugLog.d(TAG, "data--unava:" + itemInfo.toString());
        }
        DebugLog.d(TAG, "------------endDumpData------------");
    	}
    }

}
