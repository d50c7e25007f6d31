/*
 * Serves the favorites table of launcher.db to content resolvers and keeps the counter for new row
 * ids. Each call goes through the UriMatcher: where() turns the uri into a selection or rejects
 * it, the helper's database runs the SQL, and notifyChange() tells observers of the whole table
 * unless the uri opts out. generateNewId() and checkId() share maxId under the provider's lock, so
 * ids handed out and ids inserted both raise it. DatabaseHelper creates every table of the file on
 * its first open.
 */
package com.pritevik.navi;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.pritevik.navi.LauncherContract.Favorites;
import com.pritevik.navi.LauncherContract.SearchAnalysisColumns;
import com.pritevik.navi.keyguard.kwdata.db.WidgetDatabase;
import com.pritevik.navi.appicon.IconDbUtil;

/**
 * The launcher's items: favorites for all rows, favorites/&lt;id&gt; for one, and updatescore/1,
 * which decays every item's score. A "notify" parameter other than false tells the observers of
 * favorites about a change.
 */
public class LauncherProvider extends ContentProvider {
    /**
     * Must match the provider's authority in the manifest. LauncherApplication acquires a client
     * by it to make this provider exist.
     */
    public static final String AUTHORITY = "com.pritevik.navi.provider";
    private static final String TABLE_FAVORITES = "favorites";

    /** New apps go onto a new desktop page rather than filling the last one. */
    public static boolean appendToNewScreen;

    /** The icons stored with the rows are not read; the icon cache gives them. */
    public static boolean sSkipICONs;

    /**
     * The codes the matcher returns. Anything else gets UriMatcher.NO_MATCH, which where()
     * rejects.
     */
    private static final int FAVORITES = 1;
    private static final int FAVORITE_ID = 2;
    private static final int UPDATE_SCORE = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // "#" matches digits only, so favorites/abc is unknown. The number after updatescore is
        // never read.
        MATCHER.addURI(AUTHORITY, "favorites", FAVORITES);
        MATCHER.addURI(AUTHORITY, "favorites/#", FAVORITE_ID);
        MATCHER.addURI(AUTHORITY, "updatescore/#", UPDATE_SCORE);
    }

    private DatabaseHelper helper;
    /**
     * The largest _id known; -1 until the first generateNewId() reads it from the table.
     */
    private long maxId = -1;

    @Override
    public boolean onCreate() {
        helper = DatabaseHelper.getInstance(getContext());
        ((LauncherApplication) getContext().getApplicationContext()).setLauncherProvider(this);
        return true;
    }

    /**
     * An id that no row has yet.
     */
    public synchronized long generateNewId() {
        // Read once, lazily, so creating the provider runs no query. An empty table gives 0, so
        // the first id is 1.
        if (maxId < 0) {
            maxId = DatabaseUtils.longForQuery(helper.getReadableDatabase(),
                    "SELECT IFNULL(MAX(_id), 0) FROM " + TABLE_FAVORITES, null);
        }
        // Pre-increment: with rows up to 41 this returns 42 and leaves maxId at 42, so the next
        // call gives 43 without a query.
        return ++maxId;
    }

    private synchronized void checkId(long id) {
        // An insert with its own id moves the counter past that id, so generateNewId() does not
        // hand it out again.
        if (id > maxId) {
            maxId = id;
        }
    }

    /**
     * The selection of the uri, with the row's id for favorites/&lt;id&gt;.
     */
    private static String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case FAVORITES:
                return selection;
            case FAVORITE_ID:
                String byId = Favorites._ID + "=" + ContentUris.parseId(uri);
                // For favorites/12 with selection "container=-1" this gives "_id=12 AND
                // (container=-1)". The parentheses keep an OR in the caller's selection from
                // escaping the id test.
                return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
            default:
                // updatescore uris reach here too, so query, insert and delete reject them. update
                // handles them before it calls this.
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    private void notifyChange(Uri uri) {
        // A missing parameter, or any value but "false", notifies. Observers hear about the whole
        // table even when the uri names one row.
        if (!"false".equals(uri.getQueryParameter("notify"))) {
            getContext().getContentResolver().notifyChange(Favorites.CONTENT_URI, null);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE_FAVORITES, projection,
                where(uri, selection), selectionArgs, null, null, sortOrder);
        // Cursors watch the table uri, which notifyChange() always uses, so they hear of every
        // change made through this provider.
        cursor.setNotificationUri(getContext().getContentResolver(), Favorites.CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Unmatched uris get the dir type too; this method never throws.
        return MATCHER.match(uri) == FAVORITE_ID ? "vnd.android.cursor.item/favorites"
                : "vnd.android.cursor.dir/favorites";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        where(uri, null);
        // The where() call above only checks the uri. A favorites/<id> uri does not set the row's
        // id: that comes from the values or from SQLite.
        long id = helper.getWritableDatabase().insert(TABLE_FAVORITES, null, values);
        // SQLiteDatabase.insert returns -1 on failure, such as a duplicate _id or a missing NOT
        // NULL column like itemType or screen. The caller then gets null and no observer is told.
        if (id < 0) {
            return null;
        }
        // Keeps generateNewId() from later returning an id that this row already holds.
        checkId(id);
        notifyChange(uri);
        return Favorites.getItemUri(id, false);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        // Decays every row's score by 5% in one statement and ignores the values and the
        // selection: 2 becomes 1.9, then 1.805.
        if (MATCHER.match(uri) == UPDATE_SCORE) {
            helper.getWritableDatabase().execSQL(
                    "UPDATE " + TABLE_FAVORITES + " SET " + Favorites.COLUMN_APP_SCORE + " = "
                            + Favorites.COLUMN_APP_SCORE + " * 0.95");
            // execSQL reports no row count, so the count is fixed at 1 and observers are always
            // told.
            count = 1;
        } else {
            count = helper.getWritableDatabase().update(TABLE_FAVORITES, values,
                    where(uri, selection), selectionArgs);
        }
        // Observers are told only when at least one row changed.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The same notify rule as update. An updatescore uri throws in where().
        int count = helper.getWritableDatabase().delete(TABLE_FAVORITES, where(uri, selection),
                selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /**
     * The launcher's database: its items (favorites), the icons to download and the app
     * catalogue (search_analysis and app_category).
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "launcher.db";
        private static final int DATABASE_VERSION = 1;
        /**
         * One helper per process, built on the application context so it does not hold on to an
         * activity.
         */
        private static DatabaseHelper instance;

        private DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Synchronized, so two threads cannot each create a helper over the same file.
         */
        public static synchronized DatabaseHelper getInstance(Context context) {
            if (instance == null) {
                instance = new DatabaseHelper(context.getApplicationContext());
            }
            return instance;
        }

        /**
         * The columns in the order of FavoritesBackupHelper's copy, which selects them all.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // The column defaults match ItemInfo's field defaults: container -1, spans 1, appScore
            // 2.
            db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (_id INTEGER PRIMARY KEY,title TEXT,"
                    + "packageName TEXT,className TEXT,itemType INTEGER NOT NULL,"
                    + "container INTEGER NOT NULL DEFAULT -1,screen INTEGER NOT NULL,"
                    + "cellX INTEGER NOT NULL,cellY INTEGER NOT NULL,spanX INTEGER NOT NULL DEFAULT 1,"
                    + "spanY INTEGER NOT NULL DEFAULT 1,icon BLOB,intent TEXT,iconResource TEXT,"
                    + "appWidgetId INTEGER NOT NULL DEFAULT -1,appScore FLOAT NOT NULL DEFAULT 2,"
                    + "lastUseTime TEXT NOT NULL DEFAULT '0',folderPageIndex INTEGER NOT NULL DEFAULT 0,"
                    + "isShortcut INTEGER,iconType INTEGER,iconPackage TEXT,uri TEXT,"
                    + "displayMode INTEGER,search_count INTEGER NOT NULL DEFAULT 0)");
            // The icon table, the catalogue tables and the widget table share this file and are
            // created in the same first open. The icon and widget tables take their SQL from their
            // own classes.
            db.execSQL(IconDbUtil.CREATE_TABLE_SQL);
            db.execSQL("CREATE TABLE " + SearchAnalysisColumns.TABLE_SEARCH_ANALYSIS + " ("
                    + SearchAnalysisColumns.COLUMN_ID + " INTEGER PRIMARY KEY,"
                    + SearchAnalysisColumns.COLUMN_PACKAGE_NAME + " TEXT,"
                    + SearchAnalysisColumns.COLUMN_CLASS_NAME + " TEXT,"
                    + SearchAnalysisColumns.COLUMN_NAME_CH + " TEXT,"
                    + SearchAnalysisColumns.COLUMN_NAME_EN + " TEXT,"
                    + SearchAnalysisColumns.COLUMN_TYPE + " INTEGER,"
                    + SearchAnalysisColumns.COLUMN_M_ID + " INTEGER,"
                    + SearchAnalysisColumns.COLUMN_SUB_ID + " INTEGER,"
                    + SearchAnalysisColumns.COLUMN_KEY_WORDS + " TEXT,"
                    + SearchAnalysisColumns.COLUMN_PINYIN + " TEXT,"
                    + SearchAnalysisColumns.COLUMN_SHORT_PINYIN + " TEXT,"
                    + SearchAnalysisColumns.COLUMN_HOT + " INTEGER,"
                    + SearchAnalysisColumns.COLUMN_ICON_URL + " TEXT,"
                    + SearchAnalysisColumns.COLUMN_DOWNLOAD_COUNT + " INTEGER,"
                    + SearchAnalysisColumns.COLUMN_APP_FROM_TYPE + " INTEGER,"
                    + SearchAnalysisColumns.COLUMN_APP_CATEGORY_LIST + " TEXT)");
            // Speeds up lookups of the catalogue by package name.
            db.execSQL("CREATE INDEX " + SearchAnalysisColumns.INDEX_SEARCH_ANALYSIS + " ON "
                    + SearchAnalysisColumns.TABLE_SEARCH_ANALYSIS + " ("
                    + SearchAnalysisColumns.COLUMN_PACKAGE_NAME + ")");
            db.execSQL("CREATE TABLE " + SearchAnalysisColumns.TABLE_APP_CATEGORY + " ("
                    + SearchAnalysisColumns.CATEGORY_COLUMN_ID + " INTEGER PRIMARY KEY,"
                    + SearchAnalysisColumns.COLUMN_CATEGORY_TYPE + " INTEGER,"
                    + SearchAnalysisColumns.COLUMN_CATEGORY_ALIAS + " TEXT,"
                    + SearchAnalysisColumns.COLUMN_CATEGORY_NAME + " TEXT,"
                    + SearchAnalysisColumns.COLUMN_CATEGORY_PID + " INTEGER,"
                    + SearchAnalysisColumns.COLUMN_CATEGORY_ID + " INTEGER)");
            db.execSQL(WidgetDatabase.CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * True when the table has at least one row; queryNumEntries counts them with SELECT
         * COUNT(*).
         */
        public boolean hasData(String table, SQLiteDatabase db) {
            return DatabaseUtils.queryNumEntries(db, table) > 0;
        }
    }
}
