/*
 * Runnable that reports one "delWidget" event through the DataStatistics owner, labelled with the
 * owner's componentKey of the component captured at construction.
 */
package com.pritevik.navi.icon;

import android.content.ComponentName;
import android.content.Context;

class DelWidgetTask implements Runnable {
	final DataStatistics owner;
	final Context context;
	final ComponentName componentName;

	DelWidgetTask(DataStatistics datastatistics, Context context2, ComponentName cn) {
		owner = datastatistics;
		context = context2;
		componentName = cn;
	}

	@Override
	public void run() {
		owner.sendEventWithLabel(context, "delWidget", owner.componentKey(componentName));
	}
}
