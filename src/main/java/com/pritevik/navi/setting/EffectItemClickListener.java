/*
 * Handles a tap on a row of the effect list. The tapped position goes to updateRadioButtons with
 * the activity's list so the radio buttons show the new pick. It is then stored as curEffect,
 * which the confirm listener saves.
 */
package com.pritevik.navi.setting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.pritevik.navi.R;

class EffectItemClickListener implements AdapterView.OnItemClickListener {

    final EffectListActivity activity;

    EffectItemClickListener(EffectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        RadioButton imgBtn = (RadioButton) arg1.findViewById(R.id.itemRadioBtn);
        EffectListActivity.updateRadioButtons(activity.effectList, arg2);
        activity.curEffect = arg2;
    }
}
