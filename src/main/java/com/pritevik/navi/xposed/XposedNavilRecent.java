/*
 * Installs hooks into the launcher's own classes using the supplied class loader. They do four
 * things: tag a window's layout params as home-key dispatched, make the settings screen's status
 * getters report this module's feature switches, pass the installed APK path to
 * XposedUtils.updateModulesList when the application starts, and, when getKeyguardShowStatusbar()
 * is on, answer BlankScreenActivity.isStatusBarClick from a system property. initZygote calls them
 * in a fixed order. The first and third hookers have no try/catch around their lookups, so a
 * failure there propagates and skips the hooks after it.
 */
package com.pritevik.navi.xposed;

import static com.pritevik.navi.xposed.XposedUtils.getKeyguardShowStatusbar;
import static com.pritevik.navi.xposed.XposedUtils.getLastAppSwitcher;
import static com.pritevik.navi.xposed.XposedUtils.getRecentTask;
import static de.robv.android.xposed.XC_MethodReplacement.returnConstant;
import static de.robv.android.xposed.XposedHelpers.findClass;
import static de.robv.android.xposed.XposedHelpers.isAmigoXposedFramework;

import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.pritevik.navi.xposed.XposedUtils.SystemProp;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XC_MethodReplacement;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

public class XposedNavilRecent {
    static final String TAG = "XposedNavilRecent";

    /**
     * 所有代码必须在initZygote()里面注入
     */
    public static void initZygote(ClassLoader classLoader) {
        // No try here: if the launcher class or method is missing, initZygote throws and the later
        // hooks are not installed.
        setFlagHomekeyDispatched(classLoader);
        NavilSettings_onCreate(classLoader);
        LauncherApplication_onCreate(classLoader);
        if (getKeyguardShowStatusbar()) {
            setSystemUINotificationClicker(classLoader);
        }
    }

    public static void setSystemUINotificationClicker(ClassLoader classLoader) {
        try {
            final Class<?> blankscreen = XposedHelpers.
                    findClass("com.pritevik.navi.keyguard.BlankScreenActivity", classLoader);
            XposedHelpers.findAndHookMethod(blankscreen, "isStatusBarClick", new XC_MethodReplacement() {
                @Override
                protected Object replaceHookedMethod(MethodHookParam param) throws Throwable {
                    // Only the exact string "true" yields true; the default or any other value
                    // yields false.
                    String isClick = SystemProp.get("persist.sys.amigo.click", "AABB");
                    Log.d(TAG, "isStatusBarClick = " + isClick);
                    return "true".equals(isClick) ? true : false;
                }
            });
        } catch (Throwable e) {
            XposedBridge.log(e);
        }

    }

    public static void setFlagHomekeyDispatched(ClassLoader classLoader) {
        final Class<?> launcher = findClass(
                "com.pritevik.navi.NavilLauncherActivity", classLoader);
        XposedHelpers.findAndHookMethod(launcher, "setFlagHomekeyDispatched",
                Window.class, new XC_MethodHook() {

                    @Override
                    protected void afterHookedMethod(MethodHookParam param)
                            throws Throwable {
                        try {
                            Log.d(TAG, "setFlagHomekeyDispatched ");
                            Window window = (Window) param.args[0];
                            WindowManager.LayoutParams attrs = window.getAttributes();
                            // Stored as an XposedHelpers additional field tied to this attrs
                            // object, not a real LayoutParams field. setAttributes then reapplies
                            // attrs to the window.
                            XposedHelpers.setAdditionalInstanceField(attrs, "isHomekeyDispatched", new Integer(1));
                            window.setAttributes(attrs);
                        } catch (Throwable t) {
                            Log.e(TAG, "setFlagHomekeyDispatched exception.", t);
                        }
                    }
                });
    }

    public static void NavilSettings_onCreate(ClassLoader classLoader) {
        Class<?> navis = findClass(
                "com.pritevik.navi.settings.NavilSettings", classLoader);
        try {
            // returnConstant receives values computed now, so each getter keeps reporting the
            // switch state read at hook time.
            XposedHelpers.findAndHookMethod(navis, "getXposedFeaturesStatus",
                    returnConstant(true));
            XposedHelpers.findAndHookMethod(navis, "getXposedRecentTaskStatus",
                    returnConstant(getRecentTask()));
            XposedHelpers.findAndHookMethod(navis, "getKeyguardShowStatusbarStatus",
                    returnConstant(getKeyguardShowStatusbar()));
            XposedHelpers.findAndHookMethod(navis, "getLastAppSwitcherStatus",
                    returnConstant(getLastAppSwitcher()));
            // The Amigo status getter is replaced only under that framework; elsewhere the app's
            // own implementation answers.
            if (isAmigoXposedFramework()) {
                XposedHelpers.findAndHookMethod(navis, "getAmigoXposedFrameworkStatus",
                        returnConstant(true));
            }
        } catch (Throwable t) {
            Log.e(TAG, "set IS_XPOSED_RECENT_TASK_ACTIVED exception.", t);
        }

    }

    public static void LauncherApplication_onCreate(ClassLoader classLoader) {
        Class<?> app = findClass(
                "com.pritevik.navi.LauncherApplication", classLoader);
        XposedHelpers.findAndHookMethod(app, "onCreate", new XC_MethodHook() {
            @Override
            protected void afterHookedMethod(MethodHookParam param)
                    throws Throwable {
                Log.e(TAG, "LauncherApplication_onCreate");
                try {
                    Object context = XposedHelpers.callMethod(param.thisObject, "getApplicationInfo");
                    // sourceDir of the ApplicationInfo is the path of the installed APK, handed on
                    // for the modules list.
                    final String sourcePath = (String) XposedHelpers.getObjectField(context, "sourceDir");
                    XposedUtils.updateModulesList(sourcePath);
                } catch (Throwable t) {
                    Log.e(TAG, "LauncherApplication_onCreate exception.", t);
                }
            }
        });
    }
}
