/*
 * Defers recomputing a folder's focus links until the runnable executes.
 */
package com.pritevik.navi;

class FolderRefreshRunnable implements Runnable {
	final Folder folder;

	FolderRefreshRunnable(Folder _folder) {
		folder = _folder;
	}

	@Override
	public void run() {
		folder.updateFocusLinks();
	}
}
