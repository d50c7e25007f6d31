/*
 * Collects cell layouts whose children need saving and later writes every child's item info to the
 * database in one asynchronous save. Callers add layouts through the shared instance. Then
 * savePendingLayouts hands the whole set to saveLayoutsToDb and empties it.
 */
package com.pritevik.navi.db;

import android.content.Context;
import android.view.View;

import com.pritevik.navi.CellLayout;
import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.NavilLauncherActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PendingLayoutSaver {
	private static PendingLayoutSaver instance;
	/**
	 * A set, so a layout added several times is saved only once.
	 */
	private Set<CellLayout> pendingLayouts = new HashSet<CellLayout>();
	
	public static PendingLayoutSaver getInstance() {
		if (instance == null) {
			instance = new PendingLayoutSaver();
		}
		return instance;
	}
	
	public void addLayout(CellLayout layout) {
		pendingLayouts.add(layout);
	}
	
	public void addLayouts(Set<CellLayout> layouts) {
		pendingLayouts.addAll(layouts);
	}
	
	public void savePendingLayouts(NavilLauncherActivity activity) {
		if (pendingLayouts.size() > 0) {
			saveLayoutsToDb(activity, pendingLayouts);
		}
		// The set is emptied whether or not anything was saved.
		pendingLayouts.clear();
	}
	
	public void saveLayoutsToDb(Context context, Set<CellLayout> layouts) {
		ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
		for (CellLayout cl : layouts) {
			if (cl == null) return;
			collectLayoutItems(items, cl);
		}
		DataModel model = DataModel.getInstance(context);
		model.saveItemsAsync(items, ItemInfo.AddMode.LOCATION);
	}
	
	private void collectLayoutItems(List<ItemInfo> items, CellLayout cl) {
		int count = cl.getChildCount();
		for (int j = 0; j < count; j++) {
			View child = cl.getChildAt(j);
			// Each child's tag is cast to ItemInfo. A tag of another type throws
			// ClassCastException, and a null tag adds null to the list.
			items.add((ItemInfo) child.getTag());
		}
	}
}
