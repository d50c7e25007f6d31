/*
 * Defers adding one shortcut to a folder until this runnable is executed.
 */
package com.pritevik.navi;

class FolderItemAddRunnable implements Runnable {
	final Folder folder;
	final ShortcutInfo item;

	FolderItemAddRunnable(Folder _folder, ShortcutInfo _item) {
		folder = _folder;
		item = _item;

	}

	@Override
	public void run() {
		folder.addShortcut(item);
		
	}

}
