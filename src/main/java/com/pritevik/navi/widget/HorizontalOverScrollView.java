/*
 * Extends the platform horizontal scroller so content can be dragged past either edge with
 * half-speed resistance and then springs back, with flings run by its own OverScroller through
 * computeScroll. onInterceptTouchEvent takes a gesture from the children once horizontal movement
 * passes the touch slop, or when a down lands during a running fling. onTouchEvent then moves the
 * content through overScrollBy and flings with the tracked velocity on release. Both handlers
 * share lastMotionX, activePointerId, isBeingDragged and a pooled VelocityTracker that is obtained
 * lazily and recycled when a drag ends. After a fling, focus moves to a child visible at the
 * fling's final position.
 */
package com.pritevik.navi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.shortcut.ScreenMetricsCache;

import java.util.List;

public class HorizontalOverScrollView extends HorizontalScrollView {

    private static final String TAG = "HorizontalOverScrollView";

    /**
     * max overscroll distance for X
     */
    protected int maxOverScrollX;
    /**
     * max overscroll distance for Y
     */
    protected int maxOverScrollY;
    /**
     * Runs flings and spring-backs; computeScroll reads its position every frame.
     */
    protected OverScroller scroller;
    private final static int SNAP_DURATION_MS = 300;
    /**
     * damping applied to drag deltas beyond the edges
     */
    private final static float OVERSCROLL_RESISTANCE = 0.5f;
    /**
     * overscroll distance for X
     */
    private final static int OVERSCROLL_DISTANCE_DP_X = 240;
    /**
     * overscroll distance for Y
     */
    private final static int OVERSCROLL_DISTANCE_DP_Y = 240;

    protected int minimumFlingVelocity;
    protected int maximumFlingVelocity;
    /**
     * touch slop
     */
    protected int touchSlop;
    /**
     * Pooled tracker that receives touch events; null between gestures once recycled.
     */
    protected VelocityTracker velocityTracker;

    protected final static int INVALID_POINTER_ID = -1;

    /**
     * Pointer id rather than index, because indices shift when other pointers go down or up.
     */
    protected int activePointerId = INVALID_POINTER_ID;

    /**
     * X of the followed pointer at the last handled event; each drag step scrolls by the
     * difference to the new X.
     */
    protected int lastMotionX;

    protected boolean isBeingDragged = false;

    public HorizontalOverScrollView(Context context) {
        this(context, null);
    }

    public HorizontalOverScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public HorizontalOverScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroller();
    }

    private void initScroller() {
        // A steeper decelerate curve and friction 0.03 change how far and how fast flings travel.
        scroller = new OverScroller(getContext(), new DecelerateInterpolator(2.0f));
        scroller.setFriction(0.03f);
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // Overscroll limits of 240 dp converted to pixels; density 3, for example, gives 720 px.
        maxOverScrollX = (int) (ScreenMetricsCache.getDensity() * OVERSCROLL_DISTANCE_DP_X);
        maxOverScrollY = (int) (ScreenMetricsCache.getDensity() * OVERSCROLL_DISTANCE_DP_Y);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /*
         * This method JUST determines whether we want to intercept the motion.
         * If we return true, onMotionEvent will be called and we do the actual
         * scrolling there.
         */

        /*
        * Shortcut the most recurring case: the user is in the dragging
        * state and he is moving his finger.  We want to intercept this
        * motion.
        */
        final int action = ev.getAction();
        if ((action == MotionEvent.ACTION_MOVE) && (isBeingDragged)) {
            return true;
        }

        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_MOVE: {
            /*
             * isBeingDragged == false, otherwise the shortcut would have caught it. Check
             * whether the user has moved far enough from his original down touch.
             */

            /*
            * Locally do absolute value. lastMotionX is set to the x value
            * of the down event.
            */
            final int activePointerId = this.activePointerId;
            if (activePointerId == INVALID_POINTER_ID) {
                // If we don't have a valid id, the touch down wasn't on
                // content.
                break;
            }

            final int pointerIndex = ev.findPointerIndex(activePointerId);
            // The pointer is missing from this event, so the move is skipped instead of reading a
            // bad index.
            if (pointerIndex == -1) {
                DebugLog.e(TAG, "Invalid pointerId=" + activePointerId
                        + " in onInterceptTouchEvent");
                break;
            }

            final int x = (int) ev.getX(pointerIndex);
            final int xDiff = Math.abs(x - lastMotionX);
            // Only horizontal travel beyond the slop starts a drag, after which the parent is told
            // not to intercept for the rest of the gesture.
            if (xDiff > touchSlop) {
                isBeingDragged = true;
                lastMotionX = x;
                initVelocityTracker();
                velocityTracker.addMovement(ev);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            break;
        }

        case MotionEvent.ACTION_DOWN: {
            final int x = (int) ev.getX();
            // A down outside the visible child is left to others and releases any tracker.
            if (!isPointInChild(x, (int) ev.getY())) {
                isBeingDragged = false;
                recycleVelocityTracker();
                break;
            }

            /*
             * Remember location of down touch.
             * ACTION_DOWN always refers to pointer index 0.
             */
            lastMotionX = x;
            activePointerId = ev.getPointerId(0);

            resetVelocityTracker();
            velocityTracker.addMovement(ev);

            /*
             * If being flinged and user touches the screen, initiate drag;
             * otherwise don't.  scroller.isFinished should be false when
             * being flinged.
             */
            isBeingDragged = !scroller.isFinished();
            break;
        }

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            /* Release the drag */
            isBeingDragged = false;
            activePointerId = INVALID_POINTER_ID;
            // A release seen here also returns overscrolled content to the range 0 to
            // getScrollRange().
            springBackIfNeeded();
            break;
        case MotionEvent.ACTION_POINTER_UP:
            onSecondaryPointerUp(ev);
            // Re-reads the X of the followed pointer after another pointer lifts, so the next move
            // does not jump.
            lastMotionX = (int) ev.getX(ev.findPointerIndex(activePointerId));
            break;
        case MotionEvent.ACTION_POINTER_DOWN: {
            final int index = ev.getActionIndex();
            // The newest pointer becomes the followed one.
            lastMotionX = (int) ev.getX(index);
            activePointerId = ev.getPointerId(index);
            break;
        }
            }

        /*
        * The only time we want to intercept motion events is if we are in the
        * drag mode.
        */
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event goes to the tracker, including the first down, so the release velocity
        // covers the whole gesture.
        initVelocityTracker();
        velocityTracker.addMovement(ev);

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            if (getChildCount() == 0) {
                // With no child the down is refused, so the rest of the gesture is not delivered
                // here.
                return false;
            }
            // A down during a fling catches it: dragging starts at once and the fling is stopped
            // below.
            isBeingDragged = !scroller.isFinished();
            if (isBeingDragged) {
                final ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }

            /*
             * If being flinged and user touches, stop the fling. isFinished
             * will be false if being flinged.
             */
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }

            // Remember where the motion event started
            lastMotionX = (int) ev.getX();
            activePointerId = ev.getPointerId(0);
            break;
        case MotionEvent.ACTION_MOVE:
            final int activePointerIndex = ev.findPointerIndex(activePointerId);
            if (activePointerIndex == -1) {
                DebugLog.e(TAG, "Invalid pointerId=" + activePointerId
                        + " in onTouchEvent");
                break;
            }
            final int x = (int) ev.getX(activePointerIndex);

            // Positive when the finger moves left, which scrolls the content toward larger
            // scrollX.
            int deltaX = lastMotionX - x;

            if (!isBeingDragged && Math.abs(deltaX) > touchSlop) {
                final ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                isBeingDragged = true;
                // Removes the slop once so the content does not jump; a slop of 8 and a 20 px move
                // give 12.
                if (deltaX > 0) {
                    deltaX -= touchSlop;
                } else {
                    deltaX += touchSlop;
                }
            }
            if (isBeingDragged) {
                // Scroll to follow the motion event
                lastMotionX = x;

                final int oldX = getScrollX();
                final int oldY = getScrollY();
                final int range = getScrollRange();

                getOverScrollMode();

                // Past either edge the delta is halved, up to maxOverScrollX beyond the range; at
                // scrollX -30, a -20 move scrolls only -10. When overScrollBy reports clamping,
                // the tracker is cleared so the blocked motion does not count toward the release
                // velocity.
                if (overScrollBy(isBeyondLeftEdge(oldX) || isBeyondRightEdge(oldX) ? (int)(deltaX * OVERSCROLL_RESISTANCE) : deltaX, 0,
                        getScrollX(), 0, range, 0, maxOverScrollX, 0,
                        true)) {
                    velocityTracker.clear();
                }

                onScrollChanged(getScrollX(), getScrollY(), oldX, oldY);


            }
            break;
        case MotionEvent.ACTION_UP:
            if (isBeingDragged) {
                final VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity in pixels per second, capped at maximumFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);

                int initialVelocity = (int) velocityTracker.getXVelocity(activePointerId);

                if (getChildCount() > 0) {
                    if (Math.abs(initialVelocity) > minimumFlingVelocity) {
                        // Negated because a finger moving right means scrolling toward smaller
                        // scrollX.
                        fling(-initialVelocity);
                    } else {
                        // Keep the last fling direction if no significant velocity.
                        if (initialVelocity > 0){
                            // A slow release is raised to the minimum speed with the sign the fast
                            // path would use. With a 100 px/s minimum, +50 px/s flings at -100,
                            // and zero flings at +100.
                            initialVelocity = -minimumFlingVelocity;
                        }else{
                            initialVelocity = minimumFlingVelocity;
                        }
                        fling(initialVelocity);
                    }
                }
                activePointerId = INVALID_POINTER_ID;
                isBeingDragged = false;
                recycleVelocityTracker();
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            if (isBeingDragged && getChildCount() > 0) {
                // A cancelled drag does not fling; it only springs back into range.
                springBackIfNeeded();
                activePointerId = INVALID_POINTER_ID;
                isBeingDragged = false;
                recycleVelocityTracker();
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            onSecondaryPointerUp(ev);
            break;

        }

        // Consumes every event so the whole gesture keeps arriving here.
        return true;
    }

    protected void onSecondaryPointerUp(MotionEvent ev) {
        // Index of the pointer that went up, taken from the action bits.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);

        // Only losing the followed pointer matters; the other of indices 0 and 1 then takes over
        // with a fresh X and a cleared tracker.
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            int newPointerIndex;
            if (pointerIndex == 0) {
                newPointerIndex = 1;
            } else {
                newPointerIndex = 0;
            }
            lastMotionX = (int) ev.getX(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    private boolean isBeyondRightEdge(int distance) {
        // Positions above getScrollRange() are overscrolled on the right; positions below 0 on the
        // left.
        if (distance > getScrollRange()) {
            return true;
        }
        return false;
    }

    private boolean isBeyondLeftEdge(int distance) {
        if (distance < 0) {
            return true;
        }
        return false;
    }
    
    protected void springBackIfNeeded() {

        boolean needsInvalidate = false;
        // springBack starts an animation toward 0 to range horizontally and 0 vertically only when
        // out of range; the invalidate then drives computeScroll.
        if (scroller.springBack(getScrollX(), getScrollY(), 0, getScrollRange(), 0, 0)) {
            needsInvalidate = true;
        }

        if (needsInvalidate) {
            postInvalidate();
        }
    }

    @Override
    public void fling(int velocityX) {
        if (getChildCount() > 0) {
            // Inner width. The fling may end anywhere from 0 to child width minus inner width and
            // overshoot by half the inner width: a 1080 px inner width and a 3000 px child give
            // maxX 1920 and a 540 px overshoot.
            int width = getWidth() - getPaddingRight() - getPaddingLeft();
            int right = getChildAt(0).getWidth();
            scroller.fling(getScrollX(), getScrollY(), velocityX /* velx */, 0 /* vely */,
                    0 /* minX */, Math.max(0, right - width) /* maxX */, 0 /* minY */,
                    0 /* maxY */, width / 2 /* overX */, 0 /* overY */);

            boolean movingRight = velocityX > 0;

            // Focus moves to a child visible at the fling's end, or to this view if none is.
            View currentFocused = findFocus();
            View newFocused = findFocusCandidate(movingRight, scroller.getFinalX(),
                    currentFocused);

            if (newFocused == null) {
                newFocused = this;
            }

            if (newFocused != currentFocused) {
                newFocused.requestFocus(movingRight ? FOCUS_RIGHT : FOCUS_LEFT);
            }

            // Keep on drawing until the animation has finished.
            postInvalidate();
        }
    }

    public int clampScrollX(int x) {
        // Clamps into 0 to getMaxScrollX(); with a 1920 max, -5 gives 0 and 2000 gives 1920.
        if (x <= 0) {
            return 0;
        } else {
            if (x >= this.getMaxScrollX()) {
                return this.getMaxScrollX();
            } else {
                return x;
            }
        }
    }

    protected int getMaxScrollX() {
        int padding = getWidth() - getPaddingRight() - getPaddingLeft();
        return Math.max(0, getChildAt(0).getWidth() - padding);
    }

    @Override
    public void computeScroll() {
        // True while the scroller runs; each frame applies the step through overScrollBy with
        // isTouchEvent false.
        if (scroller.computeScrollOffset()) {
            // Advance the running scroll or fling animation.
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x= scroller.getCurrX();
            int y= scroller.getCurrY();

            if (oldX != x || oldY != y) {
                final int range = getScrollRange();
                getOverScrollMode();

                overScrollBy(x - oldX, y - oldY, oldX, oldY, range,
                        0, maxOverScrollY, 0, false);
                onScrollChanged(getScrollX(), getScrollY(), oldX, oldY);
            }

            // Keeps frames coming until the scroller finishes.
            if (!awakenScrollBars()) {
                postInvalidate();
            }
        }
    }

    protected void initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Returns the tracker to the pool; the next initVelocityTracker obtains a new one.
     */
    protected void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void resetVelocityTracker() {
        // Reuses an existing tracker but clears it, so a new gesture starts with no old samples.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    /**
     * @return true if (x,y) is in the visible area of the content view,
     *         false otherwise.
     */
    private boolean isPointInChild(int x, int y) {
        if (getChildCount() > 0) {
            final int scrollX = getScrollX();
            final View child = getChildAt(0);
            // Child edges are shifted by scrollX so the test matches what is on screen.
            return !(y < child.getTop()
                    || y >= child.getBottom()
                    || x < child.getLeft() - scrollX
                    || x >= child.getRight() - scrollX);
        }  
        return false;
    }

    protected int getScrollRange() {
        int scrollRange = 0;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            // Zero when the child fits; an 800 px child in a 1000 px inner width cannot scroll.
            scrollRange = Math.max(0, 
                    child.getWidth() - (getWidth()
                            - getPaddingLeft() - getPaddingRight()));
        }
        return scrollRange;
    }
    protected View findFocusCandidate(boolean focusLeft, int top, View preferredFocusable) {
      View closest = null;

      // Visible window at the target x, narrowed by half the fading-edge length on each side.
      int edgeFade = getHorizontalFadingEdgeLength() / 2;
      int leftEdge = top + edgeFade;
      int rightEdge = top + getWidth() - edgeFade;

      // The preferred view is kept if it overlaps that window at all.
      if ((preferredFocusable != null)
              && (preferredFocusable.getLeft() < rightEdge)
              && (preferredFocusable.getRight() > leftEdge)) {
          closest = preferredFocusable;
      } else {
          closest = findFocusableInRange(focusLeft, leftEdge, rightEdge);
      }

      return closest;
  }

    private View findFocusableInRange(boolean focusLeft, int leftFadingEdge, int rightFadingEdge) {
        final List<View> focusableChildren = getFocusables(2); 

        View closest = null;
        boolean fullyContained = false;

        for (int i = 0, count = focusableChildren.size(); i < count; i++) {
            View focusable = focusableChildren.get(i);

            //We just need to check its left and right bounds
            int focusableLeft = focusable.getLeft();
            int focusableRight = focusable.getRight();

            // Children wholly outside the window are skipped.
            if (leftFadingEdge >= focusableRight || focusableLeft >= rightFadingEdge) {
                continue;
            }

            boolean isFullyContained = leftFadingEdge < focusableLeft &&
                    focusableRight < rightFadingEdge;

            // Choice order: the first overlapping child, then any fully contained child over a
            // clipped one, then among equals the one further left when focusLeft is true,
            // otherwise the one further right.
            if (null == closest) {
                closest = focusable;
                fullyContained = isFullyContained;
            } else if (isFullyContained && (!fullyContained)) {
                // We found an item whose left and right edges are visible;
                // Prefer that item over one that is clipped
                closest = focusable;
                fullyContained = true;
            } else if ((fullyContained == isFullyContained) && (focusLeft &&
                    (focusableLeft < closest.getLeft()) || (!focusLeft &&
                                (focusableRight > closest.getRight())))) {
                //We are checking whether the new found item is closer to the
                //View's left this decides when focusLeft == true
                closest = focusable;
            }
        }
        return closest;
    }

}
