package com.pritevik.navi.keyguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The screen going off and on, and what the blank activity behind the lock screen tells: cancel
 * (a call or an app that must be seen comes in front), reset (it came back to the front), a widget
 * is being worked on, or the device has started.
 */
class KeyguardActionReceiver extends BroadcastReceiver {
    final KeyguardService service;

    KeyguardActionReceiver(KeyguardService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null or unknown action matches no branch and does nothing.
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // The order matters here. The keyguard is disabled first, and only then does the
            // screen-off handling run.
            service.disableKeyguardOnScreenOff();
            service.handleScreenOff2();
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            service.handleScreenOn2();
        } else if (KeyguardService.ACTION_CANCEL_KEYGUARD.equals(action)) {
            // The lock window goes first, and then the keyguard is enabled again.
            service.keyguardController.dismissKeyguard();
            service.reenableKeyguard();
        } else if (KeyguardService.ACTION_RESET_KEYGUARD.equals(action)) {
            service.keyguardController.onWorkspaceResume();
        } else if (KeyguardService.ACTION_WIDGET_OPERATION.equals(action)) {
            // Work on a widget counts as activity, so the lock screen does not turn idle while it
            // goes on.
            service.keyguardController.resetIdleTimer();
        } else if (KeyguardService.ACTION_BOOTCOMPLETED_SHOW_KEYGUARD.equals(action)) {
            // The keyguard is set up first. It is then shown through the same call that message 5
            // makes.
            service.handleInitKeyguard2();
            service.handleKeyguardLocked();
        }
    }
}
