/*
 * Binds one asynchronous icon load to an ImageView. The view shows the default search icon when
 * the download starts and again if it fails. On success it shows the bitmap and stores it in the
 * shared AppIconCache under its url, so getCachedIcon can return it later while the soft reference
 * lasts.
 */
package com.pritevik.navi.search;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pritevik.navi.R;
import com.pritevik.navi.icon.AsyncImageLoader;

class IconLoadCallback implements AsyncImageLoader.ImageLoadCallback {
	final ImageView imageView;
	final DesktopSearchView owner;

	IconLoadCallback(DesktopSearchView searchView, ImageView imageview) {
		owner = searchView;
		imageView = imageview;
	}

	public void onDownloadStart(String url) {
		Drawable IconDrawable = owner.getResources().getDrawable(R.drawable.searchview_app_default_icon);
		imageView.setImageDrawable(IconDrawable);
	}

	public void onIconLoaded(String url, Bitmap bitmap) {
		this.imageView.setImageBitmap(bitmap);
		AppIconCache.getInstance().cacheIcon(url, bitmap);
	}

	public void onLoadFailed(String url) {
		Drawable IconDrawable = owner.getResources().getDrawable(R.drawable.searchview_app_default_icon);
		this.imageView.setImageDrawable(IconDrawable);
	}
}
