/*
 * Forwards each key event to KeyNavigationHelper.dispatchKey along with the view's current
 * orientation, returning its handled result.
 */
package com.pritevik.navi;

import android.view.KeyEvent;
import android.view.View;

class WorkspaceKeyListener  implements View.OnKeyListener {
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return KeyNavigationHelper.dispatchKey(view, keyCode, event,
                view.getResources().getConfiguration().orientation);
    }
}
