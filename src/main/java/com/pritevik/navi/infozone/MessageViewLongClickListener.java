/*
 * Long-click listener that returns true without acting, so each long click on the view counts as
 * handled.
 */
package com.pritevik.navi.infozone;

import android.view.View;

class MessageViewLongClickListener implements View.OnLongClickListener {
    final NavilInfoZoneMessageView view;
    MessageViewLongClickListener(NavilInfoZoneMessageView view) {
        this.view = view;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
