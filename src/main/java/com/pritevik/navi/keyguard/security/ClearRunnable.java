/*
 * Runnable that calls clear() on the unlock view, which posts it one second after four digits are
 * entered.
 */
package com.pritevik.navi.keyguard.security;

class ClearRunnable implements Runnable {

    final KeyguardNumberUnlockView view;

    ClearRunnable(KeyguardNumberUnlockView view_) {
        view = view_;
    }

    @Override
    public void run() {
        view.clear();
    }
}
