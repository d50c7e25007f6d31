package com.pritevik.navi.transition;

import android.view.View;

/**
 * 翻页容器。
 */
public interface PageContainer {
    /**
     * Gets the page view for the given offset.
     */
    View getPageView(int offset);

    /**
     * Gets the current page index.
     */
    int getCurrentPage();

    /**
     * Gets the page count.
     */
    int getPageCount();

    /**
     * Gets the animator used for page transitions.
     */
    PageAnimator getAnimator();

    /**
     * Sets the animator for page transitions.
     */
    void setAnimator(PageAnimator animation);

    /**
     * The currently active range of pages.
     */
    Range getRange();

    /**
     * Whether the page container is currently animating between pages.
     */
    boolean isAnimating();

    /**
     * Sets the offset to the current page.
     */
    void setOffset(int offset);

    /**
     * Resets the page container.
     */
    void reset();

    /**
     * Enables or disables the page container.
     */
    void setEnabled(boolean value);

    /**
     * Adds a page listener.
     */
    void addListener(AnimatablePage mListener);

    /**
     * Removes a page listener.
     */
    void removeListener(AnimatablePage mListener);

    /**
     * Sets the current page index.
     */
    void setPage(int page);

    /**
	 * The currently active range of pages.
	 */
    static class Range { 
        /**
         * Both bounds are plain public fields with no checks here.
         */
        public int start;
        public int end;
    }
}
