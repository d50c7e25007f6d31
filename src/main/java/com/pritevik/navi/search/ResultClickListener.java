/*
 * Handles taps on search result views. Taps are ignored unless the owner is ready to request.
 * Otherwise it hides the keyboard, records the tag's event id and the current input text, then
 * searches online with the app url built from the tag's keyword. Each view must carry a SearchTag.
 */
package com.pritevik.navi.search;

import android.view.View;

import com.pritevik.navi.icon.DataStatistics;

class ResultClickListener implements android.view.View.OnClickListener {
    final DesktopSearchView owner;

    ResultClickListener(DesktopSearchView searchView) {
        owner = searchView;
    }

    public void onClick(View view) {
        if (owner.readyToRequest) {
            owner.hideKeyboard(view);
            SearchTag searchtag = (SearchTag) view.getTag();
            DataStatistics.getInstance().recordEventIfValid(owner.context,
                    searchtag.getEventId());
            DataStatistics.getInstance().recordEvent(owner.context,
                    owner.getInputText());
            String s = owner.getAppUrl(searchtag.getKeyword());
            owner.searchOnline(s);
        }
    }
}
