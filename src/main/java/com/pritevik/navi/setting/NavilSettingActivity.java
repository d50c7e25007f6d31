package com.pritevik.navi.setting;

import android.app.Activity;
import android.os.Bundle;

/**
 * The desktop settings screen: it holds NavilSettingFragment, whose result (reset, recover) goes
 * back to the launcher.
 */
public class NavilSettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new NavilSettingFragment()).commit();
        }
    }
}
