package com.pritevik.navi.keyguard;

import android.os.Message;

import java.util.TimerTask;

/**
 * Runs on the Timer thread. It puts the value into the message and sends it through the view's
 * handler, so checkLevelReached runs on the handler's thread rather than the timer's.
 */
class SmileyTimerTask extends TimerTask {
    final EmotionSmileyView view;

    final Message message;

    final int value;

    SmileyTimerTask(EmotionSmileyView view, Message message, int value) {
        this.view = view;
        this.message = message;
        this.value = value;
    }

    @Override
    public void run() {
        message.obj = value;
        view.handler.sendMessage(message);
    }
}
