/*
 * Main-thread handler that turns IconDownloadTask results into callbacks for the owner's key: what
 * 0 calls onLoadFailed, and what 1 calls onIconLoaded with the Bitmap taken from obj.
 */
package com.pritevik.navi.icon;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class IconLoadHandler extends Handler {
	final AsyncImageLoader owner;

	IconLoadHandler(AsyncImageLoader asyncImageLoader, Looper looper) {
		super(looper);
		owner = asyncImageLoader;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			if (owner.callback != null) {
				owner.callback.onLoadFailed(owner.key);
				// Clearing the callback means each callback is notified at most once.
				owner.callback = null;
			}
		} else if (msg.what == 1) {
			Bitmap bitmap = (Bitmap) msg.obj;

			if (owner.callback != null) {
				owner.callback.onIconLoaded(owner.key, bitmap);
				owner.callback = null;
			}
		}
	}
}
