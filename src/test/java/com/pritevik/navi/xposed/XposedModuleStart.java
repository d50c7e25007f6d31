package com.pritevik.navi.xposed;

import android.content.Context;

import com.pritevik.navi.settings.NavilSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * The module's start (README): does the Xposed host's part through the stand-in of stubs/ and
 * prints what NavilSettings.getXposedFeaturesStatus answers before and after. Its name keeps it
 * out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class XposedModuleStart {

    /** Reads assets/xposed_init, makes the class it names and starts it for the launcher. */
    static void loadModule(Context context) throws Throwable {
        // Only the first line of xposed_init is read, trimmed of surrounding whitespace, so a
        // second class named there is never started. An empty file makes readLine null and fails
        // here.
        BufferedReader init = new BufferedReader(new InputStreamReader(context.getAssets().open("xposed_init")));
        Object module = Class.forName(init.readLine().trim()).newInstance();
        init.close();
        ((IXposedHookZygoteInit) module).initZygote(new IXposedHookZygoteInit.StartupParam());
        // The launcher's own package, process and class loader are given, so hooks that check the
        // package name apply to this run.
        XC_LoadPackage.LoadPackageParam launcher = new XC_LoadPackage.LoadPackageParam();
        launcher.packageName = context.getPackageName();
        launcher.processName = context.getPackageName();
        launcher.classLoader = context.getClassLoader();
        launcher.appInfo = context.getApplicationInfo();
        ((IXposedHookLoadPackage) module).handleLoadPackage(launcher);
    }

    /** A NavilSettings status as the launcher's code sees it, through the hooks. */
    static boolean status(String method) throws Throwable {
        // The null receiver fits a static method. The method must be public, take no arguments and
        // return a boolean.
        return (Boolean) XposedBridge.callHookedMethod(NavilSettings.class.getMethod(method), null);
    }

    @Test
    public void start() throws Throwable {
        // This is printed before any module is loaded, so it shows the unhooked answer.
        System.out.println("getXposedFeaturesStatus before: " + status("getXposedFeaturesStatus"));
        loadModule(RuntimeEnvironment.getApplication());
        System.out.println("getXposedFeaturesStatus after:  " + status("getXposedFeaturesStatus"));
    }
}
