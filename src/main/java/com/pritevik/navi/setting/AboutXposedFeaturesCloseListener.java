/*
 * Closes the about screen for Xposed features: a click on the attached view finishes the activity
 * it was given.
 */
package com.pritevik.navi.setting;

import android.view.View;

class AboutXposedFeaturesCloseListener implements View.OnClickListener {

    final NavilAboutXposedFeaturesActivity activity;

    AboutXposedFeaturesCloseListener(NavilAboutXposedFeaturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.finish();
    }
}
