/*
 * Animates the folder icon's dragSlot from (startX, startY) at scale 1 toward endState's position
 * and scale, invalidating the icon on each frame. With fadeOut, the path runs in reverse while
 * previewBackground fades with it.
 */
package com.pritevik.navi;

import android.animation.ValueAnimator;

class PreviewUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final float startX;

    final float startY;

    final boolean fadeOut;

    final FolderIcon.PreviewSlot endState;

    final FolderIcon folderIcon;

    /**
     * The arguments come in a different order from the fields: startX comes before the end slot
     * and startY after it.
     */
    PreviewUpdateListener(FolderIcon folderIcon, boolean fadeOut,
            float startX, FolderIcon.PreviewSlot smallState, float startY) {
        super();
        this.folderIcon = folderIcon;
        this.fadeOut = fadeOut;
        this.startX = startX;
        this.endState = smallState;
        this.startY = startY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();
        if (fadeOut) {
            progress = 1 - progress;
            folderIcon.previewBackground.setAlpha(progress);
        }
        // For example, startX 0, endState.x 40 and value 0.25 give x 10, or 30 with fadeOut. An
        // endState.scale of 0.5 at progress 0.5 gives scale 0.75.
        folderIcon.dragSlot.x = startX + (endState.x - startX) * progress;
        folderIcon.dragSlot.y = startY + (endState.y - startY) * progress;
        folderIcon.dragSlot.scale = 1 + progress * (endState.scale - 1);
        folderIcon.invalidate();
    }
}
