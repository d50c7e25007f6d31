/*
 * Runnable that calls refresh on the message view, for posting a deferred refresh.
 */
package com.pritevik.navi.infozone;

class MessageViewRefreshRunnable implements Runnable {
    final NavilInfoZoneMessageView view;

    MessageViewRefreshRunnable(NavilInfoZoneMessageView view) {
        this.view = view;
    }

    public void run() {
        view.refresh();
    }
}
