/*
 * Runnable that looks up an app by package and class name through DataStatistics and, if the app
 * is found, records a timed click-recent event for it.
 */
package com.pritevik.navi.icon;

import android.content.Context;

import com.pritevik.navi.ShortcutInfo;

class RecentClickTask implements Runnable {
    final Context context;
    final String className;
    final DataStatistics loader;
    final String packageName;

    RecentClickTask(DataStatistics loader, Context context, String packageName, String className) {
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
            String eventName = "clickrecent";
            // Non-user apps get clickrecent_rom, so system apps are counted apart from installed
            // ones.
            if (!info.isUserApp()) {
                eventName = "clickrecent_rom";
            }
            loader.recordTimedClick(info, eventName);
        }
    }
}
