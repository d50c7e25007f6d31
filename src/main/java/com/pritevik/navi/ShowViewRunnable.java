/*
 * Runnable that makes a view visible and starts the wobble animation on it in any edit mode other
 * than NONE_EDIT_MODEL. It then runs the optional endAction.
 */
package com.pritevik.navi;

import android.view.View;
import android.view.animation.Animation;

class ShowViewRunnable implements Runnable {
    final View view;

    final Runnable endAction;

    final DragLayer dragLayer;

    ShowViewRunnable(DragLayer dragLayer, View view, Runnable endAction) {
        super();
        this.dragLayer = dragLayer;
        this.view = view;
        this.endAction = endAction;
    }

    @Override
    public void run() {
        // Visibility is set first, so the animation and endAction both see the view as shown.
        view.setVisibility(View.VISIBLE);

        if (NavilLauncherActivity.getEditMode() != NavilLauncherActivity.EditMode.NONE_EDIT_MODEL) {
            Animation anim=DensityHelper.getWobbleAnimation();
            view.startAnimation(anim);
        }
        if (endAction != null) {
            endAction.run();
        }
    }

}
