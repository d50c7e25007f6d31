/*
 * Confirm-button handler that installs the framework and, on success, saves the three sub-option
 * states and reboots. On failure it shows the root_failed message.
 */
package com.pritevik.navi.setting;

import android.view.View;
import android.widget.Toast;

import com.pritevik.navi.R;
import com.pritevik.navi.xposed.installer.XposedFramework;

class InstallXposedListener implements View.OnClickListener {
    
    final XposedFeaturesActivity activity;
    
    InstallXposedListener(XposedFeaturesActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(View v) {
        if (XposedFramework.installXpotedFramework()) {
            // The checkbox states are written before the reboot so they are on disk when the
            // device comes back.
            activity.savePreferences();
            XposedFramework.reboot(null);
        } else {
            Toast.makeText(activity, R.string.root_failed, Toast.LENGTH_LONG).show();
        }
    }

}
