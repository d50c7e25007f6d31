/*
 * Stand-in (stubs/) for the Xposed framework's IXposedHookLoadPackage: what a module's entry class
 * implements to be called as each app's package is loaded.
 */
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

public interface IXposedHookLoadPackage {

    void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable;
}
