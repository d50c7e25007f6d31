/*
 * Runnable that sends an rmrecent event through DataStatistics carrying the stored package name.
 */
package com.pritevik.navi.icon;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

class RemoveRecentTask implements Runnable {
    final Context context;
    final DataStatistics loader;
    final String packageName;

    RemoveRecentTask(DataStatistics loader, String packageName, Context context) {
        this.loader = loader;
        this.packageName = packageName;
        this.context = context;
    }

    @Override
    public void run() {
        Map<String, Object> map = new HashMap<String, Object>();
        // The package travels under the key p, with an empty string as the event's third argument.
        map.put("p", packageName);
        loader.sendEvent(context, "rmrecent", "", map);
    }
}
