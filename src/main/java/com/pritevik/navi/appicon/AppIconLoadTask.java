/*
 * Runnable that fills in one launcher item's title and icon from IconCache. run looks up the
 * component in the cache and takes the ResolveInfo label as the title when it is non-empty. It
 * then sets either the cached bitmap with its source type or the cache's default icon marked as a
 * fallback. The item is changed in place.
 */
package com.pritevik.navi.appicon;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.pritevik.navi.IconCache;
import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.ShortcutInfo;
import com.pritevik.navi.debug.DebugLog;

public class AppIconLoadTask implements Runnable {

    private static final String TAG = "AppIconTask";

    private ShortcutInfo appItem;

    private Context context;

    private IconCache iconCache;

    private ComponentName componentName;

    private ResolveInfo resolveInfo;

    public AppIconLoadTask(Context context, ItemInfo appItem, IconCache iconCache, ComponentName componentName,
            ResolveInfo resolveInfo) {
        this.context = context;
        // The cast requires a ShortcutInfo; any other ItemInfo subtype throws ClassCastException
        // here.
        this.appItem = (ShortcutInfo) appItem;
        this.iconCache = iconCache;
        this.componentName = componentName;
        this.resolveInfo = resolveInfo;
    }

    @Override
    public void run() {
        DebugLog.d(TAG, "runTask." + appItem.getTitle() + "..resolveInfo=" + (resolveInfo == null) + "componentName="
                + (componentName == null) + "mIconCache=" + (iconCache == null));

        // Passes null as the third argument, and the result is used without a null check.
        IconCache.IconLoadResult iconLoadResult = iconCache.lookupEntry(componentName, resolveInfo, null);

        Bitmap b = iconLoadResult.icon;

        PackageManager pm = context.getPackageManager();

        // The existing title is kept when resolveInfo is null or its label is empty.
        if (resolveInfo != null) {
            String label = resolveInfo.loadLabel(pm).toString();

            if (label != null && !label.isEmpty()) {
                appItem.setTitle(label);
            }

        }

        if (b != null) {

            appItem.setIconSource(iconLoadResult.sourceType);
            appItem.setIconLoaded(true);
            appItem.setUsingFallbackIcon(false);
            appItem.setIcon(b);

        } else {
            // Without a bitmap the item is marked not loaded and using the fallback, which
            // distinguishes it from a real icon.
            appItem.setIconLoaded(false);
            appItem.setUsingFallbackIcon(true);
            appItem.setIcon(iconCache.getDefaultIcon());

        }
    }

}
