package com.pritevik.navi;

/**
 * onDragStart and onDragEnd2 bracket a drag, and isDragging reports its state.
 */
public interface DragScrollTarget {

	boolean onDrop(int i, int j, int k);

	void onDragStart();

	void onDragEnd2();

	boolean isDragging();
}
