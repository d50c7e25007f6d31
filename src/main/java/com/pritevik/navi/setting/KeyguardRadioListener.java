/*
 * Radio-group handler on the keyguard settings screen: it stores the chosen unlock mode under
 * "keyguard_unlock" and then closes the activity.
 */
package com.pritevik.navi.setting;

import android.widget.RadioGroup;

import com.pritevik.navi.R;
import com.pritevik.navi.settings.NavilSettings;

class KeyguardRadioListener implements android.widget.RadioGroup.OnCheckedChangeListener {
    KeyguardSettingActivity keyguardActivity;

    KeyguardRadioListener(KeyguardSettingActivity activity) {
        keyguardActivity = activity;
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        // The slide option stores 0 and the none option stores 2. Any other id writes nothing, but
        // the activity still finishes below after every change.
        case R.id.keyguard_setting_radio_slide: {
            NavilSettings.setIntPref(keyguardActivity, "keyguard_unlock", 0);
            break;
        }
        case R.id.keyguard_setting_radio_none: {
            NavilSettings.setIntPref(keyguardActivity, "keyguard_unlock", 2);
            break;
        }
        default:
            break;
        }
        keyguardActivity.finish();
    }
}
