/*
 * A single shared instance holds two independent caches: bitmaps kept behind soft references under
 * string keys, and the shortcut apps from the data model, sorted, with their package names.
 * getApps loads the list lazily on the first call and again after reset or setLoaded(false). reset
 * also empties the icon map. The package-name list only answers the two package checks, which
 * return false until a load has run. loadIcon is static and does not touch instance state; it
 * resolves icons through the launcher-wide icon cache.
 */
package com.pritevik.navi.search;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.pritevik.navi.IconCache;
import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.DensityHelper;
import com.pritevik.navi.ShortcutInfo;
import com.pritevik.navi.db.DataModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Caches app icons and the sorted list of shortcut apps with their package names.
 */
public class AppIconCache {
	public static final String PACKAGE_NAME = "com.pritevik.navi";
	public static final String LAUNCHER_ACTIVITY = "com.pritevik.navi.NavilLauncherActivity";
	private static final String BAIDU_SEARCH_PACKAGE = "com.baidu.searchbox_gionee";
	private static final String BAIDU_SEARCH_ACTIVITY = "com.baidu.searchbox.MainActivity";
	private static final String WANDOUJIA_PACKAGE = "com.wandoujia.phoenix2";
	private static final String WANDOUJIA_ACTIVITY = "com.wandoujia.p4.activity.ExploreActivity";
	/**
	 * Created on the first getInstance call and shared by every caller after that.
	 */
	private static AppIconCache sInstance;
	
	// icon cache
	private HashMap<String, SoftReference<Bitmap>> iconCache = new HashMap<String, SoftReference<Bitmap>>();
	
	/**
	 * Filled in data-model order and never sorted, so its indexes do not line up with the sorted
	 * apps; it is only used for contains checks.
	 */
	private ArrayList<String> packageNames;
	
	private ArrayList<ShortcutInfo> apps;
	
	// true indicates that apps and packageNames has been loaded
	public boolean loaded;
	
	public static AppIconCache getInstance() {
		if (sInstance == null) {
			sInstance = new AppIconCache();
		}
		return sInstance;
	}
	
	public HashMap<String, SoftReference<Bitmap>> getIconCache() {
		return iconCache;
	}
	
	/**
	 * Returns null for a null key, a missing key, or a reference the garbage collector has already
	 * cleared; a cleared entry stays in the map.
	 */
	public Bitmap getCachedIcon(String key) {
		if (key != null && iconCache.containsKey(key)) {
			Bitmap bitmap = iconCache.get(key).get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		return null;
	}
	
	public void cacheIcon(String key, Bitmap bitmap) {
		// The first bitmap stored under a key is kept, and later calls with the same key are
		// ignored even if that reference has since been cleared.
		if (key != null && !iconCache.containsKey(key)) {
			iconCache.put(key, new SoftReference<Bitmap>(bitmap));
		}
	}
	
	private void clearIconCache() {
		iconCache.clear();
	}
	
	public ArrayList<ShortcutInfo> getApps(Context context) {
		if (!loaded) {
			loadApps(context);
		}
		return apps;
	}
	
	/**
	 * 得到所有的应用，并且对应用进行排序
	 */
	public void loadApps(Context context) {
		// collect the shortcut items
		ArrayList<ItemInfo> items = (ArrayList<ItemInfo>) DataModel.getInstance(context).copyItems();
		// Both lists are created fresh on each load, so calling it again does not add duplicates.
		packageNames = new ArrayList<String>();
		apps = new ArrayList<ShortcutInfo>();
		for (ItemInfo item : items) {
			// Only ShortcutInfo items are kept; other item types from the copied list are skipped.
			if (item instanceof ShortcutInfo) {
				ShortcutInfo shortcutInfo = (ShortcutInfo) item;
				packageNames.add(shortcutInfo.getPackageName());
				apps.add(shortcutInfo);
			}
		}
		sortApps(apps);
		loaded = true;
	}
	
	/**
	 * 对应用进行排序
	 */
	private void sortApps(ArrayList<ShortcutInfo> apps) {
		// Selection sort into descending order: each pass finds the greatest remaining app by
		// AppComparator, appends it to tempInfos and removes it from apps. Example: priorities 1,
		// 3, 2 come out as 3, 2, 1. Because only a strictly greater app replaces max, ties keep
		// their earlier position.
		if (apps != null && !apps.isEmpty()) {
			Comparator<ShortcutInfo> cmp = new AppComparator();
			//sort
			int realSize = apps.size();
			ArrayList<ShortcutInfo> tempInfos = new ArrayList<ShortcutInfo>();
			do {
				ShortcutInfo max = apps.get(0);
				int size = apps.size();
				for (int i = 1; i < size; i++) {
					ShortcutInfo cur = apps.get(i);
					if (cmp.compare(cur, max) > 0) {
						max = cur;
					}
				}
				tempInfos.add(max);
				apps.remove(max);
			} while (tempInfos.size() < realSize);
			apps.addAll(tempInfos);
		}
	}
	
	static class AppComparator implements Comparator<ShortcutInfo> {

		@Override
		public int compare(ShortcutInfo lhs, ShortcutInfo rhs) {
			// A higher priority ranks higher. On equal priority, only the sign of the weight
			// difference counts, so weights 0.7 and 0.5 give 1.
			int ret = lhs.getPriority() - rhs.getPriority();
			if (ret == 0) {
				float favorite = lhs.getWeight() - rhs.getWeight();
				if (favorite > 0) {
					ret = 1;
				} else if (favorite < 0) {
					ret = -1;
				} else {
					ret = 0;
				}
			}
			return ret;
		}
		
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	public void reset() {
		apps = null;
		clearIconCache();
		packageNames = null;
		loaded = false;
	}
	
	/**
	 * Returns false before any load or after reset, because packageNames is null then.
	 */
	public boolean hasBaiduSearch() {
		return packageNames == null ? false : packageNames.contains(BAIDU_SEARCH_PACKAGE);
	}
	
	public boolean hasWandoujia() {
		return packageNames == null ? false : packageNames.contains(WANDOUJIA_PACKAGE);
	}
	
	/**
	 * load icon, falling back to the default icon
	 */
	public static Bitmap loadIcon(ComponentName component, ResolveInfo info, Context context) {
		Bitmap icon = null;
		// A null result and a result with a null icon both fall back to the default icon, passed
		// through DensityHelper.fitBitmap with the context.
		IconCache.IconLoadResult result = LauncherApplication.iconCache.lookupEntry(component, info, null);
		if (result != null) {
			icon = result.icon;
		}
		if (icon == null) {
			icon = DensityHelper.fitBitmap(LauncherApplication.iconCache.getDefaultIcon(), context);
		}
		return icon;
	}
}
