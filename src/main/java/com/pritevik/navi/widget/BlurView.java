/*
 * Image view that sits over a target view and cross-fades between the target and a blurred
 * snapshot of it. fadeIn snapshots the target, blurs the bitmap in place, shows it, and animates
 * this view from 0 to 1 alpha while the target goes from 1 to 0. fadeOut runs the reverse 200 ms
 * cross-fade. setTargetView must be called first, otherwise both fades only log an error.
 * Finishing is handed to the animator listeners attached in each fade.
 */
package com.pritevik.navi.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.pritevik.navi.DensityHelper;
import com.pritevik.navi.debug.DebugLog;

import java.lang.reflect.Method;

public class BlurView extends ImageView {

    private static final String TAG = "BlueView";

    /**
     * Mode constants for hidden, shown and blurred; mode starts as MODE_BLURRED.
     */
    public static final int MODE_HIDDEN = 0;
    public static final int MODE_SHOWN = 1;
    public static final int MODE_BLURRED = 2;

    private int mode = MODE_BLURRED;

    /**
     * Snapshot currently displayed. It is recycled and nulled by clearBlur.
     */
    private Bitmap blurBitmap;

    View targetView;  //需要blur的控件

    public BlurView(Context context) {
        super(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    public void setTargetView(View view) {
        this.targetView = view;
    }

    /**
     * Takes a bitmap of the target, blurs it in place at the given radius and displays it. It then
     * makes both this view and the target visible, with the target at full alpha so the fade-out
     * animation starts from opaque. If the snapshot is null, no image is set but visibility is
     * still changed.
     */
    private void applyBlur(float currentBlurRadius) {
        blurBitmap = DensityHelper.viewToBitmap(targetView);
        if (blurBitmap != null) {
            blurBitmap(blurBitmap, currentBlurRadius);
            setImageBitmap(blurBitmap);
        }

        setVisibility(View.VISIBLE);
        targetView.setAlpha(1);
        targetView.setVisibility(View.VISIBLE);
    }

    /**
     * Recycles the snapshot once and hides this view. The isRecycled check keeps a second call
     * from recycling the same bitmap again.
     */
    final void clearBlur() {
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
            blurBitmap = null;
        }

        setImageBitmap(null);
        setVisibility(View.GONE);
    }

    /**
     * Calls a blur class found at runtime through reflection: its getInstance, then
     * nativeProcessBitmap on the bitmap with its size and the radius truncated to int (3f becomes
     * 3). Any failure, including the class being absent, is only logged, and the same bitmap comes
     * back unblurred.
     */
    private Bitmap blurBitmap(Bitmap bitmap, float radius) {
        try{
             Class blurCls =Class.forName("amigo.widget.blur.AmigoBlur"); 
             Method method = blurCls.getMethod("getInstance");
             method.setAccessible(true);
             Object blurInstance = method.invoke(blurCls);
             Method mMethod = blurCls.getMethod("nativeProcessBitmap", Bitmap.class, int.class, int.class,int.class, int.class);
             mMethod.setAccessible(true);
             mMethod.invoke(blurInstance,bitmap, 24, bitmap.getWidth(), bitmap.getHeight(),(int)radius);
        }catch(Exception e){
             DebugLog.e("BlurBitmap", "getBitmapError-->", e);
        }
        return bitmap;
    }

    /**
     * 使BlureView由隐藏置为显示
     */
    public void fadeIn() {
        // Without a target only an error is logged and nothing is animated.
        if (targetView == null) {
            DebugLog.e(TAG, "setupView is null, setupView() before use animatingBlurAndDimGT");
        } else {
            // Alpha is set to 0 before applyBlur makes this view visible, so the snapshot does not
            // flash at full opacity before the animator runs.
            setAlpha(0f);

            ObjectAnimator blurFullEnterFadeIn = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
            blurFullEnterFadeIn.setInterpolator(new DecelerateInterpolator());
            blurFullEnterFadeIn.setDuration(200);

            //隐藏需要blur的view
            ObjectAnimator scaleBlurFadeOut = ObjectAnimator.ofFloat(targetView, "alpha", 1f,0f);
            scaleBlurFadeOut.setInterpolator(new DecelerateInterpolator());
            scaleBlurFadeOut.setDuration(200);

            AnimatorSet blurFullEnterAnimator = new AnimatorSet();
            blurFullEnterAnimator.play(blurFullEnterFadeIn).with(scaleBlurFadeOut);
            blurFullEnterAnimator.addListener(new BlurViewHideListener(this));
            // The snapshot is taken just before the animation starts, while the target is still at
            // full alpha.
            applyBlur(3f);
            blurFullEnterAnimator.start();
        }
    }

    public void fadeOut() {
        if (targetView == null) {
            DebugLog.e(TAG, "setupView is null, setupView() before use animatingBlurAndDimGT");
        } else {
            // Sets the starting state of the reverse fade: the blur fully opaque, and the target
            // visible but transparent so it can fade back in.
            setAlpha(1f);
            targetView.setAlpha(0f);
            targetView.setVisibility(View.VISIBLE);

            ObjectAnimator blurFullExitFadeOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
            blurFullExitFadeOut.setInterpolator(new AccelerateInterpolator());
            blurFullExitFadeOut.setDuration(200);

            //显示被blur的控件
            ObjectAnimator scaleBlurFadeOut = ObjectAnimator.ofFloat(targetView, "alpha", 0f,1f);
            scaleBlurFadeOut.setInterpolator(new AccelerateInterpolator());
            scaleBlurFadeOut.setDuration(200);

            AnimatorSet blurFullExitAnimator = new AnimatorSet();
            blurFullExitAnimator.play(blurFullExitFadeOut).with(scaleBlurFadeOut);
            // Unlike fadeIn, nothing is re-captured here; the existing snapshot is faded out.
            blurFullExitAnimator.addListener(new BlurViewFinishListener(this));
            blurFullExitAnimator.start();
        }
    }
}
