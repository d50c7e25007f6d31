/*
 * Data set observer that calls refresh on the message view whenever the observed data changes or
 * is invalidated, so both notifications lead to the same refresh.
 */
package com.pritevik.navi.infozone;

import android.database.DataSetObserver;

import com.pritevik.navi.debug.DebugLog;

class MessageDataObserver extends DataSetObserver {
    final NavilInfoZoneMessageView view;

    MessageDataObserver(NavilInfoZoneMessageView view) {
        this.view = view;
    }

    public void onChanged() {
        DebugLog.d("NavilInfoZone-->NavilInfoZoneMessageView", "onChanged.");
        view.refresh();
    }

    public void onInvalidated() {
        DebugLog.d("NavilInfoZone-->NavilInfoZoneMessageView", "onInvalidated.");
        view.refresh();
    }
}
