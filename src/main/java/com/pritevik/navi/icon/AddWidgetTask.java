/*
 * Runnable that reports one "addWidget" event through the DataStatistics owner, using the owner's
 * componentKey of the stored component as the label; all inputs are fixed at construction.
 */
package com.pritevik.navi.icon;

import android.content.ComponentName;
import android.content.Context;

class AddWidgetTask implements Runnable {
	final DataStatistics owner;
	final Context context;
	final ComponentName componentName;
	
	AddWidgetTask(DataStatistics dataStatistics, Context context, ComponentName cn) {
		this.owner = dataStatistics;
		this.context = context;
		this.componentName = cn;
	}

	@Override
	public void run() {
		owner.sendEventWithLabel(context, "addWidget", owner.componentKey(componentName));
	}

}
