package com.pritevik.navi.keyguard;

/**
 * What a drag held at the edge of the widget pages asks of them: highlight the page beyond, leave it,
 * or turn to it.
 */
public interface DragCallbacks {
	public boolean onEnterScrollArea(int x, int y, int direction);
	public boolean onExitScrollArea();
	public void scrollLeft();
	public void scrollRight();
}
