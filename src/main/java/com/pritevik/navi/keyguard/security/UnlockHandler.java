/*
 * Handler that runs the lockout countdown for KeyguardNumberUnlockView. Each countdown message
 * shows the remaining seconds and sends itself again a second later until the count reaches zero;
 * it then hides the message and re-enables input.
 */
package com.pritevik.navi.keyguard.security;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class UnlockHandler extends Handler {

    final KeyguardNumberUnlockView view;

    UnlockHandler(KeyguardNumberUnlockView view_) {
        view = view_;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            // 重启倒数
            view.messageView.setText(String.format(view.errorTip,
                    view.countdownSeconds));
            // On the first lock the text shows 30, then 29, one step a second, down to 0.
            if (view.countdownSeconds > 0) {
                view.handler.sendEmptyMessageDelayed(0, 1000);
            }
            // finished, hide the message and re-enable input.
            else {
                view.messageView.setVisibility(View.INVISIBLE);
                // reset countdown.
                view.countdownSeconds = 30;
                view.passwordEntry.setEnabled(true);
            }

            view.countdownSeconds--;
            break;

        }
        super.handleMessage(msg);
    }
}
