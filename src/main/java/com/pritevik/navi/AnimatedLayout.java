package com.pritevik.navi;

import android.os.Handler;
import android.os.Looper;

/**
 * The launcher's alarm: once started it tells its listener, on the main thread, when the delay is
 * over, unless it is cancelled first.
 */
public class AnimatedLayout implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnFinishListener listener;
    /**
     * True from start until it fires or is cancelled.
     */
    private boolean pending;

    public interface OnFinishListener {
        void onFinish(AnimatedLayout alarm);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    /** Starts again, from now, if it was running. */
    public void start(long delay) {
        // Drops an earlier post, so only the latest start fires.
        handler.removeCallbacks(this);
        pending = true;
        handler.postDelayed(this, delay);
    }

    public void cancel() {
        handler.removeCallbacks(this);
        pending = false;
    }

    public boolean isPending() {
        return pending;
    }

    @Override
    public void run() {
        // Cleared before the listener runs, so a listener that starts it again sees it pending.
        pending = false;
        if (listener != null) {
            listener.onFinish(this);
        }
    }
}
