/*
 * Singleton that owns the download_icon table in the launcher database, plus an in-memory copy of
 * it. insertData and applyDeletions write the table; loadAllIcons reads it back into iconList and
 * the lower-case-keyed iconMap used for lookups; loadFromAssets seeds it from a bundled JSON file.
 * setContext must be called before any database or asset method, since each one uses the stored
 * context.
 */
package com.pritevik.navi.appicon;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;

import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.LauncherProvider;
import com.pritevik.navi.DensityHelper;
import com.pritevik.navi.ShortcutInfo;
import com.pritevik.navi.db.DataModel;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.settings.NavilSettings;
import com.pritevik.navi.shortcut.ScreenMetricsCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconDbUtil {
    private Context context;
    public static final String TAG = "DownLoadIconDBUtil";
    public static final String TABLE_NAME = "download_icon";
    /**
     * One row per icon entry. position defaults to -1, and the flag columns are never written by
     * this class.
     */
    public static final String CREATE_TABLE_SQL = " CREATE TABLE if not exists download_icon ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "packageName TEXT," + "className TEXT," + "imagePath TEXT,"
            + "iconUrl TEXT," + "position INTEGER NOT NULL DEFAULT -1," + "flag1 TEXT," + "flag2 TEXT,"
            + "flag3 TEXT );";

    // == 单例
    private static IconDbUtil sInstance = null;

    /**
     * Lazy creation under the class lock, so all callers share one instance and the context set on
     * it.
     */
    public static IconDbUtil getInstance() {
        if (null == sInstance) {
            synchronized (IconDbUtil.class) {
                if (null == sInstance) {
                    sInstance = new IconDbUtil();
                }
            }
        }

        return sInstance;
    }

    private IconDbUtil() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Inserts every add entry in one transaction, forcing position to dataSource whatever the
     * entry holds, then saves the base URL. For network data it also saves the version and a done
     * flag; for local data it saves a separate done flag. Duplicates are not checked here, which
     * is why the network path runs applyDeletions first.
     */
    public void insertData(IconUpdateData iconUpdateData, int dataSource) {
        DebugLog.e("ddd", "======inSertData==db=====");
        LauncherProvider.DatabaseHelper databaseHelper = LauncherProvider.DatabaseHelper.getInstance(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        long startTime = System.currentTimeMillis();

        // The cast requires an ArrayList, which parseUpdate always creates.
        ArrayList<AppIconInfo> addList = (ArrayList<AppIconInfo>) iconUpdateData.getAddList();
        DebugLog.e("ddd", "======addList==addList=====" + addList.size());
        sqLiteDatabase.beginTransaction();
        for (AppIconInfo info : addList) {// add data to add table
            ContentValues cv = new ContentValues();
            cv.put(IconColumns.COLUMN_PACKAGE_NAME, info.getPackageName());
            cv.put(IconColumns.COLUMN_CLASS_NAME, info.getClassName());
            cv.put(IconColumns.COLUMN_IMAGE_PATH, info.getImagePath());
            cv.put(IconColumns.COLUMN_ICON_URL, info.getIconUrl());
            cv.put(IconColumns.COLUMN_POSITION, dataSource);
            sqLiteDatabase.insert(TABLE_NAME, null, cv);
        }
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        // Saved for local data too, so loadIconsFromDb uses the base URL from whichever insert ran
        // last.
        NavilSettings.setStringPref(context, "netappicon_preurl", iconUpdateData.getPreUrl());
        DebugLog.e("ddd", "======time=====" + (System.currentTimeMillis() - startTime));
        if (dataSource == AppIconInfo.SOURCE_NET) {
            long version = iconUpdateData.getVersion();
            NavilSettings.setLongPref(context, "netAppIcon_version", version);
            NavilSettings.setBooleanPref(context, "INSERT_DEFAULT_NET_DATA", true);
        } else {
            NavilSettings.setBooleanPref(context, "CREAT_AND_INSERT_DEFAULT_LOCAL_DATA", true);
        }

        DebugLog.e("ddd", "======inSertData----NavilSettings.CREATANDINSERTDB=====true");
    }

    /**
     * Deletes rows matching each add entry and each delete entry by exact package and class, and
     * collects the components whose rows existed. It then finds their launcher items, resets them
     * to the default icon source, and saves them asynchronously. The add list must be non-null
     * because it is iterated without a check.
     */
    public void applyDeletions(IconUpdateData iconUpdateData) {
        LauncherProvider.DatabaseHelper databaseHelper = LauncherProvider.DatabaseHelper.getInstance(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        long startTime = System.currentTimeMillis();
        List<AppIconInfo> addList = (ArrayList<AppIconInfo>) iconUpdateData.getAddList();
        List<IconDeleteInfo> delList = (ArrayList<IconDeleteInfo>) iconUpdateData.getDelList();
        List<ComponentName> componentNames = new ArrayList<ComponentName>();
        for (AppIconInfo info : addList) {
            int rows = sqLiteDatabase.delete(TABLE_NAME, IconColumns.COLUMN_PACKAGE_NAME + "=? and "
                    + IconColumns.COLUMN_CLASS_NAME + "=?",
                    new String[] { info.getPackageName(), info.getClassName() });
            if (rows > 0) {
                componentNames.add(new ComponentName(info.getPackageName(), info.getClassName()));
                DebugLog.e("ddd", "==delete app==" + info.getPackageName() + "=====" + info.getClassName());
            }
        }
        if (delList != null && !delList.isEmpty()) {
            for (IconDeleteInfo info : delList) {
                int rows = sqLiteDatabase.delete(TABLE_NAME, IconColumns.COLUMN_PACKAGE_NAME + "=? and "
                        + IconColumns.COLUMN_CLASS_NAME + "=?",
                        new String[] { info.getPackageName(), info.getClassName() });
                if (rows > 0) {
                    componentNames.add(new ComponentName(info.getPackageName(), info.getClassName()));
                }
            }
        }
        long endTime = System.currentTimeMillis();
        DebugLog.e("ddd", "======time==222222222===" + (endTime - startTime));
        List<ItemInfo> updateList = new ArrayList<ItemInfo>();
        for (ComponentName componentName : componentNames) {
            // findItem copies the whole item list on each call, so the cost grows with the number
            // of components times the number of items.
            ShortcutInfo shortcutInfo = findItem(componentName.getPackageName(), componentName.getClassName());
            if (shortcutInfo != null) {
                updateList.add(shortcutInfo);
            }
        }
        DebugLog.e("ddd", "=====updateList=========" + updateList.size());
        DataModel.getInstance(context).saveItemsAsync(updateList, ItemInfo.AddMode.DEFAULT);
    }

    /**
     * Returns the first ShortcutInfo whose package and class both pass
     * DensityHelper.matchesPattern against the given names. It also resets that item's icon source
     * to default, so the saved item drops the override.
     */
    private ShortcutInfo findItem(String packageName, String componentName) {
        List<ItemInfo> allItems = DataModel.getInstance(context).copyItems();
        for (ItemInfo item : allItems) {
            if (item != null && item instanceof ShortcutInfo) {
                ShortcutInfo ai = (ShortcutInfo) item;
                if (DensityHelper.matchesPattern(ai.getPackageName(), packageName)
                        && DensityHelper.matchesPattern(ai.getClassName(), componentName)) {
                    ai.setIconSource(ShortcutInfo.ICON_SOURCE_DEFAULT);
                    return ai;
                }
            }
        }
        return null;
    }

    /**
     * Reads every row ordered by iconUrl descending, replaces iconList, and rebuilds the map. An
     * empty table leaves both the list and the map empty.
     */
    public void loadAllIcons() {
        ArrayList<AppIconInfo> icons = new ArrayList<AppIconInfo>();
        Cursor c = LauncherProvider.DatabaseHelper.getInstance(context).getWritableDatabase()
                .rawQuery("select * from download_icon order by iconUrl desc", null);
        if (c != null && c.getCount() > 0) {
            DebugLog.e(TAG, "---queryAllNetIconAppList-- c.getCount()---" + c.getCount());
            while (c.moveToNext()) {
                AppIconInfo info = new AppIconInfo();
                String packageName = c.getString(c.getColumnIndex(IconColumns.COLUMN_PACKAGE_NAME));
                String className = c.getString(c.getColumnIndex(IconColumns.COLUMN_CLASS_NAME));
                String imagePath = c.getString(c.getColumnIndex(IconColumns.COLUMN_IMAGE_PATH));
                String icon_url = c.getString(c.getColumnIndex(IconColumns.COLUMN_ICON_URL));
                int position = c.getInt(c.getColumnIndex(IconColumns.COLUMN_POSITION));
                info.setPackageName(packageName);
                info.setClassName(className);
                info.setIconUrl(icon_url);
                info.setImagePath(imagePath);
                info.setPosition(position);
                icons.add(info);
            }
            c.close();
        }
        iconList = icons;
        rebuildMap(icons);
    }

    private void rebuildMap(List<AppIconInfo> icons) {
        // Cleared first so keys from rows that have since been deleted do not remain.
        iconMap.clear();
        buildMap(icons);
    }

    private Map<String, AppIconInfo> iconMap = new HashMap<String, AppIconInfo>();
    private List<AppIconInfo> iconList = new ArrayList<AppIconInfo>();

    /**
     * Keys by class name unless the class is "*", in which case it keys by package; an entry with
     * both set to "*" is skipped. Later entries overwrite earlier ones with the same key, so with
     * rows in descending iconUrl order, the smallest iconUrl wins.
     */
    private void buildMap(List<AppIconInfo> icons) {
        for (AppIconInfo iconInfo : icons) {
            if (!"*".equalsIgnoreCase(iconInfo.getClassName())) { // not "*"
                iconMap.put(iconInfo.getClassName().toLowerCase(), iconInfo);
            } else {// the same as "*"
                if (!"*".equalsIgnoreCase(iconInfo.getPackageName())) {// not "*"
                    iconMap.put(iconInfo.getPackageName().toLowerCase(), iconInfo);
                }
            }
        }
    }

    public void markIconUpdated(ShortcutInfo appItem) {
        appItem.setIconSource(ShortcutInfo.ICON_SOURCE_OVERRIDE);
    }

    public void init() {
    }

    private Drawable loadIcon(String pkgName) {
        Drawable d = null;
        try {
        	InputStream is = context.getResources().getAssets().open(ScreenMetricsCache.getPresetImagePatch()+ "/" +pkgName);
            d = Drawable.createFromStream(is, pkgName);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return d;
    }

    public static final class IconColumns {
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_PACKAGE_NAME = "packageName";
        public static final String COLUMN_CLASS_NAME = "className";
        public static final String COLUMN_IMAGE_PATH = "imagePath";
        public static final String COLUMN_POSITION = "position";
        public static final String COLUMN_ICON_URL = "iconUrl";
        public static final String COLUMN_FLAG1 = "flag1";
        public static final String COLUMN_FLAG2 = "flag2";
        public static final String COLUMN_FLAG3 = "flag3";
    }

    /**
     * Reads a JSON asset, parses it with the given source, and inserts it. iconList is then set to
     * the parsed add list without rebuilding the map. An IOException is printed and nothing is
     * inserted.
     */
    public void loadFromAssets(String fileName, int dataSource) {
        try {
            InputStream is = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String dataJson = "";
            String line = reader.readLine();
            while (line != null) {
                dataJson += line;
                line = reader.readLine();
            }
            is.close();

            IconUpdateData updateData = AppIconDownloader.parseUpdate(dataJson, dataSource);
            DebugLog.e("ddd", "======local size=====" + updateData.getAddList().size());
            insertData(updateData, dataSource);
            iconList = updateData.getAddList();

        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds the map only when it is empty, so a non-empty map is not refreshed after
     * loadFromAssets replaces the list.
     */
    public Map<String, AppIconInfo> getIconMap() {
        if (iconMap.isEmpty()) {
            buildMap(iconList);
        }
        return iconMap;
    }

    public List<AppIconInfo> getIconList() {
        return iconList;
    }
}
