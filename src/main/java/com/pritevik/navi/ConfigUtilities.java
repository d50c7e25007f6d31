/*
 * Reads raw XML resources into pull parsers, optionally choosing a device-model variant of the
 * resource name. It also keeps small values in private shared preferences: fuzzy-match entries
 * keyed by a name string, and one SIM container id. It also measures the pixel height of text at a
 * given size. Every method is static and keeps no state of its own, and every preference write
 * uses commit, so it completes before the method returns.
 */
package com.pritevik.navi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;

import com.pritevik.navi.debug.DebugLog;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Helpers for raw configuration resources and related preferences.
 */
public class ConfigUtilities {
    /*
     * Master Enabled Flag
     */
    public static final boolean ENABLED = true;

    public static final String STK_PACKAGE = "com.android.stk";
    private static final String LOG_TAG = "NavilUtilities";
    private static final String INSTALL_PAGE_KEY = "install_page";
    private static final String SETTINGS_PREFS_NAME = "navilSettingPreference";
    private static final String FUZZY_PREFS_NAME = "fuzzy_matching_preference";
    private static final String SIM_CONTAINER_KEY = "sim_container";
    
    
    /**
     * Loads a raw resource's contents into the XMLPullParser passed
     * @throws XmlPullParserException 
     * @throws FileNotFoundException 
     */
    public static void loadRawConfig(XmlPullParser xpp,
           String rawResName, Context ctx) throws XmlPullParserException, FileNotFoundException {
        Resources res = ctx.getResources();
        // getIdentifier returns 0 when no raw resource has this name. The parser is then left
        // without input, and no exception is raised here.
        int resId = res.getIdentifier(rawResName, "raw", "com.pritevik.navi");
        
        if (0 != resId) {
            InputStream is = res.openRawResource(resId);
            // A null encoding lets the parser detect the encoding itself. The stream stays open
            // for the parser to read and is not closed in this method.
            xpp.setInput(is, null);
        }
    }

    public static void loadConfigForModel(XmlPullParser xpp,
            String rawResName, Context ctx) throws XmlPullParserException, FileNotFoundException {
    	// Example: on a device whose model is "E6", the name "foo" becomes "foo_e6"; on any other
    	// model the name is unchanged.
    	String sfx = appendModelSuffix(rawResName);
    	DebugLog.d(LOG_TAG, "conf: " + sfx);
    	
    	Resources res = ctx.getResources();
        // If the suffixed resource does not exist, there is no retry with the plain name; the
        // parser simply gets no input.
        int resId = res.getIdentifier(sfx, "raw", "com.pritevik.navi");
        
        if (0 != resId) {
        	InputStream is = res.openRawResource(resId);
        	xpp.setInput(is, null);
        }
    }
    
    private static String appendModelSuffix(String prefix){
    	String ret = prefix;
    	String phoneModel = Build.MODEL;
		DebugLog.d(LOG_TAG, "phone model: " + phoneModel);
		if("e6".equals(phoneModel.toLowerCase())){		//specific names for E6 and E7
			ret += "_e6";
		} else if("e7".equals(phoneModel.toLowerCase())){
			ret += "_e7";
		}
		return ret;
    }
    
    /**
     * Stores "fuzzyItemName#folderName" under className, and skips the write if any argument is
     * empty. A later save for the same key overwrites the earlier entry.
     */
    public static void saveFuzzyMatch(Context context, String className, String fuzzyItemName, String folderName){
    	if(TextUtils.isEmpty(className) || TextUtils.isEmpty(fuzzyItemName) || TextUtils.isEmpty(folderName)){
    		return;
    	}
    	
    	SharedPreferences sp = context.getSharedPreferences(FUZZY_PREFS_NAME, Context.MODE_PRIVATE);
    	sp.edit().putString(className, fuzzyItemName + "#" + folderName).commit();
    }
    
    /**
     * Returns the stored "item#folder" string for this key, or the empty string when the key is
     * empty or has no entry.
     */
    public static String getFuzzyMatch(Context context, String packageName){
    	if(TextUtils.isEmpty(packageName)){
    		return "";
    	}
    	
    	SharedPreferences sp = context.getSharedPreferences(FUZZY_PREFS_NAME, Context.MODE_PRIVATE);
    	return sp.getString(packageName, "");
    }
    
    public static void saveSimContainer(Context context, long container){
    	DebugLog.d(LOG_TAG, "saveSimContainer.." + "container=" + container);
    	context.getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(SIM_CONTAINER_KEY, container).commit();
    }
    
    /**
     * Returns -1 when no container has been saved, or after clearSimContainer has removed it.
     */
    public static long getSimContainer(Context context){
    	return context.getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE).getLong(SIM_CONTAINER_KEY, -1L);
    }
    
    public static void clearSimContainer(Context context){
    	context.getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE).edit().remove(SIM_CONTAINER_KEY).commit();
    }

    /**
     * Measures the full line height in pixels for a text size given in pixels, from the font's top
     * to its bottom, using the default typeface. Example: a top of -10.4 and a bottom of 2.9 give
     * ceil(13.3) = 14.
     */
    public static int measureTextHeight(float size){
    	Paint pMeasure = new Paint();
    	pMeasure.setTextSize(size);	// px
    	Paint.FontMetrics fm = pMeasure.getFontMetrics();
    	return (int) Math.ceil(fm.bottom - fm.top);
    }
}
