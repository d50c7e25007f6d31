/*
 * Runnable that likewise only calls refresh on the message view when it runs.
 */
package com.pritevik.navi.infozone;

class MessageViewRelayoutRunnable implements Runnable {
    final NavilInfoZoneMessageView view;

    MessageViewRelayoutRunnable(NavilInfoZoneMessageView view) {
        this.view = view;
    }

    public void run() {
        view.refresh();
    }
}
