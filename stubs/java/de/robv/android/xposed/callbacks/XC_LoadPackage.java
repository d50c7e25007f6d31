/*
 * Stand-in (stubs/) for the Xposed framework's XC_LoadPackage: holds what the host tells a module
 * about the package being loaded.
 */
package de.robv.android.xposed.callbacks;

import android.content.pm.ApplicationInfo;

public final class XC_LoadPackage {

    private XC_LoadPackage() {
    }

    public static class LoadPackageParam {
        public String packageName;
        public String processName;
        public ClassLoader classLoader;
        public ApplicationInfo appInfo;
        public boolean isFirstApplication;
    }
}
