/*
 * Static store of app categories and app records for looking up category ids by name and names by
 * id. initialize reads two folder names from resources, loads the app_category and search_analysis
 * tables into the static lists, then builds nameToId and idToName from them. Lookups before
 * initialize or after clearData find nothing, so getIdByName gives ID_DEFAULT and getNameById
 * null. A second group of private readers parses the same records from a JSON stream with short
 * keys, appending to the static lists.
 */
package com.pritevik.navi.intelligence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.Log;
import android.util.Xml;

import com.pritevik.navi.LauncherProvider;
import com.pritevik.navi.R;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.intelligence.AppCategory.CategoryItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

public class IntelligentManagementUtil {

    /**
     * Returned by getIdByName when a name has no entry.
     */
    public static final long ID_DEFAULT = -22;
    public static final long ID_MISC = -778899L;
    /**
     * Fixed ids for the game and system-app folders; populateIdToName and populateNameToId pair
     * them with the folder names read from resources.
     */
    public static final long ID_GAME_FOLDER = -987L;
    public static final long ID_SYSTEM_APP_FOLDER = -986L;
    private static String TAG = "IntelligentManagementUtil";

    /**
     * Null until loadCategoriesFromDb runs its query and again after clearData; readCategories
     * appends to it, so it must be non-null first.
     */
    private static List<AppCategory> appCategories;

    /**
     * Same lifecycle as appCategories: filled by loadAppsFromDb and appended to by readAppInfos.
     */
    public static List<AppTypeInfo> appInfos;

    private static final String KEY_CATEGORIES = "cats";
    private static final String KEY_APPS = "apps";

    /**
     * Key letters repeat across record kinds: "n" is the name for both apps and categories, and
     * KEY_TYPE is the same "t" as KEY_CATEGORY_TYPE.
     */
    private static final String KEY_APP_NAME = "n";
    private static final String KEY_APP_CATEGORY_LIST = "c";

    private static final String KEY_CATEGORY_ID = "i";
    private static final String KEY_CATEGORY_NAME = "n";
    private static final String KEY_CATEGORY_TYPE = "t";
    private static final String KEY_CATEGORY_ALIAS = "a";
    private static final String KEY_PARENT_ID = "p";
    private static final String KEY_SUB_CATEGORIES = "s";
    private static final String KEY_TYPE = KEY_CATEGORY_TYPE;

    public static final int TYPE_NONE = 0;
    public static final int TYPE_CATEGORY = 1;

    /**
     * Both maps are filled by buildLookupMaps and emptied by clearData; since HashMap put
     * replaces, a later entry wins over an earlier one with the same key.
     */
    private static Map<Long, String> idToName = new HashMap<Long, String>();

    private static Map<String, Long> nameToId = new HashMap<String, Long>();

    private static String gameFolderName = "";
    private static String systemAppFolderName = "";

    /**
     * Logs the title, package and tag attributes of each start tag in the asset test.xml; a
     * missing attribute logs as null, any exception is logged, and the stream is closed in
     * finally.
     */
    public void parseTestXml(Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open("test.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "utf-8");
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG: {
                        DebugLog.d("TestActivityAPP", "XmlResourceParser----"
                                + parser.getAttributeValue(null, "title"));
                        DebugLog.d("TestActivityAPP", "XmlResourceParser----"
                                + parser.getAttributeValue(null, "package"));
                        DebugLog.d("TestActivityAPP", "XmlResourceParser----"
                                + parser.getAttributeValue(null, "tag"));
                        break;
                    }
                }
                // Advancing the parser is what lets the loop reach END_DOCUMENT.
                type = parser.next();
            }

        } catch (Exception e) {
            DebugLog.e("TestActivityAPP", "Exception----" + e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the last readable database fetched by either loader.
     */
    private static SQLiteDatabase database = null;

    /**
     * Reads every row of app_category into a new appCategories list; failures are logged, not
     * thrown.
     */
    private static void loadCategoriesFromDb(Context context) {
        try {
            database = LauncherProvider.DatabaseHelper.getInstance(context).getReadableDatabase();
            if (database == null) {
                DebugLog.d(TAG, "readCategoryDataFromDb fail to get db");
                return;
            }

            StringBuilder command = new StringBuilder();
            command.append("SELECT ").append("*").append(" FROM ").append("app_category").append(";");

            Cursor cursor = null;
            try {
                cursor = database.rawQuery(command.toString(), null);
                if (cursor == null) {
                    return;
                }
                Log.d(TAG, "query app_category, count=" + cursor.getCount());

                // Column indexes are looked up once by name before the loop.
                int idType = cursor.getColumnIndex("category_type");
                int idAlias = cursor.getColumnIndex("category_alias");
                int idName = cursor.getColumnIndex("category_name");
                int idParent = cursor.getColumnIndex("category_pid");
                int idCategory = cursor.getColumnIndex("category_id");

                // The list is assigned before the loop, so a failure partway through leaves it
                // holding the rows read so far.
                appCategories = new ArrayList<AppCategory>();
                while (cursor.moveToNext()) {
                    AppCategory cat = new AppCategory();
                    cat.setType(cursor.getInt(idType));
                    cat.parseAliases(cursor.getString(idAlias));
                    cat.setName(cursor.getString(idName));
                    cat.setParentId(cursor.getLong(idParent));
                    cat.setId(cursor.getLong(idCategory));

                    appCategories.add(cat);
                }
                Log.d(TAG, "read AppCategory, count=" + appCategories.size());

            } catch (Exception e) {
                Log.d(TAG, "fail to query table app_category", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        } catch (Exception e) {
            Log.d(TAG, "exception happened when readCategoryDataFromDb");
        }
    }

    /**
     * Same pattern as loadCategoriesFromDb for five named columns of search_analysis; _id is read
     * as a string and app_category_list is split into category ids by parseCategoryIds.
     */
    private static void loadAppsFromDb(Context context) {
        try {
            database = LauncherProvider.DatabaseHelper.getInstance(context).getReadableDatabase();
            if (database == null) {
                DebugLog.d(TAG, "readAppDataFromDb fail to get db");
                return;
            }

            StringBuilder command = new StringBuilder();
            command.append("SELECT ")
                   .append("_id").append(",")
                   .append("name_ch").append(",")
                   .append("package_name").append(",")
                   .append("type").append(",")
                   .append("app_category_list")
                   .append(" FROM ")
                   .append("search_analysis")
                   .append(";");

            Cursor cursor = null;
            try {
                cursor = database.rawQuery(command.toString(), null);
                if (cursor == null) {
                    return;
                }
                Log.d(TAG, "query app info, count=" + cursor.getCount());

                int idAppId = cursor.getColumnIndex("_id");
                int idName = cursor.getColumnIndex("name_ch");
                int idPackage = cursor.getColumnIndex("package_name");
                int idType = cursor.getColumnIndex("type");
                int idCategory = cursor.getColumnIndex("app_category_list");

                appInfos = new ArrayList<AppTypeInfo>();
                while (cursor.moveToNext()) {
                    AppTypeInfo appInfo = new AppTypeInfo();
                    appInfo.setId(cursor.getString(idAppId));
                    appInfo.setName(cursor.getString(idName));
                    appInfo.setPackageName(cursor.getString(idPackage));
                    appInfo.setType(cursor.getInt(idType));
                    appInfo.parseCategoryIds(cursor.getString(idCategory));

                    appInfos.add(appInfo);
                }
                Log.d(TAG, "read AppTypeInfo, count=" + appInfos.size());

            } catch (Exception e) {
                Log.d(TAG, "fail to query table app", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        } catch (Exception e) {
            Log.d(TAG, "exception happened when readAppDataFromDb");
        }
    }

    /**
     * Order matters: folder names must be set before buildLookupMaps stores them, and both tables
     * must be loaded first because the maps are built from appCategories. Calling it twice without
     * clearData adds entries on top of the old ones.
     */
    public static void initialize(Context context) {
        gameFolderName = context.getString(R.string.intelligent_management_folder_game);
        systemAppFolderName = context.getString(R.string.intelligent_management_folder_system_app);
        loadCategoriesFromDb(context);
        loadAppsFromDb(context);
        buildLookupMaps();
    }

    /**
     * Folder entries go into nameToId after the categories, so a category named like a folder ends
     * up mapped to the folder id.
     */
    private static void buildLookupMaps() {
        DebugLog.d(TAG, "initTypeAlmostNames");
        mapCategoryNames();
        populateNameToId();
        populateIdToName();
    }

    private static void populateIdToName() {
        if (appCategories != null) {
            for (AppCategory category : appCategories) {
                idToName.put(category.getId(), category.getName());
            }
        }
        // Put last, so the folder names win over any category with the same id.
        idToName.put(ID_GAME_FOLDER, gameFolderName);
        idToName.put(ID_SYSTEM_APP_FOLDER, systemAppFolderName);
    }

    private static void populateNameToId() {
        nameToId.put(gameFolderName, ID_GAME_FOLDER);
        nameToId.put(systemAppFolderName, ID_SYSTEM_APP_FOLDER);
    }

    /**
     * True only when the first character is an ASCII letter; null, empty and names starting with a
     * digit or any other character give false.
     */
    private static boolean isLetterStart(String name) {
        if (!TextUtils.isEmpty(name)) {

            char s = name.charAt(0);
            if ((s >= 'a' && s <= 'z') || (s >= 'A' && s <= 'Z')) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only categories whose name does not start with an ASCII letter are indexed, with their
     * aliases filtered the same way; a name starting with a letter skips the category's aliases
     * too.
     */
    private static void mapCategoryNames() {
        if (appCategories != null) {
            for (AppCategory category : appCategories) {
                if (!isLetterStart(category.getName())) {
                    nameToId.put(category.getName(), category.getId());

                    mapNamesToId(category.getAliases(), category.getId());
                }

            }
        }
    }

    /**
     * Null aliases, as on a category whose alias column was empty, add nothing.
     */
    private static void mapNamesToId(Set<String> aliases, long id) {
        if (aliases != null) {
            for (String alias : aliases) {
                if (!isLetterStart(alias)) {
                    nameToId.put(alias, id);
                }
            }
        }
    }

    /**
     * Expects a JSON array of app objects and appends each to appInfos, which must already be
     * non-null.
     */
    private static void readAppInfos(JsonReader reader) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            AppTypeInfo appInfo = readAppInfo(reader);
            appInfos.add(appInfo);
        }
        reader.endArray();
    }

    /**
     * Maps "n" to name, "p" to package name, "t" to an int type and "c" to an array of long
     * category ids; any other key is skipped with skipValue so the reader stays on the next name.
     * Missing keys leave the field at its default.
     */
    private static AppTypeInfo readAppInfo(JsonReader reader) throws IOException {
        AppTypeInfo appInfo = new AppTypeInfo();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (KEY_APP_NAME.equals(name)) {
                appInfo.setName(reader.nextString());
            } else if (KEY_PARENT_ID.equals(name)) {
                appInfo.setPackageName(reader.nextString());
            } else if (KEY_TYPE.equals(name)) {
                appInfo.setType(reader.nextInt());
            } else if (KEY_APP_CATEGORY_LIST.equals(name)) {
                List<Long> categoryIds = new ArrayList<Long>();
                reader.beginArray();
                while (reader.hasNext()) {
                    categoryIds.add(reader.nextLong());
                }
                reader.endArray();
                appInfo.setCategoryIds(categoryIds);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return appInfo;
    }

    private static void readCategories(JsonReader reader) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            AppCategory category = readCategory(reader);
            appCategories.add(category);
        }
        reader.endArray();
    }

    /**
     * Reads "i", "n", "t", "a" and "s"; a "p" key is skipped like any unknown key, so parentId
     * keeps its default 0.
     */
    private static AppCategory readCategory(JsonReader reader) throws IOException {

        AppCategory category = new AppCategory();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (KEY_CATEGORY_ID.equals(name)) {
                category.setId(reader.nextLong());
            } else if (KEY_CATEGORY_NAME.equals(name)) {
                category.setName(reader.nextString());
            } else if (KEY_CATEGORY_TYPE.equals(name)) {
                category.setType(reader.nextInt());
            } else if (KEY_CATEGORY_ALIAS.equals(name)) {
                category.setAliases(readStringSet(reader));
            } else if (KEY_SUB_CATEGORIES.equals(name)) {
                category.setSubCategories(readSubCategories(reader));
            } else {
                reader.skipValue();
            }

        }
        reader.endObject();
        return category;
    }

    /**
     * Duplicate strings in the array collapse into one entry.
     */
    private static Set<String> readStringSet(JsonReader reader) throws IOException {
        Set<String> strings = new HashSet<String>();
        reader.beginArray();
        while (reader.hasNext()) {
            strings.add(reader.nextString());
        }
        reader.endArray();
        return strings;
    }

    private static List<CategoryItem> readSubCategories(JsonReader reader) throws IOException {
        List<CategoryItem> subs = new ArrayList<AppCategory.CategoryItem>();
        reader.beginArray();
        while (reader.hasNext()) {
            subs.add(readSubCategory(reader));
        }
        reader.endArray();
        return subs;
    }

    /**
     * The "t" value is read as a string into tag; Android's JsonReader.nextString also accepts a
     * number and returns its text.
     */
    private static CategoryItem readSubCategory(JsonReader reader) throws IOException {
        CategoryItem sub = new CategoryItem();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (KEY_CATEGORY_ID.equals(name)) {
                sub.setId(reader.nextLong());
            } else if (KEY_CATEGORY_NAME.equals(name)) {
                sub.setName(reader.nextString());
            } else if (KEY_TYPE.equals(name)) {
                sub.setTag(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return sub;
    }

    /**
     * Lists are cleared before being nulled, so any caller still holding a reference sees them
     * empty; folder names and the database field are left as they are.
     */
    public static void clearData() {
        DebugLog.d(TAG, "clearData");

        if (idToName != null) {
            idToName.clear();
        }
        if (nameToId != null) {
            nameToId.clear();
        }
        if (appCategories != null) {
            appCategories.clear();
        }
        if (appInfos != null) {
            appInfos.clear();
        }
        appCategories = null;
        appInfos = null;
    }

    /**
     * Returns null for an id with no entry.
     */
    public static String getNameById(long id) {
        return idToName.get(id);
    }

    public static long getIdByName(String category) {
        Long id = nameToId.get(category);
        return id != null ? id : ID_DEFAULT;
    }
}
