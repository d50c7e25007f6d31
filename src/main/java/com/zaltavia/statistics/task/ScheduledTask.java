package com.zaltavia.statistics.task;

import com.zaltavia.statistics.manager.StatisticsManager;

/**
 * Runs on the manager's waiting thread: waits out its delay, then hands an upload to the upload
 * thread.
 */
public class ScheduledTask implements Runnable {
    private final long delay;

    private ScheduledTask(long delay) {
        this.delay = delay;
    }

    public static ScheduledTask create(long delay) {
        return new ScheduledTask(delay);
    }

    @Override
    public void run() {
        try {
            // delay is in milliseconds. A negative value makes sleep throw, and that exception is
            // not caught here.
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            // An interrupt cancels the upload instead of running it early.
            return;
        }
        StatisticsManager.getInstance().runUploadTask();
    }
}
