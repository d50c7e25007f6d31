/*
 * Gathers helpers shared by the hook classes: ROM detection from the ro.product.brand property or
 * a vendor file under /system, and a reflection wrapper around android.os.SystemProperties. It
 * also holds three feature flags loaded from the app's XSharedPreferences. The flags start true
 * and change only when setXposedFeaturesStatus runs, which initZygote calls, so hook setup that
 * reads them has to come after it. It also writes the modules list file and can make a home
 * activity from a matching package the preferred launcher through PackageManager.
 */
package com.pritevik.navi.xposed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.FileUtils;
import android.util.Log;

import de.robv.android.xposed.XSharedPreferences;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class XposedUtils {

    static final String TAG = "XposedUtils";

    public static final String PACKAGE_NAME = "com.pritevik.navi";
    /**
     * Both paths are fixed absolute paths under the app's data directory, for example
     * /data/data/com.pritevik.navi/conf/modules.list.
     */
    public static final String BASE_DIR = "/data/data/" + PACKAGE_NAME + "/";
    public static final String MODULES_LIST_FILE = BASE_DIR + "conf/modules.list";

    // ROM processing
    private static final String MIUI_RES_APK = "/system/framework/framework-miui-res.apk";
    private static final String OPPO_RES_APK = "/system/framework/oppo-framework-res.apk";
    private static final String VIVO_RES_APK = "/system/framework/vivo-res.apk";
    private static final String MEIZU_JAR_FILE = "/system/framework/meizu2_jcifs.jar";

    // Intent Extras
    public static final String EXTRA_IS_RECENT_TASK = "android.intent.extra.IS_RECENT_TASK";

    public static final int THUMBNAIL_HEIGHT = 280;
    public static final int THUMBNAIL_WIDTH = 164;

    /**
     * Each flag defaults to true, so every feature is on until setXposedFeaturesStatus replaces it
     * with the stored preference.
     */
    private static Boolean mRecentTask = true;
    private static Boolean mKeyguardShowStatusbar = true;
    private static Boolean mLastAppSwitcherr = true;

    private static void log(String message) {
        Log.d("XposedUtils: " + message, message);
    }

    public static void initZygote() {
        setXposedFeaturesStatus();
    }

    /**
     * True when this class's own package starts with the argument plus a dot. For example
     * "com.pritevik" and "com.pritevik.navi" both match "com.pritevik.navi.xposed", but
     * "com.pritevik.navi.xposed" itself does not.
     */
    public static boolean isAmigoNaviPackage(String packageName) {
        return XposedUtils.class.getPackage().getName().startsWith(packageName + ".");
    }

    public static boolean isSystemUIPackage(String packageName) {
        return "com.android.systemui".equals(packageName);
    }

    /**
     * Matches when the brand property equals the name, ignoring case. Only when the brand does not
     * match is the vendor resource file checked for existence. The Oppo, ViVo and MeiZu checks
     * follow the same pattern.
     */
    public static boolean isMiUiROM() {
        String brand = SystemProp.get("ro.product.brand");
        boolean ret = brand.equalsIgnoreCase("xiaomi");

        if (!ret) {
            ret = (new File(MIUI_RES_APK).exists());
        }

        return ret;
    }

    public static boolean isOppoROM() {
        String brand = SystemProp.get("ro.product.brand");
        boolean ret = brand.equalsIgnoreCase("oppo");

        if (!ret) {
            ret = (new File(OPPO_RES_APK).exists());
        }

        return ret;
    }

    public static boolean isViVoROM() {
        String brand = SystemProp.get("ro.product.brand");
        boolean ret = brand.equalsIgnoreCase("vivo");

        if (!ret) {
            ret = (new File(VIVO_RES_APK).exists());
        }

        return ret;
    }

    public static boolean isViVoXPlayROM() {
        // The model test is a case-insensitive substring match, so a model named "vivo Xplay3S"
        // counts and other ViVo models do not.
        return isViVoROM() && Build.MODEL.toLowerCase(Locale.getDefault()).contains("xplay");
    }

    public static boolean isOppoFind7ROM() {
        return isOppoROM() && Build.MODEL.toLowerCase(Locale.getDefault()).contains("x9007");
    }

    public static boolean isMeiZuROM() {
        String brand = SystemProp.get("ro.product.brand");
        boolean ret = brand.equalsIgnoreCase("meizu");

        if (!ret) {
            ret = (new File(MEIZU_JAR_FILE).exists());
        }

        return ret;
    }

    public static boolean isCmROM() {
        // True when ro.cm.device holds any non-empty value.
        return !SystemProp.get("ro.cm.device").isEmpty();
    }

    /**
     * Every accessor looks up the SystemProperties class and method by reflection again on each
     * call and stores them in the shared static fields. So those fields only hold whatever the
     * last call looked up.
     */
    static class SystemProp extends XposedUtils {
        private static Class<?> mClassType = null;
        private static Method mGetMethod = null;

        private SystemProp() {
        }

        public static String get(String key) {
            // On any reflection failure this overload returns null, while the overloads that take
            // a default return that default.
            String ret = null;
            try {
                mClassType = Class.forName("android.os.SystemProperties");
                mGetMethod = mClassType.getDeclaredMethod("get", String.class);
                ret = (String) mGetMethod.invoke(mClassType, key);
            } catch (Throwable e) {
                log("SystemProp.get failed: " + e.getMessage());
            }
            return ret;
        }

        public static String get(String key, String def) {
            String ret = def;
            try {
                mClassType = Class.forName("android.os.SystemProperties");
                mGetMethod = mClassType.getDeclaredMethod("get", String.class, String.class);
                ret = (String) mGetMethod.invoke(mClassType, key, def);
            } catch (Throwable e) {
                log("SystemProp.get failed: " + e.getMessage());
            }
            return ret;
        }

        public static Integer getInt(String key, Integer def) {
            // invoke unboxes def into the int parameter. A null def makes invoke throw, which is
            // caught, so null is returned.
            Integer ret = def;
            try {
                mClassType = Class.forName("android.os.SystemProperties");
                mGetMethod = mClassType.getDeclaredMethod("getInt", String.class, int.class);
                ret = (Integer) mGetMethod.invoke(mClassType, key, def);
            } catch (Throwable e) {
                log("SystemProp.getInt failed: " + e.getMessage());
            }
            return ret;
        }

        public static Long getLong(String key, Long def) {
            Long ret = def;
            try {
                mClassType = Class.forName("android.os.SystemProperties");
                mGetMethod = mClassType.getDeclaredMethod("getLong", String.class, long.class);
                ret = (Long) mGetMethod.invoke(mClassType, key, def);
            } catch (Throwable e) {
                log("SystemProp.getLong failed: " + e.getMessage());
            }
            return ret;
        }

        public static Boolean getBoolean(String key, boolean def) {
            Boolean ret = def;
            try {
                mClassType = Class.forName("android.os.SystemProperties");
                mGetMethod = mClassType.getDeclaredMethod("getBoolean", String.class, boolean.class);
                ret = (Boolean) mGetMethod.invoke(mClassType, key, def);
            } catch (Throwable e) {
                log("SystemProp.getBoolean failed: " + e.getMessage());
            }
            return ret;
        }

        /**
         * Failures are only logged, and the call returns normally.
         */
        public static void set(String key, String val) {
            try {
                mClassType = Class.forName("android.os.SystemProperties");
                mGetMethod = mClassType.getDeclaredMethod("set", String.class, String.class);
                mGetMethod.invoke(mClassType, key, val);
            } catch (Throwable e) {
                log("SystemProp.set failed: " + e.getMessage());
            }
        }
    }

    public static boolean getRecentTask() {
        return mRecentTask;
    }

    public static boolean getKeyguardShowStatusbar() {
        return mKeyguardShowStatusbar;
    }

    public static boolean getLastAppSwitcher() {
        return mLastAppSwitcherr;
    }

    public static void setXposedFeaturesStatus() {

        // Reads the preference file through XSharedPreferences, and any key absent from it leaves
        // its flag true.
        XSharedPreferences pref = new XSharedPreferences(PACKAGE_NAME, "navilSettingPreferenceXposedShare");
        mRecentTask = pref.getBoolean("is_open_recent_task", true);
        mKeyguardShowStatusbar = pref.getBoolean("is_open_keyguard_show_statusbar", true);
        mLastAppSwitcherr = pref.getBoolean("is_open_last_app_switcher", true);
    }

    /**
     * synchronized makes callers in this process take turns. The PrintWriter replaces the file
     * contents with value and a line break. An IOException, such as one from a missing conf
     * directory, ends the method with nothing logged and the permissions untouched.
     */
    public synchronized static void updateModulesList(String value) {
        try {
            PrintWriter out = new PrintWriter(MODULES_LIST_FILE);
            out.println(value);
            out.close();
            // rw-rw-r--
            FileUtils.setPermissions(MODULES_LIST_FILE, 0664, -1, -1);
        } catch (IOException e) {
        }
    }

    /**
     * Clears the preferred-activity choices of every package that holds a MAIN/HOME preferred
     * filter. It then registers a new preferred home set built from all current home activities,
     * with the component from a matching package as the preferred one.
     */
    public static void setDefaultLauncher(Context context) {

        final PackageManager pm = context.getPackageManager();
        final ArrayList<IntentFilter> intentList = new ArrayList<IntentFilter>();
        final ArrayList<ComponentName> cnList = new ArrayList<ComponentName>();

        // getPreferredActivities fills the two lists in parallel, so index i pairs a filter with
        // its component.
        pm.getPreferredActivities(intentList, cnList, null);
        for (int i = 0; i < cnList.size(); i++) {
            final IntentFilter filter = intentList.get(i);
            if (filter.hasAction(Intent.ACTION_MAIN) && filter.hasCategory(Intent.CATEGORY_HOME)) {
                try {
                    // Clearing works per package, so any other preferred activities that package
                    // holds are removed as well.
                    pm.clearPackagePreferredActivities(cnList.get(i).getPackageName());
                }catch(Exception e) {
                	e.printStackTrace();
                }
            }
        }

        final Intent launcherIntent = new Intent(Intent.ACTION_MAIN);

        launcherIntent.addCategory(Intent.CATEGORY_HOME);
        // Select the default launcher
        List<ResolveInfo> launchers = new ArrayList<ResolveInfo>();
        try {
            launchers = pm.queryIntentActivities(launcherIntent, PackageManager.GET_RESOLVED_FILTER);
        }catch(Exception e) {
        	e.printStackTrace();
        }

        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        // CATEGORY_DEFAULT is added because Android resolves implicit intents only to activities
        // whose filters include it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);

        final int size = launchers.size();
        final ComponentName[] set = new ComponentName[size];
        int defaultMatch = 0;
        ComponentName navi = null;
        for (int i = 0; i < size; i++) {
            final ResolveInfo candidate = launchers.get(i);
            set[i] = new ComponentName(candidate.activityInfo.packageName, candidate.activityInfo.name);

            // If several candidates match, the last one found is kept; with none, navi is null
            // when it is passed below.
            if (isAmigoNaviPackage(candidate.activityInfo.packageName))
                navi = set[i];
            // defaultMatch ends as the largest candidate.match, or 0 when there are no candidates.
            defaultMatch = (candidate.match > defaultMatch ? candidate.match : defaultMatch);
        }

        try {
            pm.addPreferredActivity(filter, defaultMatch, set, navi);
        }catch(Exception e) {
        	e.printStackTrace();
        }
    }
}
