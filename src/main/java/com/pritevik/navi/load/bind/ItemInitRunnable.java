/*
 * Calls init on each item of a batch in list order, as a task posted to the bind worker by
 * ViewBinder.runItemInits.
 */
package com.pritevik.navi.load.bind;

import com.pritevik.navi.ItemInfo;

import java.util.ArrayList;

class ItemInitRunnable implements Runnable {
    final ArrayList items;
    final ViewBinder owner;

    ItemInitRunnable(ViewBinder owner, ArrayList items) {
        this.owner = owner;
        this.items = items;
    }

    public void run() {
        for (Object object : items) {
            ItemInfo item = (ItemInfo) object;
            item.init();
        }
    }
}
