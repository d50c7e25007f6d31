/*
 * Click listener for taps on the message view; its onClick does nothing with any click.
 */
package com.pritevik.navi.infozone;

import android.view.View;

class MessageViewTapListener implements View.OnClickListener {
    final NavilInfoZoneMessageView view;
    MessageViewTapListener(NavilInfoZoneMessageView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
    }
}
