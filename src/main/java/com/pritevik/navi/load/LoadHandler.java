package com.pritevik.navi.load;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The threads of a load: its steps run in order on a worker, what they tell the launcher runs on
 * the main thread.
 */
public class LoadHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    private HandlerThread worker;
    private Handler workerHandler;

    /**
     * Starts the worker, unless it runs already.
     */
    public synchronized void prepare() {
        // Synchronized and guarded, so two callers never start two workers.
        if (worker == null) {
            worker = new HandlerThread("launcher-loader");
            worker.start();
            workerHandler = new Handler(worker.getLooper());
        }
    }

    public synchronized void postToWorker(Runnable task) {
        // Starts the worker on demand, so a post after finish() gets a fresh thread rather than a
        // dead handler.
        prepare();
        workerHandler.post(task);
    }

    public void postToMain(Runnable task) {
        main.post(task);
    }

    /**
     * Drops the steps that have not run yet.
     */
    public synchronized void stop() {
        if (workerHandler != null) {
            // The null token removes every pending callback and message; a step already running
            // goes on to its end.
            workerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Ends the worker once the steps posted so far have run.
     */
    public synchronized void finish() {
        if (worker != null) {
            worker.quitSafely();
            // Cleared so the next prepare() starts a new worker instead of posting to the quitting
            // one.
            worker = null;
            workerHandler = null;
        }
    }
}
