package com.pritevik.navi.keyguard;

import android.graphics.Rect;

/**
 * 拖拽可接受的容器 实现了此接口的容器,才能够被当成可拖拽对象的容器
 * 
 */
public interface DragTarget {

	 void getHitRect(Rect hitRect);
	
	public int getLeft();

	 int getTop();

	 void onDrop(CellInfo dragInfo);

	void onDragOver(CellInfo dragInfo);

	void onDragExit(CellInfo dragInfo);

	/** 是否准许释放时在Dragapp中进行调用onDrop方法 */
	boolean acceptDrop(CellInfo dragInfo);


	public boolean isDropAllowed();

	void onDragEnter(DragTarget.CellInfo cellInfo);

	public void getLocationInDragLayer(int[] temp);

    /**
     * The drag point and offsets are -1 until they are set.
     */
    static class CellInfo
    {
        public int x = -1;
        public int y = -1;
        /** The touch point's offset from the dragged picture's top left. */
        public int xOffset = -1;
        public int yOffset = -1;

        public boolean dragComplete = false;

        public DragView dragView = null;
        public Object item = null;
        public DragDropListener dragSource = null;
        public Runnable pendingAction = null;

        public boolean cancelled = false;

        public boolean deferDragViewCleanupPostAnimation = true;//占位图释放的时候是否可见
    }
}
