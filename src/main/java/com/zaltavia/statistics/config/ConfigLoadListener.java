/*
 * Callback handed to the config request task. A loaded config replaces the manager's cached copy
 * and is written to preferences straight away.
 */
package com.zaltavia.statistics.config;

import com.zaltavia.statistics.core.callback.ConfigCallback;

class ConfigLoadListener extends ConfigCallback {

    final ConfigManager owner;

    ConfigLoadListener(ConfigManager owner) {
        this.owner = owner;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onConfigLoaded(Config mConfig) {
        // The cached copy is replaced before saving, so getConfig returns the new values even
        // before the commit finishes.
        owner.config = mConfig;
        owner.saveConfig(owner.config);

    }
}
