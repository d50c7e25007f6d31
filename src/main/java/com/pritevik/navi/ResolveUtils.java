/*
 * Static helpers that match activities and saved items against components: listing a package's
 * launcher activities, testing whether a component's class name appears in such a list, and
 * finding the first shortcut item whose intent targets a given package and class.
 */
package com.pritevik.navi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class ResolveUtils {
    /**
     * Returns the launcher activities of the given package; never null.
     */
    public static List<ResolveInfo> queryLauncherActivities(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent cs = new Intent(Intent.ACTION_MAIN, null);
        cs.addCategory(Intent.CATEGORY_LAUNCHER);
        cs.setPackage(packageName);
        final List<ResolveInfo> res = packageManager.queryIntentActivities(cs, 0);
        // Substituting an empty list lets callers iterate without a null check.
        return (res != null) ? res : new ArrayList();
    }
    
    /**
     * @param cn component whose class name is looked up in the list
     */
    public static boolean containsActivity(List<ResolveInfo> s, ComponentName cn) {
        boolean exists = false;
        String className =  cn.getClassName();
        for (ResolveInfo r : s) {
            // Only class names are compared, so an entry from another package with the same class
            // name also matches.
            if (r.activityInfo.name.equals(className)) {
                exists = true;
                break;
            }
        }
        return exists;
    }
    
    /**
     * Finds the application or shortcut item launching the given component.
     */
    public static ShortcutInfo findShortcut(String packageName, String className, List<ItemInfo> items) {
        ShortcutInfo exists = null;
        
        for (ItemInfo item : items) {
            // Only item types 0 and 1 are cast to ShortcutInfo; other types are skipped, the first
            // match wins, and null comes back when nothing matches.
            if (1 == item.getItemType() || 0 == item.getItemType()) {
                ShortcutInfo s = (ShortcutInfo) item;
                ComponentName c = s.intent.getComponent();
                if (c != null && packageName.equals(c.getPackageName()) && className.equals(c.getClassName())) {
                    exists = s;
                    break;
                }
            }
        }
        return exists;
    }
    
}
