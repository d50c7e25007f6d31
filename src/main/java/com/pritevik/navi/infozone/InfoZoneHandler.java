/*
 * Handler that answers message code 1001 by toggling the info zone view's fold state; every other
 * message code is ignored.
 */
package com.pritevik.navi.infozone;

import android.os.Handler;
import android.os.Message;

class InfoZoneHandler extends Handler {
    final NavilInfoZoneView view;
    InfoZoneHandler(NavilInfoZoneView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1001:
            view.toggleFoldState();
            break;
        default:
            break;
        }
    }
}
