/*
 * Runnable that walks a list of items and calls release() on each, in list order; WidgetBinder's
 * scheduleBind builds one over its own copy of the bound list.
 */
package com.pritevik.navi.keyguard.kwdata.load.bind;

import com.pritevik.navi.keyguard.kwdata.ItemInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Releases each of the given items.
 */
class ItemRefresher implements Runnable {

	final WidgetBinder outer;
	final ArrayList items;

	ItemRefresher(WidgetBinder outer1, ArrayList items1) {
		outer = outer1;
		items = items1;
	}

	public void run() {
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			ItemInfo iteminfo = (ItemInfo) iterator.next();
			iteminfo.release();
		}
	}
}
