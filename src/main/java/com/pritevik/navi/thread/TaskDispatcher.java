/*
 * Keeps tasks under names and posts each one, when its name is dispatched, to the main thread's
 * looper. Dispatch removes the task, so one put runs at most once.
 */
package com.pritevik.navi.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the task kept under a name on the thread asked for, once.
 */
public class TaskDispatcher {
    public enum ExecutionThread {
        MAINTHREAD
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> tasks = new HashMap<String, Runnable>();

    public synchronized void put(String name, Runnable task) {
        tasks.put(name, task);
    }

    public synchronized void dispatch(String name, ExecutionThread thread) {
        // A name that was never put, or was already dispatched, finds nothing and is ignored.
        Runnable task = tasks.remove(name);
        if (task != null) {
            mainHandler.post(task);
        }
    }
}
