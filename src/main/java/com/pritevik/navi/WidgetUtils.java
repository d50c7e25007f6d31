/*
 * Shows a resizing frame with edge handles over an app widget on the drag layer and turns handle
 * drags into cell span changes on the CellLayout. The methods rely on a call order: hitTestHandles
 * picks the grabbed edges and records the frame's base bounds, prepareResize resets the pixel
 * baselines, resizeBy handles each move and finishResize makes the final placement check, while
 * layoutToWidget fits the frame back around the widget. Pixel moves are clamped to the drag layer
 * and a minimum frame size, become whole-cell steps past snapThreshold, and a step is kept only if
 * the CellLayout reports room for it.
 */
package com.pritevik.navi;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Simple widget that draws a set of handles to resize the bounds of the current
 * widget it is shown over.
 */
public class WidgetUtils extends FrameLayout {

    /**
     * Bit flags: MODE_BOTH equals HORIZONTAL | VERTICAL, so hitTestHandles tests axes with &,
     * while the constructor and layoutToWidget compare with ==.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_HORIZONTAL = 1;
    public static final int MODE_VERTICAL = 2;
    public static final int MODE_BOTH = 3;

    private NavilLauncherActivity launcher;
    private CellLayout cellLayout;
    private DragLayer dragLayer;
    private Workspace workspace;
    private LauncherAppWidgetHostView hostView;
    private ImageView leftHandle;
    private ImageView rightHandle;
    private ImageView topHandle;
    private ImageView bottomHandle;

    private int handleSizePx;
    /**
     * touchSlop is the depth of each edge's hit zone, and twice it is the smallest frame width or
     * height clampDelta allows.
     */
    private int touchSlop;

    /**
     * Set by hitTestHandles; at a corner two can be true, and if opposite edges both hold, left or
     * top wins in every if-else chain.
     */
    private boolean dragLeft;
    private boolean dragRight;
    private boolean dragTop;
    private boolean dragBottom;

    /**
     * Captured by hitTestHandles; each resize step builds the new layout from these plus the
     * clamped delta, not from the current layout.
     */
    private int frameWidth;
    private int frameHeight;
    private int frameLeft;
    private int frameTop;

    /**
     * startSpanX/Y are the baseline that drag distance is measured against and advance with each
     * applied step; spanPixelWidth/Height are that baseline in pixels, fixed by prepareResize.
     */
    private int startSpanX;
    private int startSpanY;
    private int deltaX;
    private int deltaY;
    private int spanPixelWidth;
    private int spanPixelHeight;

    // Offsets used when the frame extends past the top or bottom of the drag layer.
    private int overflowTop = 0;
    /**
     * overflowBottom is zero or negative, overflowTop zero or positive.
     */
    private int overflowBottom = 0;

    private int resizeMode;
    private int minWidth;
    private int minHeight;

    private static Rect tempRect = new Rect();

    private int paddingLeftOffset;
    private int paddingRightOffset;
    private int paddingTopOffset;
    private int paddingBottomOffset;

    // Duration of the animation that moves the frame back onto the widget
    final int animDuration = 150;
    final int handleDp = 24;
    final float initialOffset = 0f;
    /**
     * A drag must exceed this fraction of one cell-plus-gap before it counts as a span step.
     */
    final float snapThreshold = 0.66f;
    /**
     * Per axis -1, 0 or 1; lastResizeDirection keeps the direction of the last step that changed
     * spans, reused when the resize finishes.
     */
    int[] resizeDirection = new int[2];
    int[] lastResizeDirection = new int[2];

    public WidgetUtils(Context context, LauncherAppWidgetHostView hostView,
            CellLayout cl, DragLayer dl) {
        super(context);
        launcher = (NavilLauncherActivity) context;
        this.cellLayout = cl;
        this.hostView = hostView;
        this.resizeMode = hostView.getAppWidgetInfo().resizeMode;
        this.dragLayer = dl;
        this.workspace = (Workspace) dragLayer
                .findViewById(R.id.workspace);
        int[] minSpan = NavilLauncherActivity.computeMinSpans(this.launcher,
                hostView.getAppWidgetInfo());
        this.minWidth = minSpan[0];
        this.minHeight = minSpan[1];
        setBackgroundResource(R.drawable.widget_resize_frame_holo);
        setPadding(0, 0, 0, 0);
        leftHandle = new ImageView(context);
        leftHandle.setImageResource(R.drawable.widget_resize_handle_left);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(leftHandle, lp);

        rightHandle = new ImageView(context);
        rightHandle.setImageResource(R.drawable.widget_resize_handle_right);
        lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        addView(rightHandle, lp);

        topHandle = new ImageView(context);
        topHandle.setImageResource(R.drawable.widget_resize_handle_top);
        lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        addView(topHandle, lp);

        bottomHandle = new ImageView(context);
        bottomHandle.setImageResource(R.drawable.widget_resize_handle_bottom);
        lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(bottomHandle, lp);

        // MODE_NONE and MODE_BOTH keep all four handles; a single-axis mode hides the other axis's
        // handles.
        if (resizeMode == MODE_HORIZONTAL) {
            topHandle.setVisibility(View.GONE);
            bottomHandle.setVisibility(View.GONE);
        } else if (resizeMode == MODE_VERTICAL) {
            leftHandle.setVisibility(View.GONE);
            rightHandle.setVisibility(View.GONE);
        }

        // Handle size in pixels; the touch area is twice as large
        float density = launcher.getResources().getDisplayMetrics().density;
        // Example: density 1.5 gives ceil(36.0) = 36 px handles and a 72 px touchSlop.
        handleSizePx = (int) Math.ceil(density * handleDp);
        touchSlop = handleSizePx * 2;

        this.cellLayout.attachWidget(this.hostView);
    }

    public boolean hitTestHandles(int x, int y) {
        boolean hZone = (resizeMode & MODE_HORIZONTAL) != 0;
        boolean vZone = (resizeMode & MODE_VERTICAL) != 0;

        // An edge is hit within touchSlop of it, and only if resizeMode allows that axis; e.g.
        // touchSlop 72 on a 300 px frame makes x < 72 left and x > 228 right.
        dragLeft = (x < touchSlop) && hZone;
        dragRight = (x > getWidth() - touchSlop) && hZone;
        // The overflow offsets keep each vertical zone touchSlop deep inside the drag layer; e.g.
        // overflowTop 30 makes the top zone y < 102.
        dragTop = (y < (touchSlop + overflowTop)) && vZone;
        dragBottom = (y > (getHeight() - touchSlop + overflowBottom)) && vZone;

        boolean inHitZone = dragLeft || dragRight || dragTop || dragBottom;

        // Store the base view size
        frameWidth = getMeasuredWidth();
        frameHeight = getMeasuredHeight();
        // Bounds are stored even on a miss, so a later resize uses those of the last hit test.
        frameLeft = getLeft();
        frameTop = getTop();

        if (inHitZone) {
            leftHandle.setAlpha(dragLeft ? 1.0f : 0.0f);
            rightHandle.setAlpha(dragRight ? 1.0f : 0.0f);
            topHandle.setAlpha(dragTop ? 1.0f : 0.0f);
            bottomHandle.setAlpha(dragBottom ? 1.0f : 0.0f);
        }
        return inHitZone;
    }

    public void clampDelta(int dX, int dY) {
        // An axis with no dragged edge keeps its previous delta, which prepareResize sets to 0.
        if (dragLeft) {
            // Don't let us drag beyond the left edge of the drag layer
            deltaX = Math.max(-frameLeft, dX);
            // Keep the frame at least two touch areas wide
            deltaX = Math.min(frameWidth - 2 * touchSlop, deltaX);
        } else if (dragRight) {
            // Don't let us drag past the right edge of the drag layer
            deltaX = Math.min(dragLayer.getWidth()
                    - (frameLeft + frameWidth), dX);
            // Keep the frame at least two touch areas wide
            deltaX = Math.max(-frameWidth + 2 * touchSlop, deltaX);
        }

        // Example: frameTop 50, frameHeight 300, touchSlop 72: dY -80 is clamped to -50, stopping
        // at y 0, and dY 200 to min(156, 200) = 156.
        if (dragTop) {
            // Don't let us drag past the top edge of the drag layer
            deltaY = Math.max(-frameTop, dY);
            // Keep the frame at least two touch areas tall
            deltaY = Math.min(frameHeight - 2 * touchSlop, deltaY);
        } else if (dragBottom) {
            // Don't let us drag past the bottom edge of the drag layer
            deltaY = Math.min(dragLayer.getHeight()
                    - (frameTop + frameHeight), dY);
            // Keep the frame at least two touch areas tall
            deltaY = Math.max(-frameHeight + 2 * touchSlop, deltaY);
        }
    }

    public void resizeBy(int dX, int dY) {
        applyResize(dX, dY, false);
    }

    private void applyResize(int dX, int dY, boolean finished) {
        clampDelta(dX, dY);
        DragLayer.LayoutParams lp = (DragLayer.LayoutParams) getLayoutParams();
        // Left and top drags move the origin and shrink the size by the same delta, so the
        // opposite edge stays put; right and bottom drags change only the size.
        if (dragLeft) {
            lp.x = frameLeft + deltaX;
            lp.width = frameWidth - deltaX;
        } else if (dragRight) {
            lp.width = frameWidth + deltaX;
        }

        if (dragTop) {
            lp.y = frameTop + deltaY;
            lp.height = frameHeight - deltaY;
        } else if (dragBottom) {
            lp.height = frameHeight + deltaY;
        }
        updateCellLayout(finished);
        requestLayout();
    }

    private void updateCellLayout(boolean finished) {
        int cellWidthGap = cellLayout.getCellWidth()
                + cellLayout.getWidthGap();
        int cellHeightGap = cellLayout.getCellHeight()
                + cellLayout.getHeightGap();

        int w = deltaX + spanPixelWidth;
        int h = deltaY + spanPixelHeight;
        // With spanPixelWidth = startSpan × (cell + gap) from prepareResize, the increase equals
        // the drag in cells minus the steps already applied.
        float pixelSpanX = w / ((float) cellWidthGap);
        float pixelSpanY = h / ((float) cellHeightGap);

        float hSpanIncrease = (pixelSpanX - startSpanX);
        float vSpanIncrease = (pixelSpanY - startSpanY);

        int hSpanDelta = 0;
        int vSpanDelta = 0;

        int countX = cellLayout.getCountX();
        int countY = cellLayout.getCountY();

        // Example: cell+gap 100, spanPixelWidth 200, startSpanX 2: deltaX 70 gives 0.7, rounded to
        // a step of 1; deltaX 60 gives 0.6 and no step.
        if (Math.abs(hSpanIncrease) > snapThreshold) {
            hSpanDelta = Math.round(hSpanIncrease);
        }
        if (Math.abs(vSpanIncrease) > snapThreshold) {
            vSpanDelta = Math.round(vSpanIncrease);
        }

        // We don't want to add any extra work if we don't increase spans and
        // aren't animating down
        // to an integer value
        if (finished || (hSpanDelta != 0 || vSpanDelta != 0)) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) hostView
                    .getLayoutParams();

            int spanX = lp.f;
            int spanY = lp.g;
            int cellX = (lp.e ? lp.c : lp.a);
            int cellY = (lp.e ? lp.d : lp.b);

            int vSpanIncrConfirmed = 0;
            int hSpanIncrConfirmed = 0;
            int cellXIncConfirmed = 0;
            int cellYIncConfirmed = 0;

            // For a left drag hSpanDelta is negative when the edge moves left. The origin shift
            // keeps the origin at column 0 or beyond and leaves at least minWidth columns; the
            // span changes by the opposite amount, growing at most cellX and never below minWidth.
            // E.g. cellX 2 and hSpanDelta -1 shift the origin by -1 and widen the span by 1.
            if (dragLeft) {
                cellXIncConfirmed = Math.max(-cellX, hSpanDelta);
                cellXIncConfirmed = Math.min(lp.f - minWidth,
                        cellXIncConfirmed);

                hSpanDelta = Math.min(cellX, hSpanDelta * -1);
                hSpanDelta = Math.max(-(lp.f - minWidth),
                        hSpanDelta);
                // startSpanX then moves by the negated span change, following the left edge; with
                // deltaX still -100 on a 100 px cell the next pass sees an increase of 0.
                hSpanIncrConfirmed = -hSpanDelta;
            } else if (dragRight) {
                // A right drag grows only to the grid's last column, e.g. countX 4, cellX 1, spanX
                // 2 allows +1, and shrinks only down to minWidth.
                hSpanIncrConfirmed = Math.min(countX
                        - (cellX + spanX), hSpanDelta);
                hSpanDelta = Math.max(-(lp.f - minWidth),
                        hSpanIncrConfirmed);
                hSpanIncrConfirmed = hSpanDelta;
            }

            if (dragTop) {
                cellYIncConfirmed = Math.max(-cellY, vSpanDelta);
                cellYIncConfirmed = Math.min(lp.g - minHeight,
                        cellYIncConfirmed);

                vSpanDelta = Math.min(cellY, vSpanDelta * -1);
                vSpanDelta = Math.max(-(lp.g - minHeight),
                        vSpanDelta);
                vSpanIncrConfirmed = -vSpanDelta;
            } else if (dragBottom) {
                vSpanIncrConfirmed = Math.min(countY
                        - (cellY + spanY), vSpanDelta);
                vSpanDelta = Math.max(-(lp.g - minHeight),
                        vSpanIncrConfirmed);
                vSpanIncrConfirmed = vSpanDelta;
            }

            // Update the widget's dimensions
            resizeDirection[0] = 0;
            resizeDirection[1] = 0;
            if (dragLeft || dragRight) {
                spanX += hSpanDelta;
                cellX += cellXIncConfirmed;
                // Direction is -1 for a left or top edge, 1 for right or bottom, and 0 on an axis
                // whose span did not change.
                if (hSpanDelta != 0) {
                    resizeDirection[0] = dragLeft ? -1 : 1;
                }
            }
            if (dragTop || dragBottom) {
                spanY += vSpanDelta;
                cellY += cellYIncConfirmed;
                if (vSpanDelta != 0) {
                    resizeDirection[1] = dragTop ? -1 : 1;
                }
            }

            // On finish the check runs even without a confirmed step, using the last recorded
            // step's direction instead of the current one.
            if (finished
                    || (vSpanIncrConfirmed != 0 || hSpanIncrConfirmed != 0)) {
                if (finished) {
                    resizeDirection[0] = lastResizeDirection[0];
                    resizeDirection[1] = lastResizeDirection[1];
                } else {
                    lastResizeDirection[0] = resizeDirection[0];
                    lastResizeDirection[1] = resizeDirection[1];
                }
                // Only when the CellLayout reports room are lp and the baselines updated;
                // otherwise nothing is kept and the same step is tried again on the next move.
                if (this.cellLayout.isSpaceAvailable(cellX, cellY, spanX,
                        spanY, hostView, resizeDirection, finished)) {
                    lp.c = cellX;
                    lp.d = cellY;
                    lp.f = spanX;
                    lp.g = spanY;

                    startSpanY += vSpanIncrConfirmed;
                    startSpanX += hSpanIncrConfirmed;
                    if (!finished) {
                        notifyResize(hostView, launcher, spanX, spanY);
                    }
                }
                hostView.requestLayout();
            }
        }
    }

    static void notifyResize(AppWidgetHostView hostView,
            NavilLauncherActivity launcher, int newSpanX,
            int newSpanY) {
    }

    /**
     * Passing finished forces the placement check even if the last move produced no whole-cell
     * step.
     */
    public void finishResize() {
        updateCellLayout(true);
        requestLayout();
    }

    /**
     * Fixes the pixel baseline from the current start spans and zeroes both deltas, so the first
     * resizeBy measures from the captured frame.
     */
    public void prepareResize() {
        int cellWidthGap = cellLayout.getCellWidth()
                + cellLayout.getWidthGap();
        int cellHeightGap = cellLayout.getCellHeight()
                + cellLayout.getHeightGap();

        spanPixelWidth = startSpanX * cellWidthGap;
        spanPixelHeight = startSpanY * cellHeightGap;
        deltaX = 0;
        deltaY = 0;
        post(new ResetRunnable(this));

    }


    public void layoutToWidget(boolean animate) {
        DragLayer.LayoutParams lp = (DragLayer.LayoutParams) getLayoutParams();

        // Converts the CellLayout's content origin into drag-layer coordinates: its position plus
        // padding, minus the workspace scroll; the widget's left and top are added to it below.
        int cellLeft = cellLayout.getLeft()
                + cellLayout.getPaddingLeft()
                - workspace.getScrollX();
        int cellTop = cellLayout.getTop()
                + cellLayout.getPaddingTop() - workspace.getScrollY();
        // The frame is the widget grown by handleSizePx on each side: e.g. a 200×100 widget at
        // (10, 20), 36 px handles and zero padding offsets give 272×172 at (cellLeft − 26, cellTop
        // − 16).
        int newWidth = hostView.getWidth() + 2 * handleSizePx
                - paddingLeftOffset - paddingRightOffset;
        int newHeight = hostView.getHeight() + 2 * handleSizePx
                - paddingTopOffset - paddingBottomOffset;

        int newX = cellLeft + (hostView.getLeft() - handleSizePx) + paddingLeftOffset;
        int newY = cellTop + (hostView.getTop() - handleSizePx) + paddingTopOffset;

        // Track how far the frame extends past the top or bottom of the drag layer
        if (newY < 0) {
            overflowTop = -newY;
        } else {
            overflowTop = 0;
        }

        // Stored negated: a frame reaching 40 px below the drag layer gives -40, which
        // hitTestHandles adds to raise the bottom zone.
        if (newY + newHeight > dragLayer.getHeight()) {
            overflowBottom = -(newY + newHeight - dragLayer.getHeight());
        } else {
            overflowBottom = 0;
        }
        // All four handles become opaque here, including any hidden by resizeMode; GONE views draw
        // nothing whatever their alpha.
        if (!animate) {
            lp.width = newWidth;
            lp.height = newHeight;
            lp.x = newX;
            lp.y = newY;
            leftHandle.setAlpha(1f);
            rightHandle.setAlpha(1f);
            topHandle.setAlpha(1f);
            bottomHandle.setAlpha(1f);
            requestLayout();
        } else {
            PropertyValuesHolder width = PropertyValuesHolder.ofInt("width",
                    lp.width, newWidth);
            PropertyValuesHolder height = PropertyValuesHolder.ofInt("height",
                    lp.height, newHeight);
            PropertyValuesHolder x = PropertyValuesHolder.ofInt("x", lp.x,
                    newX);
            PropertyValuesHolder y = PropertyValuesHolder.ofInt("y", lp.y,
                    newY);
            ObjectAnimator oa = AnimatorFactory.createAnimator(lp, width, height, x, y);

            ObjectAnimator leftOa = AnimatorFactory.createFloatAnimator(
                    leftHandle, "alpha", 1f);
            ObjectAnimator rightOa = AnimatorFactory.createFloatAnimator(
                    rightHandle, "alpha", 1f);
            ObjectAnimator topOa = AnimatorFactory.createFloatAnimator(
                    topHandle, "alpha", 1f);
            ObjectAnimator bottomOa = AnimatorFactory.createFloatAnimator(
                    bottomHandle, "alpha", 1f);
    		oa.addUpdateListener(new ResizeUpdateListener(this));
            AnimatorSet set = AnimatorFactory.createAnimatorSet();

            // MODE_NONE and MODE_BOTH fall to the last branch and fade in all four handles.
            if (resizeMode == MODE_VERTICAL) {
                set.playTogether(oa, topOa, bottomOa);
            } else if (resizeMode == MODE_HORIZONTAL) {
                set.playTogether(oa, leftOa, rightOa);
            } else {
                set.playTogether(oa, leftOa, rightOa, topOa, bottomOa);
            }
            set.setDuration(animDuration);
            set.start();
        }
    }

}
