/*
 * Fades one icon slot in a HideCellLayout by writing the animated alpha into the layout's
 * fadeAlphas array at a fixed index and invalidating only that slot's fadeRects rectangle.
 */
package com.pritevik.navi.hideapps;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;

import com.pritevik.navi.IconHolder;

class IconFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HideCellLayout layout;
    final IconHolder icon;
    /**
     * Must be a valid position in both fadeAlphas and fadeRects.
     */
    final int index;
    
    IconFadeUpdateListener(HideCellLayout layout, IconHolder icon, int index) {
        super();
        this.layout = layout;
        this.icon = icon;
        this.index = index;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final Bitmap bitmap = (Bitmap) icon.getIcon();

        // If the holder has no bitmap, the fade is cancelled and the slot's alpha stays at its
        // last written value.
        if (bitmap == null) {
            animation.cancel();
        } else {
            layout.fadeAlphas[index] = (Float) animation.getAnimatedValue();
            layout.invalidate(layout.fadeRects[index]);
        }
    }
}
