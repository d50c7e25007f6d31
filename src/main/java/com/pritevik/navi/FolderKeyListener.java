package com.pritevik.navi;

import android.view.KeyEvent;
import android.view.View;

/**
 * Keys on an icon in an open folder: BACK closes the folder.
 */
class FolderKeyListener implements View.OnKeyListener {

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts on the key's release only; the press itself returns false and goes on to the next
        // handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            ((NavilLauncherActivity) v.getContext()).closeFolder();
            return true;
        }
        return false;
    }
}
