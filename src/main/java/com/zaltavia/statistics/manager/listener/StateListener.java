package com.zaltavia.statistics.manager.listener;

/**
 * Told when the app goes to the background or comes back to the foreground.
 */
public interface StateListener {

    void onBackground();

    /**
     * The counterpart of onBackground, called when the app is shown again.
     */
    void onForeground();
}
