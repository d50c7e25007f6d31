package com.pritevik.navi.setting;

import android.view.View;

/**
 * Opens the app store at the Xposed installer, which the features need.
 */
class DownloadXposedListener implements View.OnClickListener {
    final XposedFeaturesActivity activity;

    DownloadXposedListener(XposedFeaturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The installer's store page; without a store the same toast is shown.
        DownloadRootToolListener.openStore(activity,
                "market://details?id=" + XposedFeaturesActivity.XPOSED_INSTALLER_PACKAGE);
    }
}
