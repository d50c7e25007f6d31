/*
 * A horizontal pager that measures every child to the padded inner size and lays the children out
 * side by side, each starting at its page offset. onInterceptTouchEvent takes a gesture from the
 * children once a horizontal move passes the touch slop. onTouchEvent then moves the scroll with
 * the finger, and on release it picks the nearest page or the adjacent one after a fast fling.
 * snapToPage records that target in nextPage and starts the Scroller. computeScroll advances the
 * scroll each frame and, when the Scroller ends, makes the target the current page and calls
 * onScrollFinished.
 */
package com.pritevik.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.pritevik.navi.widget.PagerIndicator;

/**
 * Pages side by side, one filling the view: a horizontal swipe moves between them, and a
 * release snaps to the nearest page, or to the next one when flung.
 */
public class PagedView extends ViewGroup {
    /**
     * Stored in nextPage when no snap is pending, so getNextPage falls back to currentPage.
     */
    protected static final int INVALID_PAGE = -1;
    /**
     * Snap duration in milliseconds, as Scroller expects.
     */
    private static final int PAGE_SNAP_DURATION = 550;

    protected int currentPage;
    /**
     * Set by snapToPage and cleared by computeScroll or setCurrentPage, so it is only valid while
     * a snap is running.
     */
    protected int nextPage = INVALID_PAGE;
    /**
     * Fling threshold in pixels per second.
     */
    protected int flingThresholdVelocity;
    protected Scroller scroller;
    protected float density;
    protected boolean fadeInAdjacentScreens = true;
    protected boolean contentIsRefreshable = true;
    /**
     * Scratch array reused by shouldDrawChild so no array is allocated per call.
     */
    protected int[] tempVisiblePagesRange = new int[2];
    public PagerIndicator indicator;

    private int pageSpacing;
    private boolean allowLongPress = true;
    private boolean cycleScrolling;
    private boolean scrollPaused;
    private int touchSlop;
    private int maximumVelocity;
    /**
     * True during a horizontal drag, and also when a touch lands on a scroll that is still
     * running.
     */
    private boolean dragging;
    private float downX;
    /**
     * downX anchors the slop test, while lastX holds the last position used for scrolling by
     * increments.
     */
    private float lastX;
    private VelocityTracker velocityTracker;

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPagedView();
    }

    protected void initPagedView() {
        scroller = new Scroller(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        density = getResources().getDisplayMetrics().density;
        // 500 dp per second scaled to pixels: density 2 gives 1000.
        flingThresholdVelocity = (int) (500 * density);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Shows the page at once, without scrolling to it.
     */
    public void setCurrentPage(int page) {
        // The animation is stopped before the count check, so it ends even when there are no
        // pages.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (getPageCount() == 0) {
            return;
        }
        // Clamped to the page range: with 5 pages, 7 becomes 4 and -2 becomes 0.
        currentPage = Math.max(0, Math.min(page, getPageCount() - 1));
        // Dropping the pending target keeps computeScroll from later committing an old snap over
        // this page.
        nextPage = INVALID_PAGE;
        scrollTo(getPageOffset(currentPage), 0);
        updateIndicator();
        invalidate();
    }

    /** The page a scroll goes to, or the current one when none does. */
    public int getNextPage() {
        return nextPage != INVALID_PAGE ? nextPage : currentPage;
    }

    public int getPageCount() {
        return getChildCount();
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    public int getCurrentLayoutIndex() {
        return getNextPage();
    }

    public boolean isPageMoving() {
        return dragging || !scroller.isFinished();
    }

    /**
     * The pages that show, next to each other around the current one.
     */
    public void getVisiblePages(int[] range) {
        int page = getNextPage();
        // With one neighbour on each side, page 0 of 3 gives 0..1; with no pages range[1] is -1,
        // so the range is empty.
        range[0] = Math.max(0, page - 1);
        range[1] = Math.min(getPageCount() - 1, page + 1);
    }

    protected boolean shouldDrawChild(View child) {
        // A view that is not a child has index -1, which lies below range[0], so it is not drawn.
        int index = indexOfChild(child);
        getVisiblePages(tempVisiblePagesRange);
        return index >= tempVisiblePagesRange[0] && index <= tempVisiblePagesRange[1];
    }

    public void setAllowLongPress(boolean allow) {
        allowLongPress = allow;
    }

    public boolean allowLongPress() {
        return allowLongPress && !isPageMoving();
    }

    /** With cycle scrolling the last page is followed by the first again. */
    public void setCycleScrolling(boolean cycle) {
        cycleScrolling = cycle;
    }

    public boolean isCycleScrolling() {
        return cycleScrolling;
    }

    public void setPageSpacing(int spacing) {
        pageSpacing = spacing;
        requestLayout();
    }

    public void hideIndicator(boolean animate) {
        if (indicator != null) {
            indicator.setShown(false);
        }
    }

    /**
     * The pages changed: the current page stays in range and the indicator follows.
     */
    public void refreshPages(boolean keepPage) {
        // setCurrentPage clamps, so a kept page that no longer exists falls back to the last page.
        setCurrentPage(keepPage ? currentPage : 0);
    }

    /** While paused, touches do not move the pages. */
    public void pauseScroll() {
        scrollPaused = true;
    }

    public void resumeScroll() {
        scrollPaused = false;
    }

    /** A scroll to a page has ended; the page is current now. */
    protected void onScrollFinished() {
        updateIndicator();
    }

    /** A hook for what covers the pages: it was taken away. */
    public void onOverlayCleared() {
    }

    /** A hook for what covers the pages: it changed on a page. */
    public void onOverlayChanged(int page, boolean shown) {
    }

    private void updateIndicator() {
        if (indicator != null) {
            indicator.setPage(currentPage, getPageCount());
        }
    }

    protected int getPageOffset(int page) {
        // Steps by the full measured width plus spacing, without padding: width 1080 and spacing
        // 20 put page 2 at 2200.
        return page * (getMeasuredWidth() + pageSpacing);
    }

    public void snapToPage(int page) {
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        if (cycleScrolling) {
            // Wraps one lap: with 5 pages, -1 becomes 4 and 5 becomes 0; anything below -count
            // stays negative and is clamped to 0 below.
            page = (page + count) % count;
        }
        page = Math.max(0, Math.min(page, count - 1));
        nextPage = page;
        int delta = getPageOffset(page) - getScrollX();
        // A zero delta gives a zero duration, so the snap ends without animating and computeScroll
        // commits the page.
        scroller.startScroll(getScrollX(), 0, delta, 0, delta == 0 ? 0 : PAGE_SNAP_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame moves the view and asks for another frame. Once it
        // ends, the pending target is committed a single time, because nextPage is reset.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (nextPage != INVALID_PAGE) {
            currentPage = nextPage;
            nextPage = INVALID_PAGE;
            onScrollFinished();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                // A touch that catches a running scroll is intercepted at once, so the children
                // never see the gesture.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance from the down point counts, so vertical moves never
                // start a drag here.
                if (!scrollPaused && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Scrolling then starts from this point, so the slop distance does not make
                    // the pages jump.
                    lastX = event.getX();
                    // Children that saw the down event could otherwise fire a long press during
                    // the drag.
                    cancelChildLongPresses();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                releaseVelocityTracker();
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    dragging = true;
                }
                // Claiming the down event keeps the gesture coming here even when no child takes
                // it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scrollPaused) {
                    return true;
                }
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger left makes x smaller and scrollX larger, which moves
                    // toward higher pages.
                    scrollBy((int) (lastX - event.getX()), 0);
                    lastX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Units of 1000 give pixels per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    float velocity = velocityTracker.getXVelocity();
                    int page = getNearestPage();
                    // A positive velocity means the finger moved right, toward earlier pages. A
                    // fling only overrides a nearest page that did not already move that way: from
                    // page 2 with the nearest still 2, a fling at 1500 px/s against a threshold of
                    // 1000 goes to page 1. snapToPage clamps the -1 that page 0 can give, unless
                    // cycling wraps it.
                    if (velocity > flingThresholdVelocity && page >= currentPage) {
                        page = currentPage - 1;
                    } else if (velocity < -flingThresholdVelocity && page <= currentPage) {
                        page = currentPage + 1;
                    }
                    snapToPage(page);
                }
                dragging = false;
                releaseVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A cancel snaps to the nearest page and ignores the fling rule.
                    snapToPage(getNearestPage());
                }
                dragging = false;
                releaseVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    private int getNearestPage() {
        int width = getMeasuredWidth() + pageSpacing;
        // Before measuring the width can be 0, so currentPage is returned; otherwise scrollX 1700
        // with a step of 1100 gives 1.55, which rounds to page 2.
        return width <= 0 ? currentPage : Math.round(getScrollX() / (float) width);
    }

    private void cancelChildLongPresses() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).cancelLongPress();
        }
    }

    private void trackVelocity(MotionEvent event) {
        // Obtained lazily and recycled on up or cancel; both touch handlers feed this one tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Children get the padded inner size exactly, while page offsets step by the full width.
        int childWidth = MeasureSpec.makeMeasureSpec(
                width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(
                height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        // The spec sizes are taken whatever the measure mode.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPageOffset(i) + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        // After a size change the view realigns to the current page's new offset, but not during a
        // snap or drag, which would be cut off.
        if (changed && scroller.isFinished() && !dragging) {
            scrollTo(getPageOffset(currentPage), 0);
        }
    }
}
