/*
 * Click handler for an item's image button. It sends an empty message with code 1001 to the
 * adapter's handler, then toggles the item's folded state, animated or not according to the flag
 * fixed at construction.
 */
package com.pritevik.navi.infozone;

import android.view.View;

import com.pritevik.navi.debug.DebugLog;

class ImageClickListener implements View.OnClickListener {
    final MessageAdapter adapter;
    final MessageAdapter.ViewHolder item;
    final boolean animate;
    ImageClickListener(MessageAdapter adapter, MessageAdapter.ViewHolder item, final boolean animate) {
        this.adapter = adapter;
        this.item = item;
        this.animate = animate;
    }

    @Override
    public void onClick(View v) {
        DebugLog.d("NavilInfoZone-->NavilInfoZoneMessageAdapter", "on click image btn.");
        adapter.handler.sendEmptyMessage(1001);
        adapter.toggleFoldState(item, animate);
    }
}
