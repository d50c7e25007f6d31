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

	public void getLocationOnScreen(int[] temp);

    /**
     * Cell coordinates and spans are -1 until they are set, which means no placement.
     */
    static class CellInfo
    {
        public int cellX = -1;
        public int cellY = -1;
        public int spanX = -1;
        public int spanY = -1;

        public boolean isDragging = false;

        public DragView container = null;
        public Object tag = null;
        public DragDropListener dataInfo = null;
        public Runnable pendingAction = null;

        public boolean isLocked = false;

        /**
         * Whether the placeholder stays visible on release.
         */
        public boolean isVisible = true;//占位图释放的时候是否可见
    }
}
