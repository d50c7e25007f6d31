/*
 * Keeps the SDK's tuning settings in one process-wide instance backed by the default shared
 * preferences. init must run before getInstance, which otherwise throws. Construction reads every
 * stored value, or its default, into a cached Config. fetchConfig starts a request task carrying
 * the current version number. Its listener swaps in the returned Config and saves each field under
 * its preference key, so the next start loads those values.
 */
package com.zaltavia.statistics.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zaltavia.statistics.core.callback.ConfigCallback;
import com.zaltavia.statistics.task.ConfigRequestTask;

public class ConfigManager {
    /**
     * The listener keeps a reference to this manager and writes into its package-private config
     * field when a load arrives.
     */
    private ConfigCallback listener = new ConfigLoadListener(this);
    private SharedPreferences.Editor editor;
    /**
     * Package-private so the listener can replace it; it stays null until getConfig first builds
     * it.
     */
    Config config;
    private SharedPreferences preferences;

    private static ConfigManager instance = null;

    private ConfigManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();

        getConfig();
    }

    /**
     * Throws a RuntimeException until init has created the instance.
     */
    public static ConfigManager getInstance() {
        if (instance == null)
            throw new RuntimeException("ConfigManager not init");

        return instance;
    }

    public static synchronized void init(Context context) {
        // Repeated calls keep the first instance and ignore later contexts.
        if (instance == null)
            instance = new ConfigManager(context);
    }

    void saveConfig(Config mConfig) {
        // Each key here must match the one its getter reads below; otherwise a saved value would
        // be read back as its default.
        editor.putInt("cfg_ver_num", mConfig.getVerNum());
        editor.putInt("cfg_min_flow_upload_once_wifi", mConfig.getMinFlowUploadOnceWifi());
        editor.putInt("cfg_wifi_max_upload_size", mConfig.getWifiMaxUploadSize());
        editor.putInt("cfg_min_flow_upload_once_mobile", mConfig.getMinFlowUploadOnceMobile());
        editor.putInt("cfg_gprs_max_upload_size", mConfig.getGprsMaxUploadSize());
        editor.putInt("cfg_table_max_number", mConfig.getTableMaxNumber());
        editor.putInt("cfg_appevent_count_when_check_upload", mConfig.getAppeventCountWhenCheckUpload());
        editor.putInt("cfg_enable_statistics_activity", mConfig.getEnableStatisticsActivity());
        editor.putInt("cfg_max_database_store", mConfig.getMaxDatabaseStore());
        editor.putLong("cfg_upload_interval", mConfig.getUploadInterval());

        // commit writes to storage synchronously before returning.
        editor.commit();
    }

    private int getMaxDatabaseStore() {
        // Defaults to 5 when nothing has been saved.
        return preferences.getInt("cfg_max_database_store", 5);
    }

    private long getUploadInterval() {
        // Ten minutes between uploads unless the server sets otherwise.
        return preferences.getLong("cfg_upload_interval", 10 * 60 * 1000L);
    }

    private int getWifiMaxUploadSize() {
        // Default is 5*1024*1024 = 5,242,880 bytes; the mobile limit below uses the same default.
        return preferences.getInt("cfg_wifi_max_upload_size", 5*1024*1024);
    }

    private int getMinFlowUploadOnceWifi() {
        return preferences.getInt("cfg_min_flow_upload_once_wifi", 0);
    }

    private int getMinFlowUploadOnceMobile() {
        return preferences.getInt("cfg_min_flow_upload_once_mobile", 0);
    }

    private int getGprsMaxUploadSize() {
        return preferences.getInt("cfg_gprs_max_upload_size", 5 * 1024 * 1024);
    }

    private int getTableMaxNumber() {
        // Defaults to 5000 when nothing has been saved.
        return preferences.getInt("cfg_table_max_number", 5000);
    }

    private int getAppeventCountWhenCheckUpload() {
        // Defaults to 3 when nothing has been saved.
        return preferences.getInt("cfg_appevent_count_when_check_upload", 3);
    }

    private int getEnableStatisticsActivity() {
        return preferences.getInt("cfg_enable_statistics_activity", 0);
    }

    public int getVerNum() {
        // Defaults to 1 before any config has been saved. PacketBuilder narrows this value to a
        // byte for packet headers.
        return preferences.getInt("cfg_ver_num", 1);
    }

    public void fetchConfig() {
        // Sends the cached config's version, which the constructor's getConfig call has already
        // filled.
        new ConfigRequestTask(listener, config.getVerNum()).run();
    }

    public Config getConfig() {
        // Once the config is built or replaced by the listener, the cached object is returned as
        // is and preferences are not reread.
        if (config != null)
            return config;

        // First call only: each field comes from preferences, falling back to the defaults in the
        // getters above.
        config = new Config();
        config.setVerNum(getVerNum());
        config.setAppeventCountWhenCheckUpload(getAppeventCountWhenCheckUpload());
        config.setEnableStatisticsActivity(getEnableStatisticsActivity());
        config.setGprsMaxUploadSize(getGprsMaxUploadSize());
        config.setMinFlowUploadOnceMobile(getMinFlowUploadOnceMobile());
        config.setWifiMaxUploadSize(getWifiMaxUploadSize());
        config.setMinFlowUploadOnceWifi(getMinFlowUploadOnceWifi());
        config.setTableMaxNumber(getTableMaxNumber());
        config.setMaxDatabaseStore(getMaxDatabaseStore());
        config.setUploadInterval(getUploadInterval());

        return config;
    }
}
