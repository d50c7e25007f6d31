package com.pritevik.navi.infozone;

import android.view.MotionEvent;

/**
 * Swipe View事件处理类.
 */
public interface SwipeTouchHandler {
    /**
     * 是否需要消耗touch事件.
     */
    public boolean interceptTouch(MotionEvent ev);

    /**
     * 处理touch事件.
     */
    public boolean handleTouch(MotionEvent ev);
}
