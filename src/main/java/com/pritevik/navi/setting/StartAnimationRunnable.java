/*
 * Runnable posted by CheckUpdateProgressDialog.show that starts a new endless rotation on the
 * dialog's progress icon.
 */
package com.pritevik.navi.setting;

import com.pritevik.navi.R;

class StartAnimationRunnable implements Runnable{
    final CheckUpdateProgressDialog dialog;
    
    StartAnimationRunnable(CheckUpdateProgressDialog c1) {
        dialog = c1;
    }
    
    public void run() {
        dialog.findViewById(R.id.iv_check_progress).
        startAnimation(dialog.createRotateAnimation());
    }

}
