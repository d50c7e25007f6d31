package com.pritevik.navi.keyguard;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/** A call ringing or going on takes the lock screen away; the call's state is the display mode. */
class CallStateListener extends PhoneStateListener {
    final KeyguardService service;

    CallStateListener(KeyguardService service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Every change is stored here, idle included.
        KeyguardService.displayMode = state;
        // Only ringing or an active call dismisses the lock screen. Going back to idle does not
        // bring it back.
        if (state != TelephonyManager.CALL_STATE_IDLE && service.keyguardController != null) {
            service.keyguardController.dismissKeyguard();
        }
    }
}
