/*
 * Builds the launcher's first-run layout from two raw XML configs when the favorites table is
 * empty, and writes it into that table. loadDefaultPosition checks for existing rows; if there are
 * none, loadHotseat and loadWorkspace parse the configs. Apps and folder children go into
 * mShortcutItems and folders into mScreenItems. Each entry resolves to an installed launcher
 * activity, a category mapping or an intent fallback. Folder rows are inserted during parsing so
 * children can use the new row id as container; then resetAllFolderChildrenPositions lays children
 * out and insertDefaultApps writes every shortcut in one transaction.
 */
package com.pritevik.navi.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.LauncherProvider;
import com.pritevik.navi.ShortcutInfo;
import com.pritevik.navi.ConfigUtilities;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.shortcut.AppShortcutTable;
import com.pritevik.navi.shortcut.AppShortcutTable.AppComponent;
import com.pritevik.navi.shortcut.AppShortcutTable.Category;
import com.pritevik.navi.settings.NavilSettings;
import com.pritevik.navi.icon.DeviceUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DefaultPositionAppsAnalytical {
	private static final String TAG = "DefaultPositionAppsAnalytical";
	
    private Context mContext;
    private PackageManager mPackageManager;

    /**
     * Queried once in the constructor; createShortcutByMapping searches this list instead of
     * asking the package manager again.
     */
    private List<ResolveInfo> mLauncherActivities;
    /**
     * Workspace grid of mRow rows by mColumn columns; mCellsPerPage must equal their product
     * (3*4=12) so that index % 12 maps onto cellX 0..3 and cellY 0..2 in loadApp and createFolder.
     */
    private int mRow = 3;
    private int mColumn = 4;
    private int mCellsPerPage = 12;

    /**
     * Read through getUnplacedCount; only loadWorkspacePage changes it after construction.
     */
    private int mUnplacedCount = 0;
    
    /**
     * Folder items placed on the workspace; their rows are already inserted by insertItemRow, so
     * insertDefaultApps does not write them.
     */
    private List<ItemInfo> mScreenItems;
    /**
     * Hotseat apps, workspace apps and folder children in parse order, all written later by
     * insertDefaultApps.
     */
    private List<ShortcutInfo> mShortcutItems;
    /**
     * Folder children keyed by the folder's inserted row id, so their cells can be reset folder by
     * folder after parsing.
     */
    private Map<Long, List<ShortcutInfo>> mFolderItems;

    
    
    /**
     * Fallback intent URIs used only by createShortcutByType, parsed with Intent.parseUri when no
     * mapped launcher activity exists.
     */
    private static final String DIAL_INTENT = 
            "#Intent;action=android.intent.action.DIAL;launchFlags=0x10000000;end";

    private static final String CONTACT_INTENT = 
            "content://com.android.contacts/contacts#Intent;action=android.intent.action.VIEW;launchFlags=0x10000000;end";

    private static final String MMS_INTENT = 
            "#Intent;action=android.intent.action.MAIN;type=vnd.android-dir/mms-sms;launchFlags=0x10000000;end";

    private static final String BROWSER_INTENT = 
            "http://www.baidu.com#Intent;action=android.intent.action.VIEW;launchFlags=0x10000000;end";
    
            
    private static final String FOLDER_TAG = "folder";
    private static final String PAGE_TAG = "page";
    private static final String APPLICATION_TAG = "application";
    private static final String FOLDER_ITEM_TAG = "folderItem";
    private static final String HOTSEAT_TAG = "hotseat";
    
    /**
     * Raw config names passed to ConfigUtilities.loadRawConfig.
     */
    private static final String HOTSEAT_POSITION_FILE = "hotseat_position";
    
    private static final String DEFAULT_WORKSPACE_FILE = "default_workspace";
    
    public DefaultPositionAppsAnalytical(Context context) {
		super();
		this.mContext = context;
		
		this.mPackageManager = mContext.getPackageManager();
        this.mUnplacedCount = 0; 
        this.mScreenItems = new ArrayList<ItemInfo>();
        this.mShortcutItems = new ArrayList<ShortcutInfo>();
        
        this.mFolderItems = new HashMap<Long, List<ShortcutInfo>>();

        // Captures installed launcher activities at construction time; apps installed later are
        // not in this list.
        this.mLauncherActivities = queryLauncherActivities();
    }
	
    public List<ResolveInfo> getLauncherActivities() {
		return mLauncherActivities;
	}


	public List<ItemInfo> getScreenItems() {
		return mScreenItems;
	}


	public List<ShortcutInfo> getShortcutItems() {
		return mShortcutItems;
	}

	/**
	 * Returns every activity that answers MAIN with CATEGORY_LAUNCHER.
	 */
	private List<ResolveInfo> queryLauncherActivities() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = mPackageManager.queryIntentActivities(intent, 0);
        return resolveInfos;
    }

    /**
     * If favorites already has rows, nothing is parsed and the preference is just set. Otherwise
     * the order matters: hotseat comes before workspace so hotseat items lead mShortcutItems, and
     * folder children are laid out before insertion writes their cells.
     */
    public void loadDefaultPosition() {
		DebugLog.d(TAG, "loadDefaultPosition");
        boolean hasFavorites = hasFavorites();
        if (hasFavorites) {
        	NavilSettings.setBooleanPref(mContext, "DEFAULT_POSITION_APPS_LOAD", true);
        }
        else {
            loadHotseat();
            loadWorkspace();
            
            resetAllFolderChildrenPositions();
            insertDefaultApps();
        }
        
    }

    /**
     * Opens the writable database through the provider's helper and asks it whether favorites
     * holds any row.
     */
    private boolean hasFavorites() {
        LauncherProvider.DatabaseHelper databaseHelper = LauncherProvider.DatabaseHelper.getInstance(mContext);
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        return databaseHelper.hasData("favorites", database);
    }


    /**
     * Writes every collected shortcut as a 1x1 row with its preassigned _id inside one
     * transaction, then sets the load preference. Folder rows are not written here because
     * loadFolder inserted them already.
     */
    private void insertDefaultApps() {
    	DebugLog.d(TAG, "insertDefaultApp2DB");
        LauncherProvider.DatabaseHelper databaseHelper = LauncherProvider.DatabaseHelper.getInstance(mContext);
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        database.beginTransaction();
        ContentValues values = null;
        int totalCount = mShortcutItems.size();
        for (int i = 0; i < totalCount; i++) {
            ShortcutInfo shortcutInfo = mShortcutItems.get(i);
            values = new ContentValues();
            values.put("_id", shortcutInfo.getId());
            values.put("packageName", shortcutInfo.getPackageName());
            values.put("className", shortcutInfo.getClassName());
            values.put("container", shortcutInfo.getContainer());
            values.put("screen", shortcutInfo.getScreen());
            values.put("cellX", shortcutInfo.getCellX());
            values.put("cellY", shortcutInfo.getCellY());
            // The intent is stored in its URI string form with no flags.
            values.put("intent", shortcutInfo.getIntent().toUri(0));
            values.put("itemType", shortcutInfo.getItemType());
            values.put("folderPageIndex", shortcutInfo.getFolderPageIndex());
            values.put("spanX", 1); 
            values.put("spanY", 1);
            database.insert("favorites", null, values);
        }

        database.setTransactionSuccessful();
        database.endTransaction();
        
        NavilSettings.setBooleanPref(mContext, "DEFAULT_POSITION_APPS_LOAD", true);
        
    }

    private void resetAllFolderChildrenPositions() {
        DebugLog.d(TAG, "resetAllFoldersChildrenPosition");
        // Raw Map.Entry, so each value is cast back to the folder's child list.
        for (Map.Entry entry : mFolderItems.entrySet()) {
            layoutFolderChildren((List) entry.getValue());
        }
    }

    // Places folder children on a 3x3 grid per folder page.
    private void layoutFolderChildren(List<ShortcutInfo> shortcutInfos) {
        // Fills each folder page in order, three per row; the first three children take cellY 2,
        // the next three cellY 1, and the next three cellY 0. The tenth child (count 9) starts
        // page 1 at (0,2) and resets count to 1, so the eleventh goes to (1,2) on page 1.
        int count = 0;
        int page = 0;
        
        for (int i = 0, size = shortcutInfos.size(); i < size; ++i) {
            ShortcutInfo shortcutInfo = shortcutInfos.get(i);
            if (count < 9) {
                shortcutInfo.setCellX(count % 3);
                shortcutInfo.setCellY(2 - count/3);
                shortcutInfo.page = page;
                ++count;
            } else {
                ++page;
                shortcutInfo.setCellX(0);
                shortcutInfo.setCellY(2);
                shortcutInfo.page = page;
                count = 1;
            }
        }
    }

    /**
     * Each hotseat element becomes one shortcut in the next slot. cellX and screen both start at
     * -1 and step together, so the first resolved entry gets cellX 0 and screen 0, and the second
     * gets 1 and 1. Entries that resolve to nothing use no slot. Any exception ends parsing, and
     * the items already added are kept.
     */
    public void loadHotseat() {
        DebugLog.d(TAG, "loadHotseatPosition");
        int cellX = -1;
        int screen = -1;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xmlResourceParser = factory.newPullParser();
			ConfigUtilities.loadRawConfig(xmlResourceParser, HOTSEAT_POSITION_FILE, mContext);
            ShortcutInfo shortcutInfo = null;
            Map<String, String> properties = new HashMap<String, String>();
            for (int i = xmlResourceParser.getEventType(); 
                    i != XmlPullParser.END_DOCUMENT; 
                    i = xmlResourceParser.next()) {
                if (i == XmlPullParser.START_TAG && HOTSEAT_TAG.equals(xmlResourceParser.getName())) {
                    int count = xmlResourceParser.getAttributeCount();
                    // The map is reused for every element, so it is cleared to drop the previous
                    // entry's attributes.
                    properties.clear();
                    for (int j = 0; j < count; j++) {
                        properties.put(xmlResourceParser.getAttributeName(j),
                        		xmlResourceParser.getAttributeValue(j));
                    }
                    String packageName = properties.get("packageName");
                    String className = properties.get("className");
                    
                    String type = properties.get("type");
                    DebugLog.d(TAG,
                                    "loadHotSeatBar..."
                                     + "screen="
                                     + cellX
                                     + "pkg="
                                     + packageName
                                     + "--className="
                                     + className
                                     + "--type="
                                     + type);
                    
                    // Tries the type's component or the named class first; only a null result
                    // falls back to the category mapping in createShortcutByType.
                    ResolveInfo resolveInfo = resolveHotseatActivity(packageName, className, type);
                    DebugLog
                            .d(TAG,
                                    "loadHotSeatBar..."
                                            + (resolveInfo != null));
                    
                    if (resolveInfo != null) {
                        shortcutInfo = new ShortcutInfo(mPackageManager, resolveInfo);
                        LauncherApplication launcherApp = (LauncherApplication) mContext.getApplicationContext();
                        shortcutInfo.setId(launcherApp.getLauncherProvider().generateNewId());
                    } else {
						shortcutInfo = createShortcutByType(type);
                    }
                    

                    
                    if (shortcutInfo != null) {
                        cellX += 1;
                        screen += 1;
                        shortcutInfo.setCellX(cellX);
                        shortcutInfo.setCellY(0);
                        shortcutInfo.setSpanX(1);
                        shortcutInfo.setSpanY(1);
                        // hotseat container
                        shortcutInfo.setContainer(-101L);
                        shortcutInfo.setScreen(screen);
                        mShortcutItems.add(shortcutInfo);
                        
                        // Records through ConfigUtilities which package and class this type
                        // resolved to.
                        ConfigUtilities.saveFuzzyMatch(mContext, type, shortcutInfo.packageName, shortcutInfo.className);
                    }
                }
                
            }
        } catch (Exception e) {
        	DebugLog.d(TAG, "error-loading", e);
        }
        
        
    }

	/**
	 * Walks the whole document and hands each page element, with its attributes, to
	 * loadWorkspacePage, which reads that page's children. An exception stops the walk and is only
	 * logged, and the pages already loaded are kept.
	 */
	private void loadWorkspace() {
		DebugLog.d(TAG, "loadWorkspacePosition");
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlResourceParser = factory.newPullParser();
			ConfigUtilities.loadRawConfig(xmlResourceParser, DEFAULT_WORKSPACE_FILE, mContext);
			int outerDepth = xmlResourceParser.getEventType();
			HashMap<String, String> properties = new HashMap<String, String>();
			do {
				DebugLog.d(TAG, "loadWorkspacePosition---do-while");
				if (outerDepth == XmlPullParser.START_TAG
						&& PAGE_TAG.equals(xmlResourceParser.getName())) {

					DebugLog.d(TAG, "loadWorkspacePosition---page");
					properties.clear();
					int count = xmlResourceParser.getAttributeCount();
					for (int i = 0; i < count; i++) {
						properties
								.put(xmlResourceParser.getAttributeName(i),
										xmlResourceParser.getAttributeValue(i));
					}
					loadWorkspacePage(xmlResourceParser, properties);
				}
				outerDepth = xmlResourceParser.next();
			} while (outerDepth != XmlPullParser.END_DOCUMENT);
		} catch (Exception e) {
			DebugLog.d(TAG, "load favorites|", e);
		}
		
	}

    /**
     * depth is a running cell index across pages. It starts one before this screen's first cell,
     * so the first item placed gets screen*12. It is incremented before each placement and undone
     * when nothing was placed, so skipped entries leave no gap. For example, screen 1 starts at
     * 11, and its first app gets 12, which is screen 1, index 0.
     */
    private void loadWorkspacePage(XmlPullParser parser, HashMap<String, String> properties) {
        String value = properties.get("screen");
        DebugLog.d(TAG, "persistWorkspacePage = " + value);
        // parseInt sits outside the try, so a missing or non-numeric screen attribute throws into
        // loadWorkspace's handler and ends the whole walk.
        int screen = Integer.parseInt(value);
        int depth = ((screen * mCellsPerPage) - 1);
        try {
        	int outerDepth = parser.next();
        	while (outerDepth != XmlPullParser.END_TAG) {
        		
        		DebugLog.d(TAG, "persistWorkspacePage = for ()" + (outerDepth != XmlPullParser.START_TAG));
                if (outerDepth == XmlPullParser.START_TAG) {
                	String name = parser.getName();
                    properties.clear();
                    int attCount = parser.getAttributeCount();
                    for (int i = 0; i < attCount; i++) {
                        properties.put(parser.getAttributeName(i),
                        		parser.getAttributeValue(i));
                    }
                    if (APPLICATION_TAG.equals(name)) {
						depth++;
						boolean hasApp = loadApp(properties, depth);
						if (!hasApp) {
							depth--;
						}
                    } else if (FOLDER_TAG.equals(name)) {
						depth++;
						ItemInfo appShortcutInfo = loadFolder(parser,
								properties, depth);
						if (appShortcutInfo != null) {
							mScreenItems.add(appShortcutInfo);
						} else {
							depth--;
						}
					}
					// Advances once more past the handled element before the loop's own next().
					parser.next();
				}
				outerDepth = parser.next();
			}
        } catch (Exception e) {
        }
        // counts pages on which at least one item was placed
        if (depth != (screen * mCellsPerPage) - 1) {
            mUnplacedCount++;
        }
    }

    /**
     * Resolves the app by package, falling back to its type's category. When something resolves,
     * depth becomes a desktop cell. For example, depth 17 gives index 5 on screen 1, with cellX
     * 5%4=1 and cellY 3-5/4-1=1. Returns false when nothing resolves, so the caller can give the
     * cell back.
     */
    private boolean loadApp(HashMap<String, String> properties, int depth) {
        String packageName = properties.get("packageName"); 
        String type = properties.get("type");
        ResolveInfo resolveInfo = null;
        ShortcutInfo shortcutInfo = null;
        boolean isSuc = false;
        DebugLog.d(TAG, "persistApp---pkg===" + packageName + ",type==" + type);
        // Uses the first launcher activity in the package, so a package with several entry points
        // is placed once.
        resolveInfo = resolvePackageLauncherActivity(packageName);
        if (resolveInfo != null) {
            DebugLog.d(TAG, "persistApp---resolveInfo != null");
            DebugLog.d(TAG,
                    "persistApp---resolveInfo.activityInfo.packageName = "
                    + resolveInfo.activityInfo.packageName
                    + ",---resolveInfo.activityInfo.name = "
                    + resolveInfo.activityInfo.name);
            shortcutInfo = new ShortcutInfo(mPackageManager, resolveInfo);
            LauncherApplication launcherApp = (LauncherApplication) mContext.getApplicationContext();
            shortcutInfo.setId(launcherApp.getLauncherProvider().generateNewId());
        } else {
        	shortcutInfo = createShortcutByType(type);
        	DebugLog.d(TAG, "persistApp---resolveInfo == null,appInfo==" + shortcutInfo);
        }

        if (shortcutInfo != null) {
            int oneScreenPositionIndex = depth % mCellsPerPage;
            long screen = ((long) (depth / mCellsPerPage));
            int cellX = oneScreenPositionIndex % mColumn;
            int cellY = mRow - oneScreenPositionIndex / mColumn - 1;
            DebugLog.d(TAG, "persistApp--> screen = " + screen // 
                            + "; cellX = " + cellX //
                            + "; cellY = " + cellY);

            shortcutInfo.setCellX(cellX);
            shortcutInfo.setCellY(cellY);
            shortcutInfo.setSpanX(1);
            shortcutInfo.setSpanY(1);
            // desktop container
            shortcutInfo.setContainer(-1L);
            shortcutInfo.setScreen(((int)screen));
            mShortcutItems.add(shortcutInfo);
            
            ConfigUtilities.saveFuzzyMatch(mContext, type, shortcutInfo.packageName, shortcutInfo.className);
            
            isSuc = true;
        }
        return isSuc;
    }

	/**
	 * Creates the folder item for this cell, then reads folderItem children up to the folder's end
	 * tag. A folder with no resolvable child returns null and frees its cell. Otherwise the folder
	 * row is inserted straight away to get an id, which becomes every child's container. Any
	 * exception returns null and drops the children.
	 */
	private ItemInfo loadFolder(XmlPullParser parser, HashMap<String, String> properties, int depth) {
        List<ShortcutInfo> children = new ArrayList<ShortcutInfo>();
        ItemInfo appShortcutInfo = createFolder(properties, depth);
        try {
            for (int outerDepth = parser.next();
                    outerDepth != XmlPullParser.END_TAG;
                    outerDepth = parser.next()) {
                if (outerDepth == XmlPullParser.START_TAG) {
                	String name = parser.getName();
                    properties.clear();
                    int attCount = parser.getAttributeCount();
                    for (int i = 0; i < attCount; i++) {
                        properties.put(parser.getAttributeName(i),
                        		parser.getAttributeValue(i));
                    }
                    if (FOLDER_ITEM_TAG.equals(name)) {
                        ShortcutInfo childInfo = createFolderItem(properties);
                        if (childInfo != null) {
                            children.add(childInfo);
                        }
                    }
                    parser.next();
                }

            }
            
            if (!children.isEmpty()) {
                // Inserted now rather than in insertDefaultApps because the children need this id;
                // the folder's id is replaced by the one insert returns.
                long id = insertItemRow(appShortcutInfo);
                appShortcutInfo.setId(id);
                for (ShortcutInfo child : children) {
                    child.setContainer(id);
                    mShortcutItems.add(child);
                    // A child from the com.android.stk package marks this folder as the SIM
                    // container through ConfigUtilities.
                    if ("com.android.stk".equals(child.packageName)) {
                        ConfigUtilities.saveSimContainer(mContext, id);
                    }
                }
                 mFolderItems.put(id, children);
                return appShortcutInfo;
            } else {
                return null;
            }
        } catch (Exception e) {
            DebugLog.d(TAG, "load folder|", e);
            return null;
        }
        
    }

    /**
     * Builds an itemType 2 folder item with a fresh id on the desktop container, placed at depth
     * with the same index-to-cell arithmetic as loadApp. Nothing is stored here; loadFolder
     * inserts it only when it has children.
     */
    private ItemInfo createFolder(HashMap<String, String> properties, int depth) {
        ItemInfo appShortcutInfo = new ItemInfo();
        LauncherApplication launcherApp = (LauncherApplication) mContext.getApplicationContext();
        appShortcutInfo.setId(launcherApp.getLauncherProvider().generateNewId());
        appShortcutInfo.setContainer(-1L);
        int oneScreenPositionIndex = depth % mCellsPerPage;
        long screen = ((long) (depth / mCellsPerPage));
        int cellX = oneScreenPositionIndex % mColumn;
        int cellY = mRow - oneScreenPositionIndex / mColumn - 1;
        DebugLog
                .d(TAG, "cellX = " + cellX + ", cellY = " + cellY
                                + ", title = " + properties.get("title"));
        String title = properties.get("title");
        appShortcutInfo.setCellX(cellX);
        appShortcutInfo.setCellY(cellY);
        appShortcutInfo.setScreen(((int)screen));
        appShortcutInfo.setTitle(title);
        appShortcutInfo.setItemType(2);
        return appShortcutInfo;
    }


    /**
     * Inserts the folder row directly into the favorites table through the database helper, not
     * the content provider, and returns the new row id. getTitle() is converted with toString(),
     * so the folder needs a non-null title here.
     */
    private long insertItemRow(ItemInfo appShortcutInfo) {
        ContentValues values = new ContentValues();
        values.put("_id", appShortcutInfo.getId());
        values.put("container", -1);
        values.put("screen", appShortcutInfo.getScreen());
        values.put("cellX", appShortcutInfo.getCellX());
        values.put("cellY", appShortcutInfo.getCellY());
        values.put("title", appShortcutInfo.getTitle().toString());
        values.put("itemType", appShortcutInfo.getItemType());
        values.put("spanX", appShortcutInfo.getSpanX());
        values.put("spanY", appShortcutInfo.getSpanY());
        LauncherProvider.DatabaseHelper databaseHelper =
                LauncherProvider.DatabaseHelper.getInstance(mContext);
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        return database.insert("favorites", null, values);
    }


    /**
     * Resolves a folder child the same way loadApp resolves an app, but gives it no position;
     * layoutFolderChildren assigns cells later and loadFolder sets the container.
     */
    private ShortcutInfo createFolderItem(HashMap<String, String> properties) {
        String packageName = properties.get("packageName");
        String type = properties.get("type");
        ResolveInfo resolveInfo = resolvePackageLauncherActivity(packageName);
        ShortcutInfo shortcutInfo = null;
        if (resolveInfo != null) {
            shortcutInfo = new ShortcutInfo(mPackageManager, resolveInfo);
            LauncherApplication launcherApp = (LauncherApplication) mContext.getApplicationContext();
            shortcutInfo.setId(launcherApp.getLauncherProvider().generateNewId());
        } else {
        	shortcutInfo = createShortcutByType(type);
        }
        if (shortcutInfo != null) {
        	ConfigUtilities.saveFuzzyMatch(mContext, type, shortcutInfo.packageName, shortcutInfo.className);
        }
        
        return shortcutInfo;
    }

    /**
     * A missing type gives null; any other type must be a Category constant name, and unknown
     * names throw IllegalArgumentException. Only PHONE, CONTACTS, MMS and BROWSER have an intent
     * fallback.
     */
    private ShortcutInfo createShortcutByType(String type) {
		ShortcutInfo shortcutInfo;
		String intentUri = null;
		if (type == null) {
			return null;
		}
		Category category = Category.valueOf(type);
		switch (category) {
		case PHONE:
			intentUri = DIAL_INTENT;
			break;
		case CONTACTS:
			intentUri = CONTACT_INTENT;
			break;
		case MMS:
			intentUri = MMS_INTENT;
			break;
		case BROWSER:
			intentUri = BROWSER_INTENT;
			break;
		default:
			break;
		}
		
		// Categories other than the four above pass a null intent URI, so they can resolve only
		// through the mapping table.
		shortcutInfo = createShortcutByMapping(Category.valueOf(type), intentUri);
		return shortcutInfo;
	}

    /**
     * Walks the category's AppComponents in table order, and for each one the launcher activity
     * list. An empty package or class acts as a wildcard, and the first match wins. For example, a
     * component with a package and an empty class matches that package's first launcher activity.
     * When nothing matches, the intent URI fallback is tried.
     */
    private ShortcutInfo createShortcutByMapping(Category category, String intentUri) {
    	DebugLog.d(TAG, "createShortcutInfoByAppMapping");
        LauncherApplication launcherApp = null;
        ShortcutInfo shortcutInfo = null;
        for (AppComponent appComponent : AppShortcutTable.appsByCategory.get(category)) {
        	String packageName = appComponent.getPackageName();
            String className = appComponent.getClassName();
			for (ResolveInfo resolveInfo : mLauncherActivities) {
				if ((TextUtils.isEmpty(packageName) || packageName
						.equals(resolveInfo.activityInfo.packageName))
						&& (TextUtils.isEmpty(className) || className
								.equals(resolveInfo.activityInfo.name))) {
					shortcutInfo = new ShortcutInfo(mPackageManager, resolveInfo);
					launcherApp = (LauncherApplication) mContext.getApplicationContext();
					shortcutInfo.setId(launcherApp.getLauncherProvider().generateNewId());
	                return shortcutInfo;
				}
			}
        }
        shortcutInfo = createShortcutByIntentUri(intentUri);
        return shortcutInfo;
    }

    
    /**
     * A null URI returns null without querying; otherwise the first activity the package manager
     * returns for the parsed intent is used, with a fresh id.
     */
    private ShortcutInfo createShortcutByIntentUri(String intentUri) {
    	ShortcutInfo shortcutInfo = null;
    	DebugLog.d(TAG, "createShortcutInfoByQueryIntent");
    	if (intentUri != null) {
            Intent intent = null;
        	try {
				intent = Intent.parseUri(intentUri, 0);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
    		List<ResolveInfo> appsAvailableInSys = mPackageManager.queryIntentActivities(intent, 0);
            DebugLog.d(TAG, "createShortcutInfoByQueryIntent---appsAvailableInSys.size() = "
                            + appsAvailableInSys.size());
            if (!appsAvailableInSys.isEmpty()) {
            	shortcutInfo = new ShortcutInfo(mPackageManager, appsAvailableInSys.get(0));
            }
            if (shortcutInfo != null) {
                LauncherApplication launcherApp = (LauncherApplication) mContext.getApplicationContext();
				shortcutInfo.setId(launcherApp.getLauncherProvider().generateNewId());
            }
        }
    	return shortcutInfo;
    }

    /**
     * DeviceUtil.setComponentByType may set a component for the type; only when it returns false
     * are the XML's package and class used. resolveActivity gives the match or null.
     */
    private ResolveInfo resolveHotseatActivity(String packageName, String className, String type) {
    	Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        
        boolean hasComponent = DeviceUtil.setComponentByType(intent, type);
        if (!hasComponent) {
        	intent.setClassName(packageName, className);
        }
        
        ResolveInfo resolveInfo = mPackageManager.resolveActivity(intent, 0);
        
        return resolveInfo;
    }
    
	/**
	 * Resolves an exact package and class pair under CATEGORY_LAUNCHER, returning null when
	 * nothing matches.
	 */
	private ResolveInfo resolveComponentActivity(String packageName,
			String className) {
		Intent intent = new Intent();
		intent.setClassName(packageName, className);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		ResolveInfo resolveInfo = mPackageManager.resolveActivity(intent, 0);
		return resolveInfo;
	}

    /**
     * A null package returns null at once; otherwise the first launcher activity in the package is
     * returned, or null if there is none.
     */
    private ResolveInfo resolvePackageLauncherActivity(String packageName) {
        ResolveInfo resolveInfo = null;
        if (packageName == null) {
            return null;
        }
        Intent intent = new Intent();
        intent.setPackage(packageName);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = mPackageManager.queryIntentActivities(intent, 0);
        if (!resolveInfos.isEmpty()) {
            resolveInfo = resolveInfos.get(0);
        }
        DebugLog.d(TAG, "resolveInfos.size()=====" + resolveInfos.size());
        return resolveInfo;
    }
    
    /**
     * Reflects the workspace parsed by loadDefaultPosition; stays 0 when favorites already had
     * rows.
     */
    public int getUnplacedCount() {
        return mUnplacedCount;
    }
    
}
