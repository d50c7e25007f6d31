/*
 * Keeps a snapshot copy of the favorites table in a second table and reads item rows back from
 * either table as ItemInfo objects. One shared instance holds the Context and database helper, so
 * init has to run first, because every other method reads the stored context. backUpFavorites
 * rebuilds the snapshot by dropping, recreating and bulk-copying the table. queryBackupItems and
 * queryFavoriteItemsFromDb run the same filtered query against the snapshot or the live table,
 * building a FolderInfo for itemType 2 and a ShortcutInfo for every other type.
 */
package com.pritevik.navi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class FavoritesBackupHelper{
	
	public static final String TAG = "IntelligentManagementDBUtil";
	
	/**
	 * Created lazily by getInstance and shared by all callers, together with the context and
	 * helper that init stores in it.
	 */
	private static FavoritesBackupHelper instance = null;
	
	/**
	 * Set by init. backUpFavorites and the query methods use it to reach either the database
	 * helper or the content resolver.
	 */
	private Context context;
	
	private LauncherProvider.DatabaseHelper dbHelper;
	
	public static final String BACKUP_TABLE = "favorites_bak";
	
	public static final String FAVORITES_TABLE = "favorites";
	
	private static final String DROP_BACKUP_SQL = "DROP TABLE IF EXISTS " + BACKUP_TABLE;
	
	/**
	 * Column list of the snapshot table. It has no IF NOT EXISTS, so it only succeeds after
	 * DROP_BACKUP_SQL has removed any earlier snapshot.
	 */
	private static final String CREATE_BACKUP_SQL = "CREATE TABLE " + BACKUP_TABLE + " (_id INTEGER PRIMARY KEY,title TEXT,packageName TEXT," +
			"className TEXT,itemType INTEGER NOT NULL,container INTEGER NOT NULL DEFAULT -1,screen INTEGER NOT NULL,cellX INTEGER NOT NULL," +
			"cellY INTEGER NOT NULL,spanX INTEGER NOT NULL DEFAULT 1,spanY INTEGER NOT NULL DEFAULT 1,icon BLOB,intent TEXT,iconResource TEXT," +
			"appWidgetId INTEGER NOT NULL DEFAULT -1,appScore FLOAT NOT NULL DEFAULT 2,lastUseTime TEXT NOT NULL DEFAULT '0'," +
			"folderPageIndex INTEGER NOT NULL DEFAULT 0 ,isShortcut INTEGER , iconType INTEGER, iconPackage TEXT, uri TEXT," +
			"displayMode INTEGER,search_count INTEGER NOT NULL DEFAULT 0 );" ;
	
	/**
	 * The bulk copy uses select * with no column names, so values land by position. The favorites
	 * table needs the same number of columns in the same order as CREATE_BACKUP_SQL, or SQLite
	 * rejects the insert or puts values in the wrong columns.
	 */
	private static final String COPY_TO_BACKUP_SQL = "insert into " + BACKUP_TABLE + " select * from " + FAVORITES_TABLE; 
	
	private FavoritesBackupHelper(){
		
	}
	
	/**
	 * Double-checked creation: the outer test avoids locking once the instance exists, and the
	 * inner test stops two threads that both saw null from each building an instance.
	 */
	public static FavoritesBackupHelper getInstance(){
		if(instance == null){
			synchronized (FavoritesBackupHelper.class) {
				if(instance == null){
					instance = new FavoritesBackupHelper();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * Call this before any other method. The instance is shared, so a later call replaces the
	 * context and helper for every caller.
	 */
	public void init(Context context){
		this.context = context;
		this.dbHelper = LauncherProvider.DatabaseHelper.getInstance(this.context);
	}
	
	/**
	 * Replaces the snapshot with the current favorites rows. The order drop, create, copy matters:
	 * dropping lets the create succeed on repeat calls, and copying into a freshly created empty
	 * table keeps old rows from clashing on the _id primary key. If the database is not open,
	 * nothing is changed and no error is raised.
	 */
	public void backUpFavorites() {
		SQLiteDatabase db = LauncherProvider.DatabaseHelper.getInstance(context).getWritableDatabase();
		Log.d("BACK_UP", "back up reorganization data, db state open=" + db.isOpen());
		Log.d("BACK_UP", "back up reorganization data, db state locked=" + db.isDbLockedByCurrentThread());
		if(db.isOpen()){
			db.execSQL(DROP_BACKUP_SQL);
			db.execSQL(CREATE_BACKUP_SQL);
			db.execSQL(COPY_TO_BACKUP_SQL);
		}
	}
	
	/**
	 * Reads every favorites row through the content provider.
	 */
	public ArrayList<ItemInfo> queryFavoriteItems(SQLiteDatabase db){
		ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
		
		// No projection, selection or sort order is passed, so every column of every row the
		// provider returns comes back.
		Cursor cursor = context.getContentResolver().query(LauncherContract.Favorites.CONTENT_URI, null, null, null, null);
		
		// Each column is looked up by name on every row. Only id, title, type, container and grid
		// placement are copied here, while the two query methods below also read package, class,
		// folder page index and score.
		while(cursor.moveToNext()){
			ItemInfo item = new ItemInfo();
			
			item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			item.setItemType(cursor.getInt(cursor.getColumnIndex("itemType")));
			item.setContainer(cursor.getLong(cursor.getColumnIndex("container")));
			item.setScreen(cursor.getInt(cursor.getColumnIndex("screen")));
			item.setCellX(cursor.getInt(cursor.getColumnIndex("cellX")));
			item.setCellY(cursor.getInt(cursor.getColumnIndex("cellY")));
			item.setSpanX(cursor.getInt(cursor.getColumnIndex("spanX")));
			item.setSpanY(cursor.getInt(cursor.getColumnIndex("spanY")));
			
			items.add(item);
		}
		
		cursor.close();
		
		return items;
	}
	
	/**
	 * Reads the snapshot with the filter below. For example, a folder with _id 40 in container
	 * -102 is dropped, and so is a shortcut whose container is 40. A shortcut in container 40 is
	 * kept when folder 40 sits in any other container.
	 */
	public ArrayList<ItemInfo> queryBackupItems(){
    		
    		ArrayList<ItemInfo> itemInfos = new ArrayList<ItemInfo>();
    	    	SQLiteDatabase db = LauncherProvider.DatabaseHelper.getInstance(context).getWritableDatabase();
    	    	String[] PROJECTION = new String[] {
    	    			"_id",
    	    			"title",
    	    			"packageName",
    	    			"className",
    	    			"itemType",
    	    			"container",
    	    			"screen",
    	    			"cellX",
    	    			"cellY",
    	    			"spanX",
    	    			"spanY",
    	    			"folderPageIndex",
    	    			"appScore",
    	    		};
    		// skips items in container -102 and items inside folders placed there
    		String SQL = "select * from favorites_bak where container <> -102 and container not in (select _id from favorites_bak where container = -102 and itemType = 2)";
    		// The fields are fetched by column name, so the column order of select * does not
    		// matter for this read.
    		Cursor cursor = db.rawQuery(SQL, null);
    		while(cursor.moveToNext()){
    			ItemInfo item = null;
    			// itemType 2 builds a FolderInfo. Every other value, including unknown types,
    			// becomes a ShortcutInfo that also carries folder page index, package and class
    			// name.
    			int type = cursor.getInt(cursor.getColumnIndex("itemType"));
    	    		if(2 == type){
    	    			item = new FolderInfo();
    	    		}else{
    	    			item = new ShortcutInfo();
    	    			((ShortcutInfo) item).setFolderPageIndex(cursor.getInt(cursor.getColumnIndex("folderPageIndex")));
    	    			((ShortcutInfo) item).setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
    	    			((ShortcutInfo) item).setClassName(cursor.getString(cursor.getColumnIndex("className")));
    	    		}
    	    		// The shared fields are set after the type-specific branch so both subclasses
    	    		// get them. The score comes from appScore, whose snapshot column defaults to
    	    		// 2.
    	    		item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
    	    		item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
    	    		item.setItemType(cursor.getInt(cursor.getColumnIndex("itemType")));
    	    		item.setContainer(cursor.getLong(cursor.getColumnIndex("container")));
    	    		item.setScreen(cursor.getInt(cursor.getColumnIndex("screen")));
    	    		item.setCellX(cursor.getInt(cursor.getColumnIndex("cellX")));
    	    		item.setCellY(cursor.getInt(cursor.getColumnIndex("cellY")));
    	    		item.setSpanX(cursor.getInt(cursor.getColumnIndex("spanX")));
    	    		item.setSpanY(cursor.getInt(cursor.getColumnIndex("spanY")));
    	    		item.setScore(cursor.getFloat(cursor.getColumnIndex("appScore")));
    	    		itemInfos.add(item);
    	    	}
    	    	cursor.close();
    		return itemInfos;
    }
	
	/**
	 * Same filter and row mapping as queryBackupItems, run on the live favorites table. A change
	 * to the mapping in one method has to be made in the other for both lists to carry the same
	 * fields.
	 */
	public ArrayList<ItemInfo> queryFavoriteItemsFromDb(){
		
		ArrayList<ItemInfo> itemInfos = new ArrayList<ItemInfo>();
    	SQLiteDatabase db = LauncherProvider.DatabaseHelper.getInstance(context).getWritableDatabase();
    	String[] PROJECTION = new String[] {
    			"_id",
    			"title",
    			"packageName",
    			"className",
    			"itemType",
    			"container",
    			"screen",
    			"cellX",
    			"cellY",
    			"spanX",
    			"spanY",
    			"folderPageIndex",
    			"appScore",
    		};
		// skips items in container -102 and items inside folders placed there
		String SQL = "select * from favorites where container <> -102 and container not in (select _id from favorites where container = -102 and itemType = 2)";
    	Cursor cursor = db.rawQuery(SQL, null);
    	while(cursor.moveToNext()){
    		ItemInfo item = null;
    		int type = cursor.getInt(cursor.getColumnIndex("itemType"));
    		if(2 == type){
    			item = new FolderInfo();
    		}else{
    			item = new ShortcutInfo();
    			((ShortcutInfo) item).setFolderPageIndex(cursor.getInt(cursor.getColumnIndex("folderPageIndex")));
    			((ShortcutInfo) item).setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
    			((ShortcutInfo) item).setClassName(cursor.getString(cursor.getColumnIndex("className")));
    		}
    		item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
    		item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
    		item.setItemType(cursor.getInt(cursor.getColumnIndex("itemType")));
    		item.setContainer(cursor.getLong(cursor.getColumnIndex("container")));
    		item.setScreen(cursor.getInt(cursor.getColumnIndex("screen")));
    		item.setCellX(cursor.getInt(cursor.getColumnIndex("cellX")));
    		item.setCellY(cursor.getInt(cursor.getColumnIndex("cellY")));
    		item.setSpanX(cursor.getInt(cursor.getColumnIndex("spanX")));
    		item.setSpanY(cursor.getInt(cursor.getColumnIndex("spanY")));
    		item.setScore(cursor.getFloat(cursor.getColumnIndex("appScore")));
    		itemInfos.add(item);
    	}
    	cursor.close();
		return itemInfos;
	}
}
