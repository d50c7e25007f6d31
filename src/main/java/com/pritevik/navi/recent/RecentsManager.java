package com.pritevik.navi.recent;

import android.content.Context;

/**
 * Whether the launcher's recent-apps switcher may open: not while the lock screen stands in
 * front.
 */
public class RecentsManager {
    private static RecentsManager instance;
    /**
     * Starts enabled; stays so until setEnabled(false).
     */
    private boolean enabled = true;

    /**
     * The context is not read; there is one instance for the process.
     */
    public static synchronized RecentsManager getInstance(Context context) {
        if (instance == null) {
            instance = new RecentsManager();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
