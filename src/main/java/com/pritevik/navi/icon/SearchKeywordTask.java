/*
 * Runnable that reports a "search_keyword" event through the DataStatistics owner, with the
 * keyword captured at construction as its label.
 */
package com.pritevik.navi.icon;

import android.content.Context;

class SearchKeywordTask implements Runnable {
	final DataStatistics owner;
	final Context context;
	final String keyword;

	SearchKeywordTask(DataStatistics datastatistics, Context context2, String s) {
		owner = datastatistics;
		context = context2;
		keyword = s;
	}

	@Override
	public void run() {
		owner.sendEventWithLabel(context, "search_keyword", keyword);
	}
}
