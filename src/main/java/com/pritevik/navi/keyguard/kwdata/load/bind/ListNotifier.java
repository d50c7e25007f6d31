/*
 * Runnable that WidgetBinder builds over the bound list; when run, it checks the binder's
 * loadListener and, only if one is set, walks the list, casting each element to ItemInfo.
 */
package com.pritevik.navi.keyguard.kwdata.load.bind;

import com.pritevik.navi.keyguard.kwdata.ItemInfo;

import java.util.Iterator;
import java.util.List;

/**
 * Walks the bound items while a load listener is set.
 */
class ListNotifier implements Runnable {

	final WidgetBinder outer;
	final List items;

	ListNotifier(WidgetBinder outer1, List items1) {
		outer = outer1;
		items = items1;
	}

	public void run() {
		if (outer.loadListener != null) {
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				ItemInfo iteminfo = (ItemInfo) iterator.next();
			}
		}
	}
}
