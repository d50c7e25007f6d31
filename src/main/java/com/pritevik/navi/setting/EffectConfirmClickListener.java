/*
 * Confirms the effect picked in EffectListActivity. If curEffect differs from newEffect, it
 * returns the picked entry's text as the activity result, saves the index to preferences and tells
 * the application. The activity is then finished in every case.
 */
package com.pritevik.navi.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.settings.NavilSettings;

class EffectConfirmClickListener implements View.OnClickListener {

    final EffectListActivity activity;

    EffectConfirmClickListener(EffectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.newEffect != activity.curEffect) {
            Intent intent = new Intent();
            // effectEntries is indexed by the same list position that the item listener stores in
            // curEffect.
            intent.putExtra("newEffectValue", activity.effectEntries[activity.curEffect]);
            activity.setResult(Activity.RESULT_OK, intent);

            // Stored as text, for example 2 becomes "2", which is the form getDesktopEffect
            // returns.
            NavilSettings.setDesktopEffect(activity, activity.curEffect);
            DebugLog.d("EffectListActivity", "confirm-->mNewPosition = " + activity.curEffect);
            ((LauncherApplication) activity.getApplication()).onDesktopEffectChanged(activity.curEffect);
        }
        activity.finish();
    }
}
