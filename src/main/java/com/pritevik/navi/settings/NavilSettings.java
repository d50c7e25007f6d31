/*
 * Holds launcher settings from two sources: an in-memory map of config values parsed from XML, and
 * the private SharedPreferences file named by PREFS_NAME. loadSettings must run first. It keeps
 * the application for later lookups and fills the map from the global config and then the
 * resolution config, so resolution values win on shared keys. It then adds computed entries such
 * as status bar height and icon size. The getInt2, getString2 and getBoolean2 readers convert the
 * stored text at read time. The get and set Pref helpers each open the same file, and their
 * setters commit synchronously and return whether the write succeeded.
 */
package com.pritevik.navi.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.pritevik.navi.ConfigUtilities;
import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.DensityHelper;
import com.pritevik.navi.R;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.shortcut.ScreenMetricsCache;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class NavilSettings {
    public static final String ZERO_STRING = "0";
    public static final boolean FLAG_TRUE = true;
    public static final String BLIND_FLOAT_KEY = "navi_launcher_blind_float";
    public static final String BLUR_INT_KEY = "navi_launcher_blur_int";
    /**
     * Values are either raw text from the XML or Integers put by loadSettings; the typed getters
     * go through toString, so both forms read the same way.
     */
    private HashMap<String, Object> configValues = new HashMap<String, Object>();
    /**
     * The single instance whose map every static config getter consults.
     */
    public static final NavilSettings INSTANCE = new NavilSettings();
    public static final String DEFAULT_DESKTOP_BLUR_KEY = "cfg_default_desktop_blur";

    private static final String LOG_TAG = "NavilSettings";
    private static final String GLOBAL_CONFIG_NAME = "global_config";
    private static final String RESOLUTION_RATIO_CONFIG_NAME = "resolution_ratio_config";
    private static final String PATCH_RATIO_CONFIG_NAME = "patch_ratio_config";

    public static final String STATUS_BAR_HEIGHT_KEY = "STATUS_BAR_HEIGHT";
    public static final String ICON_WIDTH_KEY = "ICON_WIDTH";
    public static final String ICON_HEIGHT_KEY = "ICON_HEIGHT";
    public static final String ICON_SIZE_KEY = "ICON_SIZE";
    public static final String SETTING_E6_KEY = "e6";
    public static final String SETTING_E7_KEY = "e7";
    public static final String COLUMN_NUM_KEY = "COLUMN_NUM";
    public static final String ROW_NUM_KEY = "ROW_NUM";
    public static final String FOLDER_ROW_COUNT_KEY = "FOLDER_ROW_COUNT";
    public static final String FOLDER_COLUMN_COUNT_KEY = "FOLDER_COLUMN_COUNT";
    public static final String DEFAULT_DESKTOP_LOOP_KEY = "cfg_default_desktop_loop";
    public static final String DEFAULT_DESKTOP_EFFECT_KEY = "cfg_default_desktop_effect";

    /**
     * These build the resolution block name, for example config_1080_1920, so they must hold the
     * real screen size when readResolutionConfig runs for a matching block to be found.
     */
    public static int screenWidth = 1080;
    public static int screenHeight = 1920;
    public static int folderMaxCountX;
    public static int folderMaxCountY;
    /**
     * Appended after an underscore to the resolution key to name the patch block; with the default
     * single space the name is "config_1080_1920_ " with a trailing space.
     */
    public static  String patchSuffix = " ";
    public static final String PREFS_NAME = "navilSettingPreference";

    public static final String DESKTOP_EFFECT_KEY = "desktop_effect";
    public static final String DESKTOP_LOOP_KEY = "desktop_loop";
    public static final String DESKTOP_BLUR_KEY = "desktop_blur";
    public static final String KEYGUARD_WIDGET_KEY = "keyguard_widget";
    /** The app's version name, from its package info once the settings load. */
    public static String defaultEffect = NavilSettings.ZERO_STRING;
    /**
     * Stays -1 until loadSettings sets it to folder items per page times folderMaxPages.
     */
    public static int maxScreenItems = -1;

    /**
     * Default that loadSettings replaces with the resource value.
     */
    public static int folderMaxPages = 9;

    public static int defaultMaxPages = 9;

    /**
     * For KEYGUARD_UNLOCK_KEY, STATE_ONE reads as unlocked and STATE_TWO turns the lock screen off
     * (see isKeyguardUnlocked and isKeyguardEnabled); STATE_NONE is the default when nothing is
     * stored.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;

    public static final String MAX_SCREEN_COUNT_KEY = "MAX_SCREEN_COUNT";

    public static final int DEFAULT_LIMIT = 200;
    public static final int DEFAULT_SCROLL_DELAY = 200;
    public static final long DEFAULT_DURATION = 300L;
    public static final int MIN_SCREEN_COUNT = 1;
    public static final int DEFAULT_SCREEN_COUNT = 3;


    public static final String IS_FIRST_START_KEY = "isFirstStart";
    public static final String UPDATE_WALLPAPER_EVERYDAY_KEY = "isopen_update_wallpaper_everyday";
    public static final String ONLY_WLAN_KEY = "only_wlan";
    public static final String DOUBLE_CLICK_LOCK_KEY = "double_click_lock";
    public static final String SET_TODAY_WALLPAPER_KEY = "is_set_today_wallpaper";
    public static final String WALLPAPER_EVERYDAY_MD5_KEY = "wallpaper_everyday_md5";
    public static final String SET_TODAY_WALLPAPER_TIME_KEY = "SET_TODAY_WALLPAPER_MILLISECOND";
    public static final String WALLPAPER_DOWNLOAD_OK_KEY = "wallpaper_download_ok";
    public static final String LAST_CHECK_UPDATE_TIME_KEY = "LAST_CHECK_UPDATE_MILLISECOND";


    public static final String XPOSED_SHARE_PREFS_NAME = "navilSettingPreferenceXposedShare";

    public static final String XPOSED_RECENT_TASK_FIRST_ON_KEY = "xposed_recent_task_first_on";
    public static final String XPOSED_SCREEN_HEIGHT_KEY = "XPOSED_SCREEN_HEIGHT";
    public static final String XPOSED_SCREEN_WIDTH_KEY = "XPOSED_SCREEN_WIDTH";

    public static final String KEYGUARD_UNLOCK_KEY = "keyguard_unlock";
    public static final String KEYGUARD_PASSWORD_KEY = "keyguard_password";
    public static final String KEYGUARD_PASSWORD_SALT_KEY = "keyguard_password_salt";
    public static final String COMMENT1_KEY = "comment1";
    public static final String COMMENT2_KEY = "comment2";
    public static final String NET_APP_ICON_VERSION_KEY = "netAppIcon_version";
    public static final String CREATE_DEFAULT_LOCAL_DATA_KEY = "CREAT_AND_INSERT_DEFAULT_LOCAL_DATA";
    public static final String INSERT_DEFAULT_NET_DATA_KEY = "INSERT_DEFAULT_NET_DATA";
    public static final String NET_APP_ICON_PRE_URL_KEY  = "netappicon_preurl";
    public static final String DEFAULT_POSITION_APPS_LOAD_KEY = "DEFAULT_POSITION_APPS_LOAD";
    public static final String FIRST_LOAD_360_ICON_KEY = "FIRST_LOAD_360_ICON";
    public static final String COMMENT_EN_KEY = "comment_en";
    public static final String COMMENT_CITY_EN_KEY = "comment_city_en";
    public static final String  APP_RECOMMEND_KEY = "app_recommend";

    /**
     * Set by loadSettings; getStatusBarHeight and getNavigationBarHeight read its resources, and
     * if it is still null the exception is swallowed and they return 0.
     */
    private static LauncherApplication app;

    /**
     * Loads config keys and values from the global and resolution xml configs.
     *
     * @param application Application context
     */
    public static void loadSettings(LauncherApplication application) {
        DebugLog.d("xml", "loadSettings...");
        // Must be assigned before the config reads below, which pass it to ConfigUtilities, and
        // before getStatusBarHeight is called.
        app = application;
        try {
            // On NameNotFoundException the value is only logged, and defaultEffect keeps its
            // previous value, "0" unless changed.
            defaultEffect = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            DebugLog.e("xml", "no package info", e);
        }

        // 默认全局默认配置参数
        INSTANCE.configValues.putAll(readGlobalConfigs().getValues());
        // 不同分辨率适配参数
        INSTANCE.configValues.putAll(readResolutionConfig().getValues());
        // 状态栏
        INSTANCE.configValues.put(STATUS_BAR_HEIGHT_KEY, getStatusBarHeight());
        // Both keys must come from the configs above; a missing key throws NullPointerException
        // and non-numeric text throws NumberFormatException. With width 96 and height 90 the icon
        // size is 90.
        int iconSize = Math.min(getInt2(ICON_WIDTH_KEY), getInt2(ICON_HEIGHT_KEY));
        DebugLog.d("xml", "iconSize = " + iconSize);
        // Stored as an Integer, which getInt2 still reads through toString.
        INSTANCE.configValues.put(ICON_SIZE_KEY, iconSize);

        Resources res = application.getResources();
        int foder_max_count_items = res
                .getInteger(R.integer.folder_max_num_items);
        folderMaxPages = res.getInteger(R.integer.folder_max_num_pages);
        folderMaxCountX = res.getInteger(R.integer.folder_max_count_x);
        folderMaxCountY = res.getInteger(R.integer.folder_max_count_y);
        // For example, 9 items per folder page and 9 pages give 81.
        maxScreenItems = foder_max_count_items * folderMaxPages;
        // Both hooks run only after every value above is in place.
        onSettingsLoaded();
        onDisplayReady();
    }

    /**
     * Empty hook called at the end of loadSettings.
     */
    public static void onSettingsLoaded() {
    }

    /**
     * Empty hook called last in loadSettings, after onSettingsLoaded.
     */
    public static void onDisplayReady() {
    }

    /**
     * 获取状态栏的高度
     *
     * @return 状态栏高度
     */
    public static int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            // The static field of the internal dimen class holds a resource id, which the app's
            // resources convert to pixels. Any failure, such as a missing class or field or app
            // not yet set, is swallowed and 0 is returned.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = app.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
        }
        return statusBarHeight;
    }

    /**
     * 获取NavigationBar的高度
     *
     * @return NavigationBar的高度
     */
    public static int getNavigationBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, navigationBarHeight = 0;
        try {
            // Same reflective lookup as getStatusBarHeight for the navigation bar; 0 means the
            // lookup failed or the dimension is zero.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("navigation_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            navigationBarHeight = app.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
        }
        return navigationBarHeight;
    }
    /**
     * Read default config.
     *
     * @return ConfigMap
     */
    private static ConfigMap readGlobalConfigs() {
        // Only elements named bool, integer or string are read; the tag name is not used to
        // convert the value, which stays text.
        ConfigMap localConfigMap = new ConfigMap();
        HashSet<String> localTypes = new HashSet<String>();
        localTypes.add("bool");
        localTypes.add("integer");
        localTypes.add("string");
        DebugLog.d("xml", "readGlobalConfigs...");
        readXmlConfigs(localConfigMap, GLOBAL_CONFIG_NAME, localTypes);
        logConfigs(localConfigMap, "readGlobalConfigs");
        DebugLog.d("xml", "dataSet = " + localConfigMap);
        return localConfigMap;
    }

    /**
     * Walks the whole document and adds a name-to-text entry for each element whose tag is in
     * typeSet. Entries go into the map the ConfigMap already holds, so a caller can merge several
     * files into one.
     */
    public static void readXmlConfigs(ConfigMap configMap, String xmlName, HashSet<String> typeSet) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser localPullParser = factory.newPullParser();
            // The resolution config name goes through loadConfigForModel and every other name
            // through loadRawConfig; either way the parser walked below is the one passed in.
            if (RESOLUTION_RATIO_CONFIG_NAME.equals(xmlName)) {
                ConfigUtilities.loadConfigForModel(localPullParser, xmlName, app);
            } else {
                ConfigUtilities.loadRawConfig(localPullParser, xmlName, app);
            }
            int event = localPullParser.getEventType();
            HashMap<String, Object> map = configMap.getValues();

            // 获取每一行的所有参数
            do {
                switch (event) {
                    case XmlPullParser.START_TAG: {
                        String tagName = localPullParser.getName();
                        int count = localPullParser.getAttributeCount();
                        // Only the first attribute is checked. A line like <integer
                        // name="ROW_NUM">5</integer> stores "ROW_NUM" mapped to "5", but if name
                        // is not the first attribute the element is skipped. A repeated name
                        // overwrites the earlier value.
                        if (typeSet.contains(tagName) && count > 0
                                && "name".equals(localPullParser.getAttributeName(0))) {
                            // type字段已经写入tagName， name放在这里，value可以省去type，运行时转换
                            map.put(localPullParser.getAttributeValue(0),
                                    localPullParser.nextText());
                        }
                        break;
                    }
                    default:
                        break;
                }
                // After nextText the parser sits on the element's END_TAG, so next() moves on past
                // it.
                event = localPullParser.next();
            } while (event != XmlPullParser.END_DOCUMENT);
        } catch (Exception e) {
            // Entries read before the failure stay in the map; the exception is only logged.
            DebugLog.d(LOG_TAG, "readGlobalConfigs Exception", e);
        }
    }

    /**
     * 读取config_[screenwidth]_[screenheight]配置项，根据不同屏幕分辨率适配参数。
     */
    public static ConfigMap readResolutionConfig() {
        ConfigMap localConfigMap = new ConfigMap();
        // With the default 1080 and 1920 the block sought is config_1080_1920.
        String key = "config_" + screenWidth + "_" + screenHeight;
        DebugLog.d("readXml", "flag = " + key);
        String patchFlag = key + "_" + patchSuffix;
        readXmlItem(localConfigMap, RESOLUTION_RATIO_CONFIG_NAME, key);
        // Read second into the same map, so patch entries override resolution entries with the
        // same key.
        readXmlItem(localConfigMap, PATCH_RATIO_CONFIG_NAME, patchFlag);
        logConfigs(localConfigMap, "readResolutionRatioConf");
        return localConfigMap;
    }

    /**
     * Scans for the first element whose tag name equals key and copies its child elements into the
     * map.
     */
    public static void readXmlItem(ConfigMap configMap, String xmlName, String key) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser localPullParser = factory.newPullParser();
            if (RESOLUTION_RATIO_CONFIG_NAME.equals(xmlName)) {
                ConfigUtilities.loadConfigForModel(localPullParser, xmlName, app);
            } else {
                ConfigUtilities.loadRawConfig(localPullParser, xmlName, app);
            }

            int event = localPullParser.getEventType();
            HashMap<String, Object> map = configMap.getValues();

            do {
                switch (event) {
                    case XmlPullParser.START_TAG: {
                        String str = localPullParser.getName();
                        // match flag's tag
                        if (str.equals(key)) {
                            readItemConfigs(localPullParser, map);
                            // Returning here means only the first matching block is used; if none
                            // matches, the map is left unchanged.
                            return;
                        }
                        break;
                    }
                    default:
                        break;
                }
                event = localPullParser.next();
            } while (event != XmlPullParser.END_DOCUMENT);
        } catch (Exception e) {
            DebugLog.d(LOG_TAG, "parseConfigFromXML Exception", e);
        }
    }

    private static void readItemConfigs(XmlPullParser parser, HashMap<String, Object> map) {
        try {
            // Entered positioned on the block's start tag; next() steps inside, possibly onto
            // whitespace text, which the START_TAG check skips.
            int event = parser.next();
            do {
                if (XmlPullParser.START_TAG == event) {
                    // Each child must hold text only; nextText throws on a nested element, the
                    // exception is caught, and the read stops with the entries gathered so far.
                    map.put(parser.getName(), parser.nextText());
                }
                // nextTag skips whitespace and lands on the next child's START_TAG or on the
                // block's own END_TAG, which ends the loop. For example,
                // <config_1080_1920><ROW_NUM>5</ROW_NUM></config_1080_1920> yields ROW_NUM mapped
                // to "5".
                event = parser.nextTag();
            } while (event != XmlPullParser.END_TAG);
        } catch (Exception e) {
            DebugLog.d(LOG_TAG, "readItemConfigs Exception", e);
        }
    }

    /**
     * Wraps a map that the parse methods fill in place; getValues returns that same map, not a
     * copy.
     */
    private static class ConfigMap {
        HashMap<String, Object> values;

        ConfigMap() {
            values = new HashMap<String, Object>();
        }

        public HashMap<String, Object> getValues() {
            return values;
        }
    }

    private static void logConfigs(ConfigMap configMap, String label) {
        DebugLog.d("xml", "\n" + label);
        HashMap<String, Object> map = configMap.getValues();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Calls toString on each value; parsed values are text from nextText.
            DebugLog.d("xml", "[" + entry.getKey() + "," + entry.getValue().toString() + "]");
        }
    }

    /**
     * Get int value by key,
     *
     * @param key          int key
     * @param defaultValue return default if not set.
     * @return int value for its key.
     */
    public static int getIntOrDefault(String key, int defaultValue) {
        // The key check only covers absence; present but non-numeric text still throws
        // NumberFormatException from getInt2.
        if (INSTANCE.configValues.containsKey(key)) {
            return getInt2(key);
        } else {
            return defaultValue;
        }
    }

    public static int getInt2(String key) {
        // A missing key throws NullPointerException, and text with surrounding spaces such as " 5"
        // throws NumberFormatException.
        return Integer.valueOf(INSTANCE.configValues.get(key).toString());
    }

    public static String getString2(String key) {
        // A missing key yields the text "null" rather than null, because String.valueOf receives a
        // null Object.
        return String.valueOf(INSTANCE.configValues.get(key));
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        if (INSTANCE.configValues.containsKey(key)) {
            return getString2(key);
        } else {
            return defaultValue;
        }
    }

    public static Boolean getBoolean2(String key) {
        // Gives true only for the text "true" in any letter case, so "1" gives false; a missing
        // key throws NullPointerException.
        return Boolean.valueOf(INSTANCE.configValues.get(key).toString());
    }

    /**
     * 桌面模糊设置
     *
     * @param context
     * @param enable  true: 模糊。 false: 不模糊
     * @return 结果成功或者失败
     */
    public static boolean setDesktopBlur(Context context, boolean enable) {
        return setBooleanPref(context, DESKTOP_BLUR_KEY, enable);
    }

    /**
     * 获取桌面模糊是否开启的状态
     *
     * @param context
     * @return true: 已经开启  false: 未开启
     */
    public static boolean isDesktopBlur(Context context) {
        SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        // The fallback comes from the config key DEFAULT_DESKTOP_BLUR_KEY, so loadSettings must
        // have run and the config must define that key, or getBoolean2 throws.
        return getBooleanPref(context, DESKTOP_BLUR_KEY, getBoolean2(DEFAULT_DESKTOP_BLUR_KEY));
    }

    public static String getDesktopEffect(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        // Returns the index written by setDesktopEffect as text, or "0" if nothing was ever saved.
        return sp.getString(DESKTOP_EFFECT_KEY, ZERO_STRING);
    }

    public static boolean setDesktopEffect(Context context, int which) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The index is stored as a string, so readers parse it back; commit writes synchronously
        // and returns whether it succeeded.
        editor.putString(DESKTOP_EFFECT_KEY, String.valueOf(which));
        return editor.commit();
    }

    public static boolean isDesktopLoop(Context context) {
        SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        // The fallback comes from the config, with the same loadSettings requirement as
        // isDesktopBlur.
        return setting.getBoolean(DESKTOP_LOOP_KEY, getBoolean2(DEFAULT_DESKTOP_LOOP_KEY));
    }

    /**
     * Shared by the keyed boolean readers; defaultValue is returned only when the key has never
     * been written.
     */
    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static boolean setBooleanPref(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static long getLongPref(Context context, String key, Long defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        // The boxed default is unboxed, so a null defaultValue throws NullPointerException.
        return sp.getLong(key, defaultValue);
    }

    public static boolean setLongPref(Context context, String key, Long value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A null value is unboxed here and throws NullPointerException.
        editor.putLong(key, value);
        return editor.commit();
    }

    public static String getStringPref(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static boolean setStringPref(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * The keyguard password as it is stored and compared: a salted PBKDF2 hash, so that the
     * settings never hold the digits. The salt is made on first use and kept beside it.
     */
    public static String hashPassword(Context context, String password) {
        // The salt lives in the same preferences file under its own key and is read before every
        // hash.
        String salt = getStringPref(context, KEYGUARD_PASSWORD_SALT_KEY, null);
        if (salt == null) {
            // Hex text of a random long: up to 16 characters, with leading zeros dropped.
            salt = Long.toHexString(new SecureRandom().nextLong());
            // Saved before hashing so later calls reuse it, which makes the same password give the
            // same hash.
            setStringPref(context, KEYGUARD_PASSWORD_SALT_KEY, salt);
        }
        try {
            // PBKDF2 with 10000 iterations and a 160-bit output gives 20 bytes, or 28 Base64
            // characters with no line break. The salt bytes are the UTF-8 encoding of the hex
            // text.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
                    new PBEKeySpec(password.toCharArray(), salt.getBytes("UTF-8"), 10000, 160)).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a NullPointerException from a null password inside the try,
            // surfaces as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public static int getIntPref(Context context, String key, int defaultValue) {
        SharedPreferences sPreferences = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        // Used by all the keyguard and wallpaper state readers below.
        return sPreferences.getInt(key, defaultValue);
    }

    public static boolean setIntPref(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value);
        return edit.commit();
    }


    /**
     * 保存Keyguard小款设置
     *
     * @param context Context
     * @param enable  true: 大款 false:小款
     * @return 设置结果
     */
    public static boolean setKeyguardWidget(Context context, boolean enable) {
        // Context.MODE_PRIVATE is the same constant the other helpers reach through Activity.
        SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = setting.edit();
        edit.putBoolean(KEYGUARD_WIDGET_KEY, enable);
        return edit.commit();
    }

    /**
     * 是否使用锁屏小控件
     *
     * @return true: 使用  false: 不使用
     */
    public static boolean isKeyguardWidget(Context context) {
        SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		// Defaults to true when the key was never written.
		return setting.getBoolean(KEYGUARD_WIDGET_KEY, FLAG_TRUE);
    }

    /**
     * Status of the Xposed recent task feature.
     *
     * @return true for opened, false for closed.
     */
    public static boolean getXposedRecentTaskStatus() {
        // Returns false in every case, so getKeyguardShowStatusbarStatus and
        // getXposedFeaturesStatus, which delegate here, return false too.
        return false;
    }

    /**
     * Status of the Amigo Xposed framework.
     *
     * @return true for opened, false for closed.
     */
    public static boolean getAmigoXposedFrameworkStatus() {
        boolean locked = false;
        // Returns false in every case.
        return locked;
    }

    /**
     * Status of the keyguard status bar feature, taken from the recent task status.
     *
     * @return true for opened, false for closed.
     */
    public static boolean getKeyguardShowStatusbarStatus() {
        return getXposedRecentTaskStatus();
    }

    /**
     * Status of the last app switcher feature.
     * 
     * @return true for opened, false for closed.
     */
    public static boolean getLastAppSwitcherStatus() {
        boolean state = false;
        // Returns false in every case.
        return state;
    }

    /**
     * Status of all Xposed features, taken from the recent task status.
     * 
     * @return true for opened, false for closed.
     */
    public static boolean getXposedFeaturesStatus() {
        return getXposedRecentTaskStatus();
    }

    public static boolean isAppEnabled(Context context) {
        return DensityHelper.isDefaultLauncher(context);
    }

    /**
     * 保存xposed unlock所用屏幕的宽度和高度
     *
     * @param act Activity
     */
    public static void saveXposedScreenSize(Activity act) {
        // Converts pixels to dp with rounding. At density 3.0, 1080 by 1920 pixels becomes 360 by
        // 640, and a 72-pixel status bar becomes 24, so the stored height is 616.
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // These locals shadow the static screenWidth and screenHeight, which stay unchanged.
        int screenWidth = (int) (dm.widthPixels / density + 0.5f);
        int screenHeight = (int) (dm.heightPixels / density + 0.5f);
        int statusHight = (int) (ScreenMetricsCache.queryStatusBarHeight() / density + 0.5f);
        // Writes to XPOSED_SHARE_PREFS_NAME, a separate file from PREFS_NAME.
        SharedPreferences setting = act.getSharedPreferences(XPOSED_SHARE_PREFS_NAME,
                act.MODE_WORLD_READABLE);
        setting.edit().putInt(XPOSED_SCREEN_WIDTH_KEY, screenWidth).commit();
        // Each put is its own edit and commit, and both results are ignored.
        setting.edit().putInt(XPOSED_SCREEN_HEIGHT_KEY, screenHeight - statusHight).commit();
    }


    /** The launcher's lock screen is on unless its unlock mode is "none" (STATE_TWO). */
    public static boolean isKeyguardEnabled(Context context) {
        // With nothing stored the default STATE_NONE counts as enabled; only STATE_TWO turns it
        // off.
        return getIntPref(context, KEYGUARD_UNLOCK_KEY, STATE_NONE) != STATE_TWO;
    }

    /**
     *
     * @param context
     *            上下文对象
     * @return true 为解锁; false 为没有解锁
     */
    public static boolean isKeyguardUnlocked(Context context) {
        // True only for STATE_ONE; the default STATE_NONE gives false.
        return getIntPref(context, KEYGUARD_UNLOCK_KEY, STATE_NONE) == STATE_ONE;
    }

    /***
     *
     * @param context
     * @return Top height of Soft Keyguard, include status bar height.
     */
    public static int getKeyguardTopHeight(Context context) {
        // Looks up the system status bar height by identifier, unlike the reflection used in
        // getStatusBarHeight, and adds the app's own time widget zone height.
        return Resources.getSystem().getDimensionPixelSize(
                Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"))
                + context.getResources().getDimensionPixelSize(R.dimen.time_widget_info_zone_height);
    }

    /**
     * 获取解锁状态
     * @param context
     * @return
     */
    public static int getKeyguardUnlockState(Context context){
        // Returns the raw mode, so callers can tell all three states apart, with STATE_NONE when
        // unset.
        return NavilSettings.getIntPref(context,
                NavilSettings.KEYGUARD_UNLOCK_KEY,
                NavilSettings.STATE_NONE);
    }

    /**
     * 每天更新壁纸
     *
     * @param context
     */
    public static boolean isUpdateWallpaperEveryday(Context context) {
        // Defaults to true when the user has never changed it.
        return getBooleanPref(context, UPDATE_WALLPAPER_EVERYDAY_KEY, FLAG_TRUE);
    }

    /**
     * 获取壁纸是否下载成功
     * @param context
     * @return
     */
    public static int getWallpaperDownloadOk(Context context) {
        // Returns STATE_NONE until setWallpaperDownloadOk stores another state.
        return getIntPref(context, WALLPAPER_DOWNLOAD_OK_KEY, STATE_NONE);
    }
    /**
     * 设置壁纸是否下载成功
     * @param context
     */
    public static void setWallpaperDownloadOk(Context context,int state) {
        // The commit result from setIntPref is discarded.
        setIntPref(context, WALLPAPER_DOWNLOAD_OK_KEY, state);
    }
}
