/*
 * Runnable that cancels the fragment's checkingDialog when it runs, so it can be posted to a
 * handler.
 */
package com.pritevik.navi.setting;

class CancelProgressRunnable implements Runnable {
    final NavilSettingFragment fragment;
    
    CancelProgressRunnable(NavilSettingFragment fragment) {
        this.fragment = fragment;
    }
    
    public void run() {
        fragment.checkingDialog.cancel();
    }

}
