package com.zaltavia.statistics.manager.listener;

/**
 * Registered on a table of the database: onTick follows each row written to it, with the
 * milliseconds since the previous upload.
 */
public abstract class TimerListener {

    /**
     * interval is in milliseconds since the previous upload, not since the previous tick.
     */
    public abstract void onTick(long interval);

    public abstract void onStop(long interval);
}
