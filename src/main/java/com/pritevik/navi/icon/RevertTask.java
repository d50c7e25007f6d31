/*
 * Runnable that sends the single event named revert through DataStatistics.sendSimpleEvent with
 * the stored context and no extra data.
 */
package com.pritevik.navi.icon;

import android.content.Context;

class RevertTask implements Runnable {
    final Context context;
    final DataStatistics loader;

    RevertTask(DataStatistics loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        loader.sendSimpleEvent(context, "revert");
    }
}
