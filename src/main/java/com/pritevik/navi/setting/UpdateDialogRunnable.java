/*
 * Delayed task that shows the update dialog for a stored update response, but only if the fragment
 * is still attached when the task runs.
 */
package com.pritevik.navi.setting;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

class UpdateDialogRunnable implements Runnable {
    final UmengUpdateCallback listener;
    final UpdateResponse response;

    UpdateDialogRunnable(UmengUpdateCallback callback, UpdateResponse response) {
        listener = callback;
        this.response = response;
    }

    public void run() {
        if (listener.fragment.getActivity() != null) {
            UmengUpdateAgent.showUpdateDialog(listener.fragment.getActivity(), response);
        }
    }
}
