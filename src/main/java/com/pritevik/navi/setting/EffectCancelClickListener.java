/*
 * Cancels the effect choice: a click finishes EffectListActivity without saving anything, so any
 * pick held in curEffect is dropped.
 */
package com.pritevik.navi.setting;

import android.view.View;

class EffectCancelClickListener implements View.OnClickListener {

    final EffectListActivity activity;

    EffectCancelClickListener(EffectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
