/*
 * Click handler that forwards every click to the info zone view's callback close method.
 */
package com.pritevik.navi.infozone;

import android.view.View;

class InfoZoneCloseListener implements View.OnClickListener {
    final NavilInfoZoneView view;
    InfoZoneCloseListener(NavilInfoZoneView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.callback.close();
    }
}
