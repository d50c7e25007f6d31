/*
 * Drives a timed toggle between two states, with progress 1 for true and 0 for false, posting
 * frames on a Handler about 33 ms apart (30 per second). The Handler is created in the
 * constructor, so the constructing thread needs a Looper. animateToAt starts the ticker and calls
 * onToggleStart only when no animation is running.
 */
package com.pritevik.navi;

import android.os.Handler;
import android.os.SystemClock;

class TimedToggleAnimator {

    private static final int FRAMES_PER_SECOND = 30;
    private static final int FRAME_DURATION_MS = 1000 / FRAMES_PER_SECOND;

    Runnable frameRunnable;
    Handler handler;

    boolean targetState;
    boolean running;
    long startTime;
    int duration;
    float progress;
    ToggleListener listener;

    public TimedToggleAnimator(boolean defaultState, int duration, ToggleListener listener) {
        this.frameRunnable = new AnimationTicker(this);
        this.progress = defaultState ? 1.0f : 0.0f;
        this.targetState = defaultState;
        this.duration = duration;
        this.listener = listener;
        this.handler = new Handler();
    }

    public void animateTo(boolean state) {
        animateToAt(state, SystemClock.uptimeMillis());
    }

    public void animateToAt(boolean state, long now) {
        // A request for the state already targeted does nothing, even while an animation is
        // running.
        if (state != this.targetState) {
            if (!this.running) {
                this.startTime = now;
                this.running = true;
                this.listener.onToggleStart();
                handler.postAtTime(this.frameRunnable, SystemClock.uptimeMillis() + FRAME_DURATION_MS);
            } else {
                // Already running: shift the start time so the animation
                // reverses from its current position.
                long t = SystemClock.uptimeMillis();
                // Example: with duration 300 and 100 ms already elapsed, startTime becomes now -
                // 200, so the new direction counts 200 ms as done.
                this.startTime = t + (t - this.startTime) - this.duration;
            }
            this.targetState = state;
        }
    }
}
