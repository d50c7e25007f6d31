/*
 * Contract for receivers of dropped views: handle a drop, react to the drag ending, and report
 * whether drops are accepted.
 */
package com.pritevik.navi;

import android.view.View;

public interface DropHandler {
    public void onDrop(View source, DropTarget.DragObject target, boolean onWorkspace, boolean copy);
    public void onDragEnd();

    public boolean canAcceptDrop();
}
