/*
 * Inserts default icon positions through DefaultPositionAppsAnalytical.loadDefaultPosition, but
 * only while the "DEFAULT_POSITION_APPS_LOAD" preference is false or unset.
 */
package com.pritevik.navi.load;

import com.pritevik.navi.db.DefaultPositionAppsAnalytical;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.settings.NavilSettings;

class DefaultPositionTask implements Runnable {
    final LoadController controller;

    DefaultPositionTask(LoadController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // onLoadFinish and StopLoadTask both null the context, so this check skips all work when
        // the task runs after either of them.
        if (controller.context != null) {
            boolean isLoad = NavilSettings
                    .getBooleanPref(
                            controller.context,
                            "DEFAULT_POSITION_APPS_LOAD",
                            false);
            DebugLog.d("LoadControler",
                    "initDefaultIconPosition()----" + isLoad);
            if (!isLoad) {
                new DefaultPositionAppsAnalytical(
                        controller.context).loadDefaultPosition();
            }
        }

    }
}
