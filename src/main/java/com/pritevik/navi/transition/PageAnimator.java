package com.pritevik.navi.transition;

/**
 * The {@link PageAnimator} class defines a simple set of methods for animating page containers.
 */
public abstract class PageAnimator {
    /**
     * Called before animating.
     */
    public abstract void begin();

    /**
     * Returns whether the animator is currently running.
     */
    public abstract boolean isRunning();

    /**
     * Returns whether the animator finished running.
     */
    public abstract boolean isFinished();

    /**
     * Returns whether the animator was cancelled.
     */
    public abstract boolean isCancelled();

    /**
     * Called to update the animation to the specified time.
     */
    public abstract void update(float time);

    /**
     * Called to finish the animation.
     */
    public abstract void finish();

    /**
     * Sets the reverse state.
     */
    public abstract void setReverse(boolean reverse);

    /**
     * Called to attach the animator to a page container.
     */
    public abstract void attach(PageContainer container);

}
