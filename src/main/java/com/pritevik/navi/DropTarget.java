package com.pritevik.navi;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;

import com.pritevik.navi.debug.DebugLog;

/**
 * A place an item can be dropped on. The drag controller tells the target under the finger that
 * a drag enters, moves over and leaves it, and asks it to take the drop.
 */
public interface DropTarget {

    /**
     * A drag under way: where the finger is in the drag layer, the grabbed point of the dragged
     * image, what is dragged and where from.
     */
    class DragObject {
        /**
         * x and y are in drag layer coordinates.
         */
        public int x;
        public int y;
        /**
         * xOffset and yOffset are the grab point's distance from the dragged view's top left when
         * the drag starts.
         */
        public int xOffset;
        public int yOffset;
        /**
         * This is set just before the drop, so exit callbacks can tell a drop from a plain leave.
         */
        public boolean dragComplete;
        /** The floating image of the item. */
        public DragBounds dragView;
        public Object dragInfo;
        public Object dragSource;
        /** Whether the drop was taken. */
        public boolean success;
        /** The target removes the drag view itself, after its own animation. */
        public boolean deferCleanup;
        public boolean deleteOnDrop;
    }

    /**
     * Checks that every drag that entered a target also leaves it before entering again.
     */
    class DragEnforcer {
        private int depth;

        public DragEnforcer(Context context) {
        }

        public void onDragEnter() {
            // depth should be 1 after each enter and 0 after each exit; a mismatch is only logged,
            // and nothing is thrown.
            depth++;
            if (depth != 1) {
                DebugLog.e("DragEnforcer", "drag entered " + depth + " times without leaving");
            }
        }

        public void onDragExit() {
            depth--;
            if (depth != 0) {
                DebugLog.e("DragEnforcer", "drag left " + depth + " more times than it entered");
            }
        }
    }

    boolean isDropEnabled();

    void onDragEnter(DragObject d);

    void onDragMove(DragObject d);

    void onDragExit(DragObject d);

    /** Whether the drop would be taken where the drag stands now. */
    boolean previewDrop(DragObject d);

    void onDrop(DragObject d);

    void onDragDelta(DragObject d, int dx, int dy, PointF velocity);

    /** The target that takes the drag at its place: this one, or one inside it. */
    DropTarget getDropTargetAt(DragObject d);

    /** The cells of the layout under the drag changed. */
    void onLayoutChanged(int[] cells);

    void getHitRect(Rect outRect);
}
