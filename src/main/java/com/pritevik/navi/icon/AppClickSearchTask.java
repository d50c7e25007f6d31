/*
 * Runnable that looks up an app by package and class name through DataStatistics and, if the app
 * is found, records a timed search-click event for it.
 */
package com.pritevik.navi.icon;

import android.content.Context;

import com.pritevik.navi.ShortcutInfo;

class AppClickSearchTask implements Runnable {
    final Context context;
    final String packageName;

    final String className;
    final DataStatistics loader;

    AppClickSearchTask(DataStatistics loader, Context context, String packageName, String className) {
        this.loader = loader;
        this.context = context;
        this.packageName = packageName;
        this.className = className;
    }

    @Override
    public void run() {
        ShortcutInfo info = loader.findAndRecordApp(context, packageName, className);

        // A null lookup result records nothing.
        if (info != null) {
            String eventName = "appclick_search";
            // Apps that are not user apps get the _rom event name, so system apps and installed
            // apps are counted separately.
            if (!info.isUserApp()) {
                eventName = "appclick_search_rom";
            }

            loader.recordTimedClick(info, eventName);

        }
    }
}
