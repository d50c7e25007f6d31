/*
 * Repaints a shortcut icon view from the ShortcutInfo in its tag: icon, title, and a new badge
 * when the shortcut has never been used. When the shortcut sits in a folder, that folder is told
 * it changed.
 */
package com.pritevik.navi;

import android.graphics.Bitmap;

import com.pritevik.navi.LauncherContract.Favorites;
import com.pritevik.navi.db.DataModel;
import com.pritevik.navi.debug.DebugLog;

class ShortcutRefreshRunnable implements Runnable {

	final BubbleTextView view;
	ShortcutRefreshRunnable(BubbleTextView _view) {
		view = _view;
	}

	@Override
	public void run() {
		ShortcutInfo info = (ShortcutInfo) view.getTag();
		// Precondition: the tag is a non-null ShortcutInfo, because it is dereferenced here.
		DebugLog.d("MTKShortcut","BubbleTextView......referenceFromShortcutInfo"+info.toString());
		Bitmap bitmap = info.getIconBitmap();
		view.setIcon(bitmap);
		view.setText(info.title);
		// A last-use time of -1 marks a shortcut that has never been used.
		if (info.getLastUseTime() == -1L) {
			view.showNewTag(info, view.getPaddingTop());
		}
		view.invalidate();
		// refresh the folder that holds this shortcut
		if (info.container != Favorites.INVALID_ID && info.container != Favorites.CONTAINER_SPECIAL_101) {
			// Any other container value is looked up as an item id, and only a FolderInfo parent
			// is notified.
			ItemInfo parent = DataModel.getInstance(view.context).getItemById(info.container);
			if (parent != null && parent instanceof FolderInfo) {
				((FolderInfo) parent).notifyChanged();
			}
		}

	}

}
