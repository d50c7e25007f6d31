/*
 * On each battery broadcast, gives the status read from the intent to the lock screen page's title
 * style, reached through the service's controller, host view and paged view.
 */
package com.pritevik.navi.keyguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The battery's state, charging or low, shows as the lock screen's title. */
class BatteryChangedReceiver extends BroadcastReceiver {
    final KeyguardService service;

    BatteryChangedReceiver(KeyguardService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing controller or host view, or a host without a paged view, makes the broadcast
        // do nothing.
        KeyguardHostView host = service.keyguardController == null ? null : service.keyguardController.getHostView();
        if (host != null && host.getPagedView() != null) {
            host.getPagedView().getKeyguardPage().applyTitleStyle(BatteryStatus.fromIntent(intent));
        }
    }
}
