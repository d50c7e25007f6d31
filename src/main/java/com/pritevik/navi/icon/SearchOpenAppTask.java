/*
 * Runnable that reports a "search_openapp" event through the DataStatistics owner, labelled with
 * the owner's componentKey of the component captured at construction.
 */
package com.pritevik.navi.icon;

import android.content.ComponentName;
import android.content.Context;

class SearchOpenAppTask implements Runnable {
	final DataStatistics owner;
	final Context context;
	final ComponentName componentName;

	SearchOpenAppTask(DataStatistics datastatistics, Context context2,
			ComponentName cn) {
		owner = datastatistics;
		context = context2;
		componentName = cn;
	}

	@Override
	public void run() {
		owner.sendEventWithLabel(context, "search_openapp", owner.componentKey(componentName));
	}
}
