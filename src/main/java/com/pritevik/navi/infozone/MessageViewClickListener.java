/*
 * Click listener holding a message view, whose onClick takes no action on any click.
 */
package com.pritevik.navi.infozone;

import android.view.View;

class MessageViewClickListener implements View.OnClickListener {
    final NavilInfoZoneMessageView view;
    MessageViewClickListener(NavilInfoZoneMessageView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
    }
}
