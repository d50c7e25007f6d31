/*
 * Prepares the local icon data on the worker. While the "CREAT_AND_INSERT_DEFAULT_LOCAL_DATA"
 * preference is false or unset, it loads "local_icon.json" from assets and logs how long that
 * took; once the preference is true, it loads all icons instead. It does nothing after the context
 * has been nulled.
 */
package com.pritevik.navi.load;

import com.pritevik.navi.appicon.IconDbUtil;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.settings.NavilSettings;

class LocalIconDataTask implements Runnable {
    final LoadController controller;

    LocalIconDataTask(LoadController controller) {
        this.controller = controller;
    }

    public void run() {
        if (controller.context != null) {
            boolean isCreateandInsertDB = NavilSettings
                    .getBooleanPref(
                            controller.context,
                            "CREAT_AND_INSERT_DEFAULT_LOCAL_DATA",
                            false);
            DebugLog.e("ddd", "====isCreateandInsertDB======="
                    + isCreateandInsertDB);
            if (!isCreateandInsertDB) {
                long time1 = System.currentTimeMillis();
                IconDbUtil.getInstance().loadFromAssets("local_icon.json", 0);
                DebugLog.e("ddd",
                        "======time==0000==="
                                + (System.currentTimeMillis() - time1));
            } else {
                IconDbUtil.getInstance().loadAllIcons();
            }
        }
    }
}
