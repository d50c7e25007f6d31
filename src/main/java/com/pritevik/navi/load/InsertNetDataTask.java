/*
 * Seeds the net icon table from the bundled "net_icon.json" asset while the
 * "INSERT_DEFAULT_NET_DATA" preference is false, then always asks AppIconDownloader to update app
 * icons. It runs on the download executor, posted by NetIconLoadTask.
 */
package com.pritevik.navi.load;

import com.pritevik.navi.appicon.AppIconDownloader;
import com.pritevik.navi.appicon.IconDbUtil;
import com.pritevik.navi.settings.NavilSettings;

class InsertNetDataTask implements Runnable {
    final NetIconLoadTask owner;

    InsertNetDataTask(NetIconLoadTask owner) {
        this.owner = owner;
    }

    public void run() {
        if (!NavilSettings.getBooleanPref(owner.controller.app,
                "INSERT_DEFAULT_NET_DATA", false)) {
            IconDbUtil.getInstance().loadFromAssets("net_icon.json", 1);
        }

        new AppIconDownloader().updateAppIcons(owner.controller.app);
    }
}
