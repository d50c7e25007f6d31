/*
 * Animator update listener that slides the info zone view by setting its top to each animated
 * integer. When a frame lands exactly on fromTop + toTop, it hides and clears the new-message
 * panel and makes the missed-info panel visible.
 */
package com.pritevik.navi.infozone;

import android.animation.ValueAnimator;
import android.view.View;

class InfoZoneSlideListener implements ValueAnimator.AnimatorUpdateListener {
    final NavilInfoZoneView view;
    final int fromTop;
    final int toTop;
    InfoZoneSlideListener(NavilInfoZoneView view, int fromTop, int toTop) {
        this.view = view;
        this.fromTop = fromTop;
        this.toTop = toTop;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator an) {
        Integer value = (Integer) an.getAnimatedValue();
        if (value != null) {
            int newTop = value;
            view.setTop(newTop);
            if (newTop == fromTop + toTop) {
                view.newMsgPanel.setVisibility(View.GONE);
                view.clearWidgets(view.newMsgPanel);
                if (view.missedInfoPanel.getVisibility() != View.VISIBLE) {
                    view.missedInfoPanel.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
