/*
 * Runnable that reports a "search_download" event through the DataStatistics owner, using the
 * stored url string unchanged as the label.
 */
package com.pritevik.navi.icon;

import android.content.Context;

class SearchDownloadTask implements Runnable {
	final DataStatistics owner;
	final Context context;
	final String url;

	SearchDownloadTask(DataStatistics datastatistics, Context context2, String s) {
		owner = datastatistics;
		context = context2;
		url = s;
	}

	@Override
	public void run() {
		owner.sendEventWithLabel(context, "search_download", url);
	}
}
