package com.pritevik.navi.setting;

import android.app.Activity;
import android.view.View;

/**
 * The back arrow of a settings screen's header closes the screen.
 */
class BackClickListener implements View.OnClickListener {
    final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Finishes the activity passed in, whichever view was tapped.
        activity.finish();
    }
}
