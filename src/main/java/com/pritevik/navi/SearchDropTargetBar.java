package com.pritevik.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The bar at the top of the home screen that holds the delete target; it fades in while an item
 * is dragged and hides when the drag ends.
 */
public class SearchDropTargetBar extends FrameLayout {
    private static final int FADE_DURATION = 175;

    public SearchDropTargetBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onDragStart() {
        setVisibility(VISIBLE);
        // Starts from transparent, so each drag fades in again even if the last fade was cut
        // short.
        setAlpha(0f);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        animate().alpha(1f).setDuration(FADE_DURATION)
                .setListener(new LayerTypeResetListener(this, this));
    }

    public void onDragEnd() {
        // A fade still running is stopped, so it doesn't go on while the bar is gone.
        animate().cancel();
        setVisibility(GONE);
    }
}
