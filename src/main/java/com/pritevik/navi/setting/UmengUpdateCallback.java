/*
 * Handles the result of an update check. For every result code from 0 to 4 it dismisses the
 * checking dialog. Code 0 posts the update dialog half a second later, codes 1 and 3 show a short
 * message, and codes 2 and 4 do nothing more.
 */
package com.pritevik.navi.setting;

import android.widget.Toast;

import com.pritevik.navi.R;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UmengUpdateCallback implements UmengUpdateListener {
    final NavilSettingFragment fragment;
    
    UmengUpdateCallback(NavilSettingFragment fragment) {
        this.fragment = fragment;
    }
    
    public void onUpdateReturned(int resultCode,
            UpdateResponse response) {
        switch (resultCode) {
        case 0:
            fragment.dismissCheckingDialog();
            // The update dialog goes through the fragment's handler with a 500 ms delay.
            // UpdateDialogRunnable checks again at that moment that the fragment is still
            // attached.
            fragment.handler.postDelayed(new UpdateDialogRunnable(this, response), 500);
            break;
        case 1:
            fragment.dismissCheckingDialog();
            // getActivity is null once the fragment is detached, and a toast needs a context, so
            // the message is skipped in that case.
            if (fragment.getActivity() != null) {
                Toast.makeText(fragment.getActivity(), R.string.no_update,
                        Toast.LENGTH_SHORT).show();
            }
            break;
        case 2:
            fragment.dismissCheckingDialog();
            break;
        case 3:
            fragment.dismissCheckingDialog();
            if (fragment.getActivity() != null) {
                Toast.makeText(fragment.getActivity(), R.string.no_netWork,
                        Toast.LENGTH_SHORT).show();
            }
            break;
        case 4:
            fragment.dismissCheckingDialog();
            break;
        // A code outside 0 to 4 leaves the checking dialog open.
        default:
            break;
        }
    }
}
