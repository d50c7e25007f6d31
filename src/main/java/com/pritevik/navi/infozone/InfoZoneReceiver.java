/*
 * Broadcast receiver that relays info zone events to the container's info zone view, matching the
 * intent action exactly against three strings. A new event posts a message built from the package,
 * widget class and message id extras, then hides the search view. A delete event removes the
 * message by package, widget class and widget id, then shows the search view. The third action
 * sets visibility. Each branch does nothing when the container has no info zone view, and other
 * actions are ignored.
 */
package com.pritevik.navi.infozone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pritevik.navi.debug.DebugLog;

class InfoZoneReceiver extends BroadcastReceiver {
    final NavilInfoZoneContainerView view;
    InfoZoneReceiver(NavilInfoZoneContainerView view) {
        this.view = view;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLog.d("NavilInfoZone-->NavilInfoZoneContainerView", "action: " + action);
        if ("gionee.infozone.action.NEW_EVENT".equals(action)) {
            String packageName = intent.getStringExtra("package");
            String widgetClass = intent.getStringExtra("wgt_cls");
            String msgId = intent.getStringExtra("msg_id");
            if(view.infoZoneView != null) {
                view.infoZoneView.postMessage(packageName, widgetClass, msgId);
                view.infoZoneView.hideSearchView();
            }
        } else if ("gionee.infozone.action.DEl_EVENT".equals(action)) {
            String packageName = intent.getStringExtra("package");
            String widgetClass = intent.getStringExtra("wgt_cls");
            String widgetId = intent.getStringExtra("app_widget_id");
            if(view.infoZoneView != null) {
                view.infoZoneView.deleteMessage(packageName, widgetClass, widgetId);
                view.infoZoneView.showSearchView();
            }
        } else if ("gionee.infozone.action.SET_VISIBLE".equals(action)) {
            // A missing isVisible extra yields 0, which is View.VISIBLE, and the integer goes
            // straight to setVisibility, so senders need View constants such as 8 for GONE.
            int visible = intent.getIntExtra("isVisible", 0);
            DebugLog.d("NavilInfoZone-->NavilInfoZoneContainerView", "isVisible: " + visible);
            if(view.infoZoneView != null) {
                view.infoZoneView.setVisibility(visible);
            }
        }
    }
    /**
     * Only logs when the receiver is garbage collected, after the parent finalize has run.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        
        DebugLog.d("NavilInfoZone-->NavilInfoZoneContainerView", "mInfozoneReceiver finalize");
    }
}
