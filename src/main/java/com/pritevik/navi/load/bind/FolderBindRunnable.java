/*
 * Adds a batch of items and their views to their parent folder, which is looked up through
 * DataModel when the task runs.
 */
package com.pritevik.navi.load.bind;

import com.pritevik.navi.FolderInfo;
import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.db.DataModel;

import java.util.List;

class FolderBindRunnable implements Runnable {
	final AppViewBinder owner;
	final List views;
	final List items;

	FolderBindRunnable(AppViewBinder owner, List items, List views) {
		this.owner = owner;
		this.items = items;
		this.views = views;
	}

	public void run() {
		if (owner.callback != null) {
			// The item list must not be empty, since its first element is read; AppViewBinder
			// posts this task only for non-empty batches.
			DataModel dm = DataModel.getInstance(owner.context);
			// the container of the first item is the folder holding the items
			ItemInfo info = dm.getItemById(((ItemInfo)(items.get(0))).getContainer());
			// If the container id names no item or names a non-folder, the batch is dropped.
			if (info != null && info instanceof FolderInfo) {
				((FolderInfo) info).addItems(items, views);
			}
		}
	}
}
