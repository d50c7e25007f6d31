/*
 * Parses and inserts app recommendation data through the AppDataParser singleton, but only while
 * the "app_recommend" preference reads false; an unset preference counts as false.
 */
package com.pritevik.navi.load;

import com.pritevik.navi.analysis.AppDataParser;
import com.pritevik.navi.settings.NavilSettings;

class AppRecommendTask implements Runnable {

    final LoadController controller;

    AppRecommendTask(LoadController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (!NavilSettings.getBooleanPref(controller.app, "app_recommend", false)) {
            AppDataParser.getInstance().parseAndInsert();
        }
    }

}
