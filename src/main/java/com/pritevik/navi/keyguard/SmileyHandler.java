package com.pritevik.navi.keyguard;

import android.os.Handler;
import android.os.Message;

/**
 * Reads the Integer carried in msg.obj on the handler's thread and passes it to the view's
 * checkLevelReached. obj must be a non-null Integer for the unboxing to succeed.
 */
class SmileyHandler extends Handler {
    final EmotionSmileyView view;

    SmileyHandler(EmotionSmileyView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int value = (Integer) msg.obj;
        view.checkLevelReached(value);
    }
}
