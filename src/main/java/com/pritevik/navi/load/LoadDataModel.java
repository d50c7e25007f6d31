/*
 * Holds the data a load gathers: the installed launcher activities, a matching list of
 * package@@class keys, a vector of items to save and a vector of extra items to delete. The
 * vectors are filled through addItems and addExtraItem and flushed by BindDataTask. initData must
 * run before any add, get or clear on the vectors, since until then they are null.
 */
package com.pritevik.navi.load;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class LoadDataModel {
    private static final String VERSION_KEY = "ro.gn.gnznvernumber";

    private static final String TAG = "LoadDataModel";

    private Context context;
    private List<ResolveInfo> resolveInfos;
    private List<String> packageNames;

    /**
     * Vector methods are synchronized, so each single add or clear is atomic across threads.
     */
    private Vector<ItemInfo> items;
    private Vector<ItemInfo> extraItems;

    public LoadDataModel(Context ctx) {
        this.context = ctx;
    }

    public void initData() {

        DebugLog.d(TAG, "LoadDataModel initData");

        // Queries activities matching ACTION_MAIN with CATEGORY_LAUNCHER, passing flags 0, then
        // derives one key per result.
        resolveInfos = queryLauncherActivities();
        packageNames = buildPackageNames(resolveInfos);

        items = new Vector<ItemInfo>();
        extraItems = new Vector<ItemInfo>();
    }

    private List<ResolveInfo> queryLauncherActivities() {
        PackageManager pm = context.getPackageManager();
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent,
                0);
        return resolveInfos;
    }

    private List<String> buildPackageNames(List<ResolveInfo> infos) {
        List<String> names = new ArrayList<String>();
        for (ResolveInfo info : infos) {
            names.add(info.activityInfo.packageName + "@@"
                    + info.activityInfo.name);
        }
        return names;
    }

    /**
     * Returns the field itself, so callers share the list with this model.
     */
    public List<ResolveInfo> getResolveInfos() {
        return resolveInfos;
    }

    public List<String> getPackageNames() {
        return packageNames;
    }

    public void addItems(List<ItemInfo> infos) {
        items.addAll(infos);
    }

    public void addExtraItem(ItemInfo info) {
        extraItems.add(info);
    }

    public Vector<ItemInfo> getItems() {
        return items;
    }

    public Vector<ItemInfo> getExtraItems() {
        return extraItems;
    }

    /**
     * Empties both vectors but keeps them, so later adds still work without calling initData
     * again.
     */
    public void clearItems() {
        items.clear();
        extraItems.clear();
    }

}
