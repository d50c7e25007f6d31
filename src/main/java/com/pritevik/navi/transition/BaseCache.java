/*
 * Lazily builds a value through load() under a private lock and, on every get(), restarts a 3000
 * ms main-thread countdown for releaseTask.
 */
package com.pritevik.navi.transition;

import android.os.Handler;
import android.os.Looper;

public abstract class BaseCache<T> {
    private static final int RELEASE_DELAY_MS = 3000;

    private final Object lock;

    volatile T value;

    Handler handler;
    protected Runnable releaseTask;
    {
        lock = new Object();

        handler = new Handler( Looper.getMainLooper() );
        releaseTask = new ClearRunnable(this);
    }

    public T get() {

        synchronized ( lock ) {

            if ( value == null ) {

                load();
            }
        }

        // Removing before posting keeps a single pending releaseTask, so it runs only once get()
        // has gone unused for the whole delay.
        handler.removeCallbacks( releaseTask );
        handler.postDelayed( releaseTask, RELEASE_DELAY_MS );

        return value;
    }

    public abstract void load();
}
