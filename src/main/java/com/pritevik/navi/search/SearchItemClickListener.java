/*
 * Handles taps on search results. The position is stored in the activity's keyboardReceiver, and
 * the keyboard is asked to hide with that receiver attached for the hide request's result.
 * Launching the result is left to that path.
 */
package com.pritevik.navi.search;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener 
{
	final SearchActivity activity;
	SearchItemClickListener(SearchActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// The position is stored first, so it is already set when the hide request reports back.
    	activity.keyboardReceiver.setPosition(position);
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean success = imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS, activity.keyboardReceiver);
        // 键盘未显示时直接打开所选项
        if (!success)
        {
        	activity.launchResult(position);
        }
	}
}
