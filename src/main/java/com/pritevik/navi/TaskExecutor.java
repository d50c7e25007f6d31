package com.pritevik.navi;

import android.os.Handler;
import android.os.Looper;

/** Runs each task given on the main thread, in the order given. */
public class TaskExecutor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void execute(Runnable task) {
        // Returns at once, even on the main thread. The tasks run in order when the main looper
        // reaches them.
        handler.post(task);
    }
}
