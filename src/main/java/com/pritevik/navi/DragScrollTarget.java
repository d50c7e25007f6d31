package com.pritevik.navi;

/**
 * What scrolls under a drag: handleSwipe is asked when the drag reaches the left (direction 0) or
 * right edge, updateLayoutIfNeeded once the page has turned, and pauseScroll and resumeScroll
 * bracket a drag.
 */
public interface DragScrollTarget {

	boolean handleSwipe(int x, int y, int direction);

	boolean updateLayoutIfNeeded();

	void pauseScroll();

	void resumeScroll();
}
