package com.pritevik.navi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.pritevik.navi.blur.NaviKeyguardService;

/**
 * The launcher's top view, over which items are dragged: while a drag runs, the touches go to the
 * drag controller, and a dropped image glides into its place here.
 */
public class DragLayer extends FrameLayout {
    private static final int DROP_ANIMATION_DURATION = 250;

    DragController dragController;
    /** The image that glides to where it was dropped. */
    DragBounds dropView;
    View anchorView;
    int anchorViewInitialScrollX;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(DragController controller) {
        dragController = controller;
    }

    /** A drag of an icon comes first; else a pull down on the desktop may start the lock screen. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The drag controller comes first, then the keyguard service, then the FrameLayout.
        return (dragController != null && dragController.onInterceptTouchEvent(event))
                || NaviKeyguardService.getInstance(getContext()).onInterceptTouchEvent(event)
                || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (dragController != null && dragController.onTouchEvent(event))
                || NaviKeyguardService.getInstance(getContext()).onTouchEvent(event)
                || super.onTouchEvent(event);
    }

    /**
     * Where a view inside this layer stands in it, its scrolled parents taken into account.
     */
    public float getLocationInDragLayer(View child, int[] location) {
        int x = 0;
        int y = 0;
        View view = child;
        // Each step up adds the view's left, top and truncated translation, then takes away the
        // parent's scroll. A child at left 40 in a parent scrolled to 1080 gives x = -1040.
        while (view != this) {
            x += view.getLeft() + (int) view.getTranslationX();
            y += view.getTop() + (int) view.getTranslationY();
            ViewParent parent = view.getParent();
            // If the chain leaves the view tree before reaching this layer, the sum so far stands.
            if (!(parent instanceof View)) {
                break;
            }
            view = (View) parent;
            x -= view.getScrollX();
            y -= view.getScrollY();
        }
        location[0] = x;
        location[1] = y;
        // The scale is always 1; view scaling is not taken into account.
        return 1f;
    }

    public float getDescendantRectRelativeToSelf(View descendant, Rect rect) {
        int[] location = new int[2];
        float scale = getLocationInDragLayer(descendant, location);
        rect.set(location[0], location[1], location[0] + descendant.getWidth(),
                location[1] + descendant.getHeight());
        return scale;
    }

    /**
     * An open folder's cells changed under a drag: location gets where the folder stands.
     */
    public void onFolderLayoutChanged(Folder folder, int[] location) {
        getLocationInDragLayer(folder, location);
    }

    public void animateViewIntoPosition(DragBounds view, View child) {
        animateViewIntoPosition(view, child, DROP_ANIMATION_DURATION, null, null);
    }

    /**
     * Glides the dropped image onto the view that takes its place, which shows once it is there.
     */
    public void animateViewIntoPosition(DragBounds view, final View child, int duration,
                                        final Runnable onFinish, View anchor) {
        Rect from = new Rect();
        getDescendantRectRelativeToSelf(view, from);
        // Taking away left and top leaves only the image's translation, which is where it is
        // drawn.
        from.offset(-view.getLeft(), -view.getTop());
        Rect to = new Rect();
        getDescendantRectRelativeToSelf(child, to);
        // The child stays hidden until the glide ends, and the end runnable shows it again.
        child.setVisibility(INVISIBLE);
        // Only one dropped image is kept; an earlier one is removed before this one starts.
        clearAnimatedView();
        dropView = view;
        anchorView = anchor;
        // The anchor's scroll is recorded when the glide starts.
        anchorViewInitialScrollX = anchor != null ? anchor.getScrollX() : 0;
        ValueAnimator animator = AnimatorFactory.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new DragViewAnimListener(this, view, null,
                new DecelerateInterpolator(), 1f, view.getScaleX(), 1f, 1f, 1f, 1f,
                view.getAlpha(), from, to));
        animator.addListener(new DragLayerEndListener(this, new Runnable() {
            @Override
            public void run() {
                child.setVisibility(VISIBLE);
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        }, 0));
        animator.start();
    }

    public View getAnimatedView() {
        return dropView;
    }

    /** Takes the dropped image away. */
    public void clearAnimatedView() {
        if (dropView != null) {
            dropView.remove();
            dropView = null;
        }
    }

    /** Fades the dropped image out, then takes it away. */
    public void fadeOutDragView() {
        if (dropView != null) {
            dropView.animate().alpha(0f).setListener(new DragLayerFinishListener(this));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only views with this layer's LayoutParams and customPosition are placed again, after
            // FrameLayout has laid everything out.
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp.customPosition) {
                    child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
                }
            }
        }
    }

    /**
     * A child the layer places itself, at x and y, when customPosition is set.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int x;
        public int y;
        public boolean customPosition;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
