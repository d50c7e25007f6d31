/*
 * One listener shared by the feature screen's four checkboxes, chosen by view id. The master box
 * turns on the three sub-option boxes only when the framework was already enabled when the screen
 * loaded. Otherwise the sub-options are reset to checked and locked.
 */
package com.pritevik.navi.setting;

import android.widget.CompoundButton;

import com.pritevik.navi.R;

class FeatureCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final XposedFeaturesActivity activity;
    
    FeatureCheckedListener(XposedFeaturesActivity activity) {
        this.activity = activity;
    }
    
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.check_xposed_features:
            activity.xposedCheck.setChecked(isChecked);
            // xposedEnabled is the state read when the screen was created, not the box's current
            // state. Example: it was false and the user ticks the master box; this branch is
            // skipped, so the sub-options stay disabled and are set to checked.
            if (activity.xposedEnabled && isChecked) {
                activity.setSubOptionsEnabled(true);
            } else {
                activity.recentTaskCheck.setChecked(true);
                activity.keyguardStatusbarCheck.setChecked(true);
                activity.lastAppSwitcherCheck.setChecked(true);
                activity.setSubOptionsEnabled(false);
            }
            break;
        case R.id.check_recent_task:
            activity.recentTaskCheck.setChecked(isChecked);
            break;
        // Each sub-option box only mirrors its new state back onto the same field; nothing is
        // saved until confirm or a reboot listener calls savePreferences.
        case R.id.check_keyguard_show_statusbar:
            activity.keyguardStatusbarCheck.setChecked(isChecked);
            break;
        case R.id.check_last_app_switcher:
            activity.lastAppSwitcherCheck.setChecked(isChecked);
        default:
            break;
        }
    }

}
