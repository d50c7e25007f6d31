/*
 * Confirm-button handler that removes the framework and, on success, saves the three sub-option
 * states and reboots. On failure it shows the root_failed message.
 */
package com.pritevik.navi.setting;

import android.view.View;
import android.widget.Toast;

import com.pritevik.navi.R;
import com.pritevik.navi.xposed.installer.XposedFramework;

class UninstallXposedListener implements View.OnClickListener{
    final XposedFeaturesActivity activity;
    
    UninstallXposedListener(XposedFeaturesActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(View v) {
        if (XposedFramework.uninstallXpotedFramework()) {
            // The states are written before the reboot so they survive it.
            activity.savePreferences();
            XposedFramework.reboot(null);
        } else {
            Toast.makeText(activity, R.string.root_failed, Toast.LENGTH_LONG).show();
        }
    }

}
