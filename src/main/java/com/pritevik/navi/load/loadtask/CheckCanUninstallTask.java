package com.pritevik.navi.load.loadtask;

import android.content.Context;

import com.pritevik.navi.ShortcutInfo;
import com.pritevik.navi.db.DataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks the apps that no activity resolves for (disabled, or moved away) as unavailable: removing
 * one deletes its item rather than asking the system to uninstall it.
 */
public class CheckCanUninstallTask implements Runnable {
    private final Context context;

    public CheckCanUninstallTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        DataModel dataModel = DataModel.getInstance(context);
        List<ShortcutInfo> unavailable = new ArrayList<ShortcutInfo>();
        // The list is built anew on every run and handed over whole, so only apps that still do
        // not resolve are in it.
        for (ShortcutInfo app : dataModel.getAppItems()) {
            if (app.getResolveInfo() == null) {
                unavailable.add(app);
            }
        }
        dataModel.setUnavailableApps(unavailable);
    }
}
