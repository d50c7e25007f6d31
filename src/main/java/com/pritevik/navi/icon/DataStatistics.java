/*
 * Each app click raises the item's score, writes it to the favorites provider and stamps the
 * package into one of six in-memory tables keyed by local-time millis. scheduleFlush appends these
 * tables to shared-preference strings and empties them; scheduleStatisticsReport later parses
 * those strings into per-package half-hour slot letters, sends one event per package, removes the
 * strings, then drains the move, folder, dock, install and uninstall queues. Most work is posted
 * to the BackgroundLooper handler, and the appClickTimes monitor serialises stamping with saving.
 * When checkReduceState finds exactly one day since the last stored day start,
 * updateScoresInBackground scales every score by 0.95.
 */
package com.pritevik.navi.icon;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.pritevik.navi.FolderInfo;
import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.ShortcutInfo;
import com.pritevik.navi.db.DataModel;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.LauncherContract.Favorites;
import com.pritevik.navi.search.BackgroundLooper;
import com.pritevik.navi.settings.NavilSettings;
import com.zaltavia.statistics.ZaltaViaAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Collects launcher usage (clicks, moves, folder and dock changes, installs). It keeps item scores
 * and batches events for ZaltaViaAgent.
 */
public class DataStatistics {
    /**
     * Each click type string is both the preference key its saved clicks live under and the event
     * id they are reported with.
     */
    private static final String CLICK_RECENT_TYPE = "clickrecent";
    private static final String CLICK_RECENT_ROM_TYPE = "clickrecent_rom";
    private static final String INTELLIGENT_TYPE = "intenligent";
    private static final String REVERT_TYPE = "revert";
    private static final String ADD_WIDGET_TYPE = "addWidget";
    private static final String DEL_WIDGET_TYPE = "delWidget";
    private static final String SEARCH_KEYWORD_TYPE = "search_keyword";
    private static final String SEARCH_DOWNLOAD_TYPE = "search_download";
    private static final String SEARCH_OPENAPP_TYPE = "search_openapp";
    /**
     * Ends each saved millis:package record in the preference strings.
     */
    private static final String SEPARATOR = "##";// 分隔符
    /**
     * Parameter keys for the package name and its version name in sent events.
     */
    private static final String PARAM_PACKAGE = "p";
    private static final String PARAM_VERSION = "v";
    
    public static final String EVERYDAY="everyday";
    public static final String WLAN="wlan";
    public static final String DESKTOP_BLUR_TYPE="desktopblur"; 
    private static DataStatistics instance;

    public static final String OPEN = "open";
    public static final String CLOSE = "close";
    public static final String CLICK = "click";

    public static final String MULTITASK_STATE = "multitask_state";
    public static final String XPOSED_FEATURE_STATE = "xposed_feature_state";
    public static final String KEYGUARD_SHOW_STATUSBAR_STATE = "keyguard_show_statusbar_state";
    public static final String LAST_APP_SWITCHER_STATE = "last_app_switcher_state";

    public static final String PREFERENCES_NAME = "com.pritevik.navi_preferences";

    public static final String MMS_CLICK_TIMESTAMP = "mms_onclick_timeStamp";   
    public static final String CALL_CLICK_TIMESTAMP = "call_onclick_timeStamp";    

	/**
	 * Outcome of checkReduceState: decay the scores, do nothing, or a stored day that was out of
	 * range and has just been reset.
	 */
	enum StatisticsState {
    	STATE_STATISTICS_APP, STATE_STATISTICS_REDUCTE, STATE_STATISTICS_NOTHING
    };
    
    private static final String TAG = "DataStatistics";
    private static final String INSTALL = "install";
    private static final String UNINSTALL = "uninstall";
    private static final String MOVE = "move";
    private static final String IN_FOLDER = "infolder";
    private static final String OUT_FOLDER = "outfolder";
    private static final String APP_CLICK = "appclick";
    private static final String APP_CLICK_ROM = "appclick_rom";
    private static final String APP_CLICK_SEARCH = "appclick_search";
    private static final String APP_CLICK_SEARCH_ROM = "appclick_search_rom";
    private static final String IN_DOCK = "indock";
    private static final String OUT_DOCK = "outdock";
    private static final String RM_RECENT = "rmrecent";
    
	
    // 用于标记时间段,每半小时一个标识
    private static final String[] LETTERS = { "a", "b", "c", "d", "e", "f", "g", "h", "i",
    	"j", "k", "l", "m", "n", "o", "p", "q", "r", "s",
    	"t", "u", "v", "w", "x", "y", "z", "A", "B", "C",
    	"D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
    	"N", "O", "P", "Q", "R", "S", "T", "U", "V"};
    
    /**
     * Click tables map a local-time millisecond stamp to a package; two clicks in the same
     * millisecond share a key and the later one replaces the earlier.
     */
    private Hashtable<Long, String> appClickTimes = new Hashtable<Long, String>();
    private Hashtable<Long, String> appClickRomTimes = new Hashtable<Long, String>();
    private Hashtable<Long, String> appClickSearchTimes = new Hashtable<Long, String>();
    private Hashtable<Long, String> appClickSearchRomTimes = new Hashtable<Long, String>();
    private Hashtable<Long, String> recentClickTimes = new Hashtable<Long, String>();
    private Hashtable<Long, String> recentClickRomTimes = new Hashtable<Long, String>();
    /**
     * Folder tables map a package to a folder title; a later move of the same package replaces the
     * earlier entry.
     */
    private Hashtable<String, Object> outFolderInfos = new Hashtable<String, Object>();
    private Hashtable<String, Object> inFolderInfos = new Hashtable<String, Object>();
    /**
     * Maps a package or folder title to a from#to screen pair, one entry per key.
     */
    private Hashtable<String, Object> moveInfos = new Hashtable<String, Object>();
    /**
     * These vectors keep every record in order, duplicates included, until flushPendingRecords
     * drains them.
     */
    private Vector<String> indockPackages = new Vector<String>();
    private Vector<String> outdockPackages = new Vector<String>();
    private Vector<String> installedPackages = new Vector<String>();
    private Vector<String> uninstalledPackages = new Vector<String>();
    
    /**
     * Private so getInstance is the only way to obtain the shared object.
     */
    private DataStatistics() {
    }
    
    /**
     * 记录打开App的次数
     * @param context
     * @param item
     */
    public void recordAppClick(Context context, ShortcutInfo item) {
    	// A null item is ignored and no table or row is touched.
    	if (item == null) return;
    	
    	// The in-memory score is raised first so updateItemScore writes the new value.
    	item.setScore(item.getScore() + 1);
    	// Items whose isUserApp is false are stamped under the _rom tag instead.
    	String tag = item.isUserApp()? APP_CLICK: APP_CLICK_ROM;
    	recordTimedClick(item, tag);
    	updateItemScore(context, item);
    }
    
    /**
     * Lookup, scoring and stamping all run on the background looper, so the caller never waits on
     * the data model or the provider.
     */
    public void recordRecentClick(final Context context, final String pkgName, final String cls) {
    	final Handler handler = BackgroundLooper.getHandler();
    	handler.post(new Runnable() {
    		public void run() {
    			ShortcutInfo app = findAndRecordApp(context, pkgName, cls);
    			if (app != null) {
    				recordTimedClick(app, app.isUserApp() ? CLICK_RECENT_TYPE : CLICK_RECENT_ROM_TYPE);
    			}
    		}
    	});
    }
    
    public void recordSearchClick(final Context context, final String pkgName, final String cls) {
    	final Handler handler = BackgroundLooper.getHandler();
    	handler.post(new Runnable() {
    		public void run() {
    			ShortcutInfo app = findAndRecordApp(context, pkgName, cls);
    			if (app != null) {
    				recordTimedClick(app, app.isUserApp() ? APP_CLICK_SEARCH : APP_CLICK_SEARCH_ROM);
    			}
    		}
    	});
    }
    
    /**
     * The agent call runs on the background looper, not on the caller's thread.
     */
    public void postEvent(final Context context, final String eventId) {
    	final Handler handler = BackgroundLooper.getHandler();
    	handler.post(new Runnable() {
    		public void run() {
    	    	sendSimpleEvent(context, eventId);
    		}
    	});
    }
    
    /**
     * Scans a copy of the items for the apps (type 1). Only the first package and class match gets +1
     * and is persisted. Returns null when nothing matches.
     */
    final ShortcutInfo findAndRecordApp(Context context, String pkgName, String cls) {
    	// Stops at the first match, so duplicate app entries for one component only ever raise the
    	// first one's score.
    	for (ItemInfo item : DataModel.getInstance(context).copyItems()) {
    		if (item.getItemType() == 1) {
    			ShortcutInfo app = (ShortcutInfo)item;
    			if (app.packageName.equals(pkgName) && app.className.equals(cls)) {
    	    		item.setScore(item.getScore() + 1);
    	        	updateItemScore(context, item);
    	        	return (ShortcutInfo)item;
    			}
    		}
    	}
    	return null;
    }
    
    /**
     * 定时间距统计时记入时间点
     * @param item
     * @param tag
     */
    void recordTimedClick(ShortcutInfo item, String tag) {
    	// The key is the package alone, so different activities of one app count as the same
    	// entry.
    	String key = itemKey(item);
    	
    	DebugLog.d(TAG, "startActivity:" + key);

    	long l ;
    	
    	// Every table is guarded by the appClickTimes monitor, the same one saveClickMap takes, so
    	// a stamp cannot land between a save and its clear.
    	synchronized (appClickTimes) {
    		TimeZone nowZone = TimeZone.getDefault();
    		// Adding the raw UTC offset stores local wall-clock millis, e.g. at UTC+8 a click at
    		// 00:30 UTC is stored as 08:30 of that day, which later maps to slot 17.
    		long nowOffLine = nowZone.getRawOffset();
    		
        	// Each tag picks its own table; a tag matching none of the six records nothing.
        	if (APP_CLICK.equals(tag)) {
        		l = nowOffLine + Calendar.getInstance().getTimeInMillis();
            	appClickTimes.put(l, key);
        	} else if (APP_CLICK_ROM.equals(tag)) {
        		l = nowOffLine + Calendar.getInstance().getTimeInMillis();
        		appClickRomTimes.put(l, key);
        	} else if (APP_CLICK_SEARCH.equals(tag)) {
        		l = nowOffLine + Calendar.getInstance().getTimeInMillis();
        		appClickSearchTimes.put(l, key);
        	} else if (APP_CLICK_SEARCH_ROM.equals(tag)) {
        		l = nowOffLine + Calendar.getInstance().getTimeInMillis();
        		appClickSearchRomTimes.put(l, key);
        	} else if (CLICK_RECENT_TYPE.equals(tag)) {
        		l = nowOffLine + Calendar.getInstance().getTimeInMillis();
        		recentClickTimes.put(l, key);
        	} else if (CLICK_RECENT_ROM_TYPE.equals(tag)) {
        		l = nowOffLine + Calendar.getInstance().getTimeInMillis();
        		recentClickRomTimes.put(l, key);
        	}
        	
    	}
    	
    }
    
    private void updateItemScore(Context context, ItemInfo item) {
    	// Writes only the score, plus last use time for shortcuts, to the item's row in the
    	// favorites provider.
    	Uri updateUri = Favorites.getItemUri(item.getId(), false);
    	ContentValues values = new ContentValues();
    	values.put("appScore", item.getScore());

    	if (item instanceof ShortcutInfo) {
        	values.put("lastUseTime", ((ShortcutInfo)item).getLastUseTime());
    	}
    	context.getContentResolver().update(updateUri, values, null, null);
    }
    
    /**
     * Saving runs on the background looper; its posts run in order, so a flush posted before a
     * report is saved before that report reads the strings.
     */
    public void scheduleFlush(final Context context) {
		final Handler backgroundHandler = BackgroundLooper.getHandler();	
		backgroundHandler.post(new Runnable() {
			@Override
			public void run() {
				saveAppClickCaches(context);
			}
		});
    }

    /**
     * Sends the saved clicks first, then drains the pending move, install, folder and dock queues,
     * all within one background task.
     */
    public void scheduleStatisticsReport(final Context context) {
    	final Handler backgroundHandler = BackgroundLooper.getHandler();
    	backgroundHandler.post(new Runnable() {
    		public void run() {
    			loadAndSendClicks(context);
    			flushPendingRecords(context);
    		}
    	});
    }
    
    public void moveToOrFromFirstScreen(long oldContainer, int ofcsreenId, ItemInfo item, int curscreenid) {
    	DebugLog.d(TAG, "moveToOrFromFirstScreen:from" + ofcsreenId +"--to:"+curscreenid+"--oldcontainer"+oldContainer+"--newcontainer:"+item.getContainer());
    	// A move landing on screen 0 in container -1 earns 5 points, unless it started on screen 0
    	// of container -1 too.
    	if (curscreenid == 0 && item.getContainer() == -1L) {
    		if ((oldContainer == -1L) && (ofcsreenId != 0) || oldContainer != -1L) {
    			item.setScore(item.getScore() + 5);
    			recordMoveScore(item, curscreenid, ofcsreenId, oldContainer);
    			DebugLog.d(TAG, "moveToFirstScreen,score:"+item.getScore());
    		}
    	} else if (oldContainer == -1L) {
    		DebugLog.d(TAG, "moveToOrFromFirstScreen--moveFromFirstScreen");
    		recordMoveScore(item, curscreenid, ofcsreenId, oldContainer);
    	}
    	
    	// Only shortcuts are tracked for the dock, container -101 per the comments below; a move
    	// within the dock queues nothing.
    	if (item instanceof ShortcutInfo) {
        	final ShortcutInfo info = (ShortcutInfo)item;
        	//移动到dock条
        	if (item.getContainer() == -101L && oldContainer != -101L) {
        		indockPackages.add(info.packageName);
        	}
        	
        	//移出dock条
        	if (item.getContainer() != -101L && oldContainer == -101L) {
        		outdockPackages.add(info.packageName);
        	}
    		
    	}
    }
    
    
    private void recordMoveScore(ItemInfo item, int curscreenid, int ofcsreenId, long oldContainer) {
    	String key = "";
    	if (item instanceof ShortcutInfo) {
    		key = itemKey((ShortcutInfo)item);
    	} else if (item instanceof FolderInfo) {
    		key = ((FolderInfo)item).getTitle().toString();
    	}
    	
    	// The from screen becomes -1 when the item left another container, e.g. from container
    	// -101 onto screen 0 gives -1#0; a shortcut is keyed by package, a folder by title,
    	// anything else by the empty string.
    	moveInfos.put(key, (oldContainer != -1L ? -1 : ofcsreenId) + "#" + curscreenid);
    }
    
    
    public void moveOutFromFolder(ItemInfo item, FolderInfo parentFolder) {
    	String key = itemKey(item);
    	// Only the last folder title per package is kept until the next flush.
    	outFolderInfos.put(key, parentFolder.getTitle());
    	DebugLog.d(TAG, "moveOutFromFolder,info:" + key +"--from:" + parentFolder.getTitle());
    }
    
    public void moveIntoFolder(ItemInfo item, FolderInfo parentFolder) {
    	String key = itemKey(item);
    	inFolderInfos.put(key, parentFolder.getTitle());
    	DebugLog.d(TAG, "moveIntoFolder,info:" + key +"--in:" + parentFolder.getTitle());
    }
    
    /**
     * A non-shortcut item gives an empty key, which is still queued and later sent.
     */
    public void recordInstalled(ItemInfo item) {
    	String key = itemKey(item);
    	installedPackages.add(key);
    }
    
    public void recordUninstalled(ShortcutInfo item) {
    	String key = itemKey(item);
    	uninstalledPackages.add(key);
    	DebugLog.d(TAG, "unInstallAPP,info:"+key);
    }
    
    private String itemKey(ItemInfo item) {
    	// Null and non-shortcut items yield an empty string rather than failing.
    	if (item == null || !(item instanceof ShortcutInfo)) return "";
    	return ((ShortcutInfo)item).packageName;
    }
    
    /**
     * Scales each in-memory score by 0.95, e.g. 20 becomes 19, then issues an update with no
     * values on the provider's updatescore URI.
     */
    public void decayScores(Context context) {
    	for (ItemInfo item : DataModel.getInstance(context).copyItems()) {
    		item.setScore(item.getScore() * 0.95f);
    	}
    	context.getContentResolver().update(
    			Uri.parse("content://com.pritevik.navi.provider/updatescore/1"),
    				null, null, null);
    }
	
	public static DataStatistics getInstance(){
	     // Locking on the interned INSTALL constant makes concurrent first calls build just one
	     // instance.
	     synchronized (INSTALL) {
	        if(instance==null){
	            instance = new DataStatistics();
	        }
		}
		return instance;
	}
	
	public void resumeAgent(Context context){
		ZaltaViaAgent.onResume(context);
	}
	
	/**
	 * Agent failures are logged and swallowed, here and in the two simpler senders below, so
	 * reporting never breaks the caller.
	 */
	public void sendEvent(final Context context,final String eventType,final String eventLabel, 
			final Map<String,Object> data){
		 try {
			ZaltaViaAgent.onEvent(context, eventType, eventLabel, data);
		} catch (Exception e) {
			DebugLog.e(TAG, "ZaltaViaAgent onEvent Exception :",e);
		}
	}
	
	public void sendEventWithLabel(final Context context, String eventId, String eventLabel){
		try {
			DebugLog.d(TAG, "ZaltaViaAgent onEvent--eventId:"+eventId+"--eventLabel:"+eventLabel);
			ZaltaViaAgent.onEvent(context, eventId, eventLabel);
		} catch (Exception e) {
			DebugLog.e(TAG, "ZaltaViaAgent onEvent Exception :",e);
		}
	}
	
	public void sendSimpleEvent(Context context, String eventId){
		try {
			ZaltaViaAgent.onEvent(context, eventId);
		} catch (Exception e) {
			DebugLog.e(TAG, "ZaltaViaAgent onEvent Exception :",e);
		}
	}
	
    public void pauseAgent(Context context){
    	try {
			ZaltaViaAgent.onPause(context);
		} catch (Exception e) {
			DebugLog.e(TAG, "ZaltaViaAgent onPause Exception :",e);
		}
    }
    
    public void initAgent(Context context){
    	ZaltaViaAgent.init(context);
    }
    
    public void updateScoresInBackground(final Context context) {
		// Runs on a new thread because checkReduceState commits preferences synchronously and
		// decay writes through the provider.
		new Thread(new Runnable() {			
			@Override
			public void run() {
				if (checkReduceState(context) == StatisticsState.STATE_STATISTICS_REDUCTE) {
					decayScores(context);
				}
			}
		}).start();
    }
    
    /**
     * Works in whole UTC days, taking day start as now minus now mod 86,400,000; a stored day one
     * day earlier triggers decay, the same day means nothing to do, and anything else, including
     * the first run with 0 stored, a gap of two or more days or a future day, is overwritten
     * without decay.
     */
    final StatisticsState checkReduceState(Context context) {
    	StatisticsState state = null;
    	SharedPreferences pres = context.getSharedPreferences("navilSettingPreference", Context.MODE_PRIVATE);
    	final long preTime = pres.getLong("reducte_time", 0);
    	final long nowTime = Calendar.getInstance().getTimeInMillis();
    	final long NOW_HOUR_ZERO_TIME = nowTime - nowTime % 86400000L;
    	// E.g. stored 172,800,000 and now 260,000,000: day start is 259,200,000, exactly one day
    	// later, so today is stored and decay is requested.
    	if (NOW_HOUR_ZERO_TIME - preTime == 86400000L) {
			pres.edit().putLong("reducte_time", NOW_HOUR_ZERO_TIME).commit();
			state = StatisticsState.STATE_STATISTICS_REDUCTE;
    	} else if (NOW_HOUR_ZERO_TIME - preTime <= 86400000L && NOW_HOUR_ZERO_TIME >= preTime) {
    		state = StatisticsState.STATE_STATISTICS_NOTHING;
    	} else {
    		pres.edit().putLong("reducte_time", NOW_HOUR_ZERO_TIME).commit();
    		state = StatisticsState.STATE_STATISTICS_APP;
    	}
    	
    	return state;
    }
    
    /**
     * Strings grow across flushes until loadAndSendClicks removes them.
     */
    final void saveAppClickCaches(Context context) {
    	SharedPreferences prefs = context.getSharedPreferences("navilSettingPreference", Context.MODE_PRIVATE);
    	saveClickMap(prefs, appClickTimes, APP_CLICK);
    	saveClickMap(prefs, appClickRomTimes, APP_CLICK_ROM);
    	saveClickMap(prefs, appClickSearchTimes, APP_CLICK_SEARCH);
    	saveClickMap(prefs, appClickSearchRomTimes, APP_CLICK_SEARCH_ROM);
    	saveClickMap(prefs, recentClickTimes, CLICK_RECENT_TYPE);    	
    	saveClickMap(prefs, recentClickRomTimes, CLICK_RECENT_ROM_TYPE);
    }
    
    private void saveClickMap(SharedPreferences pres, Hashtable<Long, String> times, String type) {
    	// Uses the appClickTimes monitor even for the other tables, matching recordTimedClick, so
    	// reading and clearing a table happen together.
    	synchronized (appClickTimes) {
    		String contents = pres.getString(type, "");
    		 for (Map.Entry<Long,String> etry : times.entrySet()) {
    			 // Each record reads millis:package##, e.g. 30600000:pkg.a##.
    			 contents += etry.getKey() + ":" + etry.getValue() + SEPARATOR;
    		 }
    		pres.edit().putString(type, contents).commit();
    		times.clear();
    	}

    }
    
    final void loadAndSendClicks(Context context) {
    	SharedPreferences prefs = context.getSharedPreferences("navilSettingPreference", Context.MODE_PRIVATE);
    	sendSavedClicks(prefs, APP_CLICK, context);
    	sendSavedClicks(prefs, APP_CLICK_ROM, context);
    	sendSavedClicks(prefs, APP_CLICK_SEARCH, context);
    	sendSavedClicks(prefs, APP_CLICK_SEARCH_ROM, context);
    	sendSavedClicks(prefs, CLICK_RECENT_TYPE, context);    	
    	sendSavedClicks(prefs, CLICK_RECENT_ROM_TYPE, context);
    }
    
    private void sendSavedClicks(SharedPreferences prefs, String type, Context context) {
    	// Builds package to concatenated slot letters, e.g. stamps at 08:30 and 09:05 for one
    	// package give rs, in the order the split returns the records.
    	final String contents = prefs.getString(type, "");
    	//info : <key: value>
    	Map<String, String> info = new HashMap<String, String>();
    	for (String content : contents.split(SEPARATOR)) {
    		if (!TextUtils.isEmpty(content) && content.contains(":")) {
    			// Part 0 is the stamp and part 1 the package; records without a colon or with an
    			// empty part are skipped.
    			String [] cc = content.split(":");
    			if (!TextUtils.isEmpty(cc[0]) && !TextUtils.isEmpty(cc[1])) {
    				String code = timeSlotCode(cc[0]);
    				String tempts = (info.get(cc[1]) == null)? code : info.get(cc[1]) + code;
    				info.put(cc[1], tempts);
    				DebugLog.d(TAG, "statisticAppClickEvent:info:" + cc[1] +"--times:"+ cc[0]+"--code:"+code);
    			}
    		}
    	}
    	
    	// Removing the key after sending keeps these records from being reported twice.
    	sendClickMap(context, info, type);
    	prefs.edit().remove(type).commit();
    }
    
    /**
     * Maps a stored local-millis stamp to one of 48 half-hour letters; an empty stamp gives an
     * empty code and an unparsable one counts as 0, slot a.
     */
    private String timeSlotCode(String time) {
    	String code;
    	if (TextUtils.isEmpty(time)) {
    		code = "";
    	} else {
        	long time2;
        	try {
        		time2=Long.parseLong(time);
        	} catch(Exception e) {
        		time2 = 0;
        		e.printStackTrace();
        	}
    		// Index is millis within the day divided by 1,800,000, e.g. 30,600,000 gives 17,
    		// letter r; indexes of 48 or more give an empty code.
    		int index = (int)((time2 % 86400000) / 1800000);
    		code = index < 48 ? LETTERS[index] : "";
    	}
    	
    	return code;
    }
    
    /**
     * Sends one event per package; values of up to 31 letters go as package to letters, longer
     * ones as p to package plus numbered 31-letter pieces with the remainder last.
     */
    private void sendClickMap(Context c, Map<String, String> map, String tag) {
    	for (Map.Entry<String, String> entry : map.entrySet()) {
    		Map<String, Object> params=new HashMap<String, Object>();
    		if (!TextUtils.isEmpty(entry.getValue())) {
    			if (entry.getValue().length() <= 31) {
            		params.put(entry.getKey(), entry.getValue());
    			} else {
                	params.put(PARAM_PACKAGE, entry.getKey());
    				int i = 1;
    				String original = entry.getValue();
    				// E.g. 70 letters yield pieces 1 and 2 of 31 each, then j is 8 so piece 3
    				// holds the final 8; exactly 62 letters yield two pieces and no remainder.
    				while (i * 31 <= original.length()) {
                		params.put(i + "", original.subSequence((i - 1) * 31, i * 31));
    					i++;
    				}
    				int j = original.length() %  31;
                    if (j > 0)
                    	params.put(i + "", original.subSequence(original.length() - j, original.length()));
    			}
        		sendEvent(c, tag, "", params);
    		}
    	}
    }
    
    /**
     * Takes and clears each pending collection, then sends the records taken.
     */
    final void flushPendingRecords(Context context) {
    	//记录移动操作
		for (Map.Entry<String, Object> entry : takeAll(moveInfos).entrySet()) {
			// Each queue is swapped out by takeAll before its loop, so records added meanwhile
			// wait for the next flush and none is sent twice.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put(entry.getKey(), entry.getValue());
			sendEvent(context, MOVE, "", params);
		}
    	
    	//记录安装
		for (String info : takeAll(installedPackages)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put(PARAM_PACKAGE, info);
			// The version is looked up at send time; if the package is gone the lookup throws and
			// an empty version is sent.
			params.put(PARAM_VERSION, getVersionName(context, info));
			sendEvent(context, INSTALL, "", params);
		}
		
		//记录卸载
    	for (String info : takeAll(uninstalledPackages)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put(PARAM_PACKAGE, info);
			sendEvent(context, UNINSTALL, "", params);
    	}
					
		//记录文件夹移动到桌面
		for (Map.Entry<String, Object> entry : takeAll(outFolderInfos).entrySet()) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put(entry.getKey(), entry.getValue());
			sendEvent(context, OUT_FOLDER, "", params);
		}
		
		//记录移动到文件夹
    	for (Map.Entry<String, Object> entry : takeAll(inFolderInfos).entrySet()) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put(entry.getKey(), entry.getValue());
			sendEvent(context, IN_FOLDER, "", params);
    	}		
    	
		//记录移动到dock条
    	for (String info : takeAll(indockPackages)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put(PARAM_PACKAGE, info);
			sendEvent(context, IN_DOCK, "", params);
    	}		
    	
		//记录移出dock条
    	for (String info : takeAll(outdockPackages)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put(PARAM_PACKAGE, info);
			sendEvent(context, OUT_DOCK, "", params);
    	}	
    	
    }
    
    /**
     * Copies and clears under the table's own monitor, the lock its synchronized methods use, so
     * no put slips in between.
     */
    private static <K, V> Map<K, V> takeAll(Hashtable<K, V> table) {
    	synchronized (table) {
    		Map<K, V> copy = new HashMap<K, V>(table);
    		table.clear();
    		return copy;
    	}
    }
    
    private static <T> List<T> takeAll(Vector<T> vector) {
    	synchronized (vector) {
    		List<T> copy = new ArrayList<T>(vector);
    		vector.clear();
    		return copy;
    	}
    }
    
    private String getVersionName(Context context, String pkgName) {
    	String version = "";
    	try {
			version = context.getPackageManager().getPackageInfo(pkgName, 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
    }
    
    /**
     * Static so callers without the instance can post a labelled event to the background looper.
     */
    public static void postStaticEvent(final Context context, final String event, final String label) {
    	final Handler handler = BackgroundLooper.getHandler();
    	handler.post(new Runnable() {
    		public void run() {
    			DataStatistics.getInstance().sendEventWithLabel(context, event, label);
    		}
    	});
    }
    
    public static void reportSwitchStates(Context context) {
    	// The four switches are read now on the caller's thread and each is posted with an open or
    	// close label.
    	final String recentTaskState = NavilSettings.getXposedRecentTaskStatus() ? OPEN : CLOSE;
    	final String keyguardState = NavilSettings.getKeyguardShowStatusbarStatus() ? OPEN : CLOSE;
    	final String lastAppSwitcherState = NavilSettings.getLastAppSwitcherStatus() ? OPEN : CLOSE;
    	final String xposedState = NavilSettings.getXposedFeaturesStatus() ? OPEN : CLOSE;
    	
    	postStaticEvent(context, MULTITASK_STATE, recentTaskState);
    	postStaticEvent(context, DataStatistics.KEYGUARD_SHOW_STATUSBAR_STATE, keyguardState);
    	postStaticEvent(context, DataStatistics.LAST_APP_SWITCHER_STATE, lastAppSwitcherState);
    	postStaticEvent(context, XPOSED_FEATURE_STATE, xposedState);
    }
    
    public void recordComponentClick(final Context context, final ComponentName cn) {
    	if (cn == null) return;
    	
        final Handler handler = BackgroundLooper.getHandler();
    	handler.post(new Runnable() {
    		public void run() {
    			// Click events use the component key with click appended; launches send the bare
    			// key.
    			recordEvent(context, componentKey(cn) + CLICK);
    		}
    	});
    }
    
    public void recordComponentLaunch(final Context context, final ComponentName cn) {
    	if (cn == null) return;
    	
        final Handler handler = BackgroundLooper.getHandler();
    	handler.post(new Runnable() {
    		public void run() {
    			recordEvent(context, componentKey(cn));
    		}
    	});
    }
    
    /**
     * Joins package and class, replacing each copy of the package inside the class with a slash,
     * e.g. package a.b and class a.b.Main give a.b/.Main; a null class gives just the package.
     */
    String componentKey(ComponentName cn) {
    	final String pkg = cn.getPackageName();
    	final String cls = cn.getClassName();
    	return (cls != null) ? (pkg + cls.replace(pkg, "/")) : pkg;
    }
    
    /** A widget was put on the lock screen. */
    public void onWidgetAdded(Context context, ComponentName cn) {
        recordEvent(context, "widget_add_" + componentKey(cn));
    }

    public void recordEvent(final Context context, final String event) {
    	// Empty event names are dropped here, whereas recordEventIfValid passes them on.
    	if (event == null || context == null || "".equals(event)) return;
    	final Handler handler = BackgroundLooper.getHandler();
    	handler.post(new Runnable() {
    		public void run() {
    			sendSimpleEvent(context, event);
    		}
    	});
    }
    
    public void recordEventIfValid(final Context context, final String event) {
    	if (event == null || context == null) return;
    	final Handler handler = BackgroundLooper.getHandler();
    	handler.post(new Runnable() {
    		public void run() {
    	        sendSimpleEvent(context, event);
    		}
    	});
    }
    
    public void recordComponentEvent(final Context context, final ComponentName cn) {
    	if (cn == null || context == null) return;
    	final Handler handler = BackgroundLooper.getHandler();
    	handler.post(new Runnable() {
    		public void run() {
    	        sendSimpleEvent(context, componentKey(cn));
    		}
    	});
    }

}
