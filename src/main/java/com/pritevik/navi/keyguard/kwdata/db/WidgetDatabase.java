/*
 * Singleton store for keyguard widget placements in the favorites_widget table, with an in-memory
 * Hashtable of items keyed by row id. init must run before any database method, because it
 * supplies the Context and the shared DatabaseHelper. loadItems builds LauncherAppWidgetInfo
 * objects for rows whose widget provider still exists, and insertItem, updateItem and deleteItem
 * keep the map in step with the rows. The async methods post to one HandlerThread, so writes
 * queued through them run one at a time in posting order.
 */
package com.pritevik.navi.keyguard.kwdata.db;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.pritevik.navi.LauncherProvider;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.keyguard.KWCellLayout;
import com.pritevik.navi.keyguard.KWWorkspace;
import com.pritevik.navi.keyguard.kwdata.ItemInfo;
import com.pritevik.navi.keyguard.kwdata.LauncherAppWidgetInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class WidgetDatabase
{

	public static final String TAG = "KWDBUtil";
	/**
	 * When an insert leaves them out, container, spanX, spanY and appWidgetId default to -1, 1, 1
	 * and -1.
	 */
	public static final String CREATE_TABLE_SQL =
			"CREATE TABLE " + FavoritesContract.FavoritesColumns.TABLE_NAME +
					" (" +
					FavoritesContract.FavoritesColumns._ID + " INTEGER PRIMARY KEY," +
					FavoritesContract.FavoritesColumns.TITLE + " TEXT," +
					FavoritesContract.Favorites.ITEM_TYPE + " INTEGER NOT NULL," +
					FavoritesContract.Favorites.CONTAINER + " INTEGER NOT NULL DEFAULT -1," +
					FavoritesContract.Favorites.SCREEN + " INTEGER NOT NULL," +
					FavoritesContract.Favorites.CELL_X + " INTEGER NOT NULL," +
					FavoritesContract.Favorites.CELL_Y + " INTEGER NOT NULL," +
					FavoritesContract.Favorites.SPAN_X + " INTEGER NOT NULL DEFAULT 1," +
					FavoritesContract.Favorites.SPAN_Y + " INTEGER NOT NULL DEFAULT 1," +
					FavoritesContract.FavoritesColumns.INTENT + " TEXT," +
					FavoritesContract.Favorites.APP_WIDGET_ID + " INTEGER NOT NULL DEFAULT -1," +
					FavoritesContract.Favorites.IS_SHORTCUT + " INTEGER," +
					FavoritesContract.FavoritesColumns.ICON_TYPE + " INTEGER, " +
					FavoritesContract.FavoritesColumns.ICON + " BLOB," +
					FavoritesContract.FavoritesColumns.ICON_RESOURCE + " TEXT," +
					FavoritesContract.FavoritesColumns.ICON_PACKAGE + " TEXT," +
					FavoritesContract.Favorites.DISPLAY_MODE + " INTEGER," +
					FavoritesContract.Favorites.URI + " TEXT" +
					"  );";

	private final static Object LOCK = new Object();
	private static WidgetDatabase instance = null;

	private Context context;
	private LauncherProvider.DatabaseHelper helper;

	/**
	 * The constructor starts this thread and nothing here quits it, so the handler stays usable
	 * for the life of the singleton.
	 */
	private final HandlerThread thread = new HandlerThread("widget-db-thread");
	private final Handler handler;

	/**
	 * Row-id cache: loadItems and insertItem fill it, a matching update refreshes an entry, and a
	 * successful delete removes one.
	 */
	private final Hashtable<Long, ItemInfo> items;


	private WidgetDatabase()
	{
		thread.start();
		handler = new Handler(thread.getLooper());
		items = new Hashtable<Long, ItemInfo>();
	}


	/**
	 * Creates the single instance on first use; that first call also starts the database thread.
	 */
	public static WidgetDatabase getInstance()
	{
		if (instance == null)
		{
			synchronized (WidgetDatabase.class)
			{
				if (instance == null)
				{
					instance = new WidgetDatabase();
				}
			}
		}
		return instance;
	}

	public void init(Context context)
	{
		this.context = context;
		helper = LauncherProvider.DatabaseHelper.getInstance(context);
	}


	/**
	 * Reads every row with a distinct query and no filter. It returns one LauncherAppWidgetInfo
	 * for each row whose appWidgetId still resolves to a provider with a package name; other rows
	 * are logged and left out of both the result and the cache.
	 */
	public ArrayList<ItemInfo> loadItems()
	{
		final AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
		ArrayList<ItemInfo> widgets = new ArrayList<ItemInfo>();

		String[] columns = new String[]{
				FavoritesContract.Favorites._ID,
				FavoritesContract.Favorites.INTENT,
				FavoritesContract.Favorites.TITLE,
				FavoritesContract.Favorites.ITEM_TYPE,
				FavoritesContract.Favorites.SCREEN,
				FavoritesContract.Favorites.CONTAINER,
				FavoritesContract.Favorites.CELL_X,
				FavoritesContract.Favorites.CELL_Y,
				FavoritesContract.Favorites.SPAN_X,
				FavoritesContract.Favorites.SPAN_Y,
				FavoritesContract.Favorites.ICON_TYPE,
				FavoritesContract.Favorites.ICON_PACKAGE,
				FavoritesContract.Favorites.ICON_RESOURCE,
				FavoritesContract.Favorites.APP_WIDGET_ID,
				FavoritesContract.Favorites.ICON,
				FavoritesContract.Favorites.URI,
				FavoritesContract.Favorites.DISPLAY_MODE
		};
		final SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(true, FavoritesContract.Favorites.TABLE_NAME, columns, null, null, null, null, null, null, null);
		while (cursor.moveToNext())
		{
			final int appWidgetId = cursor.getInt(cursor.getColumnIndex(FavoritesContract.Favorites.APP_WIDGET_ID));
			final long id = cursor.getLong(cursor.getColumnIndex(FavoritesContract.Favorites._ID));
			// getAppWidgetInfo returns null for an id the system no longer knows, which sends the
			// row to the else branch.
			final AppWidgetProviderInfo provider = manager.getAppWidgetInfo(appWidgetId);

			if (provider != null && provider.provider != null && provider.provider.getPackageName() != null)
			{
				LauncherAppWidgetInfo appWidgetInfo = new LauncherAppWidgetInfo(appWidgetId, provider.provider);

				appWidgetInfo.setId(id);
				appWidgetInfo.setScreen(cursor.getInt(cursor.getColumnIndex(FavoritesContract.Favorites.SCREEN)));
				appWidgetInfo.setCellX(cursor.getInt(cursor.getColumnIndex(FavoritesContract.Favorites.CELL_X)));
				appWidgetInfo.setCellY(cursor.getInt(cursor.getColumnIndex(FavoritesContract.Favorites.CELL_Y)));
				appWidgetInfo.setSpanX(cursor.getInt(cursor.getColumnIndex(FavoritesContract.Favorites.SPAN_X)));
				appWidgetInfo.setSpanY(cursor.getInt(cursor.getColumnIndex(FavoritesContract.Favorites.SPAN_Y)));

				// Index 0 supplies the maximum x span and index 1 the maximum y span.
				int[] spans = KWWorkspace.getSpanForWidget(this.context, provider);
				appWidgetInfo.setMaxSpanX(spans[0]);
				appWidgetInfo.setMaxSpanY(spans[1]);

				// The stored container column is not read; every loaded widget gets container -1.
				appWidgetInfo.setContainer(-1L);
				widgets.add(appWidgetInfo);
				items.put(id, appWidgetInfo);
			}
			else
			{
				Log.e(TAG, "Deleting widget that isn't installed anymore: id=" + id +
						" appWidgetId=" + appWidgetId);
			}
		}
		cursor.close();
		return widgets;
	}

	/**
	 * Returns the number of rows deleted, and drops the cache entry only when that count is above
	 * zero. Deleting id 7 when no such row exists returns 0 and changes nothing.
	 */
	public int deleteItem(long id)
	{
		final SQLiteDatabase db = helper.getWritableDatabase();
		int result = db.delete(FavoritesContract.Favorites.TABLE_NAME, "_id = ?", new String[]{id + ""});
		if (result > 0)
		{
			items.remove(id);
		}
		return result;
	}

	/**
	 * The row id that SQLite assigns is written back to the item and used as its cache key, so
	 * later updateItem and deleteItem calls can find the row.
	 */
	public void insertItem(final ItemInfo item)
	{
		DebugLog.d(TAG, "insertItem:" + item.toString());
		final ContentValues values = new ContentValues();
		item.writeToValues(values);

		final SQLiteDatabase db = helper.getWritableDatabase();
		long id = db.insert(FavoritesContract.Favorites.TABLE_NAME, null, values);
		item.setId(id);
		items.put(id, item);
	}

	/**
	 * Rewrites the row whose _id equals item.getId(), on the caller's thread. If no row has that
	 * id, nothing is updated and the item is not cached.
	 */
	public void updateItem(ItemInfo item)
	{
		DebugLog.d(TAG, "updateItem:" + item.toString());
		final ContentValues values = new ContentValues();
		item.writeToValues(values);

		final SQLiteDatabase db = helper.getWritableDatabase();
		int result = db.update(FavoritesContract.Favorites.TABLE_NAME, values, "_id = ?", new String[]{item.getId() + ""});
		if (result > 0)
		{
			items.put(item.getId(), item);
		}
		DebugLog.d(TAG, "updateItem,result:" + result);
	}

	public void updateItemAsync(ItemInfo item)
	{
		handler.post(new ItemSaveTask(this, item));
	}


	/**
	 * A null or empty layout posts nothing; otherwise the children are read later, when the task
	 * runs on the database thread.
	 */
	public void saveLayoutAsync(KWCellLayout layout)
	{
		if (layout != null && layout.getChildCount() > 0)
		{
			handler.post(new ChildrenSaveTask(this, layout));
		}

	}


	/**
	 * Empties only the in-memory cache; the table rows are untouched.
	 */
	public void resetAllData()
	{
		synchronized (LOCK)
		{
			DebugLog.d(TAG, "resetAllData");
			items.clear();
		}

	}
}
