/*
 * Keeps a list of app shortcuts in step with installed packages. addPackage, removePackage and
 * updatePackage query the package manager for a package's MAIN/LAUNCHER activities and add, drop
 * or refresh ShortcutInfo entries in allItems. Dropped entries are recorded in removedItems and
 * refreshed ones in updatedItems; clear resets all four lists. The IconCache held as callbacks
 * builds icons and titles for new entries and loses the entries of components that go away.
 */
package com.pritevik.navi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ShortcutList {
	public static final int DEFAULT_CAPACITY = 42;
	/**
	 * Every current shortcut; size and get read from this list, and removals and updates act on
	 * it.
	 */
	public ArrayList<ItemInfo> allItems;
	private IconCache callbacks;
	/**
	 * Entries taken out of allItems since the last clear.
	 */
	public ArrayList<ItemInfo> removedItems;
	/**
	 * Shortcuts added since the last clear; removals do not take entries out of it, so it can
	 * still hold entries already gone from allItems.
	 */
	public ArrayList<ItemInfo> shortcuts;
	/**
	 * Existing entries that updatePackage refreshed since the last clear.
	 */
	public ArrayList<ItemInfo> updatedItems;

	public ShortcutList(IconCache iconcache) {
		super();
		// Both lists start with room for 42 entries and still grow past it.
		allItems = new ArrayList(42);
		shortcuts = new ArrayList(42);
		removedItems = new ArrayList();
		updatedItems = new ArrayList();
		callbacks = iconcache;
	}

	public void add(ShortcutInfo shortcutinfo) {
		allItems.add(shortcutinfo);
		shortcuts.add(shortcutinfo);
	}

	public void clear() {
		allItems.clear();
		shortcuts.clear();
		removedItems.clear();
		updatedItems.clear();
	}

	public int size() {
		return allItems.size();
	}

	public ShortcutInfo get(int i) {
		return (ShortcutInfo) allItems.get(i);
	}

	/**
	 * Adds one shortcut per launcher activity without checking for entries already present, so two
	 * calls for one package list each activity twice.
	 */
	public void addPackage(Context context, String s) {
		List<ResolveInfo> list = queryLauncherActivities(context, s);
		if (list.size() > 0) {
			Iterator<ResolveInfo> iter = list.iterator();
			while (true) {
				if (!iter.hasNext())
					break;
				ResolveInfo resolveinfo = (ResolveInfo) iter.next();
				PackageManager packagemanager = context.getPackageManager();
				ShortcutInfo shortcutinfo = new ShortcutInfo(packagemanager,
						resolveinfo, callbacks, null);
				add(shortcutinfo);
			}
		}
	}

	/**
	 * Matches on the package of each shortcut's intent component, so every intent must name a
	 * component or getComponent returns null and this throws.
	 */
	public void removePackage(String s) {
		List list = allItems;
		// Walks backwards so removing index k leaves the indices still to visit unchanged; with
		// matches at 3 and 5, 5 goes first and 3 is still at 3.
		for (int k = list.size() - 1; k >= 0; k--) {
			ShortcutInfo shortcutinfo = (ShortcutInfo) list.get(k);
			String s1 = shortcutinfo.intent.getComponent().getPackageName();
			if (s.equals(s1)) {
				removedItems.add(shortcutinfo);
				list.remove(k);
			}
		}

		// Retires every cache entry, unlike updatePackage, which removes single components.
		callbacks.retireAllEntries();
	}

	/**
	 * With no launcher activities left, every shortcut of the package is dropped; otherwise
	 * shortcuts for vanished activities are dropped, new activities are added and surviving ones
	 * get fresh icons and titles.
	 */
	public void updatePackage(Context context, String s) {
		List<ResolveInfo> list = queryLauncherActivities(context, s);
		if (list.size() > 0) {
			// First pass, backwards so removal keeps unvisited indices: drop this package's
			// shortcuts whose class name is no longer among the queried activities, and remove
			// their cache entries.
			for (int k = allItems.size() - 1; k >= 0; k--) {
				ShortcutInfo shortcutinfo2 = (ShortcutInfo) allItems.get(k);
				ComponentName componentname = shortcutinfo2.intent
						.getComponent();
				if (s.equals(componentname.getPackageName())
						&& !containsComponent(list, componentname)) {
					removedItems.add(shortcutinfo2);
					callbacks.remove(componentname);
					allItems.remove(k);
				}
			}

			// Second pass over the query: an activity not found in allItems becomes a new
			// shortcut, one found is refreshed in place; with A and B queried and only A listed, B
			// is added and A updated.
			int i1 = 0;
			int j1 = list.size();
			for (; i1 < j1; i1++) {
				ResolveInfo resolveinfo = (ResolveInfo) list.get(i1);
				ShortcutInfo shortcutinfo1 = findItem(
						resolveinfo.activityInfo.applicationInfo.packageName,
						resolveinfo.activityInfo.name);
				if (shortcutinfo1 == null) {
					PackageManager packagemanager = context.getPackageManager();
					ShortcutInfo shortcutinfo3 = new ShortcutInfo(
							packagemanager, resolveinfo, callbacks, null);
					add(shortcutinfo3);
				} else {
					// The old component's cache entry goes first, then applyIconAndTitle fills the
					// shortcut from the new ResolveInfo.
					callbacks.remove(shortcutinfo1.componentName);
					IconCache iconcache = callbacks;
					iconcache.applyIconAndTitle(shortcutinfo1, resolveinfo, null);
					updatedItems.add(shortcutinfo1);
				}
			}
		} else {
			// No launcher activities remain for the package, so every shortcut of it is dropped,
			// walking backwards as in the first pass.
			int l = allItems.size() - 1;
			while (l >= 0) {
				ShortcutInfo shortcutinfo = (ShortcutInfo) allItems.get(l);
				ComponentName componentname1 = shortcutinfo.intent
						.getComponent();
				if (s.equals(componentname1.getPackageName())) {
					removedItems.add(shortcutinfo);
					callbacks.remove(componentname1);
					allItems.remove(l);
				}
				l--;
			}

		}
	}

	/**
	 * Returns the package's MAIN/LAUNCHER activities and never null, so callers can test size
	 * directly.
	 */
	private static List<ResolveInfo> queryLauncherActivities(Context context,
			String s) {
		PackageManager packagemanager = context.getPackageManager();
		Intent intent = new Intent("android.intent.action.MAIN", null);
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.setPackage(s);
		List<ResolveInfo> list = packagemanager.queryIntentActivities(intent, 0);
		if (list == null) {
			list = new ArrayList();
		}
		return list;
	}

	/**
	 * Matches on activity class name only; callers have already matched the package.
	 */
	private static boolean containsComponent(List<ResolveInfo> list,
			ComponentName componentname) {
		String s;

		s = componentname.getClassName();

		Iterator<ResolveInfo> iter = list.iterator();
		while (iter.hasNext()) {
			ResolveInfo resolveinfo = (ResolveInfo) iter.next();
			String s1 = resolveinfo.activityInfo.name;
			if (s1.equals(s)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Linear search of allItems for a shortcut whose intent component has both this package and
	 * this class; null if none matches.
	 */
	private ShortcutInfo findItem(String s, String s1) {
		ShortcutInfo shortcutinfo = null;
		ItemInfo iteminfo;
		ComponentName componentname;
		String s2;
		String s3;
		Iterator<ItemInfo> iter = allItems.iterator();
		while (iter.hasNext()) {
			iteminfo = (ItemInfo) iter.next();
			// The cast assumes allItems holds only ShortcutInfo; add is the only method here that
			// fills it.
			shortcutinfo = (ShortcutInfo) iteminfo;
			componentname = shortcutinfo.intent.getComponent();
			s2 = componentname.getPackageName();
			s3 = componentname.getClassName();
			if (s.equals(s2) && s1.equals(s3)) {
				return shortcutinfo;
			}

		}

		return null;
	}

}
