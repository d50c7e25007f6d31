/*
 * Turns touch events into swipe-to-dismiss gestures along one axis. interceptTouch, fed from
 * ACTION_DOWN onward, finds the target through SwipeCallback, posts a delayed long-press check and
 * starts a swipe once movement passes touchSlop. handleTouch then drags and fades the swipe view
 * and, on release, animates it off or snaps it back. Both methods share the target, swipe view,
 * downPosition, swiping and longPressFired state and one VelocityTracker, and orientation chooses
 * which axis every read and write uses.
 */
package com.pritevik.navi.infozone;

import android.animation.ObjectAnimator;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

/**
 * 提供View的滑动删除处理.
 *
 */
public class InfoZoneSwipeHelper implements SwipeTouchHandler {
    static final String TAG = "NavilInfoZone-->NavilInfoZoneSwipeHelper";

    private static final boolean DEBUG_SWIPE = false;
    private static final boolean DEBUG_ANIM = false;
    private static final boolean DEBUG_TOUCH = false;

    private static final boolean ENABLE_FLING = true;
    private static final boolean ENABLE_ANIM = true;
    private static final boolean ENABLE_SNAP = true;

    /**
     * 默认的滑动速度阈值及动画参数.
     */
    private float flingFactor = 100f;
    /**
     * Dismiss timing in ms: shortAnimDuration is used when no fling speed is given, and
     * maxAnimDuration caps speed-based durations; maxVelocity times scale caps the tracked speed
     * in px/s.
     */
    private int shortAnimDuration = 200;
    private int maxAnimDuration = 400;
    private int maxVelocity = 2000;
    /**
     * 默认的滑动时候最小透明度.
     */
    private float minAlpha = 0f;

    private static final int ANIM_DURATION_SHORT = 150;
    private static LinearInterpolator INTERPOLATOR = new LinearInterpolator();

    /**
     * Created on the first ACTION_DOWN that has a long-click listener, reused across gestures, and
     * dropped by cancelLongPress.
     */
    private Runnable longPressRunnable;
    View.OnLongClickListener longClickListener;
    /**
     * Set by CheckForLongPress; while true, interceptTouch ignores moves and handleTouch consumes
     * every event without moving the view, until the next up, cancel or down resets it.
     */
    boolean longPressFired;
    private long longPressTimeout;
    private Handler handler;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /**
     * View found at ACTION_DOWN through the callback; it is null between gestures, which
     * CheckForLongPress and handleTouch both check.
     */
    View targetView;
    /**
     * Fraction of the view size past which computeAlpha starts fading; at 0, any offset fades.
     */
    public static float FADE_RATIO = 0;

    /**
     * 50%的变换，透明度开始变化.
     */
    static final float HALF_RATIO = 0.5f;

    /**
     * Pointer coordinate on the swipe axis at down; once a swipe starts it is rebased, so position
     * minus it equals the view's translation.
     */
    private float downPosition;

    private int orientation;

    /**
     * Swipe回调接口.
     */
    SwipeCallback callback;
    /**
     * View that is moved and faded, obtained from getSwipeView for the target at down.
     */
    private View swipeView;

    private boolean fadeEnabled;
    /**
     * 是否正在滑动.
     */
    private boolean swiping;

    /**
     * 速度跟踪器.
     */
    private VelocityTracker velocityTracker;

    /**
     * 放大系数.
     */
    private float scale;

    /**
     * 滑动范围的阀值.
     */
    private float touchSlop;

    /**
     * 设置长按的Listener.
     *
     * @param listener
     */
    public void setLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }


    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setTouchSlop(float touchSlop) {
        this.touchSlop = touchSlop;
    }

    public InfoZoneSwipeHelper(int orientation, SwipeCallback callback,
            float scale, float touchSlop) {
        this.callback = callback;
        handler = new Handler();
        this.orientation = orientation;
        velocityTracker = VelocityTracker.obtain();
        this.scale = scale;
        this.touchSlop = touchSlop;
        // Waits 1.5 times the system long-press timeout, e.g. 500 ms becomes 750 ms, giving a
        // swipe longer to start before a long press fires.
        longPressTimeout = (long) (ViewConfiguration.getLongPressTimeout() * 1.5f);
    }

    /**
     * 获取滑动的位移.
     *
     * @param ev
     * @return
     */
    private float getPosition(MotionEvent ev) {
        return orientation == HORIZONTAL ? ev.getX() : ev.getY();
    }

    /**
     * 获取View的偏移量.
     *
     * @param view
     * @return
     */
    private float getTranslation(View view) {
        return orientation == HORIZONTAL ? view.getTranslationX() : view.getTranslationY();
    }

    /**
     * 获取滑动速度.
     *
     * @param vt
     * @return
     */
    private float getVelocity(VelocityTracker vt) {
        return orientation == HORIZONTAL ? vt.getXVelocity() : vt.getYVelocity();
    }

    /**
     * 创建View的属性动画.
     *
     * @param view
     * @param targetValue
     * @return
     */
    private ObjectAnimator createTranslateAnimator(View view, float targetValue) {
        return ObjectAnimator.ofFloat(view,
                orientation == HORIZONTAL ? "translationX" : "translationY", targetValue);
    }

    /**
     * Speed on the other axis, compared in handleTouch so that a fling counts only when it runs
     * mostly along the swipe axis.
     */
    private float getCrossVelocity(VelocityTracker vt) {
        return orientation == HORIZONTAL ? vt.getYVelocity() : vt.getXVelocity();
    }

    private void setTranslation(View view, float translate) {
        if (orientation == HORIZONTAL) {
            view.setTranslationX(translate);
        } else {
            view.setTranslationY(translate);
        }
    }

    private float getSize(View view) {
        return orientation == HORIZONTAL ? view.getMeasuredWidth() : view.getMeasuredHeight();
    }

    public void setMinAlpha(float minAlpha) {
        this.minAlpha = minAlpha;
    }

    /**
     * 根据View当前的滑动位移计算透明度，不低于最小透明度.
     *
     * @param view
     * @return
     */
    final float computeAlpha(View view) {
        float alpha = 1;
        float dimen = getSize(view);
        float fadeRatio = HALF_RATIO;
        float distance = dimen * fadeRatio;
        float translate = getTranslation(view);
        // With FADE_RATIO 0, a non-negative offset takes the first branch and a negative one the
        // second, so alpha falls linearly over half the size in either direction: size 400 with
        // offset 100 gives 1 - 100/200 = 0.5, and offset -300 gives -0.5, which the clamp raises
        // to minAlpha.
        if (translate >= dimen * FADE_RATIO) {
            alpha = 1 - (translate - dimen * FADE_RATIO) / distance;
        } else if (translate < dimen * (1 - FADE_RATIO)) {
            alpha = 1 + (translate + dimen * FADE_RATIO) / distance;
        }
        alpha = Math.max(minAlpha, alpha);
        return alpha;
    }

    /**
     * 刷新View.
     *
     * @param v
     */
    public static void invalidateView(View v) {
        RectF r = new RectF(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        invalidateParents(v, r);
    }

    public static void invalidateParents(View v, RectF r) {
        View sourceView = v;
        View parent;
        // Climbs while the parent is a View, applying each parent's matrix to the rect before
        // invalidating that parent, so transformed ancestors redraw the area the view covers; the
        // loop stops at a parent that is not a View.
        while (sourceView.getParent() != null && sourceView.getParent() instanceof View) {
            parent = (View) sourceView.getParent();
            parent.getMatrix().mapRect(r);
            // Floor and ceil round the rect outward, so partly covered pixels are included.
            parent.invalidate((int) Math.floor(r.left), (int) Math.floor(r.top),
                    (int) Math.ceil(r.right), (int) Math.ceil(r.bottom));
            sourceView = parent;
        }
    }

    /**
     * Removes any pending check; with none pending it does nothing, and the next down posts a
     * fresh runnable.
     */
    public void cancelLongPress() {
        if (longPressRunnable != null) {
            handler.removeCallbacks(longPressRunnable);
            longPressRunnable = null;
        }
    }

    @Override
    public boolean interceptTouch(MotionEvent ev) {
        // The unmasked action is compared, so secondary-pointer down and up events match no case
        // and change nothing.
        int action = ev.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            swiping = false;
            longPressFired = false;
            // A null result leaves the gesture untracked: moves are skipped and the method returns
            // false.
            targetView = callback.findTouchedView(ev);
            velocityTracker.clear();
            if (targetView != null) {
                swipeView = callback.getSwipeView(targetView);
                fadeEnabled = callback.canDismiss(targetView);
                velocityTracker.addMovement(ev);
                downPosition = getPosition(ev);
                if (longClickListener != null) {
                    if (longPressRunnable == null) {
                        longPressRunnable = new CheckForLongPress(this);
                    }
                    // Posted only when a long-click listener is set; up, cancel or the start of a
                    // swipe removes it.
                    handler.postDelayed(longPressRunnable, longPressTimeout);
                }
            }
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            if ((targetView != null) && !longPressFired) {
                velocityTracker.addMovement(ev);
                if (Math.abs(getPosition(ev) - downPosition) > touchSlop) {
                    callback.onSwipeStarted(targetView);
                    swiping = true;
                    // Rebasing keeps the view from jumping by the slop: with a down at 100 and a
                    // move to 120 at translation 0, downPosition becomes 120, so a later move to
                    // 130 translates the view by 10.
                    downPosition = getPosition(ev) - getTranslation(swipeView);
                    cancelLongPress();
                }
            }
            break;
        }
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP: {
            swiping = false;
            targetView = null;
            swipeView = null;
            longPressFired = false;
            cancelLongPress();
            break;
        }
        default:
            break;
        }
        // True once movement has passed touchSlop, so a parent can take over the rest of the
        // gesture.
        return swiping;
    }

    /**
     * 执行消失的动画.
     *
     * @param view
     * @param velocity
     */
    @SuppressWarnings("deprecation")
    public void animateDismiss(final View view, float velocity) {
        final View swipeView = callback.getSwipeView(view);
        boolean canAnimViewAlpha = callback.canDismiss(view);
        float newPos;
        // A negative velocity, or no velocity with a negative offset, or no velocity with zero
        // offset on the vertical axis, sends the view to minus its size; every other case sends it
        // to plus its size.
        if (velocity < 0 || (velocity == 0 && getTranslation(swipeView) < 0)
                || (velocity == 0 && getTranslation(swipeView) == 0 && orientation == VERTICAL)) {
            newPos = -getSize(swipeView);
        } else {
            newPos = getSize(swipeView);
        }
        int duration = maxAnimDuration;

        // Duration is distance left over speed, capped: size 400, offset 100 and velocity 1000
        // px/s give 300 ms against the 400 ms cap; with zero velocity the short 200 ms duration is
        // used.
        if (velocity != 0) {
            duration = Math.min(duration,
                    (int) (Math.abs(newPos - getTranslation(swipeView)) * 1000f / Math.abs(velocity)));
        } else {
            duration = shortAnimDuration;
        }

        // 设置View做动画时的层类型为硬件加速
        swipeView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ObjectAnimator anim = createTranslateAnimator(swipeView, newPos);
        anim.setInterpolator(INTERPOLATOR);
        anim.setDuration(duration);
        anim.addListener(new LayerResetListener(this, view, swipeView));
        anim.addUpdateListener(new FadeUpdateListener(this, canAnimViewAlpha, swipeView));
        anim.start();
    }

    /**
     * 执行回弹到原位的动画.
     *
     * @param view
     * @param velocity
     */
    public void animateSnapBack(final View view, float velocity) {
        final View swipeView = callback.getSwipeView(view);
        boolean canAnimViewAlpha = callback.canDismiss(swipeView);
        ObjectAnimator anim = createTranslateAnimator(swipeView, 0);
        anim.setDuration(ANIM_DURATION_SHORT);
        anim.addUpdateListener(new AlphaUpdateListener(this, canAnimViewAlpha, swipeView));
        anim.start();
    }

    @Override
    public boolean handleTouch(MotionEvent ev) {
        // Events are consumed while a long press has fired; before a swipe starts, the long-press
        // check is cancelled and false is returned so the event goes elsewhere.
        boolean handled = true;
        if (!longPressFired) {
            if (!swiping) {
                cancelLongPress();
                handled = false;
            } else {
                velocityTracker.addMovement(ev);
                int action = ev.getAction();
                switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    if(targetView == null) {
                        return true;
                    }
                    float velocityLimit = maxVelocity * scale;
                    velocityTracker.computeCurrentVelocity(1000, velocityLimit);
                    float threshold = ((flingFactor) * scale);
                    float velocity = getVelocity(velocityTracker);
                    float perpendicularVelocity = getCrossVelocity(velocityTracker);
                    // Distance rule: an offset over 40% of the size commits the swipe, e.g. more
                    // than 160 px for a 400 px view.
                    boolean pastLeftSwipe = Math.abs(getTranslation(swipeView)) > 0.4
                            * getSize(swipeView);

                    float velocityDelta = Math.abs(velocity);
                    boolean gtVelocityThreshold = velocityDelta > threshold;
                    boolean gtCrossVelocity = velocityDelta > Math.abs(perpendicularVelocity);
                    boolean sameDirection = (velocity > 0)
                            == (getTranslation(swipeView) > 0);

                    // Fling rule: scale 2 gives a threshold of 200 px/s, so 500 px/s along the
                    // axis with 100 across, moving the same way as the offset, counts as a fling.
                    boolean flung = gtVelocityThreshold && gtCrossVelocity && sameDirection;
                    boolean commitSwipe = flung || pastLeftSwipe;

                    boolean canDismiss = callback.canDismiss(targetView);
                    if (canDismiss && (commitSwipe)) {
                        // A distance-only commit passes 0, so the dismiss takes its direction from
                        // the offset and uses the short duration.
                        animateDismiss(targetView, flung ? velocity : 0);
                    } else {
                        callback.onSwipeEnded(targetView);
                        animateSnapBack(targetView, velocity);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_OUTSIDE: {
                    if(targetView == null) {
                        return true;
                    }
                    // Because downPosition was rebased, this delta is the new translation.
                    float deltaPos = getPosition(ev) - downPosition;
                    float translate = deltaPos;
                    boolean canDismiss = callback.canDismiss(targetView);
                    if (!canDismiss) {
                        /*
                         * 如果不可以消失的话，随手指位移增加View的偏移量，偏移量最大为View尺寸的15%
                         */
                        float size = getSize(swipeView);
                        // Damped drag for views that cannot be dismissed: size 400 caps the offset
                        // at 60; a delta of 200 gives 60 * sin(pi/4), about 42, and any delta of
                        // 400 or more pins it at ±60.
                        float maxScrollDistance = 0.15f * size;
                        if (Math.abs(deltaPos) >= size) {
                            translate = deltaPos > 0 ? maxScrollDistance : -maxScrollDistance;
                        } else {
                            translate = maxScrollDistance
                                    * (float) Math.sin((deltaPos / size) * (Math.PI / 2));
                        }
                    }
                    setTranslation(swipeView, translate);
                    if (fadeEnabled) {
                        swipeView.setAlpha(computeAlpha(swipeView));
                    }
                    invalidateView(targetView);
                    break;
                }
                default:
                    break;
                }
            }
        }
        return handled;
    }

    /**
     * 滑动的接口回调.
     *
     *
     */
    public interface SwipeCallback {
        public View getSwipeView(View v);

        /**
         * Called from interceptTouch when a move passes touchSlop.
         */
        public void onSwipeStarted(View v);

        public void onSwipeCancelled(View v);

        /**
         * Called on release when the view snaps back instead of being dismissed.
         */
        public void onSwipeEnded(View v);

        /**
         * Decides both whether the target fades while dragged and whether a release may dismiss
         * it.
         */
        public boolean canDismiss(View v);

        /**
         * 找到被Touch到的View.
         * @param ev
         * @return
         */
        public View findTouchedView(MotionEvent ev);
    }

}
