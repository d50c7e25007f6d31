package com.pritevik.navi.keyguard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 5 comes a moment after the screen went off without the system's lock: the lock screen shows. */
class KeyguardServiceHandler extends Handler {
    final KeyguardService service;

    KeyguardServiceHandler(KeyguardService service) {
        // This is bound to the main looper, so the lock always shows on the UI thread, whichever
        // thread sends the message.
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every other what is ignored.
        if (msg.what == 5) {
            service.handleKeyguardLocked();
        }
    }
}
