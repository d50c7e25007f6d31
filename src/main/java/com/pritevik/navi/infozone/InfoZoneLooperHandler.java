/*
 * Handler bound to a given Looper, so handleMessage runs on that looper's thread; message codes 0
 * and 1 both make the new-message panel visible, and others do nothing.
 */
package com.pritevik.navi.infozone;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

class InfoZoneLooperHandler extends Handler {
    final NavilInfoZoneView view;
    InfoZoneLooperHandler(NavilInfoZoneView view, Looper looper) {
        super(looper);
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
        case 1:
            view.newMsgPanel.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }
}
