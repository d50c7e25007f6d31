/*
 * Click handler for the reboot dialog. With root it saves the three sub-option states and reboots;
 * without root the click does nothing.
 */
package com.pritevik.navi.setting;

import android.view.View;

import com.pritevik.navi.xposed.installer.XposedFramework;

class RebootXposedListener implements View.OnClickListener{
    final XposedFeaturesActivity activity;
    
    RebootXposedListener(XposedFeaturesActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(View v) {
        if (XposedFramework.isRoot()) {
            activity.savePreferences();
            XposedFramework.reboot(null);
        }
    }

}
