package com.pritevik.navi;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a drag: the image follows the finger over the drag layer, the drop targets under it are
 * told, the scroller turns pages at the edges, and the release drops the item on the target that
 * takes it, or gives it back to where it came from.
 */
public class DragController {
    private final NavilLauncherActivity launcher;
    private final List<DropTarget> dropTargets = new ArrayList<DropTarget>();
    private final int scrollZone;
    private final Rect hitRect = new Rect();

    private DragScrollTarget dragScroller;
    private View scrollView;
    private View moveTarget;
    private DropTarget.DragObject dragObject;
    private DropTarget lastDropTarget;
    /**
     * -1 means no edge; 0 is the left edge and 1 the right.
     */
    private int scrollDirection = -1;
    private int downX;
    private int downY;

    public DragController(NavilLauncherActivity launcher) {
        this.launcher = launcher;
        // The 20 dp edge zone becomes 60 px at density 3.
        scrollZone = (int) (20 * launcher.getResources().getDisplayMetrics().density);
    }

    public void addDropTarget(DropTarget target) {
        dropTargets.add(target);
    }

    public void removeDropTarget(DropTarget target) {
        dropTargets.remove(target);
    }

    public void setDragScroller(DragScrollTarget scroller) {
        dragScroller = scroller;
    }

    /** The view whose edges turn the pages. */
    public void setScrollView(View view) {
        scrollView = view;
    }

    /** The view a drag moves over when no target is under it. */
    public void setMoveTarget(View view) {
        moveTarget = view;
    }

    public boolean isDragging() {
        return dragObject != null;
    }

    /**
     * Starts dragging a view's item from the point last touched; the view's image floats under
     * the finger.
     */
    public void startDrag(View view, Bitmap bitmap, DropHandler source, Object dragInfo,
                          float initialScale) {
        DragLayer dragLayer = launcher.getDragLayer();
        int[] location = new int[2];
        dragLayer.getLocationInDragLayer(view, location);
        dragObject = new DropTarget.DragObject();
        // downX and downY hold the last ACTION_DOWN that onInterceptTouchEvent saw, so a drag must
        // start after a touch has gone down.
        dragObject.x = downX;
        dragObject.y = downY;
        // A grab at (120, 340) on a view at (100, 300) gives offsets of (20, 40), which keeps that
        // point of the image under the finger.
        dragObject.xOffset = downX - location[0];
        dragObject.yOffset = downY - location[1];
        dragObject.dragInfo = dragInfo;
        dragObject.dragSource = source;
        dragObject.dragView = new DragBounds(launcher, dragLayer, bitmap, dragObject.xOffset,
                dragObject.yOffset, initialScale);
        dragObject.dragView.show(downX, downY);
        launcher.getSearchDropTargetBar().onDragStart();
        if (dragScroller != null) {
            // Paging pauses for the whole drag and resumes in endDrag.
            dragScroller.pauseScroll();
        }
        // The target under the start point gets onDragEnter at once, before any move.
        handleMove(downX, downY);
    }

    /**
     * Takes the touches while a drag runs, from the one that starts it being taken.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // ACTION_DOWN is never taken here; its point is only stored. Once a drag runs, every later
        // event is taken and handled by onTouchEvent.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
        } else if (isDragging()) {
            onTouchEvent(event);
            return true;
        }
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!isDragging()) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                handleMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // The move to the release point comes first, so lastDropTarget is the target under
                // the finger when it lifts.
                handleMove(x, y);
                drop();
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                // On a cancel, no target gets onDrop; the target is left, and the source gets the
                // item back with success false.
                if (lastDropTarget != null) {
                    lastDropTarget.onDragExit(dragObject);
                }
                ((DropHandler) dragObject.dragSource).onDrop(moveTarget, dragObject, false, false);
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void handleMove(int x, int y) {
        dragObject.x = x;
        dragObject.y = y;
        dragObject.dragView.move(x, y);
        DropTarget target = findDropTarget(x, y);
        // Enter and exit are sent only when the target changes, while onDragMove goes out on every
        // move.
        if (target != lastDropTarget) {
            if (lastDropTarget != null) {
                lastDropTarget.onDragExit(dragObject);
            }
            if (target != null) {
                target.onDragEnter(dragObject);
            }
        }
        if (target != null) {
            target.onDragMove(dragObject);
        }
        lastDropTarget = target;
        checkScrollEdge(x, y);
    }

    /**
     * Near the left or right edge of the scroll view the scroller is asked to turn the page, once
     * each time the drag comes there.
     */
    private void checkScrollEdge(int x, int y) {
        int direction = -1;
        if (scrollView != null && dragScroller != null) {
            launcher.getDragLayer().getDescendantRectRelativeToSelf(scrollView, hitRect);
            if (hitRect.contains(x, y)) {
                if (x < hitRect.left + scrollZone) {
                    direction = 0;
                } else if (x > hitRect.right - scrollZone) {
                    direction = 1;
                }
            }
        }
        // handleSwipe is asked once each time the drag enters an edge zone, not on every move
        // inside it. Leaving the zone resets scrollDirection to -1, so the next entry asks again.
        if (direction != scrollDirection && direction != -1) {
            dragScroller.handleSwipe(x, y, direction);
        } else if (direction == -1 && dragScroller != null) {
            dragScroller.updateLayoutIfNeeded();
        }
        scrollDirection = direction;
    }

    private DropTarget findDropTarget(int x, int y) {
        // The search runs backwards, so the target added last wins where targets overlap.
        for (int i = dropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = dropTargets.get(i);
            // Every registered target is cast to View. Disabled targets and targets not shown are
            // skipped.
            if (!target.isDropEnabled() || !((View) target).isShown()) {
                continue;
            }
            launcher.getDragLayer().getDescendantRectRelativeToSelf((View) target, hitRect);
            if (hitRect.contains(x, y)) {
                DropTarget inner = target.getDropTargetAt(dragObject);
                // A target may hand the drag to one inside it; if it gives null, the target itself
                // takes the drag.
                return inner != null ? inner : target;
            }
        }
        return null;
    }

    private void drop() {
        DropTarget target = lastDropTarget;
        // dragComplete is set before onDragExit, so the target can tell a drop from a drag that
        // just leaves.
        dragObject.dragComplete = true;
        boolean accepted = false;
        if (target != null) {
            // The exit comes before previewDrop and onDrop, closing the onDragEnter the target got
            // in handleMove.
            target.onDragExit(dragObject);
            if (target.previewDrop(dragObject)) {
                target.onDrop(dragObject);
                accepted = true;
            }
        }
        dragObject.success = accepted;
        ((DropHandler) dragObject.dragSource).onDrop(target instanceof View ? (View) target : moveTarget,
                dragObject, false, accepted);
    }

    private void endDrag() {
        // With deferCleanup set, the target removes the image later through finishDrop.
        if (!dragObject.deferCleanup) {
            dragObject.dragView.remove();
        }
        ((DropHandler) dragObject.dragSource).onDragEnd();
        launcher.getSearchDropTargetBar().onDragEnd();
        if (dragScroller != null) {
            dragScroller.resumeScroll();
        }
        // After this reset isDragging is false, and the next drag starts with no target and no
        // edge.
        dragObject = null;
        lastDropTarget = null;
        scrollDirection = -1;
    }

    /** A target that deferred the clean-up is done with the drop. */
    public void finishDrop(DropTarget.DragObject d) {
        d.dragView.remove();
    }

    /** The dropped image that glided into place is no longer needed. */
    public void onDeferredEndDrag(DragBounds view) {
        view.remove();
    }
}
