package com.pritevik.navi.keyguard;

/**
 * Drag lifecycle callbacks plus a drop check at a position with a delay.
 */
public interface DragCallbacks {
	public boolean isDragging();
	public void onDragStart();
	public void onDragEnd();
	public boolean acceptDrop(int x, int y, int delay);
}
