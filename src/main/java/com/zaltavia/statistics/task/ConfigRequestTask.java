/*
 * Asks the server for a config newer than the version held and hands it to the callback as a
 * Config. run sends a GET with the held version in its query. On success it reads the body as
 * UTF-8 JSON and compares ver_num, and a failed request or a parse error is only logged.
 * callback.onFinish runs once executeRequest has returned, whether or not a config was loaded.
 */
package com.zaltavia.statistics.task;

import com.zaltavia.statistics.config.Config;
import com.zaltavia.statistics.config.ConfigManager;
import com.zaltavia.statistics.core.callback.ConfigCallback;
import com.zaltavia.statistics.helper.HttpUtils;
import com.zaltavia.statistics.helper.LogUtils;
import com.zaltavia.statistics.manager.net.HttpCallback;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 * Asks the statistics server for its config. The server answers a JSON object whose ver_num is
 * its config version; a newer one than the version held is loaded, with the values the object
 * leaves out kept as they were.
 */
public class ConfigRequestTask implements Runnable {
    /**
     * The held version number is appended to this query.
     */
    static final String CONFIG_URL = "http://statistics.example/statistics/getConfig.do?ver=";

    private final ConfigCallback callback;
    /**
     * This is the version held when the task was made, and only an answer with a higher ver_num is
     * loaded.
     */
    private final int verNum;

    public ConfigRequestTask(ConfigCallback callback, int verNum) {
        this.callback = callback;
        this.verNum = verNum;
    }

    @Override
    public void run() {
        HttpUtils.executeRequest(new HttpGet(CONFIG_URL + verNum), new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                try {
                    JSONObject json = new JSONObject(
                            new String(HttpUtils.readAllBytes(HttpUtils.getResponseStream(response)), "UTF-8"));
                    // A missing ver_num defaults to verNum itself, which is not greater, so such
                    // an answer is ignored. With verNum 4, an answer of 5 loads, while 4 or 3 do
                    // not.
                    if (json.optInt("ver_num", verNum) > verNum) {
                        callback.onConfigLoaded(toConfig(json));
                    }
                } catch (Exception e) {
                    // A failed read or bad JSON is only logged, and the callback gets no config.
                    LogUtils.e("ConfigRequestTask", e.toString());
                }
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.e("ConfigRequestTask", e.toString());
            }
        });
        callback.onFinish();
    }

    private static Config toConfig(JSONObject json) {
        // Each optional key falls back to the held value, so an answer holding just ver_num and
        // upload_interval changes only the interval.
        Config held = ConfigManager.getInstance().getConfig();
        Config config = new Config();
        // No fallback is needed here, since toConfig runs only after ver_num was found to be
        // present and greater.
        config.setVerNum(json.optInt("ver_num"));
        config.setMinFlowUploadOnceWifi(json.optInt("min_flow_upload_once_wifi", held.getMinFlowUploadOnceWifi()));
        config.setWifiMaxUploadSize(json.optInt("wifi_max_upload_size", held.getWifiMaxUploadSize()));
        config.setMinFlowUploadOnceMobile(json.optInt("min_flow_upload_once_mobile", held.getMinFlowUploadOnceMobile()));
        config.setGprsMaxUploadSize(json.optInt("gprs_max_upload_size", held.getGprsMaxUploadSize()));
        config.setTableMaxNumber(json.optInt("table_max_number", held.getTableMaxNumber()));
        config.setAppeventCountWhenCheckUpload(json.optInt("appevent_count_when_check_upload",
                held.getAppeventCountWhenCheckUpload()));
        config.setEnableStatisticsActivity(json.optInt("enable_statistics_activity", held.getEnableStatisticsActivity()));
        config.setMaxDatabaseStore(json.optInt("max_database_store", held.getMaxDatabaseStore()));
        // upload_interval is read as a long, while every other setting is read as an int.
        config.setUploadInterval(json.optLong("upload_interval", held.getUploadInterval()));
        return config;
    }
}
